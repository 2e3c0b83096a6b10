/*
 * Shows a profile's anime list in a three-column grid and lets the owner of that profile edit it
 * in a picker dialog. onCreateView fills the grid from the hosting ProfileActivity through
 * setAnimeList, which records the shown ids in originalIds and copies them into selectedIds. The
 * picker toggles ids in selectedIds and reveals a save button on the first change. On save it
 * joins the ids into one comma-separated string for updateAnimeSubList, which sends them and
 * rebuilds the grid. After a save attempt or a discard, selectedIds is refilled from originalIds,
 * so the picker starts again from the last confirmed list.
 */
package unnamed

import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.SpacingItemDecoration
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.room.AppDataBase
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * Registers itself as the grid adapter's click listener, so taps on grid items reach onItemClick.
 */
class UserAnimeListFragment : Fragment(), BindingListAdapter.OnItemClickListener<AnimeModel> {
    /**
     * Ids currently shown in the grid, taken from the host activity or from the last successful
     * subscribe; used to restore selectedIds.
     */
    private var originalIds: ArrayList<Int> = ArrayList<Int>()
    /**
     * Working selection edited by the picker; on bind, an item shows its added marker when its id
     * is in this list.
     */
    private var selectedIds: ArrayList<Int> = ArrayList<Int>()

    /**
     * Assigned only in showAnimeListDialog; the save handler that dismisses it can only run after
     * that assignment.
     */
    private lateinit var dataDialog: Dialog
    private var listAdapter: BindingListAdapter<AnimeModel>? = null
    /**
     * Picker adapter, created anew each time the picker opens.
     */
    private var dialogAdapter: BindingListAdapter<AnimeModel>? = null
    private var viewCache: HashMap<Int, View>? = null
    private lateinit var binding: UserSubFragmentBinding
    /**
     * Binding of the most recently opened picker, read by the toggle and back-key handlers to
     * check whether the save button is showing.
     */
    private var listBinding: AnimeListDialogBinding? = null

    /**
     * Applies dark colors when helper.isTheme() is true, then fills the grid only when the
     * arguments carry "id". The add button is shown only when that id equals the current user's
     * userId. The host activity must be a ProfileActivity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.user_sub_fragment, container, false)
        binding = UserSubFragmentBinding.bind(v)
        if (App.requireInstance().helper.isTheme()) {
            binding.titleText.setTextColor(ContextCompat.getColor(activity!!, R.color.colorWhite))
            binding.headerLayout.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorText))
            binding.iconImage.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            binding.recyclerView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorThemeBlack))
            binding.footerLayout.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorText))
        }

        // Created before setAnimeList runs, because setAnimeList dereferences listAdapter with !!.
        listAdapter = BindingListAdapter(R.layout.search_item, 4)

        val bundle = arguments
        if (bundle != null && bundle.containsKey("id")) {
            setAnimeList((activity as ProfileActivity?)!!.animeList)
            val userId: Int = bundle.getInt("id", 0)
            val user = App.requireInstance().helper.user!!
            if (userId == user.userId) {
                binding.addMore.visibility = View.VISIBLE
                binding.addMore.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        showAnimeListDialog()
                    }
                })
            } else {
                binding.addMore.visibility = View.GONE
            }
        }
        val spanCount = 3 // 3 columns
        val spacing: Int = resources.getDimensionPixelSize(R.dimen.spacing)
        val decoration: SpacingItemDecoration = SpacingItemDecoration(spacing)
        binding.recyclerView.layoutManager = GridLayoutManager(getActivity(), spanCount)
        binding.recyclerView.addItemDecoration(decoration)
        binding.recyclerView.setAdapter(listAdapter)
        listAdapter!!.setOnItemClickListener(this)
        return v
    }

    /**
     * Shows nothing when the fragment has no context; otherwise it wraps the context in
     * AppLoginTheme when the dark theme is on. "Yes" runs the callback and then dismisses; "No"
     * only cancels, so the callback is never invoked.
     */
    private fun buildConfirmDialog(message: String, onClickListener: DialogInterface.OnClickListener) {
        var alertDialogBuilder: AlertDialogBuilder? = if (context == null) {
            null
        } else if (App.requireInstance().helper.isTheme()) {
            AlertDialogBuilder(
                    ContextThemeWrapper(
                            context
                                    ?: App.requireInstance(), R.style.AppLoginTheme))
        } else {
            AlertDialogBuilder(context ?: App.requireInstance())
        }
        alertDialogBuilder?.setMessage(message)
        alertDialogBuilder?.setCancelable(true)
        alertDialogBuilder?.setPositiveButton(R.string.yes) { dialog, which ->
            onClickListener.onClick(dialog, which)
            dialog.dismiss()
            alertDialogBuilder = null
        }
        alertDialogBuilder?.setNegativeButton(R.string.no) { dialog, _ ->
            dialog.cancel()
            alertDialogBuilder = null
        }

        alertDialogBuilder?.create()?.show()
    }

    /**
     * Builds a new binding and adapter on each call. It loads all anime from the local database in
     * lifecycleScope and attaches the adapter only after that query returns, so the list stays
     * empty until the query finishes. It also wires search, save and back-key handling.
     */
    private fun showAnimeListDialog() {
        val binding: AnimeListDialogBinding
        val v = LayoutInflater.from(getActivity()).inflate(R.layout.anime_list_dialog, null)
        binding = AnimeListDialogBinding.bind(v)
        listBinding = binding
        val spacing: Int = resources.getDimensionPixelSize(R.dimen.spacing)
        val decoration: SpacingItemDecoration = SpacingItemDecoration(spacing)
        binding.recyclerView.setLayoutManager(GridLayoutManager(getActivity(), 3))
        binding.recyclerView.addItemDecoration(decoration)
        // Item views are recycled, so each bind recomputes the marker from selectedIds instead of
        // trusting the state left in the view.
        dialogAdapter = object : BindingListAdapter<AnimeModel>(R.layout.search_item, 4) {
            override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                if (dialogAdapter != null && holder.binding is SearchItemBinding) {
                    val c = dialogAdapter!!.items[position]
                    val bj = holder.binding as SearchItemBinding
                    if (selectedIds.contains(c.animeId)) {
                        bj.added!!.visibility = View.VISIBLE
                    } else {
                        bj.added!!.visibility = View.GONE
                    }
                    bj.addButton!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The toggle follows the marker. For example, if id 7 is selected, its
                            // marker is visible, so a tap removes 7 and hides the marker.
                            if (bj.added!!.visibility == View.VISIBLE) {
                                selectedIds.remove(c.animeId)
                                bj.added!!.visibility = View.GONE
                            } else {
                                selectedIds.add(c.animeId)
                                bj.added!!.visibility = View.VISIBLE
                            }
                            // showSaveButton returns early once the button is visible. Any toggle
                            // therefore leaves the button showing, even one that brings the
                            // selection back to its original state.
                            showSaveButton(listBinding!!)
                        }
                    })
                }
            }
        }
        lifecycleScope.launch {
            val animes: List<AnimeModel> = AppDataBase.companion.getInstance().animeDao.getAllAnimes()
            dialogAdapter?.updateItems(animes)
            binding.recyclerView.setAdapter(dialogAdapter)
        }
        binding.searchToggle.setOnClickListener(object : View.OnClickListener {
            // The flag lives in this listener object, so every newly opened picker starts with
            // search closed.
            var isSearchOpen = false
            override fun onClick(v: View?) {
                if (!isSearchOpen) {
                    isSearchOpen = true
                    AppHelper.hideView(binding.titleBar)
                    AppHelper.showView(binding.searchText)
                    binding.searchToggle.setImageResource(R.drawable.ic_close_black_24dp)
                    // Focus and keyboard wait for a later main-thread pass, so the field is shown
                    // before it takes focus.
                    binding.searchText.post(object : Runnable {
                        override fun run() {
                            binding.searchText.requestFocus()
                            activity?.let { AppHelper.toggleKeyboard(it) }
                        }
                    })
                } else {
                    isSearchOpen = false
                    // Reloads the full list on close. Clearing the text below also fires
                    // afterTextChanged, which reloads it again.
                    lifecycleScope.launch {
                        dialogAdapter?.updateItems(AppDataBase.companion.getInstance().animeDao.getAllAnimes())
                    }
                    binding.searchText.setText("")
                    AppHelper.hideView(binding.searchText)
                    AppHelper.showView(binding.titleBar)
                    binding.searchToggle.setImageResource(R.drawable.ic_search_black_24dp)
                    AppHelper.hideKeyboard(binding.searchText)
                }
            }
        })
        binding.searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit launches a query on trimmed text. For example, "  abc " searches "abc",
            // while whitespace-only text shows the full list.
            override fun afterTextChanged(s: Editable?) {
                lifecycleScope.launch {
                    val queryText: String = binding.searchText.getText().toString()
                    val query: String = queryText.trim()
                    if (!TextUtils.isEmpty(query)) {
                        dialogAdapter?.updateItems(AppDataBase.companion.getInstance().animeDao.searchAnimes(query))
                    } else {
                        dialogAdapter?.updateItems(AppDataBase.companion.getInstance().animeDao.getAllAnimes())
                    }
                }
            }
        })
        // Joins selectedIds with commas, so [3, 12, 40] becomes "3,12,40". An empty selection
        // leaves ids null, and no request is made.
        binding.saveChanges.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dataDialog.dismiss()
                var ids: String? = null
                for (id: Int in selectedIds) {
                    if (TextUtils.isEmpty(ids)) ids = id.toString() else {
                        ids += ",$id"
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    lifecycleScope.launch {
                        updateAnimeSubList(ids!!)
                    }
                }
            }
        })
        // The dialog is cancelable, so back presses the key listener does not consume close it
        // directly.
        dataDialog = Dialog(getActivity()!!, R.style.MaterialDialogSheetAnim)
        dataDialog.setContentView(v)
        dataDialog.setCancelable(true)
        dataDialog.show()

        // Back press with unsaved changes asks before closing the dialog
        dataDialog.setOnKeyListener { di, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // While the save button is visible, both the down and up back events are consumed,
                // but the prompt opens only on ACTION_UP, so one press gives one prompt.
                // Discarding restores selectedIds from originalIds.
                if (listBinding != null) {
                    if (listBinding!!.saveChanges.visibility == View.VISIBLE) {
                        if (event?.action == KeyEvent.ACTION_UP) {
                            buildConfirmDialog("Do you want to discard changes.") { _, _ ->
                                di?.dismiss()
                                selectedIds.clear()
                                selectedIds.addAll(originalIds)
                            }
                        }
                        return@setOnKeyListener true
                    }
                }
            }
            // Other keys, and back with no visible save button, fall through to the default
            // handling.
            return@setOnKeyListener false
        }

    }

    /**
     * The grow animation plays only when the button first appears, since an already visible button
     * returns early.
     */
    private fun showSaveButton(binding: AnimeListDialogBinding) {
        if (binding.saveChanges.visibility == View.VISIBLE) return
        val anim: Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.small_to_gig)
        binding.saveChanges.visibility = View.VISIBLE
        anim.setAnimationListener(EmptyAnimationListener())
        binding.saveChanges.startAnimation(anim)
    }


    /**
     * Serializes the tapped model to JSON under the "anime" extra and starts an explicitly named
     * component in a new task. If that throws, it tries a second component. If both throw, the
     * exception is swallowed and the tap does nothing.
     */
    override fun onItemClick(v: View, model: AnimeModel, position: Int) {
        val intent: Intent = Intent()
        intent.setComponent(ComponentName("com.example.animefan", "com.example.animefan.activities.DetailActivity"))
        intent.putExtra("anime", Gson().toJson(model))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivity(intent)
        } catch (e: Exception) {
            val intent2: Intent = Intent()
            intent2.setComponent(ComponentName("com.norrovex.tube", "com.norrovex.tube.activities.DetailActivity"))
            intent2.putExtra("anime", Gson().toJson(model))
            intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                startActivity(intent2)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends the joined ids through AppRepo.subscribeAnime. On success it splits the same string
     * back, so "3,12" gives 3 and 12. Each id is then looked up with getAnimeById and appended to
     * the grid as it becomes the new originalIds. Error 503 gets a try-again message and any other
     * failure a generic one. Both failure paths keep the previous originalIds.
     */
    private suspend fun updateAnimeSubList(ids: String) {
        (activity as ProfileActivity?)!!.showSnackbar("Updating list")
        val response: BaseResponse = AppRepo.subscribeAnime(ids)
        if (response.success) {
            val array: List<String> = ids.split(",").toList()
            originalIds.clear()
            listAdapter!!.clearItems()
            for (t: String in array) {
                originalIds.add(t.toInt())
                listAdapter?.addItem(App.getDatabase().animeDao.getAnimeById(t.toInt()))
            }
            AppHelper.showShortToast("Anime list updated.")
        } else if (response.error == 503) {
            AppHelper.showShortToast(getString(R.string.try_again_later))
        } else {
            AppHelper.showShortToast("Something went wrong.")
        }
        // Runs on every outcome, so after a failure the next picker starts from the previously
        // confirmed list.
        selectedIds.clear()
        selectedIds.addAll(originalIds)
        (activity as ProfileActivity?)!!.hideProgress()
    }

    /**
     * The grid is cleared even when items is null, but the id lists are reset only for a non-null
     * list. Must be called after listAdapter exists.
     */
    fun setAnimeList(items: List<AnimeModel>?) {
        listAdapter!!.clearItems()
        if (items != null) {
            originalIds.clear()
            for (t: AnimeModel in items) {
                originalIds.add(t.animeId)
                // Adds the row stored under each id rather than the passed model itself.
                listAdapter?.addItem(App.getDatabase().animeDao.getAnimeById(t.animeId))
            }
            selectedIds.clear()
            selectedIds.addAll(originalIds)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views when the view hierarchy is torn down.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}

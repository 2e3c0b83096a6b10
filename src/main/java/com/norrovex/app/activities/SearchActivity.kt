/*
 * Runs a user search by default, or a group search when the activity is started through
 * createIntent, and shows the results in one list. Typing three or more characters schedules
 * searchRunnable for 1000 ms later, and the keyboard's search key runs the same logic at once.
 * Both paths cancel searchJob and launch a new coroutine that calls the repository and fills the
 * adapter for the current mode. groupSearchActive is set once in onCreate and decides which
 * adapter, repository call and recent-search behaviour apply. Tapping a group opens a dialog whose
 * join button calls joinGroup, which updates the local group table.
 */
package com.norrovex.app.activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.FollowAdapter2
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.BindingListAdapter
import unnamed.BaseSearchBinding
import unnamed.GroupProfileBinding
import unnamed.GroupItemBinding
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.addAfterTextChangedListener
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.AppRepo
import unnamed.GroupChatRepo

/**
 * Implements FollowAdapter2.FollowClickListener, so tapping a user row in the results reaches
 * onItemClick and opens that user's profile.
 */
class SearchActivity : BaseActivity(), FollowAdapter2.FollowClickListener {

    /**
     * Created only in group mode in onCreate and null in user mode, so the group calls made
     * through ?. do nothing there.
     */
    private var groupAdapter: BindingListAdapter<GroupListModel>? = null
    private val list: MutableList<GroupListModel> = mutableListOf()
    /**
     * Launched in lifecycleScope, so a running search is also cancelled when the activity is
     * destroyed.
     */
    private var searchJob: Job? = null
    /**
     * Replaced each time showGroupDialog runs; joinGroup uses it to dismiss the dialog that was
     * opened last.
     */
    private var groupDialog: AlertDialog? = null
    private var groupBinding: GroupProfileBinding? = null
    private var binding: BaseSearchBinding? = null
    private var resultAdapter: FollowAdapter2? = null
    /**
     * Becomes true only in onCreate when the intent carries EXTRA_GROUP, and is not changed
     * afterwards.
     */
    private var groupSearchActive = false
    private val searchHandler = Handler()
    /**
     * Reads the input when it runs, not when it was posted, so typing 'abcd' quickly gives a
     * single search for 'abcd' 1000 ms after the last key.
     */
    private var searchRunnable: Runnable? = object : Runnable {
        override fun run() {
            binding?.recentSearchLabel
                ?.text = getString(R.string.recent_search)
            val query = binding?.searchInput?.text.toString().trim()
            binding?.searchQueryText?.text = query
            if (groupSearchActive) {
                startGroupSearch(query)
            } else {
                // Cancelling the previous user search keeps an older response from replacing newer
                // results.
                searchJob?.cancel()
                searchJob = lifecycleScope.launch {
                    searchItem(query)
                }
                // The debounced path stores the query as the recent search only in user mode.
                App.requireInstance().helper
                    .setRecentSearchUser(query)
            }
        }
    }

    private fun setupKeyboardSearch() {
        // Lets the search key start a search at once instead of waiting for the debounce delay.
        binding!!.searchInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(tv: TextView?, i: Int, e: KeyEvent?): Boolean {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Dropping the pending runnable keeps the same query from being searched a
                    // second time when the delay ends.
                    searchHandler.removeCallbacks(searchRunnable)
                    binding?.recentSearchLabel?.text = getString(R.string.recent_search)
                    val query = binding?.searchInput?.text?.toString()?.trim() ?: ""
                    binding?.searchQueryText?.text = query
                    if (groupSearchActive) {
                        startGroupSearch(query)
                    } else {
                        searchJob?.cancel()
                        searchJob = lifecycleScope.launch {
                            searchItem(query)
                        }
                    }
                    // Unlike the debounced path, this stores the query in both user and group
                    // mode.
                    App.requireInstance().helper
                        .setRecentSearchUser(query)
                    // Returning true consumes the search action; other actions return false, so
                    // their default handling still runs.
                    return true
                }
                return false
            }
        })
    }

    private fun startGroupSearch(q: String) {
        // searchGroupApiCall turns the spinner off again once it has handled the response.
        binding?.swipeRefresh?.isRefreshing = true
        // Group and user searches are both kept in searchJob, so searchJob?.cancel() stops
        // whichever search is running.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            searchGroupApiCall(q)
        }
    }

    /**
     * Used only in user mode; group mode sets its own layout manager and adapter in onCreate.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding?.resultsList
            ?.layoutManager = layoutManager

        // The activity is passed for both arguments and implements
        // FollowAdapter2.FollowClickListener.
        resultAdapter = FollowAdapter2(this, this)
        binding?.resultsList?.setHasFixedSize(true)
        binding?.resultsList
            ?.adapter = resultAdapter
    }

    /**
     * Handles three ranges of input: empty text, one or two characters, and three or more
     * characters.
     */
    private fun setupSearchTextWatcher() {
        binding?.searchInput?.addAfterTextChangedListener { text ->
            if (text.isNotEmpty()) {
                binding?.recentSearchLayout?.visibility = View.GONE
                binding?.clearButton?.visibility = View.VISIBLE
                // Example: 'ab' shows the start prompt, while 'abc' (length 3) schedules the
                // runnable; each later keystroke removes and reposts it, which restarts the 1000
                // ms wait.
                if (text.length > 2) {
                    searchHandler.removeCallbacks(searchRunnable)
                    searchHandler.postDelayed(searchRunnable, 1000L)
                } else {
                    // Short input cancels the running search and the pending runnable, so a search
                    // still in flight for a longer query cannot fill the list.
                    binding?.emptyLayout?.visibility = View.VISIBLE
                    binding?.emptyText?.text = "Start Searching"
                    searchJob?.cancel()
                    binding?.swipeRefresh?.isRefreshing = false
                    searchHandler.removeCallbacks(searchRunnable)
                }
            } else {
                if (searchRunnable != null) {
                    searchHandler.removeCallbacks(null)
                    searchHandler.removeCallbacks(searchRunnable)
                    searchJob?.cancel()
                    binding?.swipeRefresh?.isRefreshing = false
                }
                // The recent-search row belongs to user mode only; group mode keeps it hidden.
                if (!groupSearchActive) {
                    binding?.recentSearchLayout?.visibility = View.VISIBLE
                }
                binding?.clearButton?.visibility = View.GONE
                // Clearing the text empties whichever adapter the current mode uses.
                if (groupSearchActive) groupAdapter?.clearItems() else resultAdapter?.clear2()
            }
        }
    }


    /**
     * Inflates a new dialog_group view on every call and rebinds groupBinding to it, so joinGroup
     * always updates the dialog that was opened last.
     */
    private fun showGroupDialog(model: GroupListModel) {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_group, null)
        groupBinding = DataBindingUtil.bind(dialogView)

        // Type 3 groups show only extraText. The details are hidden and join is INVISIBLE, so it
        // keeps its space but cannot be tapped, and no join listener is set.
        if (model.groupType==3) {
            groupBinding!!.extraText.visibility = View.VISIBLE
            groupBinding!!.mainLayout.visibility = View.GONE
            groupBinding!!.join.visibility = View.INVISIBLE
        } else {
            groupBinding!!.userImageLayout.setBackgroundResource(R.drawable.circle_border_shape_white)
            ImageLoader.loadImageWithSpinner(groupBinding!!.userImageLayout, model.groupImage)
            if (!TextUtils.isEmpty(model.groupCoverImage)) {
                // Show loading Progress
                groupBinding!!.progressCover.visibility = View.VISIBLE
                // Both callbacks return false so Glide still sets the result on the target itself.
                // The cover spinner is hidden once an image is ready or the load fails.
                val requestListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        groupBinding!!.progressCover.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        groupBinding!!.progressCover.visibility = View.GONE
                        return false
                    }
                }
                AppHelper.loadImageIntoView(
                    groupBinding!!.backgroundImage,
                    model.groupCoverImage,
                    requestListener
                )
            } else {
                groupBinding!!.backgroundImage.setImageResource(R.drawable.temp)
            }
            groupBinding!!.groupName.text = model.groupName
            // Requires membersCount to be non-null; the !! throws when the dialog opens for a
            // group without it.
            groupBinding!!.groupMembers.text = "${model.membersCount!!} members"
            // Type 1 is joined directly, and any other type that reaches this branch sends a join
            // request instead.
            if (model.groupType==1) {
                groupBinding!!.join.text = "Join Now"
                groupBinding!!.commentDisableText.text = "Public"
                groupBinding!!.commentDisableImage.setImageResource(R.drawable.ic_drawable_public_white)
            } else {
                groupBinding!!.join.text = "Send Request"
                groupBinding!!.commentDisableImage.setImageResource(R.drawable.ic_drawable_lock)
                groupBinding!!.commentDisableText.text = "Request to join"

            }
            groupBinding!!.join.setOnClickListener{
                // joinGroup suspends on a network call, so the click launches it in lifecycleScope
                // instead of blocking the click handler.
                lifecycleScope.launch {
                    joinGroup(model)
                }
            }
        }

        // Close is wired for every group type, including type 3 where join is hidden.
        groupBinding?.close?.setOnClickListener {
            groupDialog!!.dismiss()
        }

        dialogBuilder.setView(dialogView)
        groupDialog = dialogBuilder.create()
        groupDialog?.show()
        groupDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows a progress dialog that cannot be cancelled by the user, calls the repository, then
     * branches on the result; each branch cancels the progress dialog itself.
     */
    private suspend fun joinGroup(model: GroupListModel) {

        var dialog2: ProgressDialog? = null
        if (model.groupType==1) {
            dialog2 = ProgressDialog.show(this, null, "Joining group.", true, false)
        } else {
            dialog2 = ProgressDialog.show(this, null, "Sending request.", true, false)
        }
        // Call API
        val response = GroupChatRepo.joinGroup(model.groupId)
        if (response.success == true) {
            // The local row for this group is deleted first, so a public join re-inserts the model
            // without a duplicate, and after a request no local row is left for it.
            val club = App.getDatabaseWithContext(this).groupListDao
            club.deleteById(model.groupId)
            if (model.groupType==1) {
                App.getDatabaseWithContext(this).groupListDao.insertGroup(model)
                groupDialog?.dismiss()
                // Public groups open the chat at once, and the progress dialog is cancelled after
                // the new activity has been started.
                startActivity(GroupChatActivity.createIntent(this, model))
                dialog2?.cancel()
            } else {
                // A sent request keeps the dialog open and switches it to the message-only layout
                // also used for type 3 groups.
                groupBinding?.extraText?.visibility = View.VISIBLE
                groupBinding?.extraText?.text = "Request sent wait for group admin to response."
                groupBinding?.mainLayout?.visibility = View.GONE
                groupBinding?.join?.visibility = View.INVISIBLE
                dialog2?.cancel()
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast(response.msg)
            dialog2?.cancel()
        } else {
            AppHelper.showShortToast(response.msg)
            dialog2?.cancel()
        }
    }

    /**
     * Does not turn the spinner on itself; startGroupSearch does that before launching this.
     */
    private suspend fun searchGroupApiCall(q: String) {
        binding?.emptyText?.text = "Searching..."
        val response = GroupChatRepo.searchGroups(q)
        // Results replace the adapter contents, and an empty list clears them and shows the
        // not-found label. Other failures leave the current list unchanged.
        if (response.success == true && response.data != null) {
            val items = response.data!!
            if (items.isNotEmpty()) {
                groupAdapter?.updateItems(items)
            } else {
                binding?.recentSearchLabel?.text = "Sorry, we didn't found anyone with "
                groupAdapter?.clearItems()
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast(getString(R.string.try_again_later))
        }
        // Runs after every response that was not cancelled, so the spinner and the empty prompt go
        // away after errors too.
        binding?.swipeRefresh?.isRefreshing = false
        binding?.emptyLayout?.visibility = View.GONE
    }


    /* Call This service to search for users */
    private suspend fun searchItem(value: String) {
        binding?.emptyText?.text = "Searching..."
        binding?.swipeRefresh?.isRefreshing = true
        // Call API
        val response = AppRepo.instance.searchUser(value)
        // Handles results the same way as the group search but for FollowAdapter2; an empty result
        // also brings back the recent-search row so the not-found text is visible.
        if (response.success == true && response.data != null) {
            val items = response.data!!
            if (items.isNotEmpty()) {
                resultAdapter?.setItems(items)
            } else {
                binding?.recentSearchLayout?.visibility = View.VISIBLE
                binding?.recentSearchLabel?.text =
                    "Sorry, we couldn't find anyone with "
                resultAdapter?.clear2()
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast(getString(R.string.try_later))
        }
        binding?.swipeRefresh?.isRefreshing = false
        binding?.emptyLayout?.visibility = View.GONE
    }

    /**
     * Passes the row's user fields straight to ProfileActivity; position is not used.
     */
    override fun onItemClick(position: Int, model: FollowModel) {
        startActivity(
            ProfileActivity.newIntent(
                this,
                model.userId,
                model.name,
                model.image,
                model.coverImage,
                model.userType,
                model.userStatus,
                model.userTimestamp
            )
        )
    }

    /**
     * Playing the slide animation in finish() applies it to every exit, whether by back press or a
     * direct call to finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down)
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Hides the keyboard before leaving so it does not stay open over the previous screen.
     */
    override fun onBackPressed() {
        AppHelper.hideKeyboard(binding?.searchRoot)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Transition */
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down)

        // Set View
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search)
        // Focus is requested before toggleKeyboard so the keyboard opens on the search field.
        binding?.searchInput?.requestFocus()

        // Open keyboard
        AppHelper.toggleKeyboard(this)

        // Refresh
        binding
            ?.swipeRefresh
            ?.setColorSchemeResources(
                R.color.md_purple_A400, R.color.md_indigo_900,
                R.color.md_light_green_A700, R.color.md_light_blue_400
            )
        // Pull-to-refresh only stops the spinner; it does not repeat the search.
        binding
            ?.swipeRefresh
            ?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    binding?.swipeRefresh?.isRefreshing = false
                }
            })

        val extras = intent?.extras
        // Only the presence of the extra is checked, not its value, so the key alone switches to
        // group mode.
        if (extras != null && extras.containsKey(EXTRA_GROUP)) {
            groupSearchActive = true
            binding?.recentSearchLayout?.visibility = View.GONE

            // 3 is the data binding variable id of the item model
            groupAdapter = object : BindingListAdapter<GroupListModel>(R.layout.group_item, 3) {

                // Runs after the base binding and adds text and an icon for types 1, 2 and 3;
                // other types get neither from this method.
                override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                    if (holder.binding is GroupItemBinding) {
                        // The model is read back from groupAdapter, which is assigned before the
                        // adapter is attached to the list, so it is set by the time any row binds.
                        val model: GroupListModel? = groupAdapter!!.getItemAt(position)
                        val binding = holder.binding as GroupItemBinding
                        // Load cover image
                        if (!TextUtils.isEmpty(model!!.groupCoverImage)){
                            AppHelper
                                .loadImageIntoView(binding.coverImage, model.groupCoverImage, null)
                        }
                        // set the text
                        when (model.groupType) {
                            1 -> {
                                binding.commentDisableText.text = "Public"
                                binding.typeIcon.setImageResource(R.drawable.ic_drawable_public_white)
                            }
                            2 -> {
                                binding.typeIcon.setImageResource(R.drawable.ic_drawable_lock)
                                binding.commentDisableText.text = "Request to join"
                            }
                            3 -> {
                                binding.typeIcon.setImageResource(R.drawable.ic_drawable_fork)
                                binding.commentDisableText.text = "Private"
                            }
                        }
                    }
                }
            }
            groupAdapter
                ?.setOnItemClickListener(object : BindingListAdapter.OnItemClickListener<GroupListModel>{

                    override fun onItemClick(view: View?, model: GroupListModel, position: Int) {
                        showGroupDialog(model)
                    }

                })
            binding?.resultsList?.layoutManager = LinearLayoutManager(this)
            binding?.resultsList?.adapter = groupAdapter
            // Group mode searches once with an empty query as soon as the screen opens, before
            // anything is typed.
            startGroupSearch("")
        } else {
            setupRecyclerView()
            // User mode fills the recent-search row with the last stored query, so a tap on the
            // row can run it again.
            if (!TextUtils.isEmpty(App.requireInstance().helper.getRecentSearchUser()))
                binding?.searchQueryText
                    ?.text = App.requireInstance().helper.getRecentSearchUser()
        }

        // on clear search
        binding?.clearButton?.setOnClickListener(object : View.OnClickListener {
            // Setting empty text also runs the watcher's empty branch, which cancels pending work;
            // this handler then resets the label and shows the start prompt.
            override fun onClick(v: View?) {
                // Clear Text
                binding?.searchInput?.setText("")
                if (groupSearchActive) {
                    groupAdapter?.clearItems()
                } else {
                    resultAdapter?.clear2()
                    binding?.recentSearchLabel
                        ?.text = getString(R.string.recent_search)
                }
                AppHelper.toggleKeyboard(this@SearchActivity)
                binding?.emptyLayout?.visibility = View.VISIBLE
                binding?.emptyText?.text = "Start Searching"
            }
        })

        // On Search done listener on keyboard
        setupKeyboardSearch()

        // Adding a text change listener
        setupSearchTextWatcher()

        // Repeat Search
        binding?.recentSearchLayout
            ?.setOnClickListener(object : View.OnClickListener {
            // Setting the text fires the text watcher, so a stored query of three or more
            // characters is searched again after the 1000 ms delay.
            override fun onClick(v: View?) {
                binding?.searchInput?.setText(binding?.searchQueryText?.text)
            }
        })
    }

    companion object {
        /**
         * onCreate only checks whether this key is present; createIntent stores true under it.
         */
        private val EXTRA_GROUP = "group"

        /**
         * Builds the group-mode intent; an intent without this extra opens user search.
         */
        fun createIntent(context: Context?): Intent {
            return Intent(context, SearchActivity::class.java).apply {
                putExtra(EXTRA_GROUP, true)
            }
        }
    }
}

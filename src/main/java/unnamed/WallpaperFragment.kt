/*
 * Shows wallpapers in a two-column staggered grid, with a horizontal tab menu that picks the list
 * type (latest, images, gif, viewed, downloaded, liked). On create, cached rows for the current
 * type are read from the wallpapersDao and shown. Creating the view starts a server load.
 * Pull-to-refresh asks for newer items from firstWpId in topMode, and endless scroll asks for
 * older ones from lastWpId in bottomMode. A picked image goes through a send dialog;
 * startUploading then shows a placeholder with a temporary id, caches it as "uploading" and swaps
 * it for the server's model when the upload finishes, while updateUploadProgress moves its
 * progress. The adapter sits in the companion object, so it outlives views and instances, and only
 * the instance that created it releases it.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norrovex.app.App
import com.norrovex.app.AppIds
import com.norrovex.app.R
import com.norrovex.app.activities.CreatePostActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.MenuModel
import com.norrovex.app.model.WallpapersModel
import com.esafirm.imagepicker.features.ImagePicker
import com.vanniktech.emoji.EmojiPopup
import com.google.gson.Gson
import java.io.File
import java.util.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST", "RedundantSuspendModifier")
class WallpaperFragment : Fragment() {


    /**
     * Pull-to-refresh passes this mode with firstWpId as cursor; in latestWallpaperApiCall it
     * takes the same branch as a first page.
     */
    private val topMode: String = "top"
    /**
     * Used for the first page (cursor 0) and for endless-scroll pages (cursor lastWpId).
     */
    private val bottomMode: String = "bottom"


    /**
     * Starts true so onLoadMore cannot begin a page before the first load ends;
     * latestWallpaperApiCall clears it on both success and failure.
     */
    private var loading: Boolean = true
    /**
     * Set and cleared around the placeholder insert in startUploading, and cleared again by
     * updateUploadProgress.
     */
    private var uploading: Boolean = false

    /**
     * Holds the temporary ids of uploads in progress. An id is added when startUploading begins
     * and removed on success or failure. The list is created in onCreate, so touching it earlier
     * throws.
     */
    lateinit var uploadingTempIds: MutableList<Int>

    /**
     * Current tab key. It chooses the dao query in loadFromDb and the list asked of WallpaperRepo,
     * and setTypeForAll stamps it on the models that get cached.
     */
    private var type = "latest"


    /**
     * Inflates a preview dialog for the picked file with a title field, and hands the binding and
     * path to CreateDialogClickListener on send. The new Dialog replaces the dialog field, so the
     * close button and onDestroyView reach only the most recent one.
     */
    private fun showSendImageDialog(imagePath: String) {
        val v = LayoutInflater.from(activity).inflate(R.layout.send_image_dialog, null)
        val selectedImageViewBinding = SelectImageBinding.bind(v)
        ChatAdapter.loadImage(selectedImageViewBinding.image, imagePath, null)
        // The emoji popup is attached to the title field, but its toggle button is hidden on the
        // next line.
        EmojiPopup.Builder.fromRootView(selectedImageViewBinding.rootLayout).build(selectedImageViewBinding.emojiconEditText)
        selectedImageViewBinding.emojiBtn.visibility = View.GONE
        selectedImageViewBinding.emojiconEditText.hint = "Add Title"
        selectedImageViewBinding.actionImage.setImageResource(R.drawable.ic_check_white)
        // Shrinks the action icon to 24 dp square. Assigning layoutParams back to the view makes
        // it lay out again with the new size.
        selectedImageViewBinding.actionImage.layoutParams.run {
            selectedImageViewBinding.actionImage.layoutParams = this.also {
                it.height = AppHelper.dpToPx(24f, requireActivity()).toInt()
                it.width = AppHelper.dpToPx(24f, requireActivity()).toInt()
            }
        }

        selectedImageViewBinding.sendButton.setOnClickListener(CreateDialogClickListener(this, selectedImageViewBinding, imagePath))
        selectedImageViewBinding.closeButton.setOnClickListener {
            dialog?.dismiss()
        }
        dialog = Dialog(requireActivity(), R.style.MaterialDialogSheetAnim)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        dialog?.setContentView(v)
        dialog?.setCancelable(true)
        dialog?.show()
    }

    private var loadJob: Job? = null

    /**
     * Sets loading, shows one indicator, then runs latestWallpaperApiCall in lifecycleScope. The
     * refresh spinner shows for refreshes and first pages. The centre progress bar shows only
     * while the list is empty. A footer loading item is added only when paging down a non-empty
     * list. If no adapter exists, it returns before the request and loading stays true.
     */
    private fun loadWallpapers(cursor: Int, mode: String) {
        loading = true
        val ad = adapter ?: return
        if (mode == topMode || cursor == 0) {
            binding?.swipeRefreshLayout?.isRefreshing = true
        }

        if (ad.itemCount <= 0) {
            binding?.progressBar?.visibility = View.VISIBLE
        } else {
            binding?.progressBar?.visibility = View.GONE
            if (mode != topMode && cursor != 0)
                adapter?.addLoadingItem()
        }
        // Only the newest job is kept. onMenuItemClick and onDetach cancel it.
        loadJob = lifecycleScope.launch {
            latestWallpaperApiCall(cursor, mode)
        }
    }

    /**
     * With randomMin 0, generateTempId draws from 0 to 1000 inclusive.
     */
    private val randomMax = 1000
    private var randomMin = 0
    /**
     * Id of the first item in the last refresh or first-page response, or of the last finished
     * upload. Pull-to-refresh uses it as the topMode cursor.
     */
    private var firstWpId = 0
    /**
     * Id of the last item received so far. Endless scroll passes it as the bottomMode cursor.
     */
    private var lastWpId = 0

    /**
     * Replaces the list with cached rows for the current tab, using a different dao lookup per
     * key: by title for images, latest and gif, by tag for viewed, by category for downloaded and
     * by source for liked. Any other key leaves the list untouched.
     */
    private fun loadFromDb() {
        lifecycleScope.launch {
            when (type) {
                "images", "latest", "gif" -> {
                    adapter?.setItems(App.getDatabase().wallpapersDao.getWallpapersByTitle(type))
                    // Wallpapers still being uploaded are shown on top of the latest list
                    if (type == "latest") {
                        // Each cached upload goes in at index 0, so they end up in reverse query
                        // order. Rows A then B show as B, A above the latest items.
                        App.getDatabase().wallpapersDao.getWallpapersByTitle("uploading").forEach {
                            adapter?.insertItem(0, it)
                        }
                        binding?.recyclerView?.scrollToPosition(0)
                    }
                }
                "viewed" -> {
                    adapter?.setItems(App.getDatabase().wallpapersDao.getWallpapersByTag(type))
                }
                "downloaded" -> {
                    adapter?.setItems(App.getDatabase().wallpapersDao.getWallpapersByCategory(type))
                }
                "liked" -> {
                    adapter?.setItems(App.getDatabase().wallpapersDao.getWallpapersBySource(type))
                }
            }
        }
    }

    /**
     * nextInt(1000 - 0 + 1) returns 0..1000, and adding randomMin 0 keeps that range.
     */
    private fun generateTempId(): Int {
        return Random().nextInt((randomMax - randomMin) + 1) + randomMin
    }

    /**
     * Fills an item's overlay with the uploader's name, which opens their profile, and with one
     * action, Report or Delete. A runnable hides the overlay again after 16 seconds.
     */
    fun showItemActions(itemBinding: WallpaperItemBinding, model: WallpapersModel, position: Int) {
        val actionLayout = itemBinding.actionLayout
        val actionText = itemBinding.actionText
        val uploadBy = itemBinding.uploadBy
        if (actionLayout != null && actionText != null) {
            actionLayout.visibility = View.VISIBLE
            uploadBy.text = "Uploaded by " + model.userName
            uploadBy.setOnClickListener {
                startActivity(ProfileActivity.getStartActivityIntent(requireActivity(), model.userId))
            }
            val userId = model.userId
            // Report is offered on other users' wallpapers. Delete is offered on your own, and on
            // every item for an admin (userType 3).
            if (userId != App.instance.helper.user.userId && App.instance.helper.user.userType != 3) {
                actionText.text = "Report"
                actionText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.md_light_blue_800))
                actionText.setOnClickListener(ReportClickListener(this, model))
            } else {
                actionText.text = "Delete"
                actionText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.md_red_A700))
                actionText.setOnClickListener(DeleteClickListener(this, position, model))
            }
            // Handler() uses the calling thread's looper. Each call posts its own hide runnable,
            // and earlier ones still fire on their own schedule.
            Handler().postDelayed(HideActionLayoutRunnable(actionLayout), 16000L)
        }
    }


    /**
     * The item change is posted to the recycler view's message queue. If the fragment has no view,
     * nothing is posted and the change is dropped.
     */
    private fun refreshUploadItem(model: WallpapersModel, success: Boolean) {
        view?.findViewById<RecyclerView>(AppIds.recyclerView)?.post(
            RefreshUploadItemRunnable(
                model,
                success
            )
        )
    }

    /**
     * The work is posted to the recycler view and runs only on the latest tab. Index 0 is checked
     * first, because new uploads are inserted there. Otherwise the list is searched by tempId. If
     * no item matches and tempId is not null, the cached "uploading" row is read and inserted at
     * the top, provided the tab is still latest when the read returns.
     */
    fun updateUploadProgress(progress: Int, tempId: Int?) {
        binding?.recyclerView?.post {
            val items = adapter?.items
            if (type == "latest" && items != null) {
                if (items.isNotEmpty()) {
                    if ((items.isNotEmpty()) && items[0]!!.tempId == tempId) {
                        items[0]!!.progress = progress
                        adapter?.updateItem(0, items[0]!!)
                    } else {
                        var found = false
                        for (i in 0 until adapter!!.items.size) {
                            if (adapter!!.items.size > i && adapter!!.items[i] != null && adapter!!.items[i]!!.tempId == tempId) {
                                items[i]!!.progress = progress
                                adapter?.updateItem(i, adapter!!.items[i]!!)
                                uploading = false
                                found = true
                                break
                            }
                        }
                        if (!found && tempId != null) {
                            lifecycleScope.launch {
                                val wp =
                                    App.getDatabase().wallpapersDao.getWallpaper(tempId, "uploading")
                                if (type == "latest") {
                                    adapter?.insertItem(0, wp)
                                }
                            }
                        }
                    }
                }
            }

            uploading = false
        }
    }

    /**
     * Null before onCreateView and after onDestroyView.
     */
    fun getBinding(): WallpaperFragmentLayoutBinding? {
        return binding
    }

    /**
     * On success, the branch depends on the mode. A refresh or first page either prepends newer
     * items through addItems or replaces the cached rows for the type and diffs the list through
     * updateList. A later page removes the footer and appends. On failure, any footer is removed,
     * and only error 503 shows the server's message. The indicators and loading are reset in every
     * case.
     */
    suspend fun latestWallpaperApiCall(cursor: Int, mode: String) {
        if (type == "gif" || type == "latest" || type == "gif") {
            // For latest and gif, the page argument is the cursor id: scrolling from lastWpId 480
            // sends 480. Other types keep counting pages: viewed sends 0, then 1, 2 and so on,
            // because the cursor is ignored and pageNumber is incremented after each response.
            pageNumber = cursor
        }
        WallpaperRepo.getWallpapers(mode, type, pageNumber).run {
            if (success && data != null) {
                var list = data!!
                if (mode == topMode || cursor == 0) {
                    pageNumber++
                    if (list.isNotEmpty())
                        firstWpId = list[0].wallpaperId
                    // addItems is used only when refreshing with a nonzero cursor over a non-empty
                    // list of a latest, images or gif tab. A first load (cursor 0), an empty list
                    // or a viewed/downloaded/liked tab instead replaces the cache and the list.
                    if (cursor != 0 && (adapter == null || adapter!!.itemCount != 0) && type != "downloaded" && type != "viewed" && type != "liked")
                        addItems(list)
                    else {
                        setTypeForAll(list, type)
                        // Cached rows for this type are deleted and rewritten from the response,
                        // so the cache holds only the newest first page.
                        App.getDatabase().wallpapersDao.deleteWallpapersByName(type)
                        App.getDatabase().wallpapersDao.insert(list)

                        if (type == "latest") {
                            val uploadedWps = list.toMutableList()
                            uploadedWps.addAll(App.getDatabase().wallpapersDao.getWallpapersByTitle("uploading"))
                        }
                        // updateList posts to the view, so the diff runs after this coroutine has
                        // moved on.
                        updateList(list)
                        if (list.isNotEmpty())
                            // lastWpId is set only in this branch; a refresh that prepends through
                            // addItems leaves the paging cursor where it was.
                            lastWpId = list[list.size - 1].wallpaperId
                    }

                } else {
                    pageNumber++
                    adapter?.removeLoadingItem()
                    adapter?.appendItems(list)

                    if (list.isNotEmpty())
                        lastWpId = list[list.size - 1].wallpaperId
                }
            } else {
                if (mode != topMode && cursor != 0)
                    adapter?.removeLoadingItem()
                if (error == 503)
                    AppHelper.showShortToast(msg)
            }
            binding?.progressBar?.visibility = View.GONE
            loading = false
            binding?.swipeRefreshLayout?.isRefreshing = false


        }
    }

    /**
     * Sets the type field on each model in place before the models are stored.
     */
    private fun setTypeForAll(list: List<WallpapersModel>, typeName: String) {
        list.forEach { it.type = typeName }
    }

    /**
     * For each new item: if the same id sits at the same index, it is updated only when downloads,
     * likes or views changed. Otherwise the whole old list is searched; a match updates the item
     * at the new index, and no match inserts it. Items past the old list's end are inserted at
     * their new index.
     */
    private fun updateList(list: List<WallpapersModel>) {
        binding?.recyclerView?.post {
            // The shared adapter may already have been released by the time the posted block runs.
            if (adapter == null)
                return@post
            val prevItems = adapter?.items
            if (prevItems.isNullOrEmpty()) {
                adapter?.setItems(list)
            } else {
                val currentIds = arrayListOf<Int>()
                list.forEachIndexed { index, item ->
                    currentIds.add(item.wallpaperId)
                    if (prevItems.size > index) {
                        val oldWp = prevItems[index]
                        if (oldWp != null && oldWp.wallpaperId == item.wallpaperId) {
                            if (oldWp.downloads != item.downloads || oldWp.likes != item.likes || oldWp.views != item.views)
                                adapter?.updateItem(index, item)
                        } else {
                            var found = false
                            // A match elsewhere updates position index, not the match's old
                            // position, and nothing is moved. Old [A, B] and new [B, A] with
                            // unchanged counts: index 0 finds B further on and index 1 finds A, so
                            // no update happens and the list stays [A, B].
                            prevItems.forEach { oldWp ->
                                if (oldWp != null) {
                                    if (item.wallpaperId == oldWp.wallpaperId) {
                                        if (oldWp.downloads != item.downloads || oldWp.likes != item.likes || oldWp.views != item.views)
                                            adapter?.updateItem(index, item)
                                        found = true
                                    }
                                }
                            }
                            if (!found) {
                                adapter?.insertItem(index, item)
                            }
                        }
                    } else {
                        adapter?.insertItem(index, item)
                    }
                }
                // A copy is taken after the inserts above, because removeItem changes the
                // adapter's list during the loop.
                val prevList = ArrayList(adapter!!.items)
                if (prevList.size > list.size) {
                    // Drop items that are no longer returned, except those still uploading
                    var removed = 0
                    // removed shifts indexes left for earlier removals. For [X, A, Y, B] against
                    // ids {A, B}: X goes at 0, then Y at 2 - 1 = 1. Each kept id is taken out of
                    // currentIds, so a second item with the same id is removed unless it is
                    // uploading.
                    prevList.forEachIndexed { index, item ->
                        if (item == null || (!currentIds.contains(item.wallpaperId) && !item.uploading)) {
                            adapter?.removeItem(index - removed)
                            removed++
                        } else {
                            currentIds.remove(item.wallpaperId)
                        }
                    }
                }
                binding?.recyclerView?.scrollToPosition(0)
            }
        }
    }


    /**
     * Must run after binding is set, because the scroll listener reads the layout manager through
     * binding!!. It ends by starting the first server page.
     */
    private fun setupViews() {
        binding?.menuRecyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding?.menuRecyclerView?.adapter = menuAdapter
        menuAdapter?.setOnItemClickListener(MenuItemClickListener(this))
        binding?.recyclerView?.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        scrollListener = object : EndlessScrollListener(binding!!.recyclerView.layoutManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                binding?.recyclerView?.post {
                    // The check and the set both run on the main thread inside post, so two scroll
                    // events cannot both start a page.
                    if (!loading) {
                        loading = true
                        loadWallpapers(lastWpId, bottomMode)
                    }
                }
            }
        }
        binding?.recyclerView?.addOnScrollListener(scrollListener!!)
        // With the animator off, the many updateItem calls from progress and diffs redraw in
        // place.
        binding?.recyclerView?.itemAnimator = null
        binding?.recyclerView?.adapter = adapter
        loadWallpapers(0, bottomMode)
    }

    /**
     * Asks for storage permissions and, once granted, opens a single-image picker with camera and
     * no video. The chosen file comes back through onActivityResult.
     */
    private fun pickImage() {
        val requester = PermissionRequester.from(requireActivity())
        requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(Manifest.permission.READ_EXTERNAL_STORAGE)
        requester.setCallback(object : ImageGenerationCallback {
            override fun onResult(result: ApiResult) {
                if (result.isGranted) {
                    val picker = ImagePicker.create(this@WallpaperFragment)
                    picker.folderMode(true)
                    picker.single()
                    picker.showCamera(true)
                    picker.toolbarFolderTitle(getString(R.string.app_name))
                    picker.limit(1)
                    picker.includeVideo(false)
                    picker.theme(R.style.AppThemeSplash)
                    picker.enableLog(false)
                    picker.start()
                }
            }
        })
    }


    /**
     * Six tabs built in onCreateView with Latest selected; cleared in onDestroyView.
     */
    var menuAdapter: GiphyAdapter<MenuModel>? = null

    private var scrollListener: EndlessScrollListener? = null
    /**
     * Reset to 0 by onCreateView, by a tab change, and by a refresh of an empty or counted list.
     * For latest and gif, each load overwrites it with the cursor.
     */
    private var pageNumber = 0
    /**
     * The open send dialog. It is cancelled and cleared when the view is destroyed.
     */
    var dialog: Dialog? = null

    /**
     * Valid only between onCreateView and onDestroyView, which is why every view access uses ?.
     */
    private var binding: WallpaperFragmentLayoutBinding? = null

    /**
     * The adapter this instance created. It lets releaseAdapter tell it apart from one that
     * another instance's onCreate has since put in the shared field.
     */
    private var ownAdapter: WallpaperAdapter? = null

    /**
     * Releases only this instance's adapter. The shared field is cleared only when it still points
     * to that same object, so another instance's newer adapter survives. After the first call,
     * ownAdapter is null and later calls return at once.
     */
    private fun releaseAdapter() {
        val own = ownAdapter ?: return
        own.release()
        if (adapter === own) adapter = null
        ownAdapter = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so the list exists before anything else in the fragment
        // runs.
        uploadingTempIds = arrayListOf()

        super.onCreate(savedInstanceState)
        // Created per instance in onCreate rather than per view, so the list survives view
        // recreation and is filled from the cache before any view exists.
        adapter = WallpaperAdapter(this, R.layout.wallpaper_item, 3)
        ownAdapter = adapter
        loadFromDb()

    }


    /**
     * Each new view resets the three paging cursors and rebuilds the tab menu with Latest
     * selected. setupViews then starts a fresh first page.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.wallpaper_fragment_layout, container, false)
        pageNumber = 0
        firstWpId = 0
        lastWpId = 0
        binding = WallpaperFragmentLayoutBinding.bind(v)
        menuAdapter = GiphyAdapter(R.layout.menu_item, 3)
        menuAdapter?.addItem(MenuModel("Latest", true))
        menuAdapter?.addItem(MenuModel("Images", false))
        menuAdapter?.addItem(MenuModel("GIF", false))
        menuAdapter?.addItem(MenuModel("Most Viewed", false))
        menuAdapter?.addItem(MenuModel("Top downloaded", false))
        menuAdapter?.addItem(MenuModel("Well liked", false))
        setupViews()

        binding?.addButton?.setOnClickListener {
            pickImage()

        }
            // An empty list, or a viewed/downloaded/liked tab, reloads from page 0. A filled
            // latest, images or gif list asks in topMode for items after firstWpId; with firstWpId
            // 512, the call is loadWallpapers(512, topMode).
            binding?.swipeRefreshLayout?.setOnRefreshListener {
                if ((adapter != null && adapter!!.itemCount == 0) || type == "viewed" || type == "downloaded" || type == "liked") {
                    pageNumber = 0
                    loadWallpapers(0, bottomMode)
                } else {
                    loadWallpapers(firstWpId, topMode)
                }
            }
        binding?.swipeRefreshLayout?.setColorSchemeResources(
            R.color.md_red_A700,
            R.color.md_indigo_900,
            R.color.md_light_green_A700,
            R.color.md_light_blue_400
        )
        // The spinner scales in and comes to rest 60 dp below the top.
        binding?.swipeRefreshLayout?.setProgressViewOffset(
            true,
            0,
            AppHelper.dpToPx(60f, requireActivity()).toInt()
        )


        binding?.appBarLayout?.setExpanded(true)


        return v
    }


    /**
     * Request 53 returns an "id" plus one flag. "delete" removes the item from the list and the
     * cache. "delete_already" removes it from the list only. "model" carries JSON whose likes,
     * views and wallpaperLikeId are copied into the first item with that id. Picker results switch
     * to the latest tab and check each image's size.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 53) {
                if (data != null && data.extras != null && data.extras!!.containsKey("id")) {
                    // Extras are read inside the posted block, which runs on the main thread after
                    // the current message.
                    view?.findViewById<RecyclerView>(AppIds.recyclerView)?.post {
                        val id = data.extras!!.getInt("id")
                        if (data.extras != null && data.extras!!.containsKey("delete")) {
                            adapter?.removeItemById(id)
                            lifecycleScope.launch {
                                App.getDatabase().wallpapersDao.deleteWallpaperById(id)
                            }

                        } else if (data.extras != null && data.extras!!.containsKey("delete_already")) {
                            adapter?.removeItemById(id)
                        } else if (data.extras != null && data.extras!!.containsKey("model")) {
                            val items = adapter?.items
                            if (items != null) {
                                for (i in items.indices) {
                                    val wp = items[i]
                                    if (wp != null && wp.wallpaperId == id) {
                                        val model = data.extras!!.getString("model", "")
                                        val obj = Gson().fromJson(model, WallpapersModel::class.java)
                                        wp.likes = obj.likes
                                        wp.views = obj.views
                                        wp.wallpaperLikeId = obj.wallpaperLikeId
                                        adapter?.updateItem(i, wp)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                // Get a list of picked images
                val images = ImagePicker.getImages(data)
                val opts = BitmapFactory.Options()
                opts.inJustDecodeBounds = true
                if (images != null) {
                    // Forces the latest tab, the only one where uploads are inserted, where
                    // progress is tracked and where cached uploads are shown.
                    type = "latest"
                    val items = menuAdapter?.items

                    if (items != null) {
                        var index = 0
                        // Index 0 is Latest and gets selected. Any other selected tab is cleared,
                        // and each change is notified through a posted runnable.
                        items.forEach {
                            if(index == 0) {
                                it.selected = true
                                binding?.menuRecyclerView?.post(NotifyAdapterItemRunnable(index, this))
                            } else if(it.selected) {
                                it.selected = false
                                binding?.menuRecyclerView?.post(NotifyAdapterItemRunnableCopy(index, this))
                            }
                            index++
                        }
                    }
                    binding?.menuRecyclerView?.scrollToPosition(0)
                    loadFromDb()
                    images.forEach { it1 ->
                        val image = File(it1.path)
                        if (image.exists()) {
                            // Splits the name on dots and drops trailing empty parts, so
                            // "beach.GIF" gives [beach, GIF] and the check ignores case. A null
                            // name shows a toast and skips the file.
                            val parts = it1.name?.split(Regex("\\."))?.dropLastWhile { part -> part.isEmpty() }?.toTypedArray()
                            if(parts == null) {
                                AppHelper.showShortToast("Try another file")
                                return@forEach
                            }

                             if (parts.last().equals("gif", true)) {
                                 // Size in KiB by integer division. 12,000,000 bytes gives 11718,
                                 // which is at least 10000, so the file is rejected.
                                 if((image.length() / 1024).toString().toInt() >= 10000) {
                                     AppHelper.showShortToast("Image size must be smaller than 10MB")
                                     return@forEach
                                 }

                                 // A GIF from 8000 KiB up to 10000 KiB is passed through
                                 // ImageUtils.compressImage first; 9,000,000 bytes gives 8789 and
                                 // takes this path. An empty result opens no dialog.
                                 if ((image.length() / 1024).toString().toInt() >= 8000) {
                                     val compressed = ImageUtils.compressImage(requireActivity(), Uri.fromFile(image), 1000, 1000, 100)
                                   if(!TextUtils.isEmpty(compressed))
                                    showSendImageDialog(compressed!!)
                                 } else
                                     showSendImageDialog(it1.path)
                             } else {
                                 if((image.length() / 1024).toString().toInt() >= 10000) {
                                     AppHelper.showShortToast("Image size must be smaller than 10MB")
                                     return@forEach
                                 }

                                 showSendImageDialog(it1.path)
                             }
                        }
                    }
                }
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // This instance's adapter is released once. Whichever of onDestroy or onDetach runs
        // second finds nothing to release.
        releaseAdapter()
    }

    /**
     * Detaching the adapter from the recycler view matters because the adapter outlives the view.
     * removeOnScrollListener uses scrollListener!!, so setupViews must have run. binding is
     * cleared last, since the lines above use it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recyclerView?.removeOnScrollListener(scrollListener!!)
        scrollListener = null
        binding?.recyclerView?.adapter = null
        dialog?.cancel()
        dialog = null
        menuAdapter = null
        binding = null

    }

    /**
     * Cancels the running page load so latestWallpaperApiCall does not go on once the fragment is
     * detached.
     */
    override fun onDetach() {
        super.onDetach()
        loadJob?.cancel()
        releaseAdapter()
    }

    /**
     * Decodes the file into a bitmap and takes the background colour from the light vibrant
     * swatch, then the dark one, then "". It shows and caches a placeholder, then sends the file
     * through WallpaperRepo.addWallpaper with progress going to UploadProgressCallback. On
     * success, the cached placeholder row is swapped for the server's model, stored as latest. On
     * failure, the item is refreshed as failed and its cached "uploading" row stays.
     */
    suspend fun startUploading(title: String, image: String, _tempId: Int?) {
        val mediaStorage = MediaStore.Images.Media.getBitmap(
            (requireActivity() as HomeActivity).contentResolver,
            Uri.fromFile(File(image))
        )
        var bkClr = ""
        val palette = if (mediaStorage != null) CreatePostActivity.uploadImage(mediaStorage) else null
        val vibrant =
            palette?.lightVibrantSwatch
        val darkVibrant =
            palette?.darkVibrantSwatch
        // rgb is a packed ARGB Int, so opaque colours are negative; opaque black is stored as
        // "-16777216".
        bkClr = if (vibrant != null) {
            vibrant.rgb.toString()
        } else if (darkVibrant != null) {
            darkVibrant.rgb.toString()
        } else {
            ""
        }
        val wpModel =
            WallpapersModel().also {
                it.width = mediaStorage.width
                it.height = mediaStorage.height
                it.localImage = image
                it.title = title
                it.type = "uploading"
                it.uploading = true
                it.background = bkClr
                it.userName = App.instance.helper.user.name
                it.userId = App.instance.helper.user.userId
                // A retry passes its old temp id (say 347) and keeps it. A new upload passes null
                // and gets a random one. A value of 0 also counts as absent.
                it.wallpaperId = if (_tempId != null && _tempId != 0) _tempId else generateTempId()
                it.tempId = it.wallpaperId
            }
        uploading = true
        val tempId = wpModel.tempId
        uploadingTempIds.add(tempId!!)
        // A retried upload already has its item in the list
        if (_tempId == null) {
            // The list insert comes before the cache insert and the request, so the placeholder
            // appears as soon as the bitmap work is done.
            adapter?.insertItem(0, wpModel)
        }
        uploading = false
        App.getDatabase().wallpapersDao.insertWallpaper(wpModel)
        binding?.recyclerView?.smoothScrollToPosition(0)
        WallpaperRepo.addWallpaper(
            image, title, tempId, bkClr, UploadProgressCallback(
                this,
                wpModel
            )
        ).run {
            // The list item is refreshed only on the latest tab. firstWpId takes the new server
            // id, so the next refresh starts after it.
            if (this.success && data != null) {
                val wallpaperModel = data!!
                if (type == "latest")
                    refreshUploadItem(wallpaperModel, true)
                firstWpId = wallpaperModel.wallpaperId
                wallpaperModel.type = "latest"
                if (wallpaperModel.tempId != null)
                    // The cached placeholder row is deleted by temp id before the server's model
                    // is stored.
                    App.getDatabase().wallpapersDao.deleteWallpapersByCategoryId(wallpaperModel.tempId!!)

                App.getDatabase().wallpapersDao.insertWallpaper(wallpaperModel)
                binding?.recyclerView?.smoothScrollToPosition(0)
                uploadingTempIds.remove(tempId)
            } else {
                // Error 503 shows the server's message; any other failure shows a generic one.
                if (this.error == 503) {
                    AppHelper.showShortToast(msg)
                } else
                    AppHelper.showShortToast("Something went wrong.")
                uploadingTempIds.remove(tempId)
                refreshUploadItem(wpModel, false)
                return
            }
        }
    }

    /**
     * A still-uploading item has only a temporary id, so just its cached row is deleted and no
     * request is sent. Otherwise the cached row is deleted only after the server confirms;
     * failures show the server's message for 503 and a generic one otherwise.
     */
    suspend fun deleteApi(wallpapersModel: WallpapersModel, position: Int) {
        if (wallpapersModel.uploading) {
            App.getDatabase().wallpapersDao.deleteWallpaperById(wallpapersModel.wallpaperId)
            return
        }
        val response = WallpaperRepo.deleteWallpapers(wallpapersModel.wallpaperId)
        if (response.success) {
            App.getDatabase().wallpapersDao.deleteWallpaperById(wallpapersModel.wallpaperId)
            // DeleteConfirmListener has already taken the item out of the list.
            AppHelper.showShortToast("Wallpaper deleted")
        } else {
            if (response.error == 503) {
                AppHelper.showShortToast(response.msg)
            } else
                AppHelper.showShortToast(getString(R.string.went_wrong))
        }
    }

    /**
     * A failed report shows the server's message as it is.
     */
    suspend fun reportApi(wallpapersModel: WallpapersModel) {
        val response = WallpaperRepo.reportWallpaper(wallpapersModel.wallpaperId)
        if (response.success)
            AppHelper.showShortToast("Reported successfully.")
        else
            AppHelper.showShortToast(response.msg)
    }


    /**
     * Prepends refresh results that are newer than the list's top item and adds them to the cache
     * without clearing it. When no adapter list exists, the whole response replaces the cache for
     * the type.
     */
    suspend fun addItems(items: List<WallpapersModel>) {
        val prevItems = adapter?.items
        if (prevItems != null) {
            // Only wallpapers newer than the first one already shown are added
            var lastItem = 0
            // The first non-null item with a nonzero id sets the threshold; an empty list leaves
            // it at 0, so every positive id passes.
            for(prevItem in prevItems) {
                if(prevItem != null && prevItem.wallpaperId != 0) {
                    lastItem = prevItem.wallpaperId
                    break
                }
            }
            val filtered = arrayListOf<WallpapersModel>()
            items.forEach {
                // With a top id of 500 and a response of 503, 502 and 499, only 503 and 502 are
                // prepended.
                if(it.wallpaperId > lastItem) {
                    filtered.add(it)
                }
            }
            if(filtered.isEmpty())
                return
            setTypeForAll(filtered, type)
            adapter?.prependItems(filtered)
            binding?.recyclerView?.scrollToPosition(0)
            binding?.appBarLayout?.setExpanded(true)

            App.getDatabase().wallpapersDao.insert(filtered)
            AppHelper.showShortToast("")
        } else {
            adapter?.setItems(items)
            App.getDatabase().wallpapersDao.deleteWallpapersByName(type)
            App.getDatabase().wallpapersDao.insert(items)
        }
    }

    /**
     * A tap on a tab: the selected tab scrolls to the top; another tab becomes the selected one
     * and its wallpapers load from the cache, then from the server from the first page.
     */
    fun onMenuItemClick(model: MenuModel, position: Int) {
        if (model.selected) {
            scrollToTop()
            return
        }
        // Clears any selected tab and notifies it, so exactly one tab ends up selected.
        menuAdapter?.items?.forEachIndexed { index, item ->
            if (item != null && item.selected) {
                item.selected = false
                binding?.menuRecyclerView?.post(NotifyAdapterItemRunnableCopy(index, this))
            }
        }
        model.selected = true
        binding?.menuRecyclerView?.post(NotifyAdapterItemRunnable(position, this))
        // Titles not listed here, Latest included, map to latest.
        type = when (model.title) {
            "Images" -> "images"
            "GIF" -> "gif"
            "Most Viewed" -> "viewed"
            "Top downloaded" -> "downloaded"
            "Well liked" -> "liked"
            else -> "latest"
        }
        // The running page load belongs to the old tab.
        loadJob?.cancel()
        // The list is emptied and the cursors reset before the cache and the server fill it, so
        // the new tab does not page from the old tab's ids.
        adapter?.clear()
        pageNumber = 0
        firstWpId = 0
        lastWpId = 0
        loadFromDb()
        loadWallpapers(0, bottomMode)
    }

    /**
     * Expands the app bar as well, so the tab menu is visible at the top.
     */
    fun scrollToTop() {
            binding?.appBarLayout?.setExpanded(true)
            binding?.recyclerView?.smoothScrollToPosition(0)

    }

    companion object {
        /**
         * Shared by every instance of this fragment. Each onCreate replaces it, and onDestroy or
         * onDetach of the instance that created it releases it and sets it to null.
         */
        private var adapter: WallpaperAdapter? = null

        /**
         * Lets other classes reach the shared adapter; it returns null once the adapter is
         * released.
         */
        fun getAdapter(): WallpaperAdapter? = adapter

        /**
         * Reads the query after the last "?", splits it on "&", and keeps only pairs that split on
         * "=" into exactly two parts, with a non-blank key and an integer value. Full names win
         * over short ones. For "a.jpg?w=720&height=1280&s=abc", width is 720, height is 1280, and
         * size stays 0 because "abc" is not an integer.
         */
        fun parse(image: String): SizeFilter {
            val filter = SizeFilter()
            if (!TextUtils.isEmpty(image) && image.indexOf("?") >= 0) {
                val splitted = image.split("?").last()
                val params = splitted.split("&")
                // When a key appears more than once, toMap keeps its last value.
                params.mapNotNull {
                    it.split("=").takeIf { list: List<String> ->
                        list.size == 2 && !list[0].isBlank()
                    }?.let { list ->
                        list[1].toIntOrNull()?.let { value -> Pair(list[0], value) }
                    }
                }.toMap().let { map ->
                    if (map.containsKey("width"))
                        // The key was checked first, so the value assigned is never null.
                        filter.width = map["width"]
                    else if (map.containsKey("w")) {
                        filter.width = map["w"]
                    }
                    if (map.containsKey("height"))
                        filter.height = map["height"]
                    else if (map.containsKey("h")) {
                        filter.height = map["h"]
                    }
                    if (map.containsKey("size"))
                        filter.size = map["size"]
                    else if (map.containsKey("s")) {
                        filter.size = map["s"]
                    }
                }
            }

            return filter
        }

        /**
         * Values not found in the query stay at their default of 0.
         */
        class SizeFilter {
            var height: Int? = 0
            var width: Int? = 0
            var size: Int? = 0
        }
    }
}

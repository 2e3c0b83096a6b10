/*
 * Shows one user's posts in a paged RecyclerView and handles the actions offered on each post.
 * onCreateView binds the layout, reads the user id, connects PostsAdapter2 to this fragment and
 * starts the first load. loadFromApi then fetches pages keyed by lastPostId, normalises them in
 * filterPosts, and replaces or extends the adapter's list. Bottom-sheet menus dispatch through the
 * nested DialogInterface listeners to edit, delete, mute or report, and these calls show progress
 * through the hosting ProfileActivity. Like, comment, copy and share-as-image actions arrive as
 * adapter callbacks.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.CommentsActivity
import com.norrovex.app.activities.FullScreenImageActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.PostsAdapter2
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.norrovex.app.R as AviR
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import android.content.DialogInterface
import com.norrovex.app.activities.CreatePostActivity
import com.google.gson.Gson

/**
 * A simple [Fragment] subclass.
 */
class UserWallFragment : Fragment(), PostsAdapter2.PostActionListener, View.OnClickListener,
    PostsAdapter2.PostMenuListener, PostsAdapter2.PostLifecycleListener,
    PostsAdapter2.PostInteractionListener, FollowAdapter.FollowListener {

    /**
     * Set in onCreateView. Every method that touches views assumes onCreateView has already run.
     */
    lateinit var binding: FragmentCollectionLayoutBinding

    /**
     * Null until onCreateView creates it, and most later uses force-unwrap it.
     */
    private var adapter: PostsAdapter2? = null
    /**
     * The id of the last post in the adapter, sent as the cursor for the next page. A value of 0
     * asks for the first page.
     */
    private var lastPostId = 0
    /**
     * Reset after a fresh first page loads. Its page counter is stepped back when an append fails.
     */
    private var scrollListener: EndlessScrollListener? = null
    private var userId = 0
    /**
     * True while a request is in flight. It starts true, so the scroll listener cannot append
     * before the first load finishes.
     */
    private var isLoading = true
    /**
     * Holds only the most recently filtered page; the adapter keeps the full list.
     */
    private var posts: MutableList<PostsModel> = ArrayList()

    /**
     * Sent to the server as the number of posts to fetch. onLoadMore appends only once the adapter
     * holds more than 19 items, that is, at least one full page.
     */
    private val pageSize = 20

    /**
     * Rebuilt on every showReportDialog call. ReportPostClickListener dismisses it after a
     * confirmed report.
     */
    private var reportDialog: Dialog? = null
    private var reportBinding: PostReportDialogBinding? = null
    /**
     * The reason chosen in the report dialog: 0 means none, and 1 to 4 come from the typeAdult,
     * typeViolent, typeHate and typeother boxes. It is reset to 0 each time the dialog opens.
     */
    private var reportType = 0

    /**
     * Controls binding.bottomSheet, which starts hidden. When the sheet collapses, sheetAdapter is
     * cleared and overlayView is hidden.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var sheetAdapter: FollowAdapter? = null
    private var overlayView: View? = null
    /**
     * Posted to the RecyclerView after a successful delete, so the row at position is removed from
     * the adapter on the UI thread once the current work finishes.
     */
    class AdapterNotifyTask(val wall: UserWallFragment,val position: Int) : Runnable {
        override fun run() {
            wall.adapter?.removeItem(position)
        }
    }


    /**
     * Handles user_post_menu choices by index. 0 opens CreatePostActivity with the post as JSON
     * under request code 5, so a successful edit reloads the first page in onActivityResult. 1
     * deletes the post, and 2 asks for confirmation before muting.
     */
    class PostOptionsListener(val wall: UserWallFragment,val model:PostsModel,val position:Int) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (which) {
                0 -> { // edit
                    wall.startActivityForResult(
                        CreatePostActivity.createIntentWithData(
                            wall.requireActivity(),
                            Gson().toJson(model)
                        ), 5
                    )
                }
                1 -> {
                    // The delete runs in the fragment's lifecycleScope, so it is cancelled if the
                    // fragment's lifecycle is destroyed first.
                    wall.lifecycleScope.launch {
                        wall.deleteApiCall(model, position)
                    }
                }
                2 -> {
                    AlertDialogBuilder(wall.requireActivity())
                        .setTitle("Mute Post")
                        .setMessage("Do you really want to mute Post?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                            wall.mutePost(model)
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show()
                }
            }
        }
    }

    /**
     * Used for admin_post_menu, where only index 0 (mute, after confirmation) has an action. Other
     * indices do nothing.
     */
    class MutePostOptionsListener(val wall: UserWallFragment,val model:PostsModel) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (which) {
                0 -> {
                    AlertDialogBuilder(wall.requireActivity())
                        .setTitle("Mute Post")
                        .setMessage("Do you really want to mute Post?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                            wall.mutePost(model)
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show()
                }
            }
        }
    }


    /**
     * Receives the outcome of the storage write permission request. Only on success does it show a
     * progress snackbar, render and share cardView, and then hide the progress; a failed result
     * does nothing. The casts assume the host is a ProfileActivity.
     */
    class ShareImageCallback(val wall: UserWallFragment,val cardView: View):ImageGenerationCallback{
        override fun onResult(result: ApiResult) {
            if (result.isSuccess) {
                (wall.activity as ProfileActivity).showSnackbarFlagged(
                    wall.getString(R.string.generating_image),
                    false
                )
                wall.lifecycleScope.launch {
                    wall.shareImage(cardView)
                    (wall.activity as ProfileActivity).hideProgress()
                }
            }
        }
    }


    /**
     * Handles other_user_post_menu: index 0 confirms and then mutes, and index 1 opens the report
     * dialog.
     */
    class PostActionListener(val wall: UserWallFragment,val model:PostsModel) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (which) {
                0 -> { // mute
                    AlertDialogBuilder(wall.requireActivity())
                        .setTitle("Mute Post")
                        .setMessage("Do you really want to mute Post?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                            wall.mutePost(model)
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show()
                }
                1 -> { // report
                    wall.showReportDialog(model)
                }
            }
        }
    }


    /**
     * Attached to the report dialog's button. A reportType of 0 means no reason box is checked, so
     * the click only shows a toast. With a reason chosen, confirming sends the report and closes
     * the report dialog.
     */
    class ReportPostClickListener(val wall: UserWallFragment,val model:PostsModel) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (wall.reportType > 0) {
                AlertDialogBuilder(wall.requireActivity())
                    .setTitle("Report Post")
                    .setMessage("Do you really want to report Post?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                        wall.reportPost(model)
                        wall.reportDialog?.dismiss()
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show()
            } else {
                AppHelper.showShortToast("Select reason for reporting.")
            }
        }
    }

    /**
     * All setup happens here, including the first loadFromApi call, so the list is fetched again
     * each time the view is created.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_collection_layout, container, false)
        binding = FragmentCollectionLayoutBinding.bind(view)
        if (App.instance.helper.isTheme()) {
            binding.message.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorWhite
                )
            )
        }
        // Without an "id" argument, userId stays 0. That value is still sent to getUserPosts, and
        // it keeps the "no posts" text below from being set.
        if (arguments != null && requireArguments().containsKey("id")) {
            userId = requireArguments().getInt("id")
        }

        val llm = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = llm

        adapter = PostsAdapter2(requireActivity(), this)

        binding.recyclerView.adapter = adapter
        // The adapter reports actions, wall events and media events back to this fragment. Change
        // animations are then turned off, so the notifyItemChanged calls after likes and long
        // clicks redraw a row without a cross-fade.
        adapter!!.setActionListener(this)
        (binding.recyclerView.itemAnimator as DefaultItemAnimator?)!!.supportsChangeAnimations =
            false

        adapter!!.setWallListener(this)

        adapter!!.setMediaListener(this)

        // Runs before the scroll listeners are added. reset=true clears lastPostId and shows the
        // progress bar.
        loadFromApi(pageSize, true)

        scrollListener = object : EndlessScrollListener(llm) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Posted so the loading row is added outside the scroll callback. The checks
                // require no request in flight and at least 20 items, so a short first page never
                // triggers an append.
                binding.recyclerView.post {
                    if (!isLoading && adapter != null && adapter!!.itemCount > 19) {
                        adapter?.addLoadingItem()
                        loadFromApi(pageSize, false)
                    }
                }
            }
        }

        binding.recyclerView.addOnScrollListener(scrollListener!!)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val adp = adapter ?: return
                // A currentPage of -5 skips this handling. Otherwise, if the first visible row is
                // at or past currentPage, handlePlayerScroll(1) is called; else, if the last
                // visible row is at or before it, handlePlayerScroll(2) is called. For example,
                // currentPage 4 with rows 5 to 8 visible gives 1, and rows 0 to 3 visible gives 2.
                if (adp.currentPage == -5) {
                    return
                }
                val temp = llm.findFirstVisibleItemPosition()
                if (temp == adp.currentPage || temp > adp.currentPage) {
                    adp.handlePlayerScroll(1)
                } else if (llm.findLastVisibleItemPosition() == adp.currentPage || llm.findLastVisibleItemPosition() < adp.currentPage) {
                    adp.handlePlayerScroll(2)
                }
            }
        })

        if (adapter != null) {
            // Clearing the recycled view pool before notifyDataSetChanged keeps view holders from
            // an earlier list from being reused.
            binding.recyclerView.recycledViewPool.clear()
            adapter!!.notifyDataSetChanged()
        }

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheetBehavior!!.peekHeight = binding.root.height
        // The sheet starts hidden. The callback reacts only to STATE_COLLAPSED, and onSlide is
        // left empty.
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetAdapter!!.clear()
                    overlayView!!.visibility = View.GONE
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {}
        })
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the fragment is destroyed, handlePlayerScroll is called with no argument.
        if (adapter != null) {
            adapter!!.handlePlayerScroll()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // onPause and onStop both pass null to setPaused, as the menu handlers do before they show
        // a bottom sheet.
        if (adapter != null) {
            adapter!!.setPaused(null)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        if (adapter != null) {
            adapter!!.setPaused(null)
        }
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. Code 98 comes from the comments screen opened in onComment
        // and updates one post's comment count and poll text by post_id. Code 222 redraws every
        // row, and code 5 comes from the edit menu and reloads the first page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 98 && adapter != null && adapter!!.itemCount > 0 && data != null && data.extras != null && data.extras!!.containsKey(
                    "post_id"
                )
            ) {
                adapter!!.updateComments(
                    data.extras!!.getInt("post_id"),
                    data.extras!!.getInt("count"),
                    data.extras!!.getString("poll", "")
                )
            } else if (requestCode == 222 && adapter != null) {
                adapter!!.notifyDataSetChanged()
            } else if (requestCode == 5 && adapter != null) {
                loadFromApi(pageSize, true)
            }
        }
    }


    /**
     * Callers pass pageSize as page. The cursor is lastPostId, so a reset starts from 0 and an
     * append continues after the last post in the adapter.
     */
    private fun loadFromApi(page: Int, reset: Boolean) {
        isLoading = true
        if (reset) {
            lastPostId = 0
            binding.progress.visibility = View.VISIBLE
        }

        App.instance.helper.reload()
        // Nested scrolling stays off while the request runs and is turned back on at the end,
        // whatever the outcome.
        binding.recyclerView.isNestedScrollingEnabled = false
        lifecycleScope.launch {
            // Any Exception becomes a 503 response. A certificate path failure refreshes the
            // certificate, rebuilds Retrofit and retries once, and falls back to the generic
            // message if the retry throws or returns null. Other failures go to errorResponse(e).
            val response: DataResponse<MutableList<PostsModel>> = try {
                WebService.getInstance().getUserPosts(page, lastPostId, userId)
            } catch (e: Exception) {
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        (try {
                            WebService.getInstance().getUserPosts(page, lastPostId, userId)
                        } catch (e2: Throwable) {
                            null
                        }) ?: errorResponse("Some thing went wrong please try again later!")
                    } else {
                        errorResponse("Error connecting to server!")
                    }
                } else {
                    errorResponse(e)
                }
            }
            if (response.success && response.data != null) {
                val list: MutableList<PostsModel> = response.data!!
                // A reset replaces the adapter's posts with this page, restarts the scroll
                // listener's paging, and records the last post's id as the next cursor.
                if (reset) {
                    adapter!!.clearPosts()

                    scrollListener!!.reset()
                    if (adapter!!.itemCount > 0) {
                        posts.clear()
                    }

                    posts = filterPosts(list)

                    // An empty first page shows the message view, but its text is changed to the
                    // "no posts" string only when a userId was given.
                    if (list.isEmpty()) {
                        if (userId != 0) {
                            binding.message.text = getString(R.string.user_haven_t_created_any_post)
                        }
                        binding.message.visibility = View.VISIBLE
                    } else {
                        binding.message.visibility = View.GONE
                    }

                    adapter!!.setPosts(posts)

                    if (adapter!!.itemCount > 0) {
                        // getPost can return null for the last row, and in that case lastPostId
                        // keeps its earlier value.
                        val lastPost = adapter!!.getPost(adapter!!.itemCount - 1)
                        if (lastPost != null) {
                            lastPostId = lastPost.postId
                        }
                    }
                } else {
                    // isLoading was set at the start of this call and is normally still true here.
                    // That means the loading row added by onLoadMore is removed before new posts
                    // are appended.
                    if (isLoading) {
                        refreshAdapter()
                    }
                    // An empty later page adds nothing and leaves lastPostId as it was.
                    if (list.isNotEmpty()) {
                        posts = filterPosts(list)
                        adapter!!.addPosts(posts)

                        if (adapter!!.itemCount > 0) {
                            val lastPost = adapter!!.getPost(adapter!!.itemCount - 1)
                            if (lastPost != null) {
                                lastPostId = lastPost.postId
                            }
                        }
                    }
                }
            } else {
                // On failure the loading row is removed. For an append, the scroll listener's page
                // counter is also stepped back so the next scroll can ask for the same page again.
                if (adapter != null) {
                    adapter!!.removeLoadingItem()
                }
                if (!reset) {
                    scrollListener!!.decrementCurrentPage()
                }
            }
            // Runs after success and failure alike: it re-enables nested scrolling, allows the
            // next onLoadMore and hides the progress bar.
            binding.recyclerView.isNestedScrollingEnabled = true
            isLoading = false
            binding.progress.visibility = View.GONE
        }
    }

    private fun refreshAdapter() {
        adapter!!.removeLoadingItem()
    }

    /**
     * The reified T lets each call site build its expected response type by reflection, for
     * example DataResponse in loadFromApi and BaseResponse in mutePost. The result always carries
     * error 503. A message containing "was cancelled" gives an empty text; any other message gives
     * the generic retry text.
     */
    private inline fun <reified T : BaseResponse> errorResponse(e: Throwable): T {
        val response = T::class.java.newInstance()
        response.error = 503
        response.msg =
            if (e.message?.contains("was cancelled") == true) "" else "Some thing went wrong please try again later!"
        return response
    }

    /**
     * Same as above but with a message chosen by the caller, used on the certificate failure
     * paths.
     */
    private inline fun <reified T : BaseResponse> errorResponse(message: String): T {
        val response = T::class.java.newInstance()
        response.error = 503
        response.msg = message
        return response
    }

    /**
     * Pauses the adapter and opens user_post_menu. PostOptionsListener maps its choices to edit,
     * delete and mute for this post and position.
     */
    override fun onCommentClick(model: PostsModel, position: Int) {
        adapter?.setPaused(null)
        val builder = BottomSheetMenu.Builder(requireActivity())
        builder.setTitle(R.string.action)
        builder.setMenu(
            R.menu.user_post_menu,
            PostOptionsListener(this, model, position)
        )
        builder.show()
    }

    /**
     * Called from PostOptionsListener inside lifecycleScope. On success, the row at position is
     * removed through a posted AdapterNotifyTask. Error 503 and other failures only show a toast.
     * The snackbar is hidden at the end whenever an activity is still attached.
     */
    suspend fun deleteApiCall(model: PostsModel, position: Int) {
        (activity as ProfileActivity).showSnackbarFlagged(getString(R.string.deleting), false)
        val response = PostRepo.deletePost(model.postId)
        if (response.success) {
            AppHelper.showShortToast(getString(R.string.post_deleted))
            binding.recyclerView.post(AdapterNotifyTask(this, position))
            if (activity != null) {
                (activity as ProfileActivity).hideSnackbar()
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast(getString(R.string.try_again_later))
        } else {
            AppHelper.showShortToast(getString(R.string.error))
        }
        if (activity != null) {
            (activity as ProfileActivity).hideSnackbar()
        }
    }

    /**
     * Opens admin_post_menu, where only mute is handled.
     */
    override fun onLike(model: PostsModel, position: Int) {
        adapter?.setPaused(null)
        val builder = BottomSheetMenu.Builder(requireActivity())
        builder.setTitle(R.string.action)
        builder.setMenu(R.menu.admin_post_menu, MutePostOptionsListener(this, model))
        builder.show()
    }

    /**
     * Opens other_user_post_menu, which PostActionListener handles as mute or report.
     */
    override fun onShareClick(model: PostsModel, position: Int) {
        adapter?.setPaused(null)
        val builder = BottomSheetMenu.Builder(requireActivity())
        builder.setTitle(R.string.action)
        builder.setMenu(R.menu.other_user_post_menu, PostActionListener(this, model))
        builder.show()
    }

    /**
     * Hands playback to the hosting activity; the cast assumes that activity is a ProfileActivity.
     */
    override fun onVideoClick(model: PostsModel, position: Int) {
        (activity as ProfileActivity).playVideo(model, position)
    }

    /**
     * Copies the post's text content to the clipboard under the label "text" and shows a long
     * toast.
     */
    override fun onImageClick(model: PostsModel, position: Int) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", model.content)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity, "Text Copied to clipboard..", Toast.LENGTH_LONG).show()
    }

    /**
     * Opens the full-screen viewer at imageIndex. model and postPosition are not used.
     */
    override fun onImagesClick(
        model: PostsModel?,
        images: ArrayList<String>,
        postPosition: Int,
        imageIndex: Int
    ) {
        startActivity(
            FullScreenImageActivity.createIntent(
                activity,
                images,
                imageIndex
            )
        )
    }

    /**
     * These interface callbacks, along with onClick below, have empty bodies here.
     */
    override fun create() {

    }

    override fun onLoadStart() {

    }

    override fun onLoadMore() {

    }

    override fun onRetry() {

    }

    override fun onClick(v: View) {
    }

    /**
     * type selects the action. 1 and 2 pass that type to likeApiCall, and 3 opens comments under
     * request code 98 so onActivityResult can update the count. 4 requests storage write
     * permission and then shares the clicked view as an image. Other values do nothing.
     */
    override fun onComment(model: PostsModel, view: View, position: Int, type: Int) {
        when (type) {
            1 -> lifecycleScope.launch { likeApiCall(model, position, 1) }
            2 -> lifecycleScope.launch { likeApiCall(model, position, 2) }
            3 -> startActivityForResult(
                CommentsActivity.createIntentWithIndex(
                    requireActivity(),
                    model,
                    true
                ), 98
            )
            4 -> {
                val permissionRequester =
                    PermissionRequester.with(requireActivity())
                permissionRequester.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissionRequester.request(ShareImageCallback(this, view))
            }
        }
    }

    suspend fun likeApiCall(model: PostsModel, position: Int, type: Int) {
        val response = PostRepo.likeDislikePost(model.postId, type)
        // Only a failed response with error 503 changes the UI: totalLikes drops by one and the
        // row is redrawn, whichever type was sent.
        if (!response.success && response.error == 503 && adapter != null) {
            model.totalLikes = model.totalLikes - 1
            adapter!!.notifyItemChanged(position)
        }
    }

    /**
     * Stores model at position in the adapter, then redraws that row once the current UI work
     * finishes. An exception from posting is caught and ignored.
     */
    override fun onItemLongClick(model: PostsModel, position: Int) {
        adapter!!.updateItem(position, model)
        try {
            binding.recyclerView.post { adapter!!.notifyItemChanged(position) }
        } catch (e: Exception) {
        }
    }

    private fun mutePost(model: PostsModel) {
        (activity as ProfileActivity?)?.showSnackbar(getString(R.string.muting_for_you))
        // Runs on GlobalScope with Dispatchers.IO, so the request is not tied to the fragment's
        // lifecycle. Failures follow the same certificate-retry path as loadFromApi. Only success
        // shows a toast, and the snackbar is hidden whenever an activity is still attached.
        GlobalScope.launch(Dispatchers.IO) {
            val response: BaseResponse = try {
                WebService.getInstance().mutePostNotification(model.postId)
            } catch (e: Exception) {
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        (try {
                            WebService.getInstance().mutePostNotification(model.postId)
                        } catch (e2: Throwable) {
                            null
                        }) ?: errorResponse("Some thing went wrong please try again later!")
                    } else {
                        errorResponse("Error connecting to server!")
                    }
                } else {
                    errorResponse(e)
                }
            }
            if (response.success) {
                AppHelper.showShortToast("Post successfully muted!")
            }
            if (activity != null) {
                (activity as ProfileActivity?)?.hideSnackbar()
            }
        }
    }

    private fun showReportDialog(model: PostsModel) {
        // A fresh dialog is built on each call and reportType is reset, so an earlier choice never
        // carries over.
        reportType = 0
        val v = LayoutInflater.from(activity).inflate(R.layout.post_report_dialog, null)
        reportBinding = PostReportDialogBinding.bind(v)
        reportDialog = Dialog(requireActivity(), R.style.MaterialDialogSheetAnim)
        reportBinding!!.closeButton.setOnClickListener { view: View? -> reportDialog!!.dismiss() }
        // The four boxes act as a single choice. Checking one sets reportType, turns the report
        // button to colorAccent, unchecks the other three and highlights itself. Unchecking a box
        // only turns its text back to colorBlack.
        reportBinding!!.typeAdult.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            if (b) {
                reportType = 1
                reportBinding!!.reportButton.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorAccent
                    )
                )
                // Setting isChecked on the other boxes calls their listeners with false, which
                // only recolours them, so reportType keeps the value just set.
                reportBinding!!.typeHate.isChecked = false
                reportBinding!!.typeother.isChecked = false
                reportBinding!!.typeViolent.isChecked = false
                compoundButton!!.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton!!.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorBlack
                    )
                )
            }
        }

        reportBinding!!.typeViolent.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            if (b) {
                reportType = 2
                reportBinding!!.reportButton.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorAccent
                    )
                )
                reportBinding!!.typeHate.isChecked = false
                reportBinding!!.typeother.isChecked = false
                reportBinding!!.typeAdult.isChecked = false
                compoundButton!!.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton!!.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorBlack
                    )
                )
            }
        }

        reportBinding!!.typeHate.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            if (b) {
                reportType = 3
                reportBinding!!.reportButton.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorAccent
                    )
                )
                reportBinding!!.typeViolent.isChecked = false
                reportBinding!!.typeother.isChecked = false
                reportBinding!!.typeAdult.isChecked = false
                compoundButton!!.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton!!.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorBlack
                    )
                )
            }
        }

        reportBinding!!.typeother.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            if (b) {
                reportType = 4
                reportBinding!!.reportButton.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorAccent
                    )
                )
                reportBinding!!.typeViolent.isChecked = false
                reportBinding!!.typeHate.isChecked = false
                reportBinding!!.typeAdult.isChecked = false
                compoundButton!!.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton!!.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorBlack
                    )
                )
            }
        }

        // Confirmation and the reason check happen in ReportPostClickListener, which reads
        // reportType when the button is clicked.
        reportBinding?.reportButton?.setOnClickListener(
            ReportPostClickListener(this, model)
        )
        reportDialog?.setContentView(v)
        reportDialog?.setCancelable(true)

        // statusBarColor needs API 21, and it only takes effect while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            reportDialog?.window
                ?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            reportDialog?.window?.statusBarColor = resources.getColor(R.color.blackTransparent)
        }

        // A transparent window background lets only the inflated layout's own background show.
        reportDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        reportDialog?.show()
    }

    /**
     * Bitmap helpers for shareImage: they draw a view to a bitmap, downscale it, and save a bitmap
     * to the media store.
     */
    private class ImageUtils {
        /**
         * Returns 1 when the image fits both requested sizes. Otherwise it divides the smaller
         * side by its requested size and rounds the result. For example, 2000x1000 against 500x500
         * gives width > height, so round(1000/500) = 2.
         */
        private fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int, reqHeight: Int
        ): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            if (height > reqHeight || width > reqWidth) {

                // Calculate ratios of height and width to requested height and width
                inSampleSize = if (width > height) {
                    Math.round(height.toFloat() / reqHeight.toFloat())
                } else {
                    Math.round(width.toFloat() / reqWidth.toFloat())
                }
            }
            return inSampleSize
        }

        private fun scaleBitmap(bm: Bitmap, reqWidth: Int, reqHeight: Int): Bitmap {
            val stream = ByteArrayOutputStream()
            // The bitmap goes through PNG bytes so BitmapFactory can first read only the bounds.
            // PNG is lossless, so the quality value is ignored.
            bm.compress(Bitmap.CompressFormat.PNG, 98, stream)
            val bitMapData = stream.toByteArray()
            val options = BitmapFactory.Options()
            // First pass only reads the dimensions
            options.inJustDecodeBounds = true
            BitmapFactory
                .decodeByteArray(bitMapData, 0, bitMapData.size, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            // The second decode uses the computed inSampleSize and returns the pixels.
            options.inJustDecodeBounds = false
            return BitmapFactory
                .decodeByteArray(bitMapData, 0, bitMapData.size, options)
        }

        /**
         * Draws the view's background, or white when there is none, and then the view itself onto
         * a bitmap of the view's current size. The view must be laid out, because a zero width or
         * height makes createBitmap throw. Any exception is rethrown wrapped in a new Exception.
         */
        @Throws(Exception::class)
        fun captureView(view: View): Bitmap {
            try {
                val WIDTH = view.width
                val HEIGHT = view.height
                val b = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
                val c = Canvas(b)
                if (view.background != null) {
                    view.background.draw(c)
                } else {
                    c.drawColor(Color.WHITE)
                }
                view.draw(c)
                return scaleBitmap(b, view.width, view.width)
            } catch (e: Exception) {
                throw Exception(e)
            }
        }

        /**
         * Inserts the bitmap into the MediaStore images collection, titled with the app name, an
         * underscore and the current time in milliseconds, and parses the returned string as the
         * Uri.
         */
        fun saveImage(inContext: Context, inImage: Bitmap): Uri {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val path =
                MediaStore.Images.Media.insertImage(
                    inContext.contentResolver,
                    inImage,
                    inContext.getString(AviR.string.app_name) + "_" + System.currentTimeMillis()
                        .toString(),
                    null
                )
            return Uri.parse(path)
        }
    }

    /**
     * Sends reportType as the reason, read when the coroutine runs. It uses the same GlobalScope,
     * IO dispatcher and certificate-retry handling as mutePost.
     */
    private fun reportPost(model: PostsModel) {
        (activity as ProfileActivity?)?.showSnackbar(getString(R.string.reporting))
        GlobalScope.launch(Dispatchers.IO) {
            val response: BaseResponse = try {
                WebService.getInstance().reportPost(model.postId, reportType)
            } catch (e: Exception) {
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        (try {
                            WebService.getInstance().reportPost(model.postId, reportType)
                        } catch (e2: Throwable) {
                            null
                        }) ?: errorResponse("Some thing went wrong please try again later!")
                    } else {
                        errorResponse("Error connecting to server!")
                    }
                } else {
                    errorResponse(e)
                }
            }
            if (response.success) {
                AppHelper.showShortToast("Report successfully sent!")
            }
            if (activity != null) {
                (activity as ProfileActivity?)?.hideSnackbar()
            }
        }
    }

    /**
     * Changes each post in place and returns them in a new list of the same length and order. A
     * post with non-zero postType gets imageWidth and imageHeight from image1. Its imageSize is
     * then increased, not replaced, by the parsed sizes of image1 to image4, stopping at the first
     * empty slot. A post with postType 0 is typed by its highest filled image slot: none 1, image1
     * 2, image2 3, image3 4, image4 5.
     */
    private fun filterPosts(list: MutableList<PostsModel>): MutableList<PostsModel> {
        val posts = ArrayList<PostsModel>()
        for (model in list) {
            if (model.postType != 0) {
                if (!TextUtils.isEmpty(model.image1)) {
                    val m1 = ImageSizeParser.parse(model.image1!!)
                    // Missing parsed values count as 0.
                    model.imageWidth = m1.width ?: 0
                    model.imageHeight = m1.height ?: 0
                    model.imageSize = model.imageSize + (m1.size ?: 0)
                    if (!TextUtils.isEmpty(model.image2)) {
                        model.imageSize =
                            model.imageSize + (ImageSizeParser.parse(model.image2!!).size ?: 0)
                        if (!TextUtils.isEmpty(model.image3)) {
                            model.imageSize =
                                model.imageSize + (ImageSizeParser.parse(model.image3!!).size
                                    ?: 0)
                            if (!TextUtils.isEmpty(model.image4)) {
                                model.imageSize =
                                    model.imageSize + (ImageSizeParser.parse(model.image4!!).size
                                        ?: 0)
                            }
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(model.image4)) {
                    // For example, a post with image1 and image2 filled and postType 0 becomes
                    // type 3.
                    model.postType = 5
                } else if (!TextUtils.isEmpty(model.image3)) {
                    model.postType = 4
                } else if (!TextUtils.isEmpty(model.image2)) {
                    model.postType = 3
                } else if (!TextUtils.isEmpty(model.image1)) {
                    model.postType = 2
                } else {
                    model.postType = 1
                }
            }
            posts.add(model)
        }
        return posts
    }

    /**
     * Captures the view and copies it onto a new bitmap with the app name drawn over it. It saves
     * the result and offers the saved Uri through a share chooser. Both bitmaps are recycled after
     * saving, since only the Uri is shared. Exceptions and OutOfMemoryError are printed and
     * otherwise ignored.
     */
    private fun shareImage(view: View) {
        try {
            val bitmap = imageUtils.captureView(view)
            // bitmap.config can be null, in which case ARGB_8888 is used.
            val newBitmap = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                bitmap.config ?: Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(newBitmap)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            val viewText = getString(AviR.string.app_name)
            val textPainter =
                Paint(Paint.ANTI_ALIAS_FLAG)
            textPainter.color = -0x1
            textPainter.textSize = 20f
            textPainter.style = Paint.Style.FILL
            val bounds = Rect()
            textPainter.getTextBounds(viewText, 0, viewText.length, bounds)
            // The text ends 20 pixels from the right edge. For a 600-pixel-high capture, its
            // baseline is at 300 + 200 = 500, about five sixths of the way down.
            canvas.drawText(
                viewText, (bitmap.width - bounds.width() - 20).toFloat(),
                (bitmap.height / 2 + bitmap.height / 3).toFloat(), textPainter
            )
            // The bitmaps are saved first and recycled afterwards, because saveImage still reads
            // newBitmap.
            val finalUri = imageUtils.saveImage(requireActivity(), newBitmap)
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            if (!newBitmap.isRecycled) {
                newBitmap.recycle()
            }
            // The saved Uri is passed as EXTRA_STREAM with a generic image type, and the user
            // chooses the target app.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, finalUri)
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image_using)))
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the profile of the user in the tapped FollowModel row, passing empty strings and 0L
     * for the remaining arguments.
     */
    override fun onItemClick(pos: Int, model: FollowModel) {
        startActivity(
            ProfileActivity.createIntentWithStats(
                requireActivity(),
                model.userId,
                model.name,
                model.image,
                model.coverImage,
                model.userType,
                model.userStatus,
                model.userTimestamp,
                "",
                "",
                "",
                0L
            )
        )
    }

    /**
     * Follow and unfollow clicks from FollowAdapter are accepted but do nothing here.
     */
    override fun onUnfollowClick(pos: Int, followModel: FollowModel) {

    }

    override fun onFollowClick2(pos: Int, followModel: FollowModel) {

    }

    companion object {
        /**
         * One ImageUtils is shared by all fragments; it has no fields.
         */
        private val imageUtils = ImageUtils()
    }
}

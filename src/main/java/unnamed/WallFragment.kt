/*
 * Shows a scrolling feed of posts for one wall type at a time ("latest", "following", "polls",
 * "explore" or "my"), chosen from a horizontal menu, with the first page cached in the local
 * database so cached posts appear before the network answers. The post and menu adapters live in
 * the companion object, so the nested runnables can reach them; onCreate creates them and onDetach
 * clears them. Every load goes through getPosts into getPostsApiCall, guarded by the loading flag,
 * and its start and type arguments choose between a full reload, a TOP fetch of newer posts merged
 * by mergePosts, and a BOTTOM page appended after lastPostId. Listener objects turn adapter clicks
 * into likes, comments, image sharing and the edit, delete, mute and report menus.
 * onActivityResult applies what the opened activities return, either by updating counts or by
 * reloading.
 */
package unnamed

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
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
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.CommentsActivity
import com.norrovex.app.activities.CreatePostActivity
import com.norrovex.app.activities.FullScreenImageActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.adapter.PostsAdapter2
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.SpeedyLinearLayoutManager
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.MenuModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.utils.RecyclerViewEmptySupport
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch


/**
 * Keeps list state in fields and the two adapters in the companion object, so the adapters outlive
 * view recreation between onDestroyView and onCreateView.
 */
class WallFragment : Fragment() {
    /**
     * Holds the dialog returned by the other-user menu's show(), so choosing report can close that
     * sheet once the report dialog is open.
     */
    private var swipeListener: androidx.appcompat.app.AlertDialog? = null

    /**
     * Nested rather than inner, so it reaches menuAdapter through the companion object and does
     * nothing once onDetach has cleared it. It is posted to the menu list so a menu entry is
     * redrawn with its new selected flag after the click handling finishes.
     */
    class AdapterItemRunnable(private val videoPosition: Int) : Runnable {
        override fun run() {
            menuAdapter?.notifyItemChanged(videoPosition)
        }
    }

    /**
     * Passed to PostsAdapter2 in onCreate. clickId 1 and 2 send a like request of that type, 3
     * opens the comments screen and 4 shares the post's view as an image. Other values are
     * ignored.
     */
    private val commentListener: PostsAdapter2.PostActionListener =
        object : PostsAdapter2.PostActionListener {
            override fun onComment(model: PostsModel, view: View, videoPosition: Int, clickId: Int) {
                when (clickId) {
                    1 -> {
                        lifecycleScope.launch {
                            // The click id is passed on unchanged as the request type for
                            // PostRepo.likeDislikePost.
                            likeApiCall(model, videoPosition, 1)
                        }
                    }

                    2 -> {
                        lifecycleScope.launch {
                            likeApiCall(model, videoPosition, 2)
                        }
                    }

                    // Request code 98 makes onActivityResult read post_id, comment_count,
                    // like_count or DELETE_ID from the comments screen's result.
                    3 -> startActivityForResult(
                        CommentsActivity.createIntentWithIndex(activity, model, true), 98
                    )

                    // Sharing renders the post to an image, which needs storage access first
                    4 -> {
                        // WRITE_EXTERNAL_STORAGE is requested before rendering, because
                        // captureAndShare stores the image through MediaStore before sharing it.
                        val permissionRequester = PermissionRequester.of(activity!!)
                        permissionRequester.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        permissionRequester.callback(object : ImageGenerationCallback {
                            override fun onResult(result: ApiResult) {
                                // Only a granted result starts the capture, so a refusal leaves
                                // the post untouched and shows no loader.
                                if (result.isSuccess) {
                                    (activity as HomeActivity).showLoader(
                                        homeLoaderLayout(),
                                        getString(R.string.generating_image), false
                                    )
                                    // The loader is hidden after captureAndShare returns, whether
                                    // or not an image was shared, and only while the fragment
                                    // still has an activity.
                                    lifecycleScope.launch {
                                        captureAndShare(view)
                                        if (activity != null) {
                                            activity?.runOnUiThread { (activity as HomeActivity).hideLoader(homeLoaderLayout()) }
                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            }

            // Stores the updated model at its position, then posts a redraw of that row to the
            // view found as rv_post. If that lookup gives null, nothing is posted, and any
            // exception from the lookup is swallowed.
            override fun onItemLongClick(model: PostsModel, videoPosition: Int) {
                postAdapter?.updateItem(videoPosition, model)
                try {
                    val rv_post: RecyclerView? = view?.findViewById(R.id.rv_post)
                    rv_post?.post { postAdapter?.notifyItemChanged(videoPosition) }
                } catch (_: Exception) {
                }
            }
        }

    /**
     * Registered through setActionListener in onViewCreated. Each of the three callbacks stops
     * playback and opens a bottom-sheet menu: one for the user's own post, one for another user's
     * post, and one with only a mute entry.
     */
    private val postMenuListener: PostsAdapter2.PostMenuListener =
        object : PostsAdapter2.PostMenuListener {
            // Opens the menu for the user's own post. Its items are matched by index, so the order
            // in user_post_menu must stay edit, delete, mute.
            override fun onCommentClick(model: PostsModel, videoPosition: Int) {
                postAdapter?.stopPlayer(null)
                val userPostMenuBottomSheet = BottomSheet.Builder(activity!!)
                userPostMenuBottomSheet.setTitle(R.string.action)
                // Menu items: 0 edit, 1 delete, 2 mute
                userPostMenuBottomSheet.setMenu(R.menu.user_post_menu, DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        // The post goes to CreatePostActivity as JSON. A RESULT_OK with request
                        // code 5 sets reloadPending and reloads the wall from the start.
                        0 -> startActivityForResult(
                            CreatePostActivity.createIntentWithData(
                                activity!!, Gson().toJson(model)
                            ), 5
                        )

                        // Deletion runs only after the user confirms, and deleteApiCall runs in
                        // lifecycleScope so it is cancelled along with the fragment.
                        1 -> AlertDialogBuilder(activity!!)
                            .setTitle(R.string.delete_post)
                            .setMessage(R.string.do_you_want_to_delete)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, whichButton ->
                                lifecycleScope.launch { deleteApiCall(model, videoPosition) }
                            })
                            .setNegativeButton(android.R.string.no, null).show()

                        // Muting also asks for confirmation first. mutePost then shows the home
                        // loader and runs the request.
                        2 -> AlertDialogBuilder(activity!!)
                            .setTitle("Mute Post")
                            .setMessage("Do you really want to mute Post?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, whichButton ->
                                mutePost(model)
                            }).setNegativeButton(android.R.string.no, null).show()
                    }
                })
                // The builder is shown directly, so this menu is not kept in swipeListener.
                userPostMenuBottomSheet.show()
            }

            // Opens the menu for another user's post. The order in other_user_post_menu must stay
            // mute, then report.
            override fun onShareClick(model: PostsModel, videoPosition: Int) {
                postAdapter?.stopPlayer(null)
                val lBuilder = BottomSheet.Builder(activity!!)
                lBuilder.setTitle(R.string.action)
                // Menu items: 0 mute, 1 report
                lBuilder.setMenu(R.menu.other_user_post_menu, DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        0 -> AlertDialogBuilder(activity!!)
                            .setTitle("Mute Post")
                            .setMessage("Do you really want to mute Post?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, whichButton ->
                                mutePost(model)
                            }).setNegativeButton(android.R.string.no, null).show()

                        // The report dialog is opened first, then this menu is dismissed through
                        // the reference stored when it was shown.
                        1 -> {
                            showReportDialog(model)
                            swipeListener?.dismiss()
                        }
                    }
                })
                // The dialog is stored here so that the report branch above can dismiss it.
                swipeListener = lBuilder.show()
            }

            // Opens the admin menu, where only index 0 (mute) is handled; any other index does
            // nothing.
            override fun onLike(model: PostsModel, videoPosition: Int) {
                postAdapter?.stopPlayer(null)
                val lBuilder: BottomSheet.Builder = BottomSheet.Builder(activity!!)
                lBuilder.setTitle(R.string.action)
                lBuilder.setMenu(R.menu.admin_post_menu, DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        0 -> AlertDialogBuilder(activity!!)
                            .setTitle("Mute Post")
                            .setMessage("Do you really want to mute Post?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, whichButton ->
                                mutePost(model)
                            }).setNegativeButton(android.R.string.no, null).show()
                    }
                })
                lBuilder.show()
            }
        }

    /**
     * Posted after a successful delete. It removes the row at the position captured when the menu
     * was opened and does nothing once postAdapter has been cleared.
     */
    class RemoveItemRunnable(private val videoPosition: Int) : Runnable {
        override fun run() {
            postAdapter?.removeItem(videoPosition)
        }
    }

    /**
     * Attached to the cancel button of the like-list sheet so it can close its own dialog.
     */
    class BottomSheetDismissListener(private val dialog: BottomSheetDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Inner so it can read view and call mergePosts. It runs after a TOP fetch, or a first-page
     * fetch that is not a full reload, and only reacts when mergePosts adds at least one post.
     * Near the top (first visible row 0 or 1) it jumps to position 0. Further down it shows a
     * banner for 8 seconds instead, so reading is not interrupted. Example: 3 new posts while row
     * 10 is on screen shows "3 new posts".
     */
    inner class NewPostsRunnable(private val postsList: List<PostsModel>) : Runnable {
        override fun run() {
            val newPosts = mergePosts(postsList)
            if (newPosts != 0) {
                // A missing list or layout manager makes firstVisibleItem 0, which takes the
                // jump-to-top branch.
                val layoutManager: LinearLayoutManager? = (view?.findViewById<RecyclerView>(R.id.recyclerView)
                    ?.getLayoutManager()) as LinearLayoutManager?
                val firstVisibleItem: Int = layoutManager?.findFirstVisibleItemPosition() ?: 0
                if (firstVisibleItem < 2) {
                    // Playback is stopped before jumping so the playing row does not keep playing
                    // off screen.
                    postAdapter?.stopPlayer(null)
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
                } else {
                    val newPostView = requireView().findViewById<TextView>(R.id.newPosts)
                    newPostView.text = "$newPosts new posts"
                    AppHelper.showView(view?.findViewById<TextView>(R.id.newPosts))
                    // The banner is looked up again when the delay ends, so a view destroyed in
                    // the meantime only makes the hide do nothing.
                    Handler().postDelayed({
                        AppHelper.hideView(
                            view?.findViewById<TextView>(
                                R.id.newPosts
                            )
                        )
                    }, 8000)
                }
            }
        }
    }

    /**
     * Posted from onActivityResult, which has already checked that the DELETE_ID extra exists. The
     * post is removed by id rather than by position, since the list may have changed while the
     * other screen was open.
     */
    internal class DeletePostRunnable(private val intent: Intent) : Runnable {
        override fun run() {
            postAdapter?.removeItemById(
                intent.extras!!
                    .getInt("DELETE_ID")
            )
        }
    }

    /**
     * reportType is 0 until one of the four reason checkboxes is checked, so a click with no
     * reason only shows a toast. Otherwise the user must confirm before reportPost sends the
     * chosen reason and the report dialog closes.
     */
    private inner class ReportClickListener(private val model: PostsModel) : View.OnClickListener {
        override fun onClick(v: View) {
            val reportService: Int = reportType
            if (reportService > 0) {
                AlertDialogBuilder(requireActivity())
                    .setTitle("Report Post")
                    .setMessage("Do you really want to report Post?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, whichButton ->
                        reportPost(model)
                        if (reportDialog != null) {
                            reportDialog!!.dismiss()
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show()
            } else {
                AppHelper.showShortToast("Select reason for reporting.")
            }
        }
    }

    /**
     * Fills the like-list sheet. It is created anew in each showBottomSheet and cleared in
     * onDestroyView.
     */
    private var followAdapter: FollowAdapter? = null
    /**
     * The job of the latest getPostsApiCall. onResume, a wall change and onDestroy cancel it.
     */
    private var loadJob2: Job? = null
    /**
     * postId of the last post shown. It is the start value for the next BOTTOM page and is reset
     * to 0 on full reloads and wall changes.
     */
    private var lastPostId = 0
    /**
     * postId of the first post from the latest TOP or first-page response. It is the start value
     * for TOP fetches of newer posts.
     */
    private var firstPostId = 0
    private var scrollListener: EndlessScrollListener? = null
    /**
     * Set by getPosts and cleared at the end of getPostsApiCall, so a second request made
     * meanwhile is dropped. Code that cancels loadJob2 clears it itself.
     */
    private var loading = false
    private var bottomSheetList: RecyclerViewEmptySupport? = null
    private var progressBar: ProgressBar? = null
    private var emptyText: TextView? = null
    private var pageOffset = 0
    /**
     * Cleared in onDestroyView with the other view-bound references.
     */
    private var postMenu: BottomSheet.Builder? = null
    /**
     * Binding of the current report dialog. It is replaced on each showReportDialog and cleared in
     * onDestroyView.
     */
    private var reportBinding: PostReportDialogBinding? = null
    /**
     * The open report dialog. It is dismissed on confirm and in onStop, and cancelled and cleared
     * in onDestroyView.
     */
    private var reportDialog: Dialog? = null
    /**
     * The report reason: 0 none, 1 adult, 2 violent, 3 hate, 4 other. It is set by the checkboxes
     * and sent by reportPost.
     */
    private var reportType = 0
    /**
     * Number of posts asked for per request, in both directions.
     */
    private val pageSize = 20
    /**
     * Chooses the server feed and the key of the database cache. On the explore wall, onResume and
     * the scroll listener start no loads.
     */
    private var wallType = "latest"
    /**
     * With TOP, the start value is firstPostId and the response is merged in above the current
     * posts.
     */
    private val TOP = "top"
    /**
     * With BOTTOM and start 0, the list is reloaded; with start lastPostId, the page is appended.
     */
    private val BOTTOM = "bottom"
    /**
     * Stays true until the first successful TOP or first-page response, and while true onResume
     * does a full reload.
     */
    private var initialLoad = true
    /**
     * Set when a create or edit returns RESULT_OK, so the following onResume does a full reload.
     * onResume then clears it.
     */
    private var reloadPending = false

    /**
     * Renders the given post view through captureView and copies it into a new bitmap. It writes
     * the app name near the lower right, saves the result to MediaStore and opens a share chooser
     * for the stored image. Any Exception or OutOfMemoryError while rendering or saving returns
     * without sharing.
     */
    private fun captureAndShare(activity: View) {
        val uri = try {
            val bnp = captureView(activity)

            // Some bitmaps report a null config, so ARGB_8888 is used instead.
            val icon = Bitmap.createBitmap(
                bnp.width,
                bnp.height,
                if (bnp.config != null) bnp.config else Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(icon)
            canvas.drawBitmap(bnp, 0F, 0F, null)

            val text = getString(R.string.app_name)

            // With RIGHT alignment, x = width - 20 makes the text end 20 px from the right edge. y
            // uses integer division, so a height of 600 puts the baseline at 300 + 200 = 500.
            canvas.drawText(
                text,
                (bnp.width - 20).toFloat(),
                (bnp.height / 2 + bnp.height / 3).toFloat(),
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = ContextCompat.getColor(requireActivity(), R.color.colorThemeDarkRed)
                    textSize = 20f
                    textAlign = Paint.Align.RIGHT
                    style = Paint.Style.FILL
                }.also {
                    val textRect = Rect()
                    it.getTextBounds(text, 0, text.length, textRect)
                }
            )

            // The image is saved before either bitmap is recycled, because insertImage reads its
            // pixels.
            val savedUri = saveImage(requireActivity(), icon)

            // Recycle the original bitmap to save memory, if needed
            if (!bnp.isRecycled) {
                bnp.recycle()
            }

            if (!icon.isRecycled) {
                icon.recycle()
            }
            savedUri
        } catch (e: OutOfMemoryError) {
            return
        } catch (e: Exception) {
            return
        }
        // Errors while starting the chooser are only printed, and an OutOfMemoryError there is
        // ignored.
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.share_image_using)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
        }
    }

    /**
     * Returns how many posts were added, which NewPostsRunnable uses to choose between jumping and
     * the banner. An empty adapter takes the whole list, with the placeholder on the latest wall.
     * Otherwise, fetched posts matching shown posts are dropped and the rest are inserted at the
     * top, below the placeholder if there is one.
     */
    private fun mergePosts(posts: List<PostsModel>): Int {
        val adapter = postAdapter ?: return 0
        return if (adapter.itemCount == 0) {
            // The adapter's current page is passed to handlePlayerScroll before the list is
            // replaced.
            adapter.handlePlayerScroll(adapter.currentPage)
            val newPosts = processPosts(posts, true)
            adapter.setPosts(newPosts)
            if (adapter.itemCount > 0) {
                // lastPostId comes from the last element, so later BOTTOM pages continue after
                // this batch.
                lastPostId = newPosts[newPosts.size - 1].postId
            }
            newPosts.size
        } else {
            // An empty fetch adds nothing to an existing list.
            if (posts.isEmpty()) {
                return 0
            }
            // Limits the comparison to rows 1 to 18. Example: 25 rows give 19, and subList(1, 19)
            // covers rows 1-18; 5 rows give 4, covering rows 1-3. With a single row the value is 0
            // and that whole list is compared. Row 0 is always left out otherwise.
            val itemCount =
                if (adapter.itemCount >= 20) 19 else adapter.itemCount - 1
            // The last fetched post's id is the limit removeDuplicates compares shown ids against.
            val lastInstalledPostId = posts[posts.size - 1].postId
            val existingPosts: MutableList<PostsModel?>
            existingPosts = if (itemCount != 0) {
                ArrayList<PostsModel?>(adapter.getPostList()).subList(1, itemCount)
            } else {
                ArrayList<PostsModel?>(adapter.getPostList())
            }
            val finalResult: MutableList<PostsModel> = posts.toMutableList()
            removeDuplicates(existingPosts, finalResult, lastInstalledPostId)
            if (finalResult.isNotEmpty()) {
                val processedPosts = processPosts(finalResult, false)
                // The playing position is moved down by the number of inserted rows so it still
                // points at the same row.
                adapter.setPlayingPosition(adapter.currentPage + processedPosts.size)
                val item = adapter.getPost(0)
                // postType 0 marks the placeholder that processPosts puts first, so new posts go
                // below it at index 1.
                if (item != null && item.postType == 0) {
                    adapter.insertPosts(processedPosts, 1)
                } else {
                    adapter.insertPosts(processedPosts, 0)
                }
                // processPosts was called without the placeholder, so this equals the number of
                // inserted rows.
                finalResult.size
            } else {
                0
            }
        }
    }

    /**
     * Opens the sheet that lists who liked a post and stores its list, progress bar and empty text
     * in fields for getLikeList to fill. It must therefore run before getLikeList, as
     * onLikeCounterClick does.
     */
    private fun showBottomSheet() {
        val view: View =
            layoutInflater.inflate(R.layout.bottom_sheet, null)

        val dialog = BottomSheetDialog(requireActivity())
        bottomSheetList = view.findViewById(R.id.bottom_sheet_recyclerview)
        val emptyView = view.findViewById<LinearLayout>(R.id.empty_view)
        view.findViewById<View>(R.id.transparent_background)
        progressBar = view.findViewById(R.id.progress_bar)
        emptyText = view.findViewById(R.id.empty_view_text)
        val dismissButton = view.findViewById<View>(R.id.cancel_button)
        dismissButton.setOnClickListener(BottomSheetDismissListener(dialog))
        val llm = LinearLayoutManager(activity)
        bottomSheetList?.setLayoutManager(llm)
        // Tapping a row opens that user's profile. Follow and unfollow callbacks are empty, and
        // disableButtons is called right after.
        followAdapter = FollowAdapter(
            activity,
            object : FollowAdapter.FollowListener {
                override fun onFollowClick2(position: Int, item: FollowModel) {}
                override fun onUnfollowClick(position: Int, item: FollowModel) {}
                override fun onItemClick(position: Int, item: FollowModel) {
                    startActivity(
                        ProfileActivity.createIntentWithStats(
                            activity!!,
                            item.userId,
                            item.name,
                            item.image,
                            item.coverImage,
                            item.userType,
                            item.userStatus,
                            item.userTimestamp,
                            "",
                            "",
                            "",
                            0L
                        )
                    )
                }
            },
            false
        )
        followAdapter?.disableButtons()
        // The empty view stands in for the list while the adapter has no rows.
        bottomSheetList?.setEmptyView(emptyView)
        bottomSheetList?.setHasFixedSize(true)
        bottomSheetList?.setAdapter(followAdapter)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Starts a load unless one is already running. The list is hidden, ids are reset for a full
     * reload and the refresh spinner shows for first pages and TOP fetches. getPostsApiCall is
     * launched with the signed-in user's id, or 0 when there is no user.
     */
    private fun getPosts(pageSize: Int, clearData: Boolean, start: Int, type: String) {
        if (loading) {
            return
        }
        // Returns before loading is set, so a call made without a view does not block later loads.
        val warp = view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return
        // The list is made INVISIBLE, not GONE, so the layout keeps its size while loading.
        warp.setShown(false)
        loading = true
        if (clearData) {
            lastPostId = 0
            firstPostId = 0
        }
        if (start == 0 || type == TOP) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        }
        var uId = 0
        val user = App.requireInstance().helper.user
        if (user != null) {
            uId = user.userId
        }
        // The empty-wall text is hidden here. getPostsApiCall shows it again if the first page
        // comes back empty.
        requireView().findViewById<TextView>(R.id.placeHolder).visibility = View.GONE
        loadJob2 =
            lifecycleScope.launch { getPostsApiCall(uId, pageSize, start, clearData, type) }
    }

    /**
     * Applies one page response to the list. Failure undoes the scroll listener's page step; a TOP
     * or first page sets firstPostId and is merged or replaces the list; any other page is
     * appended. After success or failure, the loading row is removed, the spinner stops and
     * loading is cleared.
     */
    suspend fun getPostsApiCall(
        uId: Int,
        pageSize: Int,
        start: Int,
        clearData: Boolean,
        type: String
    ) {
        val response = PostRepo.getPosts(uId, pageSize, start, 0, wallType, type)
        if (!response.success || response.data == null) {
            // Only error 503 shows the server message; other failures are silent.
            if (response.error == 503) {
                AppHelper.showShortToast(response.msg)
            }
            // Going back one page lets the next scroll to the end ask for the same page again.
            scrollListener?.decrementCurrentPage()
        } else {
            val posts = response.data as List<PostsModel>
            if (type == TOP || start == 0) {
                initialLoad = false
                if (posts.isNotEmpty()) {
                    firstPostId = posts[0].postId
                }
                // An empty first page on the following or my wall shows a message instead of the
                // list, which then stays invisible. A TOP fetch never shows it.
                if (wallType == "following" && type != TOP && posts.isEmpty()) {
                    view?.findViewById<TextView>(R.id.placeHolder)?.apply {
                        text =
                            "Your friends haven't created any post."
                        visibility = View.VISIBLE
                    }
                } else if (wallType == "my" && type != TOP && posts.isEmpty()) {
                    view?.findViewById<TextView>(R.id.placeHolder)?.apply {
                        text = "Your haven't created any post yet."
                        visibility = View.VISIBLE
                    }
                } else {
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.setShown(true)
                }
                // When the list was not cleared, the response is merged by NewPostsRunnable,
                // posted to the list so it runs after the current layout pass.
                if (!clearData) {
                    view?.findViewById<RecyclerView>(R.id.recyclerView)
                        ?.post(NewPostsRunnable(posts))
                } else {
                    // A full reload replaces the cached rows for this wall type with the new page,
                    // then shows the page with the placeholder.
                    followAdapter?.clear()
                    val postsDao = App.getDatabase().postsDao
                    postsDao.deletePostsByUserId(wallType)
                    //set wall type
                    tagWallType(posts, wallType)
                    postsDao.insertPosts(posts)
                    postAdapter?.setPosts(processPosts(posts, true))
                    if (posts.isNotEmpty()) {
                        lastPostId = posts[posts.size - 1].postId
                    }

                }
                pageOffset = 0
            } else {
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.setShown(true)
                // loading is normally still set here, so the loading row added by the scroll
                // listener is removed before the page is appended.
                if (loading) {
                    resetAdapter()
                }
                if (posts.isNotEmpty()) {
                    postAdapter?.addPosts(processPosts(posts, false))
                    lastPostId = posts[posts.size - 1].postId
                }
            }

        }
        // Runs after success and failure alike.
        resetAdapter()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        loading = false
    }

    /**
     * Returns a new list. On the latest wall with insertAdPost, it starts with a placeholder of
     * postType 0. Posts with a non-zero type get image1's width and height, and imageSize grows by
     * the sizes of image1 to image4, stopping at the first empty slot. Posts with type 0 get a
     * type from their highest filled slot: image4 gives 5, image3 4, image2 3, image1 2, none 1.
     * Example: image1 and image2 set gives 3. The passed posts are changed in place.
     */
    private fun processPosts(posts: List<PostsModel>, insertAdPost: Boolean): List<PostsModel> {
        val p: MutableList<PostsModel> = ArrayList()
        if (wallType == "latest" && insertAdPost) {
            val ph: PostsModel = PostsModel()
            ph.postType = 0
            p.add(ph)
        }
        for (post in posts) {
            if (post.postType != 0) {
                if (!post.image1.isNullOrEmpty()) {
                    // Missing width, height or size values from the parser count as 0.
                    val dim1 = ImageSizeParser.parse(post.image1!!)
                    val width = dim1.width ?: 0
                    val height = dim1.height ?: 0
                    post.imageWidth = width
                    post.imageHeight = height
                    post.imageSize += dim1.size ?: 0
                    if (!post.image2.isNullOrEmpty()) {
                        val dim2 = ImageSizeParser.parse(post.image2!!)
                        post.imageSize += dim2.size ?: 0
                        if (!post.image3.isNullOrEmpty()) {
                            val dim3 = ImageSizeParser.parse(post.image3!!)
                            post.imageSize += dim3.size ?: 0
                            if (!post.image4.isNullOrEmpty()) {
                                val dim4 = ImageSizeParser.parse(post.image4!!)
                                post.imageSize += dim4.size ?: 0
                            }
                        }

                    }

                }
            } else if (!post.image4.isNullOrEmpty()) {
                post.postType = 5
            } else if (!post.image3.isNullOrEmpty()) {
                post.postType = 4
            } else if (!post.image2.isNullOrEmpty()) {
                post.postType = 3
            } else if (!post.image1.isNullOrEmpty()) {
                post.postType = 2
            } else {
                post.postType = 1
            }
            p.add(post)
        }
        return p
    }

    /**
     * Changes the posts in place and returns the same list.
     */
    private fun tagWallType(posts: List<PostsModel>, tag: String): List<PostsModel> {
        for (post in posts) {
            post.wallPostType = tag
        }
        return posts
    }

    /**
     * Only RESULT_OK results are handled. Request code 5 is a create or edit and reloads the wall.
     * Request code 98 comes from the comments or full-screen image screen and updates one post's
     * counts, or removes it when DELETE_ID is returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                // onActivityResult runs before onResume, which cancels this load and reloads again
                // because reloadPending is set, then clears the flag.
                reloadPending = true
                lastPostId = 0
                getPosts(pageSize, true, 0, BOTTOM)
            } else if (requestCode == 98) {
                if (data != null && data.extras != null && data.extras!!.containsKey("post_id")) {
                    // With no rows there is nothing to update, so the result is dropped.
                    if (postAdapter != null && postAdapter!!.itemCount == 0) {
                        return
                    }
                    // The comment count is updated by post id, together with the poll extra, which
                    // is "" when absent.
                    if (data.extras != null && data.extras!!.containsKey("comment_count")) {
                        val postId = data.extras!!.getInt("post_id")
                        val commentCount = data.extras!!.getInt("comment_count")
                        postAdapter?.updateComments(
                            postId,
                            commentCount,
                            data.extras!!.getString("poll", "")
                        )
                    }
                    // The action extra, false when absent, is passed with the like count to
                    // updateLikes.
                    if (data.extras != null && data.extras!!.containsKey("like_count")) {
                        val postId = data.extras!!.getInt("post_id")
                        val likeCount = data.extras!!.getInt("like_count")
                        val update = if (data.extras != null) data.extras!!
                            .getBoolean("action", false) else false
                        postAdapter?.updateLikes(postId, likeCount, update)
                    }
                } else if (data != null && data.extras != null && data.extras!!
                        .containsKey("DELETE_ID")
                ) {
                    // Posted so the removal runs after any pending layout.
                    view?.findViewById<RecyclerView>(R.id.recyclerView)
                        ?.post(DeletePostRunnable(data))
                }
            }
        }
    }

    /**
     * Removes from result, in place, the fetched posts that are already shown. It goes through the
     * shown models in order and stops once result is empty. Models that are null or have postId 0
     * are skipped. Each other model removes at most one entry: the first one with the same id, or
     * result[0] when its id is above lastInstalledPostId. Example: shown [50, 49], fetched [52,
     * 51, 50], limit 50 leaves [52, 51].
     */
    private fun removeDuplicates(
        existing: List<PostsModel?>,
        result: MutableList<PostsModel>,
        lastInstalledPostId: Int
    ): List<PostsModel> {
        //start from first loaded item
        for (model in existing) {
            if (result.isNotEmpty()) {
                if (model == null || model.postId != 0) {
                    for (i in result.indices) {
                        val post = result[i]
                        if (model != null && (post.postId == model.postId ||
                                    //check for next posts which must be appended later
                                    model.postId > lastInstalledPostId)
                        ) {
                            result.removeAt(i)
                            break
                        }
                    }
                }
            } else {
                //all duplicate removed
                break
            }
        }
        return result
    }

    /**
     * Removes the loading row the scroll listener adds before a BOTTOM page.
     */
    private fun resetAdapter() {
        postAdapter?.removeLoadingItem()
    }

    /**
     * Creates both adapters once per fragment instance and stores them in the companion object.
     * The menu starts with "Recent posts" selected, and these titles must match those tested in
     * setupMenu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        postAdapter = PostsAdapter2(
            requireActivity(),
            commentListener
        )
        menuAdapter = ItemListAdapter(R.layout.menu_item, 3)
        menuAdapter?.addItem(MenuModel("Recent posts", true))
        menuAdapter?.addItem(MenuModel("Following"))
        menuAdapter?.addItem(MenuModel("Explore"))
        menuAdapter?.addItem(MenuModel("Polls"))
        menuAdapter?.addItem(MenuModel("My posts"))
    }

    /**
     * Arguments choose the starting wall. The "following" key is checked before "polls", and the
     * key's string value becomes wallType, with "latest" as the default.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.fragment_home, container, false)
        if (arguments != null) {
            val bundle = arguments
            if (bundle!!.containsKey("following")) {
                wallType = bundle.getString("following", "latest")
            } else if (bundle.containsKey("polls")) {
                wallType = bundle.getString("polls", "latest")
            }
        }
        return v
    }

    /**
     * Cancels the running load and calls handlePlayerScroll with no argument.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadJob2?.cancel()
        postAdapter?.handlePlayerScroll()
    }

    /**
     * Runs before super.onDestroyView so view lookups still find the lists when their listeners
     * and adapters are detached. Only view-bound fields are cleared; the adapters stay for the
     * next view.
     */
    override fun onDestroyView() {
        Log.d("meow", "destroy")
        if (scrollListener != null) {
            view?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.removeOnScrollListener(scrollListener!!)
        }
        view?.findViewById<RecyclerView>(R.id.menuRecyclerView)?.adapter = null
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        postAdapter?.handlePlayerScroll()
        followAdapter?.clear()
        reportDialog?.cancel()
        reportDialog = null
        bottomSheetList = null
        postMenu = null
        reportBinding = null
        progressBar = null
        emptyText = null
        scrollListener = null
        followAdapter = null
        super.onDestroyView()
    }

    /**
     * Clearing the companion adapters turns the nested runnables and any later adapter calls into
     * no-ops.
     */
    override fun onDetach() {
        Log.d("meow", "detach")
        menuAdapter = null
        postAdapter = null
        super.onDetach()
    }

    /**
     * Playback stops whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        postAdapter?.stopPlayer(null)
    }

    /**
     * Cancels any running load and clears loading so the load below is not dropped. The explore
     * wall loads nothing here. A full reload runs when the adapter is empty, on the first load or
     * after a create or edit; otherwise only posts newer than firstPostId are fetched.
     */
    override fun onResume() {
        loadJob2?.cancel()
        loading = false
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)
        if (wallType != "explore") {
            // Evaluated as (adapter present and empty) or initialLoad or reloadPending. A null
            // adapter with neither flag set therefore takes the TOP branch.
            if (postAdapter != null && postAdapter!!.itemCount == 0 || initialLoad || reloadPending) {
                getPosts(pageSize, true, 0, BOTTOM)
                reloadPending = false
            } else {
                getPosts(pageSize, false, firstPostId, TOP)
            }
        }
        super.onResume()
    }

    /**
     * Closes an open report dialog and stops playback when the fragment is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        reportDialog?.dismiss()
        postAdapter?.stopPlayer(null)
    }

    /**
     * Wires swipe refresh, the new-posts banner, both lists, the adapter listeners and the two
     * scroll listeners. The adapter may already hold posts from an earlier view, so it is rebound;
     * cached posts are read from the database only when it is empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)
        // A pull-to-refresh posts a full reload to the list so it runs after the current gesture.
        swipeRefreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            this.view?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.post(Runnable { getPosts(pageSize, true, 0, BOTTOM) })
        })
        swipeRefreshLayout?.setColorSchemeResources(
            R.color.md_red_A700,
            R.color.md_indigo_900,
            R.color.md_light_green_A700,
            R.color.md_light_blue_400
        )
        // The spinner starts 60 dp further down than usual.
        swipeRefreshLayout?.setProgressViewOffset(
            true,
            0,
            AppHelper.dpToPx(60f, requireActivity()).toInt()
        )
        val newPostView = requireView().findViewById<TextView?>(R.id.newPosts)
        // Tapping the banner hides it at once and smooth-scrolls to the top.
        newPostView?.setOnClickListener(View.OnClickListener {
            newPostView.visibility = View.GONE
            this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
        })
        val layoutManager = SpeedyLinearLayoutManager(activity)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = postAdapter
        // Turns off change animations, so notifyItemChanged redraws rows without the default
        // crossfade.
        postAdapter?.setActionListener(postMenuListener)
        (recyclerView.itemAnimator as DefaultItemAnimator?)!!.supportsChangeAnimations = false

        // Lifecycle callbacks from the adapter: create and onLoadMore open CreatePostActivity
        // (plainly or with image picking), both with request code 5, onLoadStart does a full
        // reload and onRetry opens the profile screen.
        postAdapter?.setWallListener(object : PostsAdapter2.PostLifecycleListener {
            override fun create() {
                startActivityForResult(
                    CreatePostActivity.createIntent(activity!!),
                    5
                )
            }

            override fun onLoadStart() {
                getPosts(pageSize, true, 0, BOTTOM)
            }

            override fun onLoadMore() {
                startActivityForResult(
                    CreatePostActivity.createIntentWithImagePick(activity!!, true),
                    5
                )
            }

            override fun onRetry() {
                startActivity(ProfileActivity.createIntent(activity!!))
            }
        })
        // onImageClick copies the post's text content to the clipboard. onImagesClick opens the
        // full-screen viewer with request code 98 when a post is given, so count updates come
        // back, and without one otherwise. onLikeCounterClick opens the like list.
        postAdapter?.setMediaListener(object : PostsAdapter2.PostInteractionListener {
            override fun onImageClick(post: PostsModel, imageIndex: Int) {
                val clipboard =
                    activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = ClipData.newPlainText("text", post.content)
                clipboard?.setPrimaryClip(clip)
                Toast.makeText(activity, "Text Copied to clipboard..", Toast.LENGTH_LONG).show()
            }

            override fun onImagesClick(
                post: PostsModel?,
                imageUrls: ArrayList<String>,
                index: Int,
                imageIndex: Int
            ) {
                if (post != null) {
                    startActivityForResult(
                        FullScreenImageActivity.createPostIntent(
                            activity!!,
                            imageUrls,
                            imageIndex,
                            post
                        ), 98

                    )
                } else {
                    startActivity(
                        FullScreenImageActivity.createIntent(
                            activity!!,
                            imageUrls,
                            imageIndex
                        )
                    )
                }

            }

            override fun onLikeCounterClick(m: PostsModel, position: Int) {
                // The sheet is built first because getLikeList writes into the views it stores.
                showBottomSheet()
                lifecycleScope.launch {
                    getLikeList(m.postId)
                }
            }
        })
        // When the end of the list is near, posts a step that adds a loading row and requests the
        // page after lastPostId. The step is skipped on the explore wall and while a load runs.
        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).post(Runnable {
                    if (wallType != "explore" && !this@WallFragment.loading) {
                        postAdapter?.addLoadingItem()
                        getPosts(pageSize, false, lastPostId, BOTTOM)
                    }
                })
            }
        }
        // Runs here because it looks up the menu list through view, which is set by the time
        // onViewCreated runs.
        setupMenu()
        recyclerView?.addOnScrollListener(scrollListener!!)
        // Hides the banner when row 0 is the first visible row, then compares the visible rows
        // with the adapter's currentPage. It calls handlePlayerScroll(1) when the first visible
        // row is at or past it, and 2 when the last visible row is at or before it. A currentPage
        // of -5 skips both calls. Example: currentPage 4 with rows 4-6 visible gives 1.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    AppHelper.hideView(this@WallFragment.view?.findViewById<TextView?>(R.id.newPosts))
                }
                if (postAdapter != null && postAdapter!!.currentPage == -5 || postAdapter == null) {
                    return
                }
                if (layoutManager.findFirstVisibleItemPosition() >= postAdapter!!.currentPage) {
                    postAdapter?.handlePlayerScroll(1)
                } else if (layoutManager.findLastVisibleItemPosition() <= postAdapter!!.currentPage) {
                    postAdapter?.handlePlayerScroll(2)
                }
            }
        })
        // The adapter survived the old view, so pooled rows are dropped and every row is rebound
        // in the new list.
        recyclerView.recycledViewPool.clear()
        postAdapter?.notifyDataSetChanged()
        // Cached posts are shown only when nothing is shown yet; onResume then fetches from the
        // network.
        if (postAdapter != null && postAdapter!!.itemCount == 0) {
            loadFromDB()
        }
        // Under the theme reported by isTheme, the empty-wall text is drawn in white.
        if (App.requireInstance().helper.isTheme()) {
            requireView().findViewById<TextView>(R.id.placeHolder).setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.colorWhite)
            )
        }
    }

    /**
     * Shows the cached posts for the current wall type, with the placeholder. If the adapter
     * already has rows after the read, the cached posts are dropped, so a list filled in the
     * meantime is kept.
     */
    private fun loadFromDB() {
        lifecycleScope.launch {
            if (postAdapter != null && postAdapter!!.itemCount > 0) {
                postAdapter?.clearPosts()
            }
            val posts: List<PostsModel> =
                App.getDatabase().postsDao.getPostsByUserId(wallType)
            if (postAdapter != null && postAdapter!!.itemCount > 0) {
                return@launch
            }
            postAdapter?.setPosts(processPosts(posts, true))
            pageOffset = 0
        }
    }

    // HomeActivity's loader container, where BaseActivity.showLoader puts the loader.
    private fun homeLoaderLayout(): ViewGroup? = activity?.findViewById(R.id.homeLoaderLayout)

    /**
     * Shows the home loader and sends a mute request for the post. It runs in GlobalScope on the
     * main thread, so the request outlives the fragment. On a certificate-path error, Retrofit is
     * rebuilt and the call is tried once more, but only when both fetchCer calls return true.
     * Every failure becomes a 503 response. The toast appears only on success while an activity
     * exists, and the loader is hidden either way.
     */
    private fun mutePost(post: PostsModel) {
        (activity as HomeActivity?)?.showLoader(
            homeLoaderLayout(),
            getString(R.string.muting_for_you)
        )
        GlobalScope.launch(Dispatchers.Main) {
            // On a certificate error the certificate is fetched again and the call repeated
            val response: BaseResponse = try {
                WebService.getInstance().mutePostNotification(post.postId)
            } catch (e: Exception) {
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching {
                            WebService.getInstance().mutePostNotification(post.postId)
                        }.getOrNull() ?: BaseResponse().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    } else BaseResponse().apply {
                        error = 503
                        msg = "Error connecting to server!"
                    }
                } else if (e.message?.contains("was cancelled") == true) {
                    // A cancelled call gets an empty message, while other failures carry a text.
                    BaseResponse().apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }
            if (response.success && activity != null) {
                Toast.makeText(activity, "Post successfully muted!", Toast.LENGTH_SHORT)
                    .show()
            }
            (activity as HomeActivity?)?.hideLoader(homeLoaderLayout())
        }
    }

    /**
     * Builds the report dialog for one post, starting with no reason chosen. The four checkboxes
     * act as a single choice: checking one sets its reason code, colours the report button with
     * the accent colour, unchecks the other three and highlights itself. Unchecking a box turns
     * its text black.
     */
    private fun showReportDialog(post: PostsModel) {
        reportType = 0
        val dialogView =
            LayoutInflater.from(activity).inflate(R.layout.post_report_dialog, null)
        reportBinding = PostReportDialogBinding.bind(dialogView)
        reportDialog = Dialog(requireActivity(), R.style.MaterialDialogSheetAnim)
        reportBinding?.closeButton?.setOnClickListener(View.OnClickListener {
            reportDialog!!.dismiss()
        })
        reportBinding?.typeAdult?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    reportType = 1
                    reportBinding?.reportButton?.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorAccent
                        )
                    )
                    // Unchecking the other boxes fires their own listeners with false, which turns
                    // their text black.
                    reportBinding?.typeHate?.isChecked = false
                    reportBinding?.typeother?.isChecked = false
                    reportBinding?.typeViolent?.isChecked = false
                    buttonView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.com_facebook_messenger_blue
                        )
                    )
                } else {
                    buttonView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorBlack
                        )
                    )
                }
            }
        })
        reportBinding?.typeViolent?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    reportType = 2
                    reportBinding?.reportButton?.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorAccent
                        )
                    )
                    reportBinding?.typeHate?.isChecked = false
                    reportBinding?.typeother?.isChecked = false
                    reportBinding?.typeAdult?.isChecked = false
                    buttonView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.com_facebook_messenger_blue
                        )
                    )
                } else {
                    buttonView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorBlack
                        )
                    )
                }
            }
        })
        // This box is reached through non-null assertions, unlike the other three; the behaviour
        // is the same, with reason code 3.
        reportBinding!!.typeHate.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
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
                    buttonView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.com_facebook_messenger_blue
                        )
                    )
                } else {
                    buttonView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorBlack
                        )
                    )
                }
            }
        })
        reportBinding?.typeother?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    reportType = 4
                    reportBinding?.reportButton?.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorAccent
                        )
                    )
                    reportBinding?.typeViolent?.isChecked = false
                    reportBinding?.typeHate?.isChecked = false
                    reportBinding?.typeAdult?.isChecked = false
                    buttonView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.com_facebook_messenger_blue
                        )
                    )
                } else {
                    buttonView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorBlack
                        )
                    )
                }
            }
        })
        // The listener reads reportType when clicked, so it sends whichever reason is checked at
        // that moment.
        reportBinding?.reportButton?.setOnClickListener(ReportClickListener(post))
        reportDialog?.setContentView(dialogView)
        reportDialog?.setCancelable(true)
        // The status bar colour calls exist only from API 21, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            reportDialog?.getWindow()
                ?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            reportDialog?.getWindow()
                ?.setStatusBarColor(resources.getColor(R.color.blackTransparent))
        }
        // A transparent window background lets the layout's own background be the only visible
        // shape.
        reportDialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        reportDialog?.show()
    }

    /**
     * Sends the report with the reason code in reportType at the time of the call. It uses the
     * same GlobalScope pattern as mutePost: one retry after a certificate-path error, and every
     * failure turned into a 503 response. Success shows a toast, and the loader is hidden either
     * way.
     */
    private fun reportPost(post: PostsModel) {
        (activity as HomeActivity?)?.showLoader(
            homeLoaderLayout(),
            getString(
                R.string.reporting
            )
        )
        GlobalScope.launch(Dispatchers.Main) {
            // On a certificate error the certificate is fetched again and the call repeated
            val response: BaseResponse = try {
                WebService.getInstance().reportPost(post.postId, reportType)
            } catch (e: Exception) {
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching {
                            WebService.getInstance().reportPost(post.postId, reportType)
                        }.getOrNull() ?: BaseResponse().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    } else BaseResponse().apply {
                        error = 503
                        msg = "Error connecting to server!"
                    }
                } else if (e.message?.contains("was cancelled") == true) {
                    BaseResponse().apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }

            if (response.success) {
                AppHelper.showShortToast("Report successfully sent!")
            }
            (activity as HomeActivity?)?.hideLoader(homeLoaderLayout())
        }
    }

    /**
     * Puts the wall menu in a horizontal list. Tapping the selected entry scrolls to the top and
     * refreshes. Tapping another entry stops playback, moves the selection, cancels the running
     * load and empties the list. It then switches wallType, shows cached posts and starts a full
     * reload, including for explore.
     */
    private fun setupMenu() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.menuRecyclerView)
        recyclerView?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.menuRecyclerView)?.adapter = menuAdapter
        menuAdapter?.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<MenuModel> {
            override fun onItemClick(view: View?, model: MenuModel?, position: Int) {
                if (model!!.selected) {
                    scrollToTopAndRefresh()
                } else {
                    postAdapter?.stopPlayer(null)
                    // Every entry marked selected is cleared and redrawn, so exactly one stays
                    // selected after the click.
                    menuAdapter?.items?.forEachIndexed { index, item ->
                        if (item.selected) {
                            item.selected = false
                            this@WallFragment.view?.findViewById<RecyclerView>(R.id.menuRecyclerView)
                                ?.post(AdapterItemRunnable(index))
                        }
                    }
                    model.selected = true
                    loadJob2?.cancel()
                    loading = false
                    postAdapter?.clearPosts()
                    // A title matched by none of these branches keeps the previous wallType.
                    when (model.title) {
                        "Following" -> {
                            wallType = "following"
                        }
                        "Recent posts" -> {
                            wallType = "latest"
                        }
                        "Polls" -> {
                            wallType = "polls"
                        }
                        "Explore" -> {
                            wallType = "explore"
                        }
                        "My posts" -> {
                            wallType = "my"
                        }
                    }
                    //restore from db
                    loadFromDB()
                    // Ids are reset so the reload does not continue from the previous wall's
                    // posts.
                    lastPostId = 0
                    firstPostId = 0
                    getPosts(pageSize, true, 0, BOTTOM)
                    this@WallFragment.view?.findViewById<RecyclerView>(R.id.menuRecyclerView)
                        ?.post(AdapterItemRunnable(position))
                }
            }
        })
    }

    /**
     * Sends a like request of the given type for the post. Success changes nothing here. A 503
     * failure shows the server message, lowers the post's totalLikes by one and redraws its row;
     * other failures are silent.
     */
    suspend fun likeApiCall(post: PostsModel, position: Int, type: Int) {
        val response = PostRepo.likeDislikePost(post.postId, type)
        if (!response.success || response.data == null) {
            if (response.error == 503) {
                AppHelper.showShortToast(response.msg)
                if (postAdapter != null) {
                    post.totalLikes = post.totalLikes - 1
                    postAdapter?.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Fills the sheet opened by showBottomSheet, hiding the list and showing progress while the
     * request runs. Likes are listed when there are any; an empty list shows the no-likes text. A
     * failure shows a retry text plus the server message. The progress bar is hidden in every
     * case.
     */
    suspend fun getLikeList(postId: Int) {
        progressBar?.setVisibility(View.VISIBLE)
        bottomSheetList?.setVisibility(View.GONE)
        val response = AppRepo.getLikeList(postId)

            if (response.success && response.data != null) {
                val likeModels = response.data as List<FollowModel>
                progressBar?.setVisibility(View.GONE)
                if (likeModels.isNotEmpty()) {
                    followAdapter?.setItems(likeModels)
                    bottomSheetList?.setVisibility(View.VISIBLE)
                } else {
                    emptyText?.setText(resources.getString(R.string.no_likes_yet))
                }
            } else {
                emptyText?.setText("Try again later.")
                AppHelper.showShortToast(response.msg)
            }
        progressBar?.setVisibility(View.GONE)
    }

    /**
     * Shows a loader and asks the server to delete the post. On success the cached row is deleted,
     * a toast confirms and the list row is removed in a posted step. On failure, error 503 shows
     * the server's message and any other error a generic one. The loader is hidden after both
     * outcomes.
     */
    suspend fun deleteApiCall(item: PostsModel, position: Int) {
        postAdapter?.handlePlayerScroll()
        (activity as HomeActivity).showLoader(homeLoaderLayout(), getString(R.string.deleting), false)
        val response = PostRepo.deletePost(item.postId)
        if (!response.success) {
            if (response.error == 503) {
                AppHelper.showShortToast(response.msg)
            } else {
                AppHelper.showShortToast(getString(R.string.error))
            }
        } else {
            val postDao = App.getDatabase().postsDao
            postDao.deletePostById(item.postId)
            AppHelper.showShortToast(getString(R.string.post_deleted))
            view?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.post(RemoveItemRunnable(position))
        }
        (activity as HomeActivity).hideLoader(homeLoaderLayout())

    }


    /**
     * Expands the app bar and smooth-scrolls to the top. An empty list is fully reloaded;
     * otherwise posts newer than firstPostId are fetched. The load is posted to the list so it
     * runs after the scroll starts.
     */
    fun scrollToTopAndRefresh() {
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)
        val warp = view?.findViewById<RecyclerView>(R.id.recyclerView)
        warp?.smoothScrollToPosition(0)
        if (postAdapter != null && postAdapter!!.itemCount == 0) {
            warp?.post(Runnable { getPosts(pageSize, true, 0, BOTTOM) })
        } else {
            warp?.post(Runnable { getPosts(pageSize, false, firstPostId, TOP) })
        }
    }


    /*************
     * callbacks
     *************/

    // HomeActivity hands each CreatePostEvent's post (or its status placeholder) in here.
    fun addPost(post: PostsModel) = updatePostImageSize(post)

    /**
     * Does nothing without an adapter. Otherwise it sets the post's width and height from image1,
     * when present, before handing the post to updateCreatingPostStatus.
     */
    fun updatePostImageSize(post: PostsModel) {
        if (postAdapter != null) {
            if (!post.image1.isNullOrEmpty()) {
                val dim1 = ImageSizeParser.parse(post.image1!!)
                val width = dim1.width ?: 0
                val height = dim1.height ?: 0
                post.imageWidth = width
                post.imageHeight = height
            }
            postAdapter?.updateCreatingPostStatus(post)
        }
    }

    // Shows or hides the post list while a load runs.
    private fun RecyclerView.setShown(shown: Boolean) {
        // INVISIBLE keeps the list's space in the layout, unlike GONE.
        visibility = if (shown) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Shared by every WallFragment instance: each onCreate replaces both adapters and each
     * onDetach clears them. The nested runnables depend on this.
     */
    companion object {
        private var menuAdapter: ItemListAdapter<MenuModel>? = null
        private var postAdapter: PostsAdapter2? = null

        /**
         * Compresses the bitmap to JPEG at quality 98, reads the size from the bytes and decodes
         * them again with the sample size from calculateSampleSize. The bounds-only decode returns
         * no bitmap and only fills options.
         */
        private fun downscale(source: Bitmap, width: Int, heigth: Int): Bitmap {

            val out = ByteArrayOutputStream()
            source.compress(Bitmap.CompressFormat.JPEG, 98, out)
            val inputData = out.toByteArray()

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(inputData, 0, inputData.size, options)
            options.inSampleSize = calculateSampleSize(options, width, heigth)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeByteArray(inputData, 0, inputData.size, options)
        }

        /**
         * Returns 1 when the image fits both limits. Otherwise it divides the shorter side by its
         * own limit and rounds, for example 2160x3000 against 1080x1080 gives 2160 / 1080 = 2. A
         * result of 2 halves each side on decode.
         */
        fun calculateSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            return if (height <= reqHeight && width <= reqWidth) {
                1
            } else if (width > height) {
                (height.toFloat() / reqHeight).roundToInt()
            } else {
                (width.toFloat() / reqWidth).roundToInt()
            }
        }

        /**
         * Draws the view's background, or plain white when it has none, then the view itself onto
         * a bitmap of its size. The result is downscaled. A view with zero width or height makes
         * createBitmap throw, and any exception is wrapped and rethrown, which ends
         * captureAndShare without sharing.
         */
        @Throws(Exception::class)
        fun captureView(v: View): Bitmap {
            return try {
                val width = v.width
                val height = v.height
                val dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val c = Canvas(dest)
                val bgDrawable = v.background
                if (bgDrawable != null) {
                    bgDrawable.draw(c)
                } else {
                    c.drawColor(Color.WHITE)
                }
                v.draw(c)
                // The view's width is used as both limits.
                downscale(dest, v.width, v.width)
            } catch (e: Exception) {
                throw Exception(e)
            }
        }

        /**
         * Adds the bitmap to the device's images through MediaStore, titled with the app name, an
         * underscore and the current milliseconds. It returns the Uri parsed from the returned
         * path.
         */
        fun saveImage(inContext: Context, inImage: Bitmap): Uri {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val path = MediaStore.Images.Media.insertImage(
                inContext.contentResolver,
                inImage,
                inContext.getString(R.string.app_name) + "_" + System.currentTimeMillis(),
                null
            )
            return Uri.parse(path)
        }
    }


}

package unnamed

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.R
import com.norrovex.app.activities.CommentsActivity
import com.norrovex.app.activities.CreatePostActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.adapter.PostsAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.PostsModel
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * Fragment that hosts the post list and routes each post's comment, like, share and menu actions
 * to the matching handler.
 */
class WallFragment : Fragment() {
    private var swipeListener: BottomSheet.Builder? = null

    /**
     * Static nested class, so it reaches the adapter through the companion field and does nothing
     * if that field is null when it runs.
     */
    class AdapterItemRunnable(private val videoPosition: Int) : Runnable {
        override fun run() {
            menuAdapter?.m(videoPosition)
        }
    }

    private val commentListener: PostsAdapter.PostActionListener =
        object : PostsAdapter.PostActionListener {
            override fun onComment(model: PostsModel, view: View, videoPosition: Int, clickId: Int) {
                // Codes 1 and 2 both go through likePost with the code passed on, 3 opens comments
                // under request code 98, and 4 shares.
                when (clickId) {
                    1 -> {
                        lifecycleScope.launch {
                            likePost(model, videoPosition, 1)
                        }
                    }

                    2 -> {
                        lifecycleScope.launch {
                            likePost(model, videoPosition, 2)
                        }
                    }

                    3 -> startActivityForResult(
                        CommentsActivity.createIntent(activity, model, true), 98
                    )

                    // Sharing renders the post to an image, which needs storage access first
                    4 -> {
                        // activity!! throws if the fragment is detached when the share click
                        // arrives.
                        val permissionRequester = PermissionRequester.of(activity!!)
                        permissionRequester.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        permissionRequester.callback(object : ImageGenerationCallback {
                            override fun onResult(result: ApiResult) {
                                // On a failed result nothing is shown and no image is generated.
                                if (result.isSuccess) {
                                    (activity as HomeActivity).showProgressMessage(
                                        getString(R.string.generating_image), false
                                    )
                                    lifecycleScope.launch {
                                        shareView(view)
                                        // shareView suspends, so the fragment may have detached by
                                        // now; the progress message is cleared only while an
                                        // activity is still attached.
                                        if (activity != null) {
                                            activity?.runOnUiThread { (activity as HomeActivity).showHome() }
                                        }
                                    }
                                }
                            }
                        })
                    }
                }
            }

            override fun onItemLongClick(model: PostsModel, videoPosition: Int) {
                // The item is updated before the adapter call is posted, so that call sees the new
                // model; exceptions from the view lookup are ignored.
                postAdapter?.updateItem(videoPosition, model)
                try {
                    val rv_post: RecyclerView? = view?.findViewById(R.id.rv_post)
                    rv_post?.post { postAdapter?.m(videoPosition) }
                } catch (_: Exception) {
                }
            }
        }

    private val postMenuListener: PostsAdapter.PostMenuListener =
        object : PostsAdapter.PostMenuListener {
            override fun onActionClick(model: PostsModel, videoPosition: Int) {
                // Every post menu stops playback before opening, so a video never keeps playing
                // under the sheet.
                postAdapter?.stopPlayer(null)
                val userPostMenuBottomSheet = BottomSheet.Builder(activity!!)
                userPostMenuBottomSheet.setTitle(R.string.action)
                // Menu items: 0 edit, 1 delete, 2 mute
                userPostMenuBottomSheet.setMenu(R.menu.user_post_menu, DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        // Request code 5 marks the edit result; the post travels to the editor as
                        // Gson JSON.
                        0 -> startActivityForResult(
                            CreatePostActivity.createIntentWithData(
                                activity!!, Gson().toJson(model)
                            ), 5
                        )

                        // Deletion runs in lifecycleScope, so it is cancelled if the fragment is
                        // destroyed mid-call.
                        1 -> AlertDialogBuilder(activity!!)
                            .setTitle(R.string.delete_post)
                            .setMessage(R.string.do_you_want_to_delete)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, whichButton ->
                                lifecycleScope.launch { deletePost(model, videoPosition) }
                            })
                            .setNegativeButton(android.R.string.no, null).show()

                        2 -> AlertDialogBuilder(activity!!)
                            .setTitle("Mute Post")
                            .setMessage("Do you really want to mute Post?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, whichButton ->
                                mutePost(model)
                            }).setNegativeButton(android.R.string.no, null).show()
                    }
                })
                userPostMenuBottomSheet.show()
            }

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

                        1 -> {
                            showReportDialog(model)
                            // swipeListener holds this same sheet (set below), so choosing report
                            // closes the menu behind the report dialog.
                            swipeListener?.dismiss()
                        }
                    }
                })
                // Only the other-user menu is kept in swipeListener, so that its report item can
                // dismiss it.
                swipeListener = lBuilder
                swipeListener?.show()
            }

            override fun onLike(model: PostsModel, videoPosition: Int) {
                postAdapter?.stopPlayer(null)
                val lBuilder: BottomSheet.Builder = BottomSheet.Builder(activity!!)
                lBuilder.setTitle(R.string.action)
                // The admin menu has a single item, index 0, which mutes.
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

    class RemoveItemRunnable(private val videoPosition: Int) : Runnable {
        override fun run() {
            postAdapter?.removeItem(videoPosition)
        }
    }

    /**
     * Closes the given sheet on any click, whatever view was tapped.
     */
    class BottomSheetDismissListener(private val dialog: com.google.android.material.bottomsheet.a) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    inner class NewPostsRunnable(private val postsList: List<PostsModel>) : Runnable {
        override fun run() {
            val newPosts = applyPosts(postsList)
            // A count of zero changes nothing on screen.
            if (newPosts != 0) {
                val layoutManager: LinearLayoutManager? = (view?.findViewById<RecyclerView>(R.id.rv_post)
                    ?.getLayoutManager()) as LinearLayoutManager?
                val firstVisibleItem: Int = layoutManager?.Y1() ?: 0
                // Near the top (first visible item 0 or 1) the list is moved to position 0.
                // Otherwise a banner is shown, e.g. 3 new posts with item 5 visible shows "3 new
                // posts" for 8 seconds.
                if (firstVisibleItem < 2) {
                    postAdapter?.stopPlayer(null)
                    view?.findViewById<RecyclerView>(R.id.rv_post)?.q1(0)
                } else {
                    val newPostView = requireView().findViewById<TextView>(R.id.newPosts)
                    newPostView.text = "$newPosts new posts"
                    AppHelper.fadeIn(view?.findViewById<TextView>(R.id.newPosts))
                    // Handler() binds to the current thread's looper, so run() must be called on a
                    // looper thread such as main.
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

    internal class DeletePostRunnable(private val intent: Intent) : Runnable {
        override fun run() {
            // extras!! throws if the intent has none; a missing "DELETE_ID" reads as 0.
            postAdapter?.removeItemById(
                intent.extras!!
                    .getInt("DELETE_ID")
            )
        }
    }

    private inner class ReportClickListener(private val model: PostsModel) : View.OnClickListener {
        override fun onClick(v: View) {
            val reportService: Int = reportReasonCount
            // At least one reason must be selected before the confirmation appears.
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
     * Held in static fields so the non-inner runnables can reach them; they are shared by every
     * instance of this fragment.
     */
    companion object {
        private var postAdapter: PostsAdapter? = null
        private var menuAdapter: RecyclerView.h<*>? = null
    }
}

/*
 * Routes comment-adapter actions to the activity. Like and unlike run as coroutines in its
 * lifecycle scope, load-more and delete reload through loadComments, and a long press opens the
 * options for own or other comments. Share first requests storage write permission. onDataChanged
 * only raises the isDataChanged flag.
 */
package com.norrovex.app.activities

import android.Manifest
import android.app.ProgressDialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.adapter.CommentAdapter
import com.norrovex.app.model.PostCommentModel
import com.norrovex.app.model.PostsModel
import kotlinx.coroutines.launch
import unnamed.ApiResult
import unnamed.ImageGenerationCallback
import unnamed.PermissionRequester

class PostsItemListener(private val activity: CommentsActivity) : CommentAdapter.CommentActionListener {
    override fun onDataChanged() {
        activity.isDataChanged = true
    }

    override fun onLikeClick(post: PostsModel) {
        activity.lifecycleScope.launch {
            activity.likePost(post)
        }
    }

    override fun onUnlikeClick(post: PostsModel) {
        activity.lifecycleScope.launch {
            activity.unlikePost(post)
        }
    }

    /**
     * Opens ProfileActivity for the post's author, built from the author fields the post carries.
     */
    override fun onCommentsClick(post: PostsModel) {
        activity.startActivity(ProfileActivity.createIntent(activity, post.userId, post.userName,
                post.userImage, post.coverImage, post.userType, post.userStatus, post.userTimestamp))
    }

    override fun onLoadMoreClick() {
        // Continues paging from the stored pendingId and pendingStart.
        activity.loadComments(activity.pendingId, activity.pendingStart, true)
    }

    override fun onDeleteComment(position: Int) {
        // The position goes into the first argument of loadComments, the slot that onLoadMoreClick
        // fills with pendingId, and the start is 0.
        activity.loadComments(position,0, true)
    }

    override fun onShareClick(view: View) {
        PermissionRequester.create(activity).run {
            addPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            request(object : ImageGenerationCallback {
                override fun onResult(apiResult: ApiResult) {
                    // When permission is denied nothing happens and no message is shown.
                    if (apiResult.isGranted) {
                        activity.lifecycleScope.launch {
                            // The dialog is non-cancelable and stays up until shareScreenshot
                            // returns. If that call throws, dismiss is skipped.
                            val progressDialog = ProgressDialog.show(
                                activity,
                                null,
                                activity.getString(R.string.please_wait),
                                true,
                                false
                            )
                            activity.shareScreenshot(view)
                            progressDialog.dismiss()
                        }
                    }
                }
            })
        }
    }

    override fun onCommentLongPress(view: View, model: PostCommentModel, position: Int, own: Boolean) {
        if (own) activity.showCommentOptions(model, position) else activity.showOtherCommentOptions(model, position)
    }
}

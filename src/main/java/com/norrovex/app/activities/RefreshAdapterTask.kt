/*
 * Empties the comments adapter and then adds one placeholder entry that carries the current post.
 */
package com.norrovex.app.activities

import com.norrovex.app.model.CommentsModel

class RefreshAdapterTask(private val activity: CommentsActivity) : Runnable {
    override fun run() {
        CommentsActivity.getCommentsAdapter(activity)?.clearComments()
        val noComment = CommentsModel()
        // The placeholder takes the post's type, or 0 when there is no post.
        noComment.type = activity.post?.postType ?: 0
        noComment.postsModel = activity.post
        CommentsActivity.getCommentsAdapter(activity)?.addComment(noComment)
    }
}

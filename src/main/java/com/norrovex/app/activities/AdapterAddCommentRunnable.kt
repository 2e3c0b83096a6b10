/*
 * Runnable that appends the given comment model to the activity's comments adapter; it does
 * nothing while that adapter is null.
 */
package com.norrovex.app.activities

import com.norrovex.app.model.CommentsModel

internal class AdapterAddCommentRunnable(
    private val activity: CommentsActivity,
    private val model: CommentsModel
) : Runnable {
    override fun run() {
        activity.commentsAdapter?.addComment(model)
    }
}

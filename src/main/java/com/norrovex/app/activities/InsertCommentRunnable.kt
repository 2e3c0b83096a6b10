/*
 * Swaps the adapter's placeholder for the new comment, then smoothly scrolls to the last item when
 * the list holds more than three items.
 */
package com.norrovex.app.activities

import com.norrovex.app.model.CommentsModel

internal class InsertCommentRunnable(
    val activity: CommentsActivity,
    private val model: CommentsModel
) : Runnable {
    override fun run() {
        activity.commentsAdapter?.removePlaceholder()
        // itemCount is read after removePlaceholder, so the comment goes at the end of the list
        // without the placeholder.
        activity.commentsAdapter?.insertComment(model, activity.commentsAdapter!!.itemCount)
        if ((activity.commentsAdapter?.itemCount ?: 0) > 3)
            activity.binding.recyclerView.post(ScrollToLastRunnable(this))
    }
}

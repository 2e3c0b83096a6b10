/*
 * Smoothly scrolls the comments list to its last position; throws if the comments adapter is null.
 */
package com.norrovex.app.activities

internal class ScrollToLastItemRunnable(private val activity: CommentsActivity) : Runnable {
    override fun run() {
        activity.binding.recyclerView.smoothScrollToPosition(activity.commentsAdapter!!.itemCount - 1)
    }
}

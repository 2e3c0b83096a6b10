/*
 * Smoothly scrolls to the last comment, reaching the activity through the InsertCommentRunnable
 * that posted it.
 */
package com.norrovex.app.activities

internal class ScrollToLastRunnable(private val runnable: InsertCommentRunnable) : Runnable {
    override fun run() {
        runnable.activity.binding.recyclerView.smoothScrollToPosition(
            runnable.activity.commentsAdapter!!.itemCount - 1)
    }
}

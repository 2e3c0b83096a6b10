/*
 * Runnable that smoothly scrolls the comment list to the adapter's last item.
 */
package com.norrovex.app.activities

class ScrollToLastItemRunnable2(private val activity: CommentsActivity) : Runnable {
    override fun run() {
        activity.binding.recyclerView.smoothScrollToPosition(activity.commentsAdapter!!.getItemCount() - 1)
    }
}

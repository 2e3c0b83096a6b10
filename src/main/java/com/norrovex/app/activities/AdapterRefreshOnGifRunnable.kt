/*
 * Runnable that asks the comments adapter to add its load-more item, and does nothing if there is
 * no adapter.
 */
package com.norrovex.app.activities

internal class AdapterRefreshOnGifRunnable(private val activity: CommentsActivity) : Runnable {
    override fun run() {
        activity.commentsAdapter?.addLoadMoreItem()
    }
}

/*
 * Runnable that adds the load-more item to the comments adapter; a null adapter throws
 * NullPointerException here.
 */
package com.norrovex.app.activities

internal class AdapterRefreshRunnable(private val activity: CommentsActivity) : Runnable {
    override fun run() {
        activity.commentsAdapter!!.addLoadMoreItem()
    }
}

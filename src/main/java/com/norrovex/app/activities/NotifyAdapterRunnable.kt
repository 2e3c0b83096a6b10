/*
 * Runnable that tells the comments adapter to remove its retry item, when an adapter exists.
 */
package com.norrovex.app.activities

internal class NotifyAdapterRunnable(private val activity: CommentsActivity) : Runnable {
    override fun run() {
        activity.commentsAdapter?.removeRetryItem()
    }
}

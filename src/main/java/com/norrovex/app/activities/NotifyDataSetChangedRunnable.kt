/*
 * Refreshes the first comments row. If notifyItemChanged throws, it falls back to a full
 * notifyDataSetChanged and ignores any second exception.
 */
package com.norrovex.app.activities

internal class NotifyDataSetChangedRunnable(private val activity: CommentsActivity) : Runnable {
    override fun run() {
        try {
            activity.commentsAdapter?.notifyItemChanged(0)
        } catch (ex: Exception) {
            try {
                activity.commentsAdapter?.notifyDataSetChanged()
            } catch (ignored: Exception) {
            }
        }
    }
}

/*
 * Clears the GIF adapter, then searches again for the stored GIF query as a refresh.
 */
package com.norrovex.app.activities

class ResetAdapterTask(private val activity: CommentsActivity) : Runnable {
    override fun run() {
        CommentsActivity.getGifAdapter(activity)!!.clear()
        CommentsActivity.searchGiphy(activity, CommentsActivity.getGifQuery(activity), true)
    }
}

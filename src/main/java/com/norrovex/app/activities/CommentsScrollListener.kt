/*
 * Hides the new-message hint and the down button once scrolling brings the last comment into view.
 * The checks run only when the scroll state changes. Each control is tested on its own, so both
 * can be cleared in one call.
 */
package com.norrovex.app.activities

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CommentsScrollListener(
        private val activity: CommentsActivity,
        private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    // Once the last comment is visible, the new-message hint and the down button are no longer needed
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (activity.binding.messageLayout.visibility == View.VISIBLE) {
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            // This is the last adapter index, so 5 items give 4, and a match means the bottom row
            // is showing.
            val adapterCount = CommentsActivity.getCommentsAdapter(activity)!!.itemCount - 1
            if (lastPosition == adapterCount) CommentsActivity.hideMessage(activity)
        }
        if (activity.binding.downButton.visibility == View.VISIBLE) {
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            val adapterCount = CommentsActivity.getCommentsAdapter(activity)!!.itemCount - 1
            if (lastPosition == adapterCount) activity.binding.downButton.visibility = View.GONE
        }
    }
}

/*
 * Scroll listener for the GIF list: onLoadMore posts a LoadMoreRunnable to the GIF recycler view.
 * Only manager1 reaches EndlessScrollListener, and passing null for it throws during construction.
 */
package com.norrovex.app.activities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.WrapContentLinearLayoutManager

class LoadMoreScrollListener internal constructor(
    val activity: CommentsActivity,
    manager: WrapContentLinearLayoutManager?,
    manager1: LinearLayoutManager?
) : EndlessScrollListener(manager1!!) {
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        activity.binding.gifRecyclerView.post(LoadMoreRunnable(this))
    }
}

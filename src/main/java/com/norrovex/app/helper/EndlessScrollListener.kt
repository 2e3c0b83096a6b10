package com.norrovex.app.helper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Calls onLoadMore once the last visible item comes within visibleThreshold of the end. It then
 * waits until the item count grows before it can load again.
 */
abstract class EndlessScrollListener : RecyclerView.OnScrollListener {
    // The total number of items in the dataset after the last load
    private var previousTotal = 0

    // True if we are still waiting for the last set of data to load.
    private var loading = true

    // Sets the starting page index
    private var startingPageIndex = 0

    // Minimum number of items past the last visible one before more data is loaded
    private var visibleThreshold = 6

    // Current Page
    private var currentPage = 0

    private var mLayoutManager: RecyclerView.LayoutManager

    /**
     * Constructor for LinearLayoutManager
     */
    constructor(layoutManager: LinearLayoutManager) {
        mLayoutManager = layoutManager
        if (layoutManager is GridLayoutManager) visibleThreshold *= layoutManager.spanCount
    }


    /**
     * Grids scale the threshold by their span count, e.g. 6 × 3 spans = 18 items.
     */
    constructor(layoutManager: RecyclerView.LayoutManager) {
        mLayoutManager = layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            visibleThreshold *= layoutManager.spanCount
        } else if (layoutManager is GridLayoutManager) {
            visibleThreshold *= layoutManager.spanCount
        } else if (layoutManager is LinearLayoutManager) {
            mLayoutManager = layoutManager
        }
    }


    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = mLayoutManager.itemCount
        var lastVisibleItemPosition = 0
        // For any other layout manager the last visible position stays 0.
        when (mLayoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions =
                    (mLayoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
                // get maximum element within the list
                lastVisibleItemPosition = getLastVisiblePosition(lastVisibleItemPositions)
            }
            is GridLayoutManager -> {
                lastVisibleItemPosition =
                    (mLayoutManager as GridLayoutManager).findLastVisibleItemPosition()
            }
            is LinearLayoutManager -> {
                lastVisibleItemPosition =
                    (mLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        }

        // If the total item count is zero and the previous isn't, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            currentPage = startingPageIndex
            previousTotal = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            // Stays true until the item count grows past previousTotal. A load that adds nothing
            // blocks further loads until reset().
            loading = true
        }
    }


    /**
     * Returns the largest position, e.g. [4, 7, 5] gives 7. An empty array gives 0.
     */
    fun getLastVisiblePosition(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }

    // Call this method whenever performing new searches
    fun reset() {
        currentPage = startingPageIndex
        previousTotal = 0
        loading = true
    }


    // view to append the data to
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)


    /**
     * Steps the page back with no lower bound, and leaves the loading flag unchanged.
     */
    fun decrementCurrentPage() {
        currentPage -= 1
    }
}

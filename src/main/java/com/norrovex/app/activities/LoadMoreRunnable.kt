/*
 * Starts loading more GIFs for the current gifQuery unless a load is already running. Setting
 * isGifLoading first blocks repeated triggers.
 */
package com.norrovex.app.activities

internal class LoadMoreRunnable(private val listener: LoadMoreScrollListener) : Runnable {
    override fun run() {
        if (!listener.activity.isGifLoading) {
            listener.activity.isGifLoading = true
            listener.activity.fetchGifs(listener.activity.gifQuery, false)
        }
    }
}

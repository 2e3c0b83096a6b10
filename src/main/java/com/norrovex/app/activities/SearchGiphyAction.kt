/*
 * Fetches a page of GIFs for a shared query, reading its value only when the search runs.
 */
package com.norrovex.app.activities

import kotlin.jvm.internal.Ref

class SearchGiphyAction(
    private val activity: CommentsActivity,
    private val query: Ref.ObjectRef<String>,
    private val refresh: Boolean
) {
    suspend fun search() {
        activity.fetchGifPage(query.element, refresh)
    }
}

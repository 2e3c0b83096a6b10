/*
 * Watches the comment input and drives the send button and the mention hint list. An "@" as the
 * last character enters mention mode, which sets isRefreshing and stores the length after it in
 * loadOffset. While mode lasts, the word typed since then filters author names from the loaded
 * comments into namesAdapter. A space, or any other character typed outside mode, clears the hints
 * and resets both fields, which MentionSelectedListener also reads and resets.
 */
package com.norrovex.app.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import java.util.Locale

class MentionTextWatcher(private val activity: CommentsActivity) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isNotEmpty()) {
            activity.binding.btnSendMessage.visibility = View.VISIBLE
        } else {
            activity.binding.btnSendMessage.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
            val last = s[s.length - 1].toString()
            // "@" starts a mention, a space ends it
            if (last == "@" || (activity.isRefreshing && last != " ")) {
                // Only the first "@" sets loadOffset, so another "@" typed in mode becomes part of
                // the word being filtered.
                if (!activity.isRefreshing) {
                    activity.isRefreshing = true
                    activity.loadOffset = s.length
                }
                activity.binding.usersHintList.visibility = View.VISIBLE

                // Right after the "@" the word is still empty, so the list is shown but its items
                // are not touched.
                if (activity.loadOffset == s.length) return
                if (activity.loadOffset <= s.length) {
                    // For example, "hi @Jo" with loadOffset 4 gives lastWord "jo", which is
                    // matched as a case-insensitive substring of each name.
                    val lastWord = s.subSequence(activity.loadOffset, s.length).toString().lowercase(Locale.getDefault())
                    val comments = activity.commentsAdapter!!.getCommentList()

                    //filtered duplicates
                    val filteredNames: MutableSet<String> = comments.mapNotNull {
                        // Each entry yields at most one name: the post's userName when a post is
                        // attached, otherwise the comment's name. That name is asserted non-null,
                        // so a null name throws.
                        if (it.postsModel != null) {
                            if (it.postsModel!!.userName?.lowercase(Locale.getDefault())?.contains(lastWord) == true)
                                it.postsModel!!.userName
                            else null
                        } else if (it.postCommentModel != null) {
                            if (it.postCommentModel!!.name!!.lowercase(Locale.getDefault()).contains(lastWord))
                                it.postCommentModel!!.name
                            else null
                        } else {
                            null
                        }
                    }.toMutableSet()

                    if (filteredNames.isNotEmpty()) {
                        val list = mutableListOf<String>()
                        list.addAll(filteredNames)
                        activity.namesAdapter.clearItems()
                        activity.namesAdapter.updateItems(list)
                    } else {
                        activity.namesAdapter.clearItems()
                    }
                }
            } else {
                activity.namesAdapter.clearItems()
                activity.isRefreshing = false
                activity.loadOffset = 0
            }
        } else {
            // Emptying the field leaves mode but keeps loadOffset; the next "@" sets it afresh.
            if (activity.isRefreshing) {
                activity.isRefreshing = false
                activity.namesAdapter.clearItems()
            }

            activity.binding.btnSendMessage.visibility = View.GONE
            activity.binding.usersHintList.visibility = View.GONE
        }
    }
}

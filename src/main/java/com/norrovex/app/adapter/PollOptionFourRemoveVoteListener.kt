/*
 * Dialog confirmation for option four. It undoes the local vote at index 3, clears the highlighted
 * option with 0, and then asks PollVoteHandler to remove the post's vote.
 */
package com.norrovex.app.adapter

import android.content.DialogInterface

internal class PollOptionFourRemoveVoteListener(private val outer: PollOptionFourClickListener) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        outer.adapter.undoVoteFor(outer.post, outer.polls, 3)
        outer.adapter.updateSelectedOptionFor(outer.binding, 0)
        outer.adapter.removeVoteFor(outer.post.postId, outer.position)
    }
}

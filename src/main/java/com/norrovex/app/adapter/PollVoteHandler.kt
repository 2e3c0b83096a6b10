package com.norrovex.app.adapter

import android.content.DialogInterface
import androidx.databinding.ViewDataBinding
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostsModel

/** What the PollOption* listeners ask of the list that shows the poll (the wall or the comments). */
interface PollVoteHandler {
    fun showDialogFor(message: String, onYes: DialogInterface.OnClickListener)

    fun undoVoteFor(post: PostsModel, polls: MutableList<PollModel>, index: Int)

    fun updateSelectedOptionFor(binding: ViewDataBinding, option: Int)

    fun updatePollProgressFor(polls: MutableList<PollModel>, binding: ViewDataBinding, totalVotes: Long)

    fun castVoteFor(poll: PollModel, position: Int)

    fun removeVoteFor(postId: Int, position: Int)
}

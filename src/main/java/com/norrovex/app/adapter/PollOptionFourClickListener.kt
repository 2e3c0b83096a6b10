/*
 * Click handler for poll option four; indexing polls[3] needs at least four options. If option
 * four is already selected, it asks in a dialog whether to remove the vote. Otherwise it moves the
 * vote to option four and passes the selection, the cast vote and the new total to
 * PollVoteHandler.
 */
package com.norrovex.app.adapter

import android.view.View
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostsModel
import androidx.databinding.ViewDataBinding

internal class PollOptionFourClickListener(val adapter: PollVoteHandler, val polls: MutableList<PollModel>, val post: PostsModel, val binding: ViewDataBinding, val position: Int, private val totalVotes: Long) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (polls[3].isSelected)
            adapter.showDialogFor("Do you want to remove vote?", PollOptionFourRemoveVoteListener(this))
        else {
            polls[3].pollVotes++
            var mTotalVotes: Long = totalVotes
            // The total starts from the constructor value on each click. With 10, a first vote
            // gives 11, and switching from option one gives 11 and then 10.
            mTotalVotes++
            if (polls[0].isSelected) {
                polls[0].pollVotes--
                mTotalVotes--
            } else if (polls[1].isSelected) {
                polls[1].pollVotes--
                mTotalVotes--
            } else if (polls.size >= 3 && polls[2].isSelected) {
                polls[2].pollVotes--
                mTotalVotes--
            }

            polls[3].isSelected = true
            adapter.updateSelectedOptionFor(binding, 4)
            adapter.castVoteFor(polls[3], position)
            adapter.updatePollProgressFor(polls, binding, mTotalVotes)
        }
    }
}

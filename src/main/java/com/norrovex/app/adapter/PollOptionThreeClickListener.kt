/*
 * Click handler for poll option three. It indexes polls[2], so it needs at least three options,
 * and option four is read only when the list holds exactly four. Tapping the selected option
 * offers vote removal in a dialog; otherwise the vote moves here and PollVoteHandler gets option
 * number 3, the cast vote and the new total.
 */
package com.norrovex.app.adapter

import android.view.View
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostsModel
import androidx.databinding.ViewDataBinding

internal class PollOptionThreeClickListener(val adapter: PollVoteHandler, val polls: MutableList<PollModel>, val post: PostsModel, val binding: ViewDataBinding, val position: Int, private val totalVotes: Long) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (polls[2].isSelected)
            adapter.showDialogFor("Do you want to remove vote?", PollOptionThreeRemoveVoteListener(this))
        else {
            polls[2].pollVotes++
            var mTotalVotes: Long = totalVotes
            mTotalVotes++
            if (polls[0].isSelected) {
                polls[0].pollVotes--
                mTotalVotes--
            } else if (polls[1].isSelected) {
                polls[1].pollVotes--
                mTotalVotes--
            } else if (polls.size == 4 && polls[3].isSelected) {
                polls[3].pollVotes--
                mTotalVotes--
            }

            polls[2].isSelected = true
            adapter.updateSelectedOptionFor(binding, 3)
            adapter.castVoteFor(polls[2], position)
            adapter.updatePollProgressFor(polls, binding, mTotalVotes)
        }
    }
}

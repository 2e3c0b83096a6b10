/*
 * Toggles the comments screen's emoji popup on each click and swaps the emoji button's icon to
 * match.
 */
package com.norrovex.app.activities

import android.view.View
import com.norrovex.app.R

class CommentEmojiToggleListener(private val activity: CommentsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (CommentsActivity.getEmojiPopup(activity)!!.isShowing) {
            // The solid icon shows while the popup is closed and the outline icon while it is
            // open.
            activity.binding.emojiButton.setImageResource(R.drawable.ic_smile_solid)
            CommentsActivity.getEmojiPopup(activity)?.dismiss()
        } else {
            activity.binding.emojiButton.setImageResource(R.drawable.ic_smile)
            CommentsActivity.getEmojiPopup(activity)?.show()
        }
    }
}

/*
 * On every touch of the view it is attached to, the emoji button goes back to the gray reaction
 * icon and an open emoji popup is closed.
 */
package com.norrovex.app.activities

import android.view.MotionEvent
import android.view.View
import com.norrovex.app.R

class EmojiKeyboardTouchListener(private val activity: CommentsActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        activity.binding.emojiButton.setImageResource(R.drawable.ic_add_reaction_gray_24dp)
        if (activity.emojiPopup?.isShowing == true) {
            activity.emojiPopup?.dismiss()
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false
    }
}

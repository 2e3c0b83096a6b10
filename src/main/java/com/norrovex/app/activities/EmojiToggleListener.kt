/*
 * Switches between the emoji popup and the keyboard, changing the emoji button's icon to show what
 * the next tap will do.
 */
package com.norrovex.app.activities

import android.view.View
import com.norrovex.app.R
import com.vanniktech.emoji.EmojiPopup
import unnamed.SelectImageBinding

internal class EmojiToggleListener(
    private val emojiPopup: EmojiPopup,
    private val selectImageBinding: SelectImageBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // While the popup is open, a tap closes it and restores the emoji icon; while closed, a
        // tap opens it and shows the keyboard icon.
        if (emojiPopup.isShowing) {
            selectImageBinding.emojiButton.setImageResource(R.drawable.ic_baseline_emoji_emotions_24)
            emojiPopup.dismiss()
        } else {
            selectImageBinding.emojiButton.setImageResource(R.drawable.baseline_keyboard_24)
            emojiPopup.toggle()
        }
    }
}

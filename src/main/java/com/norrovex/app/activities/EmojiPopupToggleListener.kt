/*
 * Shows or hides the dialog's emoji popup and swaps the toggle icon to match: a keyboard icon
 * while the popup is showing, and a smile icon once it is dismissed.
 */
package com.norrovex.app.activities

import android.view.View
import com.norrovex.app.R
import com.vanniktech.emoji.EmojiPopup
import unnamed.SelectImageBinding

internal class EmojiPopupToggleListener(private val dialogEmojiPopup: EmojiPopup, private val binding: SelectImageBinding) : View.OnClickListener {
    override fun onClick(view: View) {
        if (dialogEmojiPopup.isShowing) {
            binding.emojiToggle.setImageResource(R.drawable.ic_smile)
            dialogEmojiPopup.dismiss()
        } else {
            binding.emojiToggle.setImageResource(R.drawable.ic_keyboard)
            dialogEmojiPopup.toggle()
        }
    }
}

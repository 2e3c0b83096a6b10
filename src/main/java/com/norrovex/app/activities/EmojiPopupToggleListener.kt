package com.norrovex.app.activities

import android.view.View
import com.vanniktech.emoji.EmojiPopup
import unnamed.SelectImageBinding

internal class EmojiPopupToggleListener(private val dialogEmojiPopup: EmojiPopup, private val binding: SelectImageBinding) : View.OnClickListener {
    /**
     * c() picks the branch, and each branch sets its own icon before calling the popup.
     */
    override fun onClick(view: View) {
        if (dialogEmojiPopup.isShowing) {
            binding.emojiToggle.setImageResource(2131231150)
            dialogEmojiPopup.dismiss()
        } else {
            binding.emojiToggle.setImageResource(2131231154)
            dialogEmojiPopup.toggle()
        }
    }
}

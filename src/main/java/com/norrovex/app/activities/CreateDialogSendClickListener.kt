/*
 * Sends the text typed in the image dialog: it turns on gif mode, trims the field's text, starts
 * addMessage on the main thread with the tag, then dismisses the progress dialog.
 */
package com.norrovex.app.activities

import android.text.TextUtils
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.SelectImageBinding

internal class CreateDialogSendClickListener(
    private val activity: ChatActivity,
    private val binding: SelectImageBinding,
    private val tag: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Enabling Giphy Mode
        activity.isGifMode = true
        // Stays empty for an empty or whitespace-only field, and addMessage is still called, so "
        // " is sent as "".
        var mContent: String? = ""
        if (!TextUtils.isEmpty(binding.emojiconEditText.text)) {
            // Check if message is empty
            val content = binding.emojiconEditText.text!!.toString()
            if (content.trim().isNotEmpty()) {
                // Check if message doesn't contains only whitespaces
                mContent = content.trim()
            }
        }
        // The job is kept on the activity, and the dismiss below does not wait for addMessage to
        // finish.
        activity.job = GlobalScope.launch(Dispatchers.Main) {
            activity.addMessage(
                mContent,
                tag,
                false
            )
        }
        // Dismiss dialog
        activity.progressDialog!!.dismiss()
    }
}

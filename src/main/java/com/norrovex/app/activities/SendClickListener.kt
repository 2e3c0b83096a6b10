/*
 * Sends the text typed in the binding's emoji edit text when clicked. It marks the activity as
 * sending and takes the trimmed text, which is empty when the field is blank. In the activity's
 * lifecycle scope it calls addMessage with groupKey2, then dismisses the progress dialog.
 */
package com.norrovex.app.activities

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.SelectImageBinding

internal class SendClickListener(
    private val activity: GroupChatActivity,
    private val selectImageBinding: SelectImageBinding,
    private val groupKey2: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.isSending = true
        val editText = selectImageBinding.emojiconEditText
        val edittext = editText.text
        var `val` = ""
        if (edittext != null && !edittext.isBlank()) {
            `val` = edittext.toString().trim()
        }
        activity.lifecycleScope.launch {
            activity.addMessage(`val`, groupKey2, false, null)
            activity.progressDialog?.dismiss()
        }
    }
}

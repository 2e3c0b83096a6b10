/*
 * Copies one comment's text to the system clipboard as plain text, shows a short confirmation
 * toast, then dismisses the activity's current dialog.
 */
package com.norrovex.app.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.norrovex.app.model.PostCommentModel

class CopyCommentClickListener(private val activity: CommentsActivity, private val model : PostCommentModel)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is only the clip's label; the content that gets pasted is
        // model.comment.
        val clip = ClipData.newPlainText("text", model.comment)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity,"Text copied to clipboard.",Toast.LENGTH_SHORT).show()
        activity.dialog?.dismiss()
    }
}

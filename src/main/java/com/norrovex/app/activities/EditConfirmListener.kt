/*
 * Saves an edited comment when clicked. The trimmed field text, the comment model and its list
 * position go to the activity, and then the activity's current dialog is closed.
 */
package com.norrovex.app.activities

import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.model.PostCommentModel
import kotlinx.coroutines.launch

class EditConfirmListener(
        private val activity: CommentsActivity,
        private val text: EditText,
        private val model: PostCommentModel,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.lifecycleScope.launch {
            val updatedComment = text.text.toString().trim()
            activity.editComment(updatedComment, model, position)
        }
        // This runs right after the launch and does not wait for the edit to finish.
        CommentsActivity.getDialog(activity)?.dismiss()
    }
}

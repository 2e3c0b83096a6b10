/*
 * Deletes one comment after the user confirms a dialog, passing the comment model and its list
 * position to the activity.
 */
package com.norrovex.app.activities

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.model.PostCommentModel
import kotlinx.coroutines.launch

class DeleteConfirmListener(
        private val activity: CommentsActivity,
        private val model: PostCommentModel,
        private val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The deletion runs in a coroutine tied to the activity's lifecycle.
        activity.lifecycleScope.launch {
            activity.deleteComment(model, position)
        }
    }
}

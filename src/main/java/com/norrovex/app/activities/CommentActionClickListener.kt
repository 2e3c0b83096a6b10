/*
 * Click handler that asks the activity for the delete dialog of one comment at its list position,
 * then dismisses activity.dialog.
 */
package com.norrovex.app.activities

import android.view.View
import com.norrovex.app.model.PostCommentModel

class CommentActionClickListener(private val activity: CommentsActivity, private val model : PostCommentModel,
                                 private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showDeleteDialog(model,position)
        activity.dialog?.dismiss()
    }
}

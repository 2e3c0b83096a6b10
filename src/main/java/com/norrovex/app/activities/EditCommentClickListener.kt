/*
 * On click, closes the activity's open dialog if there is one, then opens the edit dialog for
 * model at position.
 */
package com.norrovex.app.activities

import android.view.View
import com.norrovex.app.model.PostCommentModel

internal class EditCommentClickListener(
    private val activity: CommentsActivity,
    private val model: PostCommentModel,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.dialog?.dismiss()
        activity.showEditDialog(model, position)
    }
}

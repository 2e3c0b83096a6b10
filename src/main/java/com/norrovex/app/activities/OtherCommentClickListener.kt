/*
 * Launches deleteComment in the activity's lifecycle scope and dismisses the dialog at once,
 * without waiting for the deletion to finish.
 */
package com.norrovex.app.activities

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.model.PostCommentModel
import kotlinx.coroutines.launch

class OtherCommentClickListener(private val activity: CommentsActivity, private val model : PostCommentModel,
                                private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.lifecycleScope.launch {
            activity.deleteComment(model, position)
        }
        activity.dialog?.dismiss()
    }
}

/*
 * Asks for confirmation before reporting a comment. On yes, the report runs in the activity's
 * lifecycle scope; on no, nothing else happens.
 */
package com.norrovex.app.activities

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.model.PostCommentModel
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder

class ReportClickListener(
        private val activity: CommentsActivity,
        private val model: PostCommentModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        AlertDialogBuilder(activity)
                .setTitle("Report Comment")
                .setMessage("Do you really want to report this comment?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes) { _, _ ->
                    activity.lifecycleScope.launch {
                        // The report runs in a coroutine tied to the activity's lifecycle.
                        activity.reportComment(model)
                    }
                }
                .setNegativeButton(android.R.string.no, null)
                .show()

        // This closes the activity's current dialog right after the confirmation is shown, not
        // after the user answers it.
        CommentsActivity.getDialog(activity)?.dismiss()
    }
}

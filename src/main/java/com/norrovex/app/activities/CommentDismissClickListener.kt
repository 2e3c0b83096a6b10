/*
 * Closes the comments activity's dialog on click, and does nothing when getDialog returns null.
 */
package com.norrovex.app.activities

import android.view.View

class CommentDismissClickListener(private val activity: CommentsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        CommentsActivity.getDialog(activity)?.dismiss()
    }
}

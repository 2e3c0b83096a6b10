package com.norrovex.app.activities

import android.view.View

class CommentCancelClickListener(private val activity: CommentsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Throws if getDialog returns null, unlike CommentDismissClickListener.
        CommentsActivity.getDialog(activity)!!.dismiss()
    }
}

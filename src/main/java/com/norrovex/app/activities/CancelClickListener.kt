package com.norrovex.app.activities

import android.view.View

class CancelClickListener(private val activity: CommentsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Throws if getDialog returns null, unlike DismissClickListener.
        CommentsActivity.getDialog(activity)!!.dismiss()
    }
}

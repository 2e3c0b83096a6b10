/*
 * Dismisses the comments activity's current dialog when clicked, and throws if it has none.
 */
package com.norrovex.app.activities

import android.view.View

class CloseClickListener(private val activity: CommentsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        CommentsActivity.getDialog(activity)!!.dismiss()
    }
}

/*
 * Click handler that closes the activity's current dialog, if one is set.
 */
package com.norrovex.app.activities

import android.view.View

class CancelDialogClickListener(private val activity: CommentsActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        activity.dialog?.dismiss()
    }
}

package com.norrovex.app.activities

import android.app.Dialog
import android.view.View

/**
 * Listens for a click and dismisses the dialog associated with it.
 */
class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Ignores which view was clicked and always dismisses the dialog passed in.
        dialog.dismiss()
    }
}

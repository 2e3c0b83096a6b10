/*
 * Closes the given dialog on any click of the view.
 */
package com.norrovex.app.activities

import android.app.Dialog
import android.view.View

class DismissClickListener constructor(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

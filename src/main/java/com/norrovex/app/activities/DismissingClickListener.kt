/*
 * Wraps a dialog click listener: it forwards each click, then dismisses the dialog.
 */
package com.norrovex.app.activities

import android.content.DialogInterface

class DismissingClickListener(private val listener: DialogInterface.OnClickListener)
    : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        listener.onClick(dialog, which)
        dialog.dismiss()
    }
}

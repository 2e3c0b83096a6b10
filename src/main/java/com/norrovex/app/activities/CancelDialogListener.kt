/*
 * Shared button listener that cancels the clicked dialog, whichever button was pressed.
 */
package com.norrovex.app.activities

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}

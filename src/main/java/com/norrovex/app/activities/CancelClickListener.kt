/*
 * Cancels the dialog it is attached to, whichever button was pressed.
 */
package com.norrovex.app.activities

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.cancel()
}

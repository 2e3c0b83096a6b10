package com.norrovex.app.activities

import android.content.DialogInterface

/**
 * A wrapped click listener around another one, that also dismisses the dialog.
 */
class DismissAfterClickListener(private val listener: DialogInterface.OnClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The wrapped listener runs before dismissal. A null dialog throws on the next line.
        listener.onClick(dialog, which)
        dialog!!.dismiss()
    }
}

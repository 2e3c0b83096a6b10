/*
 * A single shared dialog button listener that cancels whichever dialog it fires on, which must be
 * non-null.
 */
package com.norrovex.app.activities

import android.content.DialogInterface

/**
 * Cancels the dialog on a click.
 */
class CancelOnClickListener private constructor() : DialogInterface.OnClickListener {

    companion object {
        val instance = CancelOnClickListener()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.cancel()
    }
}

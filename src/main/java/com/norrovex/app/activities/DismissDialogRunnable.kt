/*
 * Closes the given progress dialog when run on the UI thread by a worker.
 */
package com.norrovex.app.activities

import android.app.ProgressDialog

class DismissDialogRunnable(private val progressDialog: ProgressDialog) : Runnable {
    override fun run() {
        progressDialog.dismiss()
    }
}

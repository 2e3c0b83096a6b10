/*
 * Runs captureAndShare off the main thread, then hands the dialog dismissal back to the UI thread,
 * where dialogs must be touched.
 */
package com.norrovex.app.activities

import android.app.ProgressDialog
import android.view.View

class ShareImageThread(private val activity: StreamViewActivity, private val view: View, private val progressDialog: ProgressDialog) : Thread() {
    override fun run() {
        activity.captureAndShare(view)
        activity.runOnUiThread(DismissDialogRunnable(progressDialog))
        super.run()
    }
}

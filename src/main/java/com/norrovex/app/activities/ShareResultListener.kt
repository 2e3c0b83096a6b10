/*
 * Receives the storage permission result for sharing. When permission is granted, it shows a
 * non-cancelable progress dialog and starts ShareImageThread, which dismisses the dialog after the
 * capture; otherwise nothing happens.
 */
package com.norrovex.app.activities

import android.app.ProgressDialog
import android.view.View
import unnamed.ApiResult
import unnamed.ImageGenerationCallback

class ShareResultListener(private val activity: StreamViewActivity, private val view: View) : ImageGenerationCallback {
    override fun onResult(result: ApiResult) {
        if (result.isGranted()) {
            val progressDialog = ProgressDialog.show(activity, null, activity.getString(com.norrovex.app.R.string.please_wait), true, false)
            ShareImageThread(activity, view, progressDialog).start()
        }
    }
}

/*
 * Receives the media scanner's completion callback for a saved download and only logs the scanned
 * path.
 */
package com.norrovex.app.activities

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

class ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        Log.i("TAG", "Finished scanning $path")
    }
}

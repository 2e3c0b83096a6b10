/*
 * Hosts a K4LVideoTrimmer for the video path passed in the launching intent and returns the
 * trimmed video's URI to the caller. onCreate configures the trimmer and registers this activity
 * as both of its listeners. The trimmer then drives the flow: trim start shows the loader, success
 * hides it and finishes with RESULT_OK, cancel destroys the trimmer and finishes, and an error
 * hides the loader and shows a toast. The loader view is found through findCachedView, which keeps
 * looked-up views in a lazily created map.
 */
package com.norrovex.app.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.norrovex.app.R
import com.video_trim.K4LVideoTrimmer
import com.video_trim.interfaces.OnK4LVideoListener
import com.video_trim.interfaces.OnTrimVideoListener

class TrimmerActivity : BaseActivity(), OnTrimVideoListener, OnK4LVideoListener {
    private var trimmer: K4LVideoTrimmer? = null
    private var viewCache: HashMap<Int, View?>? = null

    override fun onTrimCancelled() {
        hideLoader(findCachedView(R.id.loaderLayout) as RelativeLayout?)
        trimmer?.destroy()
        finish()
    }

    override fun onError(message: String) {
        hideLoader(findCachedView(R.id.loaderLayout) as RelativeLayout?)
        // The toast is posted with runOnUiThread, so it is shown on the UI thread whichever thread
        // reports the error.
        runOnUiThread {
            Toast.makeText(this@TrimmerActivity, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onVideoPrepared() {
    }

    override fun onTrimStarted() {
        showLoader(findCachedView(R.id.loaderLayout) as RelativeLayout?, "Trimming video...", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trimmer)
        val v = if (intent != null) intent.getStringExtra(EXTRA_VIDEO_PATH) else ""
        val trimmer = findViewById<View>(R.id.timeLine) as K4LVideoTrimmer
        this.trimmer = trimmer
        trimmer.setVideoURI(Uri.parse(v))
        trimmer.setMaxSize(20)
        trimmer.setOnTrimVideoListener(this)
        trimmer.setOnK4LVideoListener(this)
        trimmer.setDestinationPath("${getExternalFilesDir(Environment.DIRECTORY_PICTURES)}")
        trimmer.setVideoInformationVisibility(true)
        trimmer.setActivity(this)
    }

    override fun onTrimSuccess(uri: Uri) {
        hideLoader(findCachedView(R.id.loaderLayout) as RelativeLayout?)
        val intent = Intent()
        intent.putExtra("video", uri.toString())
        // The caller reads the trimmed video's URI string from the "video" extra.
        setResult(RESULT_OK, intent)
        finish()
    }

    // Looks up a view by id once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null result is stored too, so an id with no view is searched again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
        const val EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH"
        /**
         * Puts the path under EXTRA_VIDEO_PATH, the key that onCreate reads.
         */
        fun createIntent(context: Context, v: String): Intent {
            val intent = Intent(context, TrimmerActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_PATH, v)
            return intent
        }
    }
}

/*
 * Logs a failed image load at debug level and otherwise stays out of the way: both callbacks
 * return false, so Glide goes on to apply the loaded image, or its usual failure handling, to the
 * target.
 */
package com.norrovex.app.adapter

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Lets Glide show the video thumbnail as usual; a failed load is only logged.
 */
class ImageListener : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        Log.d("ImageListener", "thumbnail failed: " + e?.message)
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}

/*
 * Hides a progress view once an image load ends, whether it succeeded or failed; on failure it
 * also puts the cover placeholder into the image view itself.
 */
package com.norrovex.app.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norrovex.app.R

/**
 * Hides the image's progress indicator when the load ends; a failed load shows the cover
 * placeholder instead.
 */
class CoverLoadListener(private val progressBar: View, private val imageView: ImageView) :
    RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        progressBar.visibility = View.GONE
        imageView.setImageResource(R.drawable.cover_place_holder)
        // Returning true tells Glide the failure is handled, so the target's own error handling
        // does not replace the placeholder.
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        progressBar.visibility = View.GONE
        // Returning false lets Glide put the loaded drawable into the target as usual.
        return false
    }
}

/*
 * Glide request listener for the third image of a four-image post layout. Once the image is ready
 * it hides image3Progress. On failure it changes nothing, so that indicator stays visible.
 */
package com.norrovex.app.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import unnamed.PostFourImagesLayoutBinding
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class Image3ProgressRequestListener(private val binding: PostFourImagesLayoutBinding) :
    RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide pass the failure on to the target as usual.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        binding.image3Progress.visibility = View.GONE
        return false
    }
}

/*
 * Glide listener that hides the first image's progress view in the four-image post layout once its
 * drawable is ready.
 */
package com.norrovex.app.activities

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

import unnamed.PostFourImagesLayoutBinding
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class HideImage1ProgressPrimary(
    private val binding: PostFourImagesLayoutBinding,
) : RequestListener<Drawable> {
    /**
     * Returning false lets Glide handle the error itself, and the progress view stays visible
     * after a failure.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ) = false

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        binding.image1Progress.visibility = View.GONE
        // False leaves Glide to put the drawable on the target as usual.
        return false
    }
}

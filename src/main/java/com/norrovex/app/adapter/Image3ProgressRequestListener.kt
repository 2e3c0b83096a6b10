package com.norrovex.app.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import unnamed.PostFourImagesLayoutBinding
import unnamed.eq
import unnamed.sq

/**
 * Hides image3's progress indicator once its image arrives.
 */
class Image3ProgressRequestListener(private val binding: PostFourImagesLayoutBinding) :
    eq<Drawable> {
    /**
     * Failure does nothing here, so the progress indicator stays visible.
     */
    override fun f(
        e: GlideException?,
        model: Any,
        target: sq<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    /**
     * Both callbacks return false.
     */
    override fun i(
        resource: Drawable?,
        model: Any,
        target: sq<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        binding.image3Progress.visibility = View.GONE
        return false
    }
}

package com.norrovex.app.activities

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

import unnamed.PostFourImagesLayoutBinding
import unnamed.eq
import unnamed.sq

class HideImage2ProgressPrimary(
    private val binding: PostFourImagesLayoutBinding,
) : eq<Drawable> {
    /**
     * Leaves image2Progress unchanged and returns false without touching the binding.
     */
    override fun f(
        e: GlideException?,
        model: Any?,
        target: sq<Drawable>,
        isFirstResource: Boolean,
    ) = false

    override fun i(
        resource: Drawable,
        model: Any,
        target: sq<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        // GONE rather than INVISIBLE, so the progress view also gives up its layout space.
        binding.image2Progress.visibility = View.GONE
        return false
    }
}

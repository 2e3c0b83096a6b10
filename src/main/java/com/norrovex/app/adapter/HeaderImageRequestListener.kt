/*
 * Glide request listener for the header profile image of a four-image post layout. A failed load
 * puts the app logo into the profile image view, and a successful load hides the header progress
 * indicator.
 */
package com.norrovex.app.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.norrovex.app.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import unnamed.PostFourImagesLayoutBinding
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class HeaderImageRequestListener(private val binding: PostFourImagesLayoutBinding) :
    RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        binding.header.headerProfileImage.setImageResource(R.drawable.app_logo)
        // Returning false lets Glide go on with its usual handling of the failure on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        binding.header.headerProfileProgress.visibility = View.GONE
        return false
    }
}

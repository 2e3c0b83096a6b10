package com.norrovex.app.adapter

import android.view.View
import unnamed.VideoPostBinding

/**
 * Hides the hideContent overlay of a video post on any click. This listener never makes it
 * visible again.
 */
internal class HiddenClickListener(private val binding: VideoPostBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        binding.hideContent.visibility = View.GONE
    }
}

/*
 * Click handler that sets the five-image post layout's hideContent view to GONE, removing it from
 * the layout.
 */
package com.norrovex.app.adapter

import android.view.View
import unnamed.PostFiveImagesLayoutBinding

internal class HideContentLayoutClickListener(private val binding: PostFiveImagesLayoutBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        binding.hideContent.visibility = View.GONE
    }
}

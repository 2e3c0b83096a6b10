/*
 * Click handler that sets the four-image post layout's hideContent view to GONE, removing it from
 * the layout.
 */
package com.norrovex.app.adapter

import android.view.View
import unnamed.PostFourImagesLayoutBinding

internal class HideContentRelativeClickListener(private val binding: PostFourImagesLayoutBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        binding.hideContent.visibility = View.GONE
    }
}

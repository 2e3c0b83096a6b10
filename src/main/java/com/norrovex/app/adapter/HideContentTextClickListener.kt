/*
 * Click handler that sets the text post layout's hideContent view to GONE, removing it from the
 * layout.
 */
package com.norrovex.app.adapter

import android.view.View
import unnamed.PostTextLayoutBinding

internal class HideContentTextClickListener(private val binding: PostTextLayoutBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        binding.hideContent.visibility = View.GONE
    }
}

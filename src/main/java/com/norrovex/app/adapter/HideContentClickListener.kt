/*
 * Click handler that sets the polling layout's hideContent view to GONE, removing it from the
 * layout.
 */
package com.norrovex.app.adapter

import android.view.View
import unnamed.LayoutPollingBinding

internal class HideContentClickListener(private val binding: LayoutPollingBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        binding.hideContent.visibility = View.GONE
    }
}

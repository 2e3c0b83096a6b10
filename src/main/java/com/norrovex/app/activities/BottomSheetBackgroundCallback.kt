/*
 * Swaps the given layout's background as a bottom sheet changes state: a dimmed backdrop only
 * while fully expanded, transparent when collapsed, hidden or dragging.
 */
package com.norrovex.app.activities

import android.view.View
import android.widget.RelativeLayout
import com.norrovex.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetBackgroundCallback(private val layout: RelativeLayout) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Settling and other unlisted states keep the previous background, so a drag stays
        // transparent until the sheet lands expanded.
        when (newState) {
            BottomSheetBehavior.STATE_COLLAPSED,
            BottomSheetBehavior.STATE_HIDDEN -> layout.setBackgroundResource(
                android.R.color.transparent)
            BottomSheetBehavior.STATE_EXPANDED -> layout.setBackgroundResource(
                R.color.colorHomeTransparentBack)
            BottomSheetBehavior.STATE_DRAGGING -> layout.setBackgroundResource(
                android.R.color.transparent)
        }
    }
}

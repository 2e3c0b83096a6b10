package com.norrovex.app.utils

import android.app.Activity
import android.view.WindowManager

/**
 * Window helpers for full-screen screens.
 */
object WindowHelper {
    /** Hides the status bar and lets the content take the whole window. */
    @JvmStatic
    fun setFullScreen(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}

/*
 * Whenever a visibility change clears the fullscreen flag, writes the stored flags back onto the
 * view to restore them.
 */
package com.norrovex.app.activities

import android.view.View

/**
 * Enforces system Ui flags on change.
 */
class SystemUiFlagKeeper(private val view: View, private val flags: Int) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            view.systemUiVisibility = flags
        }
    }
}

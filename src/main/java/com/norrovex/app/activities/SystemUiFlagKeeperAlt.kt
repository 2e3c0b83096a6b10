package com.norrovex.app.activities

import android.view.View

/**
 * Re-applies the given system UI flags once the fullscreen flag is cleared.
 */
class SystemUiFlagKeeperAlt(private val view: View, private val flags: Int) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        // Same rule as SystemUiFlagKeeper: any change that drops fullscreen restores every stored
        // flag.
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            view.systemUiVisibility = flags
        }
    }
}

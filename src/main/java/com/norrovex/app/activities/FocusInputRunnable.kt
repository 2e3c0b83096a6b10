/*
 * Runnable, posted when the GIF panel is hidden, that moves focus to the hide-GIF button.
 */
package com.norrovex.app.activities

internal class FocusInputRunnable(private val listener: HideGifLayoutClickListener) : Runnable {
    override fun run() {
        listener.activity.binding.hideGifButton.requestFocus()
    }
}

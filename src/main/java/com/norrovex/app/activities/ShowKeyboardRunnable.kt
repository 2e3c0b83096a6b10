/*
 * Focuses the GIF search field and opens the soft keyboard on it, reaching the activity through
 * the posting GifButtonClickListener.
 */
package com.norrovex.app.activities

import com.norrovex.app.helper.AppHelper

internal class ShowKeyboardRunnable(private val listener: GifButtonClickListener) : Runnable {
    override fun run() {
        listener.activity.binding.gifSearchText.requestFocus()
        AppHelper.showSoftKeyboard(listener.activity.binding.gifSearchText)
    }
}

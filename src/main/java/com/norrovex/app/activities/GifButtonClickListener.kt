/*
 * On click, shows the GIF panel, sets gifType to "gifs" and fetches with a null query. It then
 * posts focusing the search field and opening the keyboard.
 */
package com.norrovex.app.activities

import android.view.View

internal class GifButtonClickListener(val activity: CommentsActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        activity.binding.gifLayout.visibility = View.VISIBLE
        activity.gifType = "gifs"
        activity.fetchGifs(null, true)
        activity.binding.gifSearchText.post(ShowKeyboardRunnable(this))
    }
}

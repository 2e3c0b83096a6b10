/*
 * On click, hides the GIF panel, then posts a runnable that moves focus to the hide-GIF button.
 */
package com.norrovex.app.activities

import android.view.View

internal class HideGifLayoutClickListener(val activity: CommentsActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        activity.binding.gifLayout.visibility = View.GONE
        activity.binding.hideGifButton.post(FocusInputRunnable(this))
    }
}

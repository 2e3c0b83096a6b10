/*
 * Runnable that turns off change animations on the activity's comment list, so updated rows redraw
 * in place.
 */
package com.norrovex.app.activities

import androidx.recyclerview.widget.SimpleItemAnimator

class DisableItemAnimatorRunnable(private val activity: CommentsActivity) : Runnable {
    /**
     * Needs the list's item animator to be a SimpleItemAnimator, otherwise the cast throws.
     */
    override fun run() {
        (activity.binding.recyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }
}

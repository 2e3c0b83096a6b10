/*
 * Sets the message layout to GONE only when the animation it listens to ends, so the layout stays
 * visible while it animates; start and repeat are ignored.
 */
package com.norrovex.app.activities

import android.view.View
import android.view.animation.Animation

class HideMessageAnimationListener internal constructor(private val activity: CommentsActivity) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        activity.binding.messageLayout.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}

/*
 * Makes the message layout VISIBLE as soon as the animation it listens to starts, so the animation
 * can be seen; end and repeat do nothing.
 */
package com.norrovex.app.activities

import android.view.View
import android.view.animation.Animation

class MessageShowAnimationListener internal constructor(private val activity: CommentsActivity) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        activity.binding.messageLayout.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}

/*
 * An animation listener whose callbacks do nothing, for places where a listener is required but no
 * reaction is needed.
 */
package com.norrovex.app.activities

import android.view.animation.Animation

/**
 * An empty animation listener that does nothing.
 */
class EmptyAnimationListener : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }
}

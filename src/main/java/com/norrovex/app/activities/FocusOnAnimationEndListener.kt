/*
 * Acts only when an animation ends: if built with focus true, it focuses the binding's input field
 * and shows the soft keyboard.
 */
package com.norrovex.app.activities

import android.view.animation.Animation
import com.norrovex.app.helper.AppHelper
import unnamed.FocusBinding

/**
 * A view animation listener that focuses on the input text view.
 */
class FocusOnAnimationEndListener(private val focus: Boolean, private val binding: FocusBinding) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {

    }

    /**
     * Acting at the end means the keyboard opens only after the animation has finished.
     */
    override fun onAnimationEnd(animation: Animation) {
        if (focus) {
            binding.inputField.requestFocus()
            AppHelper.showSoftKeyboard(binding.inputField)
        }
    }

    override fun onAnimationStart(animation: Animation) {

    }
}

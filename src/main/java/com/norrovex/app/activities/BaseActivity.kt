/*
 * Shows and hides a loading overlay inside a container that the caller passes in, and blocks the
 * back button while it is up. showLoader inflates loader_layout into the container on first use,
 * or reveals it again later, sets the status bar to black and starts a repeating text-color
 * animation kept in loaderAnimator. hideLoader restores the status bar, hides the overlay, clears
 * its message and cancels that animator. backPressEnabled is shared state: showLoader sets it from
 * enabled, hideLoader resets it to true, and onBackPressed and the overlay's click listener check
 * it.
 */
package com.norrovex.app.activities

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Property
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import kotlinx.coroutines.launch

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    protected var backPressEnabled = true
    /**
     * Keeps one looping animation so a later showLoader, hideLoader or onDestroy can cancel it
     * instead of leaving it running.
     */
    private var loaderAnimator: ObjectAnimator? = null

    private fun hideKeyboard() {
        try {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When nothing has focus, currentFocus!! throws and the empty catch swallows it, so
            // the keyboard is left as it is.
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    fun hideLoader(m: ViewGroup?) {
        if (m == null) return
        // Runs in lifecycleScope, so the work is dropped if the activity is destroyed first.
        lifecycleScope.launch {
            backPressEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The restored status bar is black when isTheme() is true and dark red otherwise.
                if (App.instance.helper.isTheme()) {
                    window.statusBarColor = ContextCompat.getColor(
                        this@BaseActivity,
                        R.color.colorThemeBlack
                    )
                } else {
                    window.statusBarColor = ContextCompat.getColor(
                        this@BaseActivity,
                        R.color.colorThemeDarkRed
                    )
                }
            }
            m?.findViewById<RelativeLayout>(R.id.loader)?.let { it.visibility = View.GONE }
            m?.findViewById<TextView>(R.id.messageText)?.let { it.text = "" }
            m?.findViewById<TextView>(R.id.loaderText)?.let { it.animation = null }
            loaderAnimator?.cancel()
            loaderAnimator = null
        }
    }

    override fun onBackPressed() {
        // After showLoader(enabled = false), back presses do nothing until hideLoader runs.
        if (backPressEnabled) super.onBackPressed()
    }

    override fun onDestroy() {
        loaderAnimator?.cancel()
        loaderAnimator = null
        super.onDestroy()
    }

    fun showLoader(
        b: ViewGroup?,
        loaderText: String,
        enabled: Boolean = true,
        uploading: Boolean = false
    ) {
        if (isFinishing) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorBlack)
        }
        backPressEnabled = enabled
        if (b != null) {
            hideKeyboard()
            val colorPrimaryDark: Property<TextView, Int> =
                TextColorProperty(Int::class.java, "colorPrimaryDark")
            var loaderTextView: TextView? = b.findViewById(R.id.loaderText)
            if (loaderTextView == null) {
                // Loader layout not present yet: inflate it into the container
                LayoutInflater.from(this).inflate(R.layout.loader_layout, b)
                loaderTextView = b.findViewById(R.id.loaderText)
            } else {
                b.findViewById<RelativeLayout>(R.id.loader)
                    ?.let { it.visibility = android.view.View.VISIBLE }
            }
            // A tap dismisses the overlay only when the loader was shown with enabled true.
            b.findViewById<View>(R.id.loader).setOnClickListener {
                if (backPressEnabled) hideLoader(b)
            }
            if (loaderTextView != null) {
                // With a single target value, ObjectAnimator reads the start color through
                // TextColorProperty.get and moves to orange. ArgbEvaluator blends each color
                // channel over 1000 ms, and the animation repeats with no end.
                val animator =
                    ObjectAnimator.ofInt(loaderTextView, colorPrimaryDark, ContextCompat.getColor(this, R.color.colorOrange))

                animator.setDuration(1000).setEvaluator(ArgbEvaluator())
                animator.interpolator = DecelerateInterpolator(2f)
                animator.repeatCount = ObjectAnimator.INFINITE
                // Cancels any earlier animation so repeated showLoader calls never leave two
                // animators running.
                loaderAnimator?.cancel()
                loaderAnimator = animator
                animator.start()
                if (!uploading) {
                    loaderTextView.text = "Loading..."
                } else {
                    loaderTextView.text = "Uploading."
                }
            }
            val messageTextView: TextView? = b.findViewById(R.id.messageText)
            if (messageTextView != null) {
                // An empty loaderText clears any message left over from an earlier call.
                if (TextUtils.isEmpty(loaderText))
                    messageTextView.text = ""
                else
                    messageTextView.text = loaderText
            }


        }
    }

    /**
     * Lets ObjectAnimator read and write a TextView's text color as an Int property.
     */
    internal class TextColorProperty(type: Class<Int>, name: String?) :
        Property<TextView, Int>(type, name) {
        override fun get(`object`: TextView): Int? {
            return `object`.currentTextColor
        }

        override fun set(`object`: TextView, value: Int?) {
            `object`.setTextColor(value!!)
        }
    }
}

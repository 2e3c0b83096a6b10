package com.norrovex.app.adapter

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.norrovex.app.helper.AppHelper

/**
 * Link-coloured hashtag inside a post's text; a tap shows the tag.
 */
class HashtagSpan(private val hashtag: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        AppHelper.showShortToast(hashtag)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}

/*
 * Two small Kotlin extensions: one hands an EditText's trimmed text to a callback after every
 * change, the other turns an Int into a Boolean.
 */
package com.norrovex.app.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.addAfterTextChangedListener(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s.toString().trim())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    })
}

fun Int.toBoolean(): Boolean {
    // Only exactly 1 gives true; 0, 2 or -1 give false.
    return this == 1
}

/*
 * Debounces GIF search. After each edit, trimmed text of at least two characters becomes gifQuery,
 * and gifSearchRunnable is rescheduled 1000 ms later on the activity's handler. Text that is empty
 * or one character long only cancels the pending search.
 */
package com.norrovex.app.activities

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

class GifSearchTextWatcher internal constructor(private val activity: CommentsActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        val text: String = activity.binding.gifSearchText.text.toString().trim()
        if (TextUtils.isEmpty(text) || text.length <= 1) {
            activity.handler.removeCallbacks(activity.gifSearchRunnable)
            return
        }
        activity.gifQuery = text
        // Removing before posting leaves at most one pending search, so quickly typing "cats" runs
        // one search, a second after the last key.
        activity.handler.removeCallbacks(activity.gifSearchRunnable)
        activity.handler.postDelayed(activity.gifSearchRunnable, 1000)
    }
}

/*
 * Handles a pick from the mention hint list by replacing the text typed after the "@" with the
 * chosen name and a space. It colors the mention green, moves the cursor to the end and leaves
 * mention mode.
 */
package com.norrovex.app.activities

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter

class MentionSelectedListener<T>(private val activity: CommentsActivity) : BindingListAdapter.OnItemClickListener<String> {
    override fun onItemClick(view: View?, model: String, position: Int) {
        val tempComment = activity.binding.commentText.text.toString()
        // loadOffset is the text length just after the "@", so "hi @jo" with offset 4 keeps "hi
        // @". The span below then starts at 3 and colors the "@" too.
        val preComment = tempComment.substring(0, activity.loadOffset)
        val s: String
        s = "$preComment$model "
        val string = SpannableString(s)

        // set name text color
        string.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    activity,
                    R.color.md_green_500
                )
            ),
            activity.loadOffset - 1,
            s.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        activity.binding.commentText.setText(string, TextView.BufferType.SPANNABLE)
        activity.binding.commentText.setSelection(s.length)

        activity.loadOffset = 0
        activity.isRefreshing = false
    }
}

/*
 * Enables the update button only when the edited text differs from the saved comment, and restyles
 * the button to match.
 */
package com.norrovex.app.activities

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norrovex.app.R
import com.norrovex.app.model.PostCommentModel

class UpdateButtonStateAction(
        private val activity: CommentsActivity,
        private val model: PostCommentModel,
        private val updateButton: TextView
) : ((String) -> Unit) {
    override fun invoke(text: String) {
        // Unchanged text, such as an edit typed back to the original, disables the button and
        // greys it out.
        if (text == model.comment) {
            updateButton.setTextColor(ContextCompat.getColor(activity, R.color.colorIcon))
            updateButton.setBackgroundResource(R.drawable.post_button)
            updateButton.isEnabled = false
        } else {
            // Any difference from the saved comment, even in whitespace, enables the button.
            updateButton.isEnabled = true
            updateButton.setTextColor(activity.resources.getColor(R.color.colorWhite))
            updateButton.setBackgroundResource(R.drawable.update_button_shape)
        }
    }
}

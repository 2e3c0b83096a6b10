/*
 * Builds a plain-text send intent with the user's name and profileShareLink and starts it from the
 * profile activity.
 */
package com.norrovex.app.activities

import android.content.Intent
import android.view.View
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.UserModel

// Shares the link to the given user's profile.
class ShareLinkClickListener(val activity: ProfileActivity, val model: UserModel): View.OnClickListener {

    override fun onClick(v: View) {
        val userModel = model
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "Check out this person \"${userModel.name}\" on Norrovex. Open ${userModel.profileShareLink} to view profile."
        )
        // Wrapping the intent in a chooser makes Android list the apps that can receive the text.
        activity.startActivity(Intent.createChooser(intent, "Share user"))
    }

}

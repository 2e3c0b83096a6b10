package com.norrovex.app.activities

import android.view.View
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.UserModel

class ShareLinkClickListener(val activity: ProfileActivity, val model: UserModel): View.OnClickListener {

    override fun onClick(v: View) {
        // Throws if the model has no share link, since profileShareLink is forced non-null.
        AppHelper.shareText(activity, model.profileShareLink!!)
    }

}

/*
 * Confirms the owner's mute dialog by calling the activity's mutePost with the bound post,
 * ignoring which.
 */
package com.norrovex.app.activities

import android.content.DialogInterface
import com.norrovex.app.model.PostsModel

class MuteClickListener(private val activity: StreamViewActivity, private val model: PostsModel) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.mutePost(model)
    }
}

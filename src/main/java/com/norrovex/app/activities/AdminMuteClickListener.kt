/*
 * Confirms the admin mute dialog by passing the bound post to the activity's mutePost, whatever
 * button index arrives.
 */
package com.norrovex.app.activities

import android.content.DialogInterface
import com.norrovex.app.model.PostsModel

class AdminMuteClickListener(private val activity: StreamViewActivity, private val model: PostsModel) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.mutePost(model)
    }
}

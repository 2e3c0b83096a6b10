/*
 * Handles a choice in the admin post sheet. Only the first entry, index 0, reacts: it asks for
 * confirmation, and AdminMuteClickListener mutes the post if the user agrees.
 */
package com.norrovex.app.activities

import android.content.DialogInterface
import com.norrovex.app.model.PostsModel
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder

class AdminMenuClickListener(private val activity: StreamViewActivity, private val model: PostsModel) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any other index is ignored, so no dialog opens.
        if (which == 0) {
            AlertDialogBuilder(activity)
                .setTitle("Mute Post").setMessage("Do you really want to mute Post?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(com.norrovex.app.R.string.yes, AdminMuteClickListener(activity, model))
                .setNegativeButton(android.R.string.no, null)
                .show()
        }
    }
}

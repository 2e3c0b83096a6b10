/*
 * Handles the owner's post sheet by index: 0 opens CreatePostActivity with the post as JSON, 1
 * asks to confirm deletion and 2 asks to confirm muting. Other indexes do nothing.
 */
package com.norrovex.app.activities

import android.content.DialogInterface
import com.norrovex.app.model.PostsModel
import com.google.gson.Gson
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder

class UserMenuClickListener(private val activity: StreamViewActivity, private val model: PostsModel, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // Request code 55 makes StreamViewActivity's onActivityResult reload the first page
            // after an OK result from this screen.
            0 -> activity.startActivityForResult(CreatePostActivity.createIntentWithData(activity, Gson().toJson(model)), 55)
            // Delete keeps the adapter position so that DeleteClickListener can remove the same
            // row once the server confirms.
            1 -> {
                val alertBuilder = AlertDialogBuilder(activity)
                alertBuilder.setTitle(com.norrovex.app.R.string.delete_post).setMessage(com.norrovex.app.R.string.do_you_want_to_delete)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(com.norrovex.app.R.string.yes, DeleteClickListener(activity, model, position))
                    .setNegativeButton(android.R.string.no, null)
                    .show()
            }
            // Mute needs no position, because the row stays in the list.
            2 -> {
                val alertBuilderMute = AlertDialogBuilder(activity)
                alertBuilderMute.setTitle("Mute Post").setMessage("Do you really want to mute Post?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(com.norrovex.app.R.string.yes, MuteClickListener(activity, model))
                    .setNegativeButton(android.R.string.no, null)
                    .show()
            }
        }
    }
}

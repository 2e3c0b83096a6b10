/*
 * When clicked, marks the profile activity busy, picks the user id to unfollow, runs stopFollowing
 * in the activity's lifecycle scope and closes the activity's dialog.
 */
package com.norrovex.app.activities

import android.view.View
import android.view.View.OnClickListener
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.model.FollowModel
import kotlinx.coroutines.launch

class UnfollowClickListener(val activity: ProfileActivity, val isCurrentUser: Boolean,
                            val model: FollowModel, val position: Int) : OnClickListener {
    override fun onClick(v: View) {
        activity.setBusy(true)
        // When the activity is following someone and this is not the current user, the activity's
        // userId is used. Otherwise tab 1 uses followingUserId, tab 2 uses followerUserId, and any
        // other tab uses 0.
        val n = if (activity.isFollowing && !isCurrentUser)
            activity.userId
        else
            if (activity.currentTab == 1) {
                model.followingUserId
            } else if (activity.currentTab == 2) {
                model.followerUserId
            } else 0
        activity.lifecycleScope.launch {
            activity.stopFollowing(n, position, model)
        }
        // The dialog closes at once, without waiting for the launched coroutine to finish.
        activity.dialog!!.dismiss()
    }
}

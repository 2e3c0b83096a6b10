/*
 * Listens to a Firebase value and, on each change, sets status 4 in the home list adapter for
 * matching followed users, redrawing only the affected rows.
 */
package com.norrovex.app.activities

import com.norrovex.app.model.FollowModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class FollowStatusListener(private val activity: HomeActivity) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        for (followModel: FollowModel in activity.getFollowList()) {
            if (followModel.userProfilStatus == 1) {
                // Only entries whose profile status is 1 are checked, and the snapshot is looked
                // up by followerUserId while the adapter is updated by followerId.
                if (dataSnapshot.exists() && dataSnapshot.child(followModel.followerUserId.toString()).exists()) {
                    val position: Int? = HomeActivity.getAdapter(activity)?.updateUserStatus(followModel.followerId, 4)
                    // Null or -1 positions are skipped, and the row refresh is posted to the list
                    // container's message queue.
                    if (position != null && position != -1) {
                        HomeActivity.getBinding(activity)?.listContainer?.post {
                            HomeActivity.getAdapter(activity)?.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {}
}

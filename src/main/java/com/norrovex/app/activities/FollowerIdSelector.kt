/*
 * Function object that turns a FollowModel into its followerUserId string.
 */
package com.norrovex.app.activities

import com.norrovex.app.model.FollowModel

object FollowerIdSelector : (FollowModel) -> CharSequence {
    override operator fun invoke(f: FollowModel) = f.followerUserId.toString()
}

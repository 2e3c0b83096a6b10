/*
 * Handles the submit button of the home activity's intro dialog, branching on introStep. At step 2
 * it submits the listed members' user IDs and moves on to groups; at step 3 it marks the intro
 * shown, passes the selected group IDs to sendToken and closes the dialog; any other step advances
 * to the member list. Page changes and the introStep increment happen only once the slide-out
 * animation ends.
 */
package com.norrovex.app.activities

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import kotlinx.coroutines.launch

class IntroSubmitClickListener(
    private val activity: HomeActivity,
    private val groups: List<GroupListModel>?,
    private val dialog: Dialog,
    private val members: List<MembersModel>?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (activity.introStep) {
            2 -> {
                if (members != null) {
                    // Builds a comma-separated list with no leading comma: user IDs 5 and 9 give
                    // "5,9"; an empty members list gives an empty string that is still submitted.
                    var membersId = ""
                    for (member in members) {
                        membersId = if (TextUtils.isEmpty(membersId))
                            member.userId.toString()
                        else
                            membersId + "," + member.userId
                    }
                    activity.lifecycleScope.launch { activity.submitValue(membersId) }
                }
                // The slide-out starts whether or not members was null, but the groups page still
                // needs groups to be non-null.
                val exitAnim = AnimationUtils.loadAnimation(activity, R.anim.exit_to_right)
                exitAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        activity.introStep = activity.introStep + 1
                        activity.setupIntroGroups(groups!!)
                        activity.animateContent(R.anim.enter_from_left)
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {}
                })
                activity.introBinding!!.container.startAnimation(exitAnim)
            }
            3 -> {
                activity.lifecycleScope.launch { activity.onIntroShown() }
                if (groups != null) {
                    // Only selected groups are joined: groups 3 (selected), 7 (not) and 8
                    // (selected) give "3,8"; with none selected, sendToken receives an empty
                    // string.
                    var groupsId = ""
                    for (groupsModel in groups) {
                        if (groupsModel.selected) {
                            groupsId = if (TextUtils.isEmpty(groupsId))
                                groupsModel.groupId.toString()
                            else
                                groupsId + "," + groupsModel.groupId
                        }
                    }
                    // If groups is null, sendToken is never called, though the dialog still
                    // closes.
                    activity.lifecycleScope.launch { activity.sendToken(groupsId) }
                }
                dialog.dismiss()
            }
            else -> {
                val exitAnim = AnimationUtils.loadAnimation(activity, R.anim.exit_to_right)
                exitAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        activity.introStep = activity.introStep + 1
                        activity.showIntroMembers(members!!)
                        activity.animateContent(R.anim.enter_from_left)
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {}
                })
                activity.introBinding!!.container.startAnimation(exitAnim)
            }
        }
    }
}

/*
 * Moves the home activity's intro dialog forward on a button click, using the activity's introStep
 * as the state. Steps other than 2 and 3 slide the content out and then show the member list; step
 * 2 slides out and shows the groups; step 3 marks the intro as shown and closes the dialog.
 * introStep only advances in the exit animation's end callback, so each page change follows the
 * slide-out.
 */
package com.norrovex.app.activities

import android.app.Dialog
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import kotlinx.coroutines.launch

class IntroButtonClickListener(
    private val activity: HomeActivity,
    private val dialog: Dialog,
    private val groups: List<GroupListModel>?,
    private val members: List<MembersModel>?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (activity.introStep) {
            2 -> {
                val exitAnim = AnimationUtils.loadAnimation(activity, R.anim.exit_to_right)
                exitAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        activity.introStep = activity.introStep + 1
                        // groups must be non-null by the time step 2 is reached, or this throws.
                        activity.setupIntroGroups(groups!!)
                        activity.animateContent(R.anim.enter_from_left)
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {}
                })
                activity.introBinding?.container?.startAnimation(exitAnim)
            }
            3 -> {
                // onIntroShown runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed, and the dismissal below does not wait for it.
                activity.lifecycleScope.launch { activity.onIntroShown() }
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

package com.norrovex.app.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.app.Dialog
import android.content.IntentSender
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.bumptech.glide.load.engine.GlideException
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.database.p
import kotlinx.coroutines.launch
import unnamed.ActivityHomeBinding
import unnamed.ChatFragment
import unnamed.GroupJoinBinding
import unnamed.WallpaperFragment
import unnamed.eq
import unnamed.sf0
import unnamed.sq
import unnamed.tf0
import unnamed.uf0
import java.util.Date

class HomeActivity : BaseActivity(), View.OnClickListener, TextWatcher,
    DirectMessageAdapter.OnItemClickListener {

    private var chatFragment: ChatFragment? = null
    private var isRunning = false
    private var installListener: com.google.android.play.core.install.a? = null
    private var wallpaperFragment: WallpaperFragment? = null
    private var binding: ActivityHomeBinding? = null
    private var currentFragmentId: Int = 0
    private var dialog: Dialog? = null
    private var alertDialog: AlertDialog? = null
    private var dialogBinding: GroupJoinBinding? = null
    private var appUpdateManager: tf0? = null
    private var drawerToggle: androidx.appcompat.app.b? = null
    private var groupAdapter: BindingListAdapter<GroupListModel>? = null

    private val followList = arrayListOf<FollowModel>()

    /**
     * Both branches must style the same set of views, because a view left out of one branch keeps
     * the other mode's colors after switching.
     */
    private fun applyTheme(isDark: Boolean) {
        if (isDark) {
            // ==========================================
            // DARK MODE
            // ==========================================
            binding?.appBar?.dividerLine?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorWhite
                )
            ) // Line color white

            binding?.appBar?.toolbar?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorThemeBlack
                )
            )

            binding?.appBar?.menuBar?.apply {
                setBackgroundResource(R.color.colorThemeBlack)
                setSelectedColor(R.color.white)
                setUnSelectedColor(R.color.white)
            }

            binding?.appBar?.notificationContainer?.apply {
                setBackgroundResource(R.drawable.notification_screen_black_shape)
            }

            binding?.headerLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.inbox_name_color
                )
            )
            binding?.searchLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.inbox_name_color
                )
            )

            binding?.titleText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.nameText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))

        } else {
            // ==========================================
            // LIGHT MODE
            // ==========================================
            binding?.appBar?.dividerLine?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDivider))
            binding?.appBar?.toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeDarkRed))
            binding?.appBar?.menuBar?.apply {
                setBackgroundResource(R.color.colorWhite)
                setSelectedColor(R.color.colorThemeDarkRed)
                setUnSelectedColor(R.color.colorThemeDarkRed)
            }
            // Resource id 0 clears the shaped background that dark mode sets on this container.
            binding?.appBar?.notificationContainer?.setBackgroundResource(0)
            binding?.headerLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDivider))
            binding?.searchLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDivider))

            binding?.nameText?.setTextColor(ContextCompat.getColor(this, R.color.colorText))
            binding?.titleText?.setTextColor(ContextCompat.getColor(this, R.color.colorText))
        }

        // ==========================================
        // STATUS BAR TINT
        // ==========================================
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = if (isDark) {
                ContextCompat.getColor(this, R.color.colorThemeBlack)
            } else {
                ContextCompat.getColor(this, R.color.colorThemeDarkRed)
            }
        }
    }

    private fun checkAndFetchAnimes() {
        lifecycleScope.launch {
            val dao = App.getDatabase().animeDao()
            val list = dao.getAllAnimes()

            // onFirstRun runs only when the stored list is empty. The coroutine is tied to the
            // activity lifecycle and is cancelled with it.
            if (list.isEmpty())
                onFirstRun()

        }
    }


    private fun showGroupDialog(model: GroupListModel) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.dialog_group, null)
        dialogBinding = GroupJoinBinding.bind(dialogView)

        // For type 3, no join listener is set, so the hidden button cannot start a join. INVISIBLE
        // keeps its layout space, unlike GONE.
        if (model.groupType == 3) {
            dialogBinding?.unavailableText?.visibility = View.VISIBLE
            dialogBinding?.detailsLayout?.visibility = View.GONE
            dialogBinding?.joinButton?.visibility = View.INVISIBLE

        } else {
            dialogBinding?.groupImageLayout?.setBackgroundResource(R.drawable.circle_border_shape_white)
            ImageLoader.loadImageWithSpinner(dialogBinding?.groupImageLayout, model.groupImage)
            if (!TextUtils.isEmpty(model.groupCoverImage)) {
                // The spinner is shown before the load starts and hidden only from the success
                // callback.
                dialogBinding?.coverProgress?.visibility = View.VISIBLE
                AppHelper.loadImageIntoView(
                    dialogBinding!!.coverImage,
                    model.groupCoverImage,
                    object : eq<Drawable> {
                        override fun f(
                            e: GlideException?, model: Any?, target: sq<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun i(
                            resource: Drawable?, model: Any,
                            target: sq<Drawable>,
                            dataSource: com.bumptech.glide.load.a,
                            isFirstResource: Boolean
                        ): Boolean {
                            dialogBinding?.coverProgress?.visibility = View.GONE
                            return false
                        }

                    })

            } else {
                dialogBinding!!.coverImage.setImageResource(R.drawable.temp)
            }

            dialogBinding?.groupNameText?.text = model.groupName
            // This throws if membersCount is null.
            dialogBinding?.membersText?.text = model.membersCount!! + " members"
            // Only type 1 is shown as public; every other type that reaches here gets the request
            // wording.
            when (model.groupType) {
                1 -> {
                    dialogBinding?.privacyText?.text = "Public"
                    dialogBinding?.privacyIcon?.setImageResource(2131231183)
                    dialogBinding?.joinButton?.text = "Join Now"
                }
                else -> {
                    dialogBinding?.privacyIcon?.setImageResource(2131231191)
                    dialogBinding?.privacyText?.text = "Request to join"
                    dialogBinding?.joinButton?.text = "Send Request"
                }
            }


            dialogBinding?.joinButton?.setOnClickListener {
                startJoinGroup(model)
            }

        }
        // Set in both branches, so an unavailable group can still be closed. The dialog field is
        // assigned below, before any click can arrive.
        dialogBinding?.closeButton?.setOnClickListener {
            dialog?.dismiss()
        }

        dialogBuilder.setView(dialogView)
        dialog = dialogBuilder.create()
        dialog?.show()
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    private fun checkForAppUpdate() {
        appUpdateManager = uf0.a(this)
        val appUpdateInfoTask = appUpdateManager!!.a()
        // Checks that an update is available and that the platform will allow the immediate update type.
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<sf0> {
            override fun onSuccess(updateInfo: sf0) {
                // This is reported on every successful result, whether or not an update is then
                // requested.
                App.getInstance().getHelper().onUpdateChecked()
                // The update flow is started only when both checks on the returned info pass;
                // otherwise it is just logged.
                if (updateInfo.r() == 2 && updateInfo.n(1)) {
                    Log.e(TAG, "onResume: update found")
                    try {
                        // Request the update
                        appUpdateManager?.b(updateInfo, 1, this@HomeActivity, 96)

                    } catch (e: IntentSender.SendIntentException) {

                    }

                } else {
                    Log.e(TAG, "onResume: no update")
                }
            }

        })
    }

    private fun checkRefreshInterval() {
        // Zero means no time has been stored yet, so the first call only records the current time
        // and skips the interval check.
        if (App.getInstance().getHelper().getLastRefreshTime() == 0L) {
            App.getInstance().getHelper().setLastRefreshTime(Date().time)
            return
        }

        // Elapsed time is in milliseconds, so 2800000 ms is about 46.7 minutes since the stored
        // refresh time.
        if (Date().time - App.getInstance().getHelper().getLastRefreshTime() >= 2800000L) {
            unusedHook()
        }
    }


    private val exitRunnable = Runnable { isRunning = false }


    // Fade in the app bar alert layout when the helper holds pending data
    private fun animateInLayout() {
        // A non-null pending alert is the only trigger; without one the layout is left as it is.
        val hasAlert = App.getInstance().getHelper().getPendingAlert() != null

        if (hasAlert) {
            binding?.appBar?.alertLayout?.visibility = View.VISIBLE
            // Alpha is reset to 0 before animating, so the 200 ms fade always starts from fully
            // transparent.
            binding?.appBar?.alertLayout?.alpha = 0f

            // Animate fade-in
            binding?.appBar?.alertLayout?.animate()
                ?.setDuration(200)
                ?.alpha(1f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding?.appBar?.alertLayout?.visibility = View.VISIBLE
                    }
                })
        }
    }


    private fun updateFollows(followModels: List<FollowModel>) {
        // The list's contents are replaced, not the list itself, so holders of this list see the
        // new follows.
        followList.clear()
        followList.addAll(followModels)
        FirebaseHelper.followRef.b(valueListener)
    }

    /**
     * Created once with this activity and handed to the follow reference each time the follows
     * update.
     */
    private var valueListener: p = FollowStatusListener(this)

}

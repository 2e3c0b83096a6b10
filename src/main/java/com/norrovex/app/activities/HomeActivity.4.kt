package com.norrovex.app.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.CrashlyticsLogger
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.model.FollowModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.ActivityHomeBinding2
import unnamed.BindingDialog
import unnamed.ChatFragment
import unnamed.HomeContentBinding
import unnamed.WallpaperFragment

class HomeActivity : BaseActivity(), View.OnClickListener, TextWatcher, DirectMessageAdapter.OnItemClickListener {
    private val handler = Handler()
    private var drawerToggle: androidx.appcompat.app.b? = null
    private val followList: MutableList<FollowModel> = ArrayList()
    private var introBinding: HomeContentBinding? = null
    private var binding: ActivityHomeBinding2? = null
    private var wallpaperBinding: WallpaperFragment? = null
    private var chatFragment: ChatFragment? = null
    private var alertDialog: AlertDialog? = null

    private var appUpdateManager: com.google.android.play.core.install.a? = null

    private fun drawerMenu() {
        binding?.appBar?.menuButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A null binding counts as closed, so the click tries to open the drawer.
                if (binding?.drawerLayout?.isDrawerOpen(GravityCompat.START) != true) binding?.drawerLayout?.openDrawer(
                    GravityCompat.START
                ) else binding?.drawerLayout?.closeDrawer(GravityCompat.START)
            }
        })
        binding?.drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(view: View, v: Float) {
                setBadgeCount(R.color.total_transparent)
            }

            override fun onDrawerOpened(view: View) {
                hideBanner()
                binding?.appBar?.banner?.visibility = View.GONE
                applyStatus(pageSize, true)
                reloadFollowers()
            }

            override fun onDrawerClosed(view: View) {
                // Connection listening starts again each time the drawer closes.
                FirebaseHelper.listenConnection(databaseListener)
                // bottomSheet must be set before the drawer first closes, or this throws.
                bottomSheet!!.state = BottomSheetBehavior.STATE_COLLAPSED
                bottomSheet!!.state = BottomSheetBehavior.STATE_HIDDEN
            }

            override fun onDrawerStateChanged(state: Int) {}
        })
    }

    private fun animateContent(animationId: Int) {
        val animation = AnimationUtils.loadAnimation(this, animationId)
        animation.setAnimationListener(ContentAnimationListener())
        // introBinding must already be bound, or this throws.
        introBinding!!.contentLayout.startAnimation(animation)
    }

    @Suppress("deprecation")
    private fun applyStatusBarColor(colorId: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                // The status bar colour takes effect only when translucent status is cleared and
                // the window draws the system bar backgrounds.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // If the colour is locked, the window flags still change but the current colour
                // stays.
                if (!App.okHttpClient.helper.isStatusBarColorLocked()) window.statusBarColor =
                    ContextCompat.getColor(this, colorId)
            }
        } catch (e: Exception) {
            // Failures are logged, never thrown. An exception with no message is logged as
            // "statusBarColor".
            CrashlyticsLogger.logMessage(e.message ?: "statusBarColor")
        }
    }

    private var ratingBinding: BindingDialog? = null
    private fun animateRatingDialog(animationId: Int, dialogBinding: BindingDialog, feedback: Boolean) {
        val animation = AnimationUtils.loadAnimation(this, animationId)
        animation.setAnimationListener(FocusOnAnimationEndListener(feedback, dialogBinding))
        dialogBinding.container.startAnimation(animation)
    }

    private var guidelinesDialog: Dialog? = null

    // The button labels drive the rating flow: Yes/No lead to a feedback step, Rate Now/Later to the Play Store prompt.
    @Suppress("deprecation")
    private fun showRatingDialog() {
        binding?.appBar?.scrim?.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(this)
        val shareLinear = inflater.inflate(R.layout.app_rating_dialog, null)
        // A new dialog and binding replace the old ones on each call, and the click handlers read
        // the fields that hold them.
        guidelinesDialog = Dialog(this, R.style.dialogAnimationLeftToRight)
        ratingBinding = BindingDialog.bind(shareLinear)
        ratingBinding?.primaryButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val buttonText = ratingBinding?.primaryButton?.text?.toString()
                if ("Yes".equals(buttonText, ignoreCase = true)) {
                    setPage(1)
                    val exitAnimation = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.exit_to_right)
                    exitAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            // Labels change only when the exit animation ends, so the next click
                            // is read against the new step's labels.
                            ratingBinding?.messageText?.text = "How we can make it better any suggestion?"
                            ratingBinding?.feedBack?.visibility = View.VISIBLE
                            ratingBinding?.primaryButton?.text = "Submit"
                            ratingBinding?.cancelButton?.text = "Skip"
                            forwardItemUpdate(R.anim.enter_from_left, ratingBinding!!, true)
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    ratingBinding!!.container.startAnimation(exitAnimation)
                    // Returning keeps this click out of the second label check below. Without it,
                    // "Yes" would reach the final else and dismiss the dialog during its own exit
                    // animation.
                    return
                } else if ("Submit".equals(buttonText, ignoreCase = true)) {
                    val cancelText = ratingBinding!!.cancelButton.text.toString()
                    if ("Skip".equals(cancelText, ignoreCase = true)) {
                        // Feedback from the "Yes" path is saved here, before moving on to the Play
                        // Store step.
                        setSearchQuery(ratingBinding!!.feedBack.text.toString())
                        val exitAnimation = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.exit_to_right)
                        exitAnimation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {
                                AppHelper.hideKeyboard(ratingBinding!!.feedBack)
                            }

                            override fun onAnimationEnd(animation: Animation) {
                                ratingBinding?.feedBack?.visibility = View.GONE
                                ratingBinding?.messageText?.text = "Rate on Play Store."
                                ratingBinding?.primaryButton?.text = "Rate Now"
                                ratingBinding?.cancelButton?.text = "Later"
                                forwardItemUpdate(R.anim.enter_from_left, ratingBinding!!, false)
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        })
                        ratingBinding?.container?.startAnimation(exitAnimation)
                        // Same early exit: otherwise "Submit" would reach the branch below, find
                        // the cancel label is not "close", and dismiss the dialog mid-transition.
                        return
                    }
                }
                if ("Rate Now".equals(buttonText, ignoreCase = true)) {
                    openMarket()
                    setPageThreshold(1)
                    runPendingSetup()
                    guidelinesDialog?.dismiss()
                } else if ("Submit".equals(buttonText, ignoreCase = true)) {
                    // Reached only from the "No" path, where the cancel label is "Close". The
                    // check ignores case, so it matches. The feedback is saved only when the user
                    // submits it.
                    if ("close".equals(ratingBinding!!.cancelButton.text.toString(), ignoreCase = true)) {
                        setSearchQuery(ratingBinding!!.feedBack.text.toString())
                        runPendingSetup()
                        guidelinesDialog?.dismiss()
                    } else {
                        guidelinesDialog?.dismiss()
                    }
                } else guidelinesDialog?.dismiss()
            }
        })
        ratingBinding!!.cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val buttonText = ratingBinding!!.cancelButton.text.toString()
                if ("No".equals(buttonText, ignoreCase = true)) {
                    setPage(2)
                    val exitAnimation = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.exit_to_right)
                    exitAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            ratingBinding?.feedBack?.visibility = View.VISIBLE
                            ratingBinding?.messageText?.text =
                                "What is the issue? How we can make this app better?"
                            ratingBinding?.primaryButton?.text = "Submit"
                            ratingBinding?.cancelButton?.text = "Close"
                            forwardItemUpdate(R.anim.enter_from_left, ratingBinding!!, true)
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    ratingBinding!!.container.startAnimation(exitAnimation)
                } else if ("Later".equals(buttonText, ignoreCase = true) ||
                    "Close".equals(buttonText, ignoreCase = true)
                ) {
                    if ("Later".equals(buttonText, ignoreCase = true)) setPageThreshold(2)
                    runPendingSetup()
                    // The feedback field may still hold focus, so the keyboard is hidden before
                    // the dialog goes.
                    AppHelper.hideKeyboard(ratingBinding!!.feedBack)
                    guidelinesDialog!!.dismiss()
                } else if ("Skip".equals(buttonText, ignoreCase = true)) {
                    val exitAnimation = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.exit_to_right)
                    exitAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            AppHelper.hideKeyboard(ratingBinding!!.feedBack)
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            ratingBinding?.feedBack?.visibility = View.GONE
                            ratingBinding?.messageText?.text = "Rate on Play Store."
                            ratingBinding?.primaryButton?.text = "Rate Now"
                            ratingBinding?.cancelButton?.text = "Later"
                            forwardItemUpdate(R.anim.enter_from_left, ratingBinding!!, false)
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    ratingBinding?.container?.startAnimation(exitAnimation)
                }
            }
        })
        // The scrim shown when the dialog opens is hidden on both paths. A cancel also goes on to
        // dismiss, so resetting it twice does no harm.
        guidelinesDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialogInterface: DialogInterface) {
                binding?.appBar?.scrim?.visibility = View.GONE
            }
        })
        guidelinesDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface) {
                binding?.appBar?.scrim?.visibility = View.GONE
            }
        })
        guidelinesDialog?.setContentView(shareLinear)
        guidelinesDialog?.setCancelable(true)
        // Window.statusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            guidelinesDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            guidelinesDialog?.window?.statusBarColor = this.resources.getColor(R.color.blackTransparent)
        }
        // A transparent window background lets the dialog layout's own shape show.
        guidelinesDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Resizing keeps the feedback field above the soft keyboard.
        guidelinesDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        guidelinesDialog?.show()
    }
}

package com.norrovex.app.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.adapter.ChatInboxAdapter
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.event.ShowHomeInterstitialAd
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.CrashlyticsLogger
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.model.ChatInboxListModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityHomeBinding2
import unnamed.BindingDialog
import unnamed.ChatFragment
import unnamed.WallFragment
import unnamed.WallpaperFragment
import unnamed.AlertDialogBuilder
import java.util.ArrayList

class HomeActivity : BaseActivity(), View.OnClickListener, TextWatcher,
    DirectMessageAdapter.OnItemClickListener {
    // 1. Property Declarations (Top)
    
    private var appUpdateManager: InstallStateUpdatedListener? = null
    private var appUpdateManager2: AppUpdateManager? = null
    private var scrollListener: EndlessScrollListener? = null
    private var drawerToggle: androidx.appcompat.app.AlertDialog?= null
    private var bottomSheetBehavior : BottomSheetBehavior<*>? = null
    private var loadingDialog: Dialog?= null
    private var dialog: Dialog?= null
    private var introTriggered = false

    private var binding: ActivityHomeBinding2? = null
    private var wallFragment: WallFragment? = null
    private var chatFragment: ChatFragment? = null
    private var adapterBinding: WallpaperFragment? = null
    private var alertDialog: AlertDialog? = null
    private var backToast: Toast? = null

    private var analytics: FirebaseAnalytics? = null


    private var currentFragmentId = 0
    private var groupAdapter2 : BindingListAdapter<GroupListModel>? = null
    private var dataLoader : BindingDialog? = null
    private var isReady = false
    private var exitRequested = false
    private var isFirstPage: Boolean = false
    private var currentPage = 0

    private val followList: ArrayList<FollowModel> = arrayListOf()

    private val selectedIds: ArrayList<String> = arrayListOf()

    private val handler = Handler()
    private val valueListener: ValueEventListener = FollowStatusListener(this)


    /**
     * Back-press exit window: onBackPressed arms exitRequested and posts this 2000 ms later, so
     * only a second back press inside that window finishes the activity.
     */
    private val exitRunnable: Runnable = Runnable {
        exitRequested = false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashlyticsLogger.logMessage("HomeActivity#oncreate")

        // 2. Initialize Theme and Data Binding
        setTheme(R.style.AppTheme)

        binding = DataBindingUtil.setContentView<ActivityHomeBinding2>(this, R.layout.activity_home)

        showMessage(binding?.appBar?.rootLayout, "Loading resources", false)
        applyTheme()


        // Tied to lifecycleScope, so the leaderboard load is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            loadLeaderboard()
        }

        onAppConfigLoaded()


    }

    override fun onPause() {
        if(binding != null) {
            // Any exception from hiding the keyboard is swallowed so pausing always reaches
            // super.onPause.
            try {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding?.appBar?.searchEdit?.windowToken, 0)
            } catch (e: Exception) {

            }
        }
        super.onPause()
    }

    override fun onResume() {
        // introTriggered keeps later resumes from queueing the intro again. The 5000 ms delay runs
        // in lifecycleScope, so destroying the activity before then drops the call.
        if(App.instance.helper.getCurrentUser()?.introShown == 0 && !introTriggered) {
            introTriggered = true
            lifecycleScope.launch {
                delay(5000)
                getIntroData()
            }
        }

        // The profile check runs only for a signed-in session, meaning a non-empty access token.
        if (!App.instance.helper.isProfileComplete() && !TextUtils.isEmpty(App.instance.helper.getAccessToken())) {
            lifecycleScope.launch {
                onResumeCoroutine()
            }
        }


        if (App.instance.helper.getCurrentUser() != null && isFirstLaunch) {
            isFirstLaunch = false
            // Preload data
            lifecycleScope.launch {
                loadNotificationCounter()
                getInboxList()
            }
        }

        updateChatMenuSelection()
        updateNotificationBadge()
        super.onResume()
    }


    fun onCreateGroupClick(view: View) {
        val intent = Intent(this, CreateGroupActivity::class.java)
        startActivity(intent)
    }

    fun onDrawerImageClick(view: View) {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun onQuickLayoutClick(view: View) {
        animateHideBanner()
    }

    fun onQuickItemClick(view: View) {
        when(view.id) {
            R.id.quick_setting_layout -> {
                animateHideBanner()
            }
            R.id.quick_logout_layout -> {
                animateHideBanner()
                if(App.instance.helper.getCurrentUser() != null) {
                    // When a user is signed in, this item only dismisses loadingDialog; the login
                    // screen opens only when no user is present.
                    loadingDialog?.dismiss()
                } else {
                    startActivityForResult(
                        Intent(this@HomeActivity, LoginActivity::class.java),
                        222
                    )
                    loadingDialog?.dismiss()
                }
            }
        }
    }


    fun updateChatMenuSelection() {
        if (binding != null) {
            if (App.instance.helper.isLoggedIn()) {
                binding?.appBar?.menuBar?.resetCounter(R.id.chat)
            } else {
                binding?.appBar?.menuBar?.hideCounter(R.id.chat)
            }
        }
    }


    fun hideSearchLayout(adapter: ChatInboxAdapter?) {
        if (binding?.appBar?.searchLayout != null && binding?.appBar?.searchLayout?.visibility == View.VISIBLE) {
            if (adapter != null) {
                chatFragment?.reset()
                // Clearing the old animation first stops an unfinished one from overriding the
                // slide-out.
                binding?.appBar?.searchLayout?.animation = null
                val animation = AppHelper.createSlideOutLeftAnimation()
                binding?.appBar?.searchLayout?.startAnimation(animation)

                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    // GONE is set only after the slide-out ends, so the view stays visible while
                    // it animates.
                    override fun onAnimationEnd(animation: Animation) {
                        binding?.appBar?.searchLayout?.visibility = View.GONE
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                })

                if (binding != null) {
                    // Flags are cleared on the models as well as on the adapter, so items reused
                    // later do not come back selected.
                    for (model: ChatInboxListModel? in adapter.items) {
                        if (model != null && model.isSelected) {
                            model.isSelected = false
                        }
                    }
                    adapter.clearSelection()
                    selectedIds.clear()
                    isFirstPage = true
                }
            } else {
                isFirstPage = true
                binding?.appBar?.searchLayout?.animation = null
                binding?.appBar?.searchLayout?.visibility = View.GONE
            }
        }
    }


    fun selectNotificationMenu() {
        binding?.appBar?.menuBar?.hideCounter(R.id.notification)
    }

    override fun onDestroy() {
        followList.clear()

        analytics = null

        // Detach the status listener before going offline so no callback reaches this destroyed
        // activity.
        FirebaseHelper.userStatusRef.removeEventListener(valueListener)
        FirebaseHelper.goOffline()

        binding?.recyclerView?.removeOnScrollListener(scrollListener!!)

        alertDialog?.dismiss()
        backToast?.cancel()
        handler.removeCallbacks(exitRunnable)

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        isFirstLaunch = true

        // Unregister only when both the manager and the install listener were set.
        if (appUpdateManager2 != null && appUpdateManager != null) appUpdateManager2?.unregisterListener(
            appUpdateManager!!
        )


        alertDialog?.cancel()
        alertDialog = null

        loadingDialog?.cancel()
        loadingDialog = null

        dialog?.cancel()
        dialog = null



        adapterBinding = null
        wallFragment = null
        chatFragment = null


        // binding is cleared last because earlier teardown steps, such as removing the scroll
        // listener, still reach views through it.
        binding = null
        super.onDestroy()
    }

    /**
     * A long press on back opens the layout instead of going through the exit logic.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animateInLayout()
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return the newest one.
        setIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 222 matches the login request started from the quick logout item.
        if (resultCode == RESULT_OK && requestCode == 222) {
            if (App.instance.helper.getCurrentUser() != null) {
                startActivity(ProfileActivity.createIntent(this@HomeActivity))
                loadingDialog?.dismiss()
            }
        }
    }

    fun showSnackbar(message: String) {
        // No snackbar once the activity is finishing, because its root view may already be going
        // away.
        if (!isFinishing) {
            showMessage(binding?.appBar?.rootLayout, message)
        }
    }

    /**
     * The "fragment" value 0 or -1 means no section to restore. It is skipped when binding is null
     * because showSection needs the inflated views.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (binding != null) {
            val fragmentId: Int = savedInstanceState.getInt("fragment")
            currentFragmentId = fragmentId
            if (fragmentId != 0 && fragmentId != -1) {
                showSection(fragmentId)
            }
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onBackPressed() {
        // When isFirstPage is false, back never reaches finish or super; it only closes the chat
        // search layout, and hideSearchLayout sets isFirstPage back to true.
        if (isFirstPage) {
            if (isBackAllowed()) {
                if (binding?.drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
                    binding?.drawerLayout?.closeDrawer(GravityCompat.START)
                }
                if (exitRequested) {
                    finish()
                    return
                }
                // Show the rating dialog once while the user hasn't rated yet
                if (App.instance.helper.getCurrentUser()?.rated == null || App.instance.helper.getCurrentUser()!!.rated == 0) {
                    if (!isReady) {
                        isReady = true
                        showRatingDialog()
                        return
                    }
                }
                exitRequested = true
                backToast = Toast.makeText(App.instance, R.string.press_back_again, Toast.LENGTH_SHORT)
                backToast?.show()
                handler.postDelayed(exitRunnable, 2000L)
            }
        } else {
            if (chatFragment != null) {
                hideSearchLayout(chatFragment?.getInboxAdapter())
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.messenger -> {
                openMessenger(this@HomeActivity)
            }
            R.id.chat -> {
                binding?.appBar?.chatLayout?.visibility = View.VISIBLE
                binding?.appBar?.searchIcon?.visibility = View.GONE
                binding?.appBar?.searchEdit?.requestFocus()

                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is forced open here; the removeSearch branch and onPause hide it
                // again.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
            }
            R.id.removeSearch -> {
                val searchEdit = binding?.appBar?.searchEdit
                if (searchEdit != null) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(searchEdit.windowToken, 0)
                }

                binding?.appBar?.chatLayout?.visibility = View.GONE

                binding?.appBar?.searchIcon?.visibility = View.VISIBLE
                binding?.appBar?.searchEdit?.setText("")
            }
            R.id.stream -> {
                startActivity(StreamViewActivity.createIntent(this))
            }
        }
    }

    fun showConfirmDialog(message: String, listener: DialogInterface.OnClickListener ) {
        val builder: AlertDialogBuilder = if (App.instance.helper.isDarkTheme) {
            AlertDialogBuilder(ContextThemeWrapper(this, R.style.AppLoginTheme))
        } else {
            AlertDialogBuilder(this)
        }

        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.yes) { dialog, which -> listener.onClick(dialog, which) }
        builder.setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
        // Any open confirm dialog is cancelled before it is replaced, so at most one is showing.
        drawerToggle?.cancel()
        drawerToggle = builder.create()
        drawerToggle?.show()
    }

    fun openNavigationDrawer() {
        binding?.drawerLayout?.openDrawer(GravityCompat.START)
    }

    companion object {
        /**
         * Shared by every HomeActivity instance in the process. It starts false and is set true
         * only in onDestroy, so the onResume preload runs only in an instance created after an
         * earlier one was destroyed, and then once per instance.
         */
        private var isFirstLaunch : Boolean = false
    }

    /**
     * name and userTimestamp must be non-null; a null in either throws before ChatActivity starts.
     */
    override fun onItemClick(position: Int, model: FollowModel) {
        startActivity(ChatActivity.createIntent(this,
            model.followerUserId,
            model.name!!,
            model.image,
            model.coverImage,
            model.userType,
            model.userStatus,
            model.userTimestamp!!
        ))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: ShowHomeInterstitialAd) {
        unusedHook()
    }


}

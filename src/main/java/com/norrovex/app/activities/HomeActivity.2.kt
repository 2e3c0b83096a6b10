package com.norrovex.app.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.app.Dialog
import android.os.Handler
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.m
import com.norrovex.app.App
import com.norrovex.app.AppIds
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.adapter.SelectionAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.CrashlyticsLogger
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.p
import kotlinx.coroutines.launch
import unnamed.ActivityChatBinding
import unnamed.ActivityHomeBinding2
import unnamed.ChatFragment
import unnamed.CurrentUser
import unnamed.GroupChatRepo
import unnamed.GroupJoinBinding
import unnamed.PostProfileBinding
import unnamed.WallFragment
import unnamed.WallpaperFragment

/**
 * Home screen activity. The companion's accessors take the activity as a parameter, which gives
 * separate listener classes such as FollowStatusListener and the intro click listeners read and
 * write access to its private state.
 */
class HomeActivity constructor() : BaseActivity(), View.OnClickListener, DirectMessageAdapter.OnItemClickListener, TextWatcher {
    private var binding: ActivityHomeBinding2? = null
    private var userModel: CurrentUser? = null
    private var followersPage: Int = 0
    private var followersTotal: Int = 0
    private var menuBadgeCount: Int = 0
    private var chatFragment: ChatFragment? = null
    private var wallFragment: WallFragment? = null
    private var wallpaperFragment: WallpaperFragment? = null
    private var isOnlineMode: Boolean = false
    private var loadingDialog: Dialog? = null
    private var configDialog: AlertDialog? = null
    private var scrollListener: EndlessScrollListener? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var drawerLayout: DrawerLayout? = null
    private var groupAdapter: BindingListAdapter<GroupListModel>? = null
    private var introGroupAdapter: SelectionAdapter<GroupListModel>? = null
    private var introMemberAdapter: SelectionAdapter<MembersModel>? = null
    private var shouldStartApp: Boolean = false
    private var isSearchMode: Boolean = false
    private var isIntroShowing: Boolean = false
    private var backToast: Toast? = null
    private var analytics: FirebaseAnalytics? = null
    private var appUpdateManager: com.google.android.play.core.install.a? = null
    private var followersAdapter: DirectMessageAdapter? = null
    private var drawerToggle: androidx.appcompat.app.b? = null
    private val followList: MutableList<FollowModel> = ArrayList()
    private var names: MutableList<String> = ArrayList()
    private val resetRunnable = Runnable { isOnlineMode = false }
    /**
     * A Handler built with no Looper binds to the thread that creates it, which is the main thread
     * when the activity is constructed, so posted runnables such as resetRunnable run on the UI
     * thread.
     */
    private val handler = Handler()
    private val query: String = ""

    /**
     * Paging starts at page 1 with a fixed page size of 20. setPage lets outside loaders advance
     * the page.
     */
    private var page: Int = 1
    private var searchQuery: String = ""
    private val pageSize: Int = 20
    private var isLoading: Boolean = false
    private var isFirstPage: Boolean = true
    private var introStep: Int = 1
    private var dialog: Dialog? = null
    private var dialogBinding: GroupJoinBinding? = null
    private var introBinding: PostProfileBinding? = null
    private var inviteBinding: ActivityChatBinding? = null
    private var guidelinesDialog: Dialog? = null
    /**
     * Created while the activity is constructed and holds a reference to it. getDatabaseListener
     * hands out this single instance.
     */
    private var valueListener: p = FollowStatusListener(this)
    companion object {
        fun getFirebaseAnalytics(homeActivity: HomeActivity): FirebaseAnalytics? {
            return homeActivity.analytics
        }
        val TAG: String = HomeActivity::class.java.getSimpleName()
        fun getDrawerLayout(homeActivity: HomeActivity): DrawerLayout? {
            return homeActivity.drawerLayout
        }
        fun getPage(homeActivity: HomeActivity): Int {
            return homeActivity.page
        }
        fun getSearchQuery(homeActivity: HomeActivity): String {
            return homeActivity.searchQuery
        }
        fun applyStatus(homeActivity: HomeActivity, followStatus: Int, z: Boolean) {
            homeActivity.loadFriends(followStatus, z)
        }
        fun getGroupAdapter(homeActivity: HomeActivity): SelectionAdapter<GroupListModel>? {
            return homeActivity.introGroupAdapter
        }
        fun hideBanner(homeActivity: HomeActivity) {
            homeActivity.animateHideBanner()
        }
        fun getPageSize(homeActivity: HomeActivity): Int {
            return homeActivity.pageSize
        }
        fun setPage(homeActivity: HomeActivity, i: Int) {
            homeActivity.page = i
        }
        fun getJoinDialog(homeActivity: HomeActivity): Dialog? {
            return homeActivity.dialog
        }
        fun getInviteBinding(homeActivity: HomeActivity): ActivityChatBinding? {
            return homeActivity.inviteBinding
        }
        fun startJoinGroup(homeActivity: HomeActivity, groupListModel: GroupListModel) {
            homeActivity.joinGroup(groupListModel)
        }
        fun getDatabaseListener(homeActivity: HomeActivity): p {
            return homeActivity.valueListener
        }
        fun openMarket(homeActivity: HomeActivity) {
            homeActivity.openPlayStore()
        }
        fun getQuery(homeActivity: HomeActivity): String {
            return homeActivity.query
        }
        // This lives in the companion, so it holds for the whole process rather than per activity
        // instance and survives the activity being recreated.
        private var isFirstLaunch: Boolean = true
        fun initGroupRecycler(homeActivity: HomeActivity) {
            homeActivity.groupRecyclerView()
        }
        fun isRefreshing(homeActivity: HomeActivity): Boolean {
            return homeActivity.isLoading
        }
        fun getMembersAdapter(homeActivity: HomeActivity): SelectionAdapter<MembersModel>? {
            return homeActivity.introMemberAdapter
        }
        fun getPendingCount(homeActivity: HomeActivity): Int {
            return homeActivity.menuBadgeCount
        }
        fun setRunning(homeActivity: HomeActivity, z: Boolean) {
            homeActivity.isOnlineMode = z
        }
        fun getContentFragment(homeActivity: HomeActivity): ChatFragment? {
            return homeActivity.chatFragment
        }
        fun refreshMembers(homeActivity: HomeActivity, list: List<MembersModel>) {
            homeActivity.showIntroMembers(list)
        }
        fun reloadData(homeActivity: HomeActivity) {
            homeActivity.setupContentLoader()
        }
        fun getIntroBinding(homeActivity: HomeActivity): PostProfileBinding? {
            return homeActivity.introBinding
        }
        fun getIntroState(homeActivity: HomeActivity): Int {
            return homeActivity.introStep
        }
        fun reloadFollowers(homeActivity: HomeActivity) {
            homeActivity.loadFollowers()
        }
        fun getIntroDialog(homeActivity: HomeActivity): Dialog? {
            return homeActivity.guidelinesDialog
        }
    }
    /**
     * The adapter is built once and reused on later calls, so its click listener is registered
     * only once. The layout manager and adapter are still reattached, and loadGroups is launched
     * again on every call.
     */
    private fun groupRecyclerView() {
        val recyclerViewGroups: RecyclerView? = findViewById(AppIds.groupRecycler)
        recyclerViewGroups?.layoutManager = LinearLayoutManager(this)
        (recyclerViewGroups?.animation as m?)?.Q(false)
        // With no item animator, rows that rebind after a reload update in place instead of
        // flashing.
        recyclerViewGroups?.setItemAnimator(null)
        if (groupAdapter == null) {
            groupAdapter = BindingListAdapter(R.layout.group_drawer_item, 3)
            binding?.drawerLayout?.K(Gravity.START)
            groupAdapter?.setOnItemClickListener(object : BindingListAdapter.OnItemClickListener<GroupListModel> {
                override fun onItemClick(view: View, group: GroupListModel, position: Int) {
                    startActivity(GroupChatActivity.createIntent(this@HomeActivity, group))
                }
            })
        }
        recyclerViewGroups?.setAdapter(groupAdapter)
        // lifecycleScope cancels this load when the activity is destroyed.
        lifecycleScope.launch { loadGroups() }
    }

    /**
     * Wires the three status options to setBottomTab values 1 to 3. Each option, and a tap on the
     * parent layout, clears the parent background and closes the sheet.
     */
    private fun setupBottomSheet() {
        val bottom_sheet_parent_layout: RelativeLayout = findViewById(R.id.bottom_sheet_parent_layout)
        val heading: TextView? = findViewById(R.id.heading)
        // State 5 hides the bottom sheet
        findViewById<View>(R.id.online_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setBottomTab(this@HomeActivity, 1)
                bottom_sheet_parent_layout.setBackgroundResource(android.R.color.transparent)
                val behavior3 = getBottomSheet(this@HomeActivity)
                behavior3?.x0(5)
            }
        })
        findViewById<View>(R.id.do_not_disturb_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setBottomTab(this@HomeActivity, 2)
                bottom_sheet_parent_layout.setBackgroundResource(android.R.color.transparent)
                val behavior3 = getBottomSheet(this@HomeActivity)
                behavior3?.x0(5)
            }
        })
        findViewById<View>(R.id.invisible_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setBottomTab(this@HomeActivity, 3)
                bottom_sheet_parent_layout.setBackgroundResource(android.R.color.transparent)
                val behavior3 = getBottomSheet(this@HomeActivity)
                behavior3?.x0(5)
            }
        })
        bottom_sheet_parent_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                bottom_sheet_parent_layout.setBackgroundResource(android.R.color.transparent)
                val behavior3 = getBottomSheet(this@HomeActivity)
                behavior3?.x0(5)
            }
        })
        // binding must already be set here. A null binding or bottom sheet layout throws at the
        // !!.
        val bottomSheetLayout: RelativeLayout = binding?.bottomSheetLayout!!
        val behavior = BottomSheetBehavior.c0(bottomSheetLayout)
        bottomSheetBehavior = behavior
        if (behavior != null) {
            behavior.t0(binding?.root!!.height)
        }
        bottomSheetBehavior?.x0(5)
        // The callback is handed the parent layout so it can update that layout's background as
        // the sheet changes state.
        bottomSheetBehavior?.m0(BottomSheetBackgroundCallback(bottom_sheet_parent_layout))
    }

    /**
     * Fades the banner out and sets it to GONE only when the animation ends, so the layout does
     * not collapse partway through the fade.
     */
    private fun animateHideBanner() {
        binding?.appBar?.bannerLayout?.animate()
            ?.translationY(0F)
            ?.alpha(0F)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    getBinding(this@HomeActivity)?.appBar?.bannerLayout?.setVisibility(View.GONE)
                }
            })
    }

    private fun resetHeaderViews() {
        binding?.appBar?.logoImage?.setVisibility(View.VISIBLE)
        binding?.appBar?.searchLayout?.setVisibility(View.GONE)
        binding?.appBar?.headerLayout?.setVisibility(View.GONE)
    }

    /**
     * Builds the full-screen intro dialog. The overlay is shown first and is hidden again only
     * when the dialog closes at intro step 3, so closing it at an earlier step leaves the overlay
     * visible.
     */
    private fun showIntroDialog(list: List<MembersModel>, list2: List<GroupListModel>) {
        binding?.appBar?.overlay?.setVisibility(View.VISIBLE)
        val inflate = LayoutInflater.from(this).inflate(R.layout.intro_dialog,null)
        introBinding = PostProfileBinding.bind(inflate)
        AppHelper.applyHeaderStyle(introBinding!!.headerText)
        val dialog = Dialog(this, R.style.dialogAnimationLeftToRight)
        introBinding?.introLayout?.setVisibility(View.VISIBLE)
        introBinding?.introContent?.setVisibility(View.GONE)
        introBinding?.skipText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showGuidelinesDialog()
            }
        });
        dialog.setOnCancelListener(object : android.content.DialogInterface.OnCancelListener {
            override fun onCancel(dialog1: android.content.DialogInterface) {
                // 8 is View.GONE.
                if (getIntroState(this@HomeActivity) == 3) {
                    getBinding(this@HomeActivity)?.appBar?.overlay?.setVisibility(8)
                }
            }
        })
        dialog.setOnDismissListener(object : android.content.DialogInterface.OnDismissListener {
            override fun onDismiss(dialog1: android.content.DialogInterface) {
                if (getIntroState(this@HomeActivity) == 3) {
                    getBinding(this@HomeActivity)?.appBar?.overlay?.setVisibility(8)
                }
            }
        });
        // The next and submit listeners take the same values in different argument orders, so
        // check each constructor before reordering them.
        introBinding!!.nextButton.setOnClickListener(IntroButtonClickListener(this, dialog, list2, list))
        introBinding!!.submitButton.setOnClickListener(IntroSubmitClickListener(this, list2, dialog, list))
        dialog.setContentView(inflate)
        // Not cancelable, so back presses and outside taps do not close the intro. It closes only
        // through its own buttons.
        dialog.setCancelable(false)
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Integer.MIN_VALUE is 0x80000000, the flag that lets the window draw the system bar
            // background. Without it setStatusBarColor has no effect.
            dialog.getWindow()?.addFlags(Integer.MIN_VALUE)
            dialog.getWindow()?.setStatusBarColor(androidx.core.content.a.d(this, R.color.blackTransparent))
        }
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        dialog.getWindow()?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        dialog.show()
    }

    /**
     * Sends a join request behind a non-cancelable progress dialog. A groupType of 1 is treated as
     * joined at once and opens the chat. Any other type only shows the pending-request text and
     * stops.
     */
    private fun joinGroup(group: GroupListModel) {
        val dialog = android.app.ProgressDialog.show(this, null, "Sending request.", true, false)
        lifecycleScope.launch {
            val response = GroupChatRepo.joinGroup(group.groupId)
            if (!response.success) {
                // An error of 503 is the only failure path that also closes the progress dialog.
                if (response.error == 503) {
                    AppHelper.showShortToast(response.msg)
                    dialog?.cancel()
                } else {
                    AppHelper.showShortToast(response.msg)
                }
                return@launch
            }

            // The cached row is removed on every successful request. For a groupType of 1 it is
            // re-inserted below with groupMemberStatus 1, so the local list and the content loader
            // see the new membership.
            App.getDatabase(this@HomeActivity).groupListDao().deleteById(group.groupId)

            if (group.groupType != 1) {
                val headerBinding = getHeaderBinding(this@HomeActivity)
                headerBinding?.statusText?.setVisibility(View.VISIBLE)
                getHeaderBinding(this@HomeActivity)?.statusText?.setText("Request sent wait for group admin to response.")
                getHeaderBinding(this@HomeActivity)?.actionLayout?.setVisibility(View.GONE)
                getHeaderBinding(this@HomeActivity)?.actionButton?.setVisibility(View.INVISIBLE)
                return@launch
            }

            group.groupMemberStatus = 1
            App.getDatabase(this@HomeActivity).groupListDao().insertGroup(group)
            setupContentLoader()
            val contentFragment = getContentFragment(this@HomeActivity)
            // refresh is called only while the fragment is attached, because an unattached
            // fragment has no views to update.
            if (contentFragment != null && contentFragment.isAdded()) {
                getContentFragment(this@HomeActivity)?.refresh()
            }

            getJoinDialog(this@HomeActivity)?.dismiss()
            startActivity(GroupChatActivity.createIntent(this@HomeActivity, group))
        }
    }

    /**
     * Runs when the app config arrives. If the activity is already gone, it returns before
     * touching the dialog or starting the app.
     */
    private fun onAppConfigLoaded() {
        CrashlyticsLogger.logMessage("HomeActivity#appConfigModel#onSuccess")
        debugMessage(binding?.appBar?.progressLayout)

        // isDestroyed exists only from API 17, so older devices fall back to isFinishing as the
        // nearest check.
        if (android.os.Build.VERSION.SDK_INT < 17) {
            if (isFinishing) return
        } else {
            if (isDestroyed) return
        }

        configDialog?.dismiss()
        startApp()
    }

    /**
     * Tries the market scheme first. If no store app handles it, startActivity throws, and the web
     * URL is used instead. If that also fails, nothing happens.
     */
    private fun openPlayStore() {
        val uri = android.net.Uri.parse("market://details?id=" + packageName)
        val goToMarket = android.content.Intent("android.intent.action.VIEW", uri)
        // NO_HISTORY | MULTIPLE_TASK | NEW_DOCUMENT
        goToMarket.addFlags(1208483840)
        try {
            startActivity(goToMarket)
        } catch (e: Exception) {
            try {
                startActivity(
                    android.content.Intent(
                        "android.intent.action.VIEW",
                        android.net.Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
                    )
                )
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Returns early when binding is null. Otherwise a logged-in session resets the notification
     * counter, and a logged-out one hides it.
     */
    private fun updateNotificationBadge() {
        if (binding == null) return
        if (App.instance.getSession().isLoggedIn) {
            binding?.appBar?.menuBar?.resetCounter(R.id.notification)
        } else {
            binding?.appBar?.menuBar?.hideCounter(R.id.notification)
        }
    }
}

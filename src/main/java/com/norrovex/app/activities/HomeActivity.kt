/*
 * Runs the app's main screen. A bottom menu bar swaps fragments in one container, a navigation
 * drawer lists followed users and joined groups, a bottom sheet sets the online status, and
 * dialogs handle intro, rating and group joining. onCreate shows a loader, applies the theme,
 * starts a leaderboard fetch and calls onAppConfigLoaded, which runs startApp to wire listeners,
 * load the follower feed and add the wall fragment. Server and database work runs in coroutines
 * through repository objects, and the results are written back into binding. Because binding
 * becomes null in onDestroy, most view access goes through safe calls. The companion object gives
 * listener objects access to private state by taking the activity as an argument.
 */
package com.norrovex.app.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.ValueEventListener
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.ChatInboxAdapter
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.event.CreatePostEvent
import com.norrovex.app.event.RefreshChat
import com.norrovex.app.event.ShowHomeInterstitialAd
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.AppState
import com.norrovex.app.helper.CrashlyticsLogger
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.utils.MenuItemSelectListener
import com.norrovex.app.model.ChatInboxListModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.norrovex.app.response.IntroResponse
import com.norrovex.app.room.AppDataBase
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject
import unnamed.ActivityChatBinding
import unnamed.ActivityHomeBinding
import unnamed.AppRatingDialogBinding
import unnamed.AppRepo
import unnamed.ChatFragment
import unnamed.ChatRepo
import unnamed.GroupChatRepo
import unnamed.GroupJoinBinding
import unnamed.HomeContentBinding
import unnamed.IntroGroupLayoutItemBinding
import unnamed.IntroUserLayoutItemBinding
import unnamed.MoreFragment
import unnamed.NotificationRepo
import unnamed.SearchBinding
import unnamed.WallFragment
import unnamed.WallpaperFragment

/**
 * The class is its own click listener, drawer follower click listener and search TextWatcher.
 * onClick below dispatches on the view id, onItemClick opens a chat, and onTextChanged keeps query
 * in step with the search text.
 */
class HomeActivity constructor() : BaseActivity(), View.OnClickListener, DirectMessageAdapter.OnItemClickListener, TextWatcher {

    /**
     * Posted to the recycler view so the changed row is rebound on a later main-loop turn rather
     * than inside the click callback. A null adapter makes it do nothing.
     */
    class AdapterNotifyRunnable(
        private val adapter: ChatInboxAdapter?,
        private val position: Int
    ) : Runnable {
        override fun run() {
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Listener for the intro tour. None of its callbacks does anything, so finishing, cancelling
     * or stepping through the tour has no follow-up effect.
     */
    class TapTargetListener : TapTargetSequence.Listener {
        override fun onSequenceCanceled(lastTarget: TapTarget) {
        }

        override fun onSequenceFinish() {
        }

        override fun onSequenceStep(lastTarget: TapTarget, clicked: Boolean) {
        }
    }

    // Clears every locally stored table of the signed-in account
    private suspend fun logoutAccountCoroutine() {
        // Called from logout on GlobalScope, so these clears are not tied to this activity's
        // lifecycle and keep running after it finishes. Each clear runs one after another in the
        // order written.
        App.getDatabase().chatDao2.deleteAll()
        App.getDatabase().groupListDao.deleteAll()
        App.getDatabase().notificationListDao.clearAll()
        App.getDatabase().chatDao.deleteAll()
        App.getDatabase().groupChatDao.deleteAll()
        App.getDatabase().postsDao.deleteAllPosts()
        App.getDatabase().leaderboardDao.clearAll()
    }

    /**
     * Sends the token stored in the helper. sendFcmTokenToServer sets the sent flag only on
     * success, so onResume keeps retrying on each resume until the server accepts the token.
     */
    private suspend fun onResumeCoroutine() {
        val token = App.requireInstance().helper.fcmToken
        sendFcmTokenToServer(token)
    }

    /**
     * Set in onCreate and cleared at the end of onDestroy. Callbacks that may fire after teardown
     * reach it through ?. or getBinding, so they skip their view work instead of touching a dead
     * layout.
     */
    private var binding: ActivityHomeBinding? = null
    private var userModel: UserModel? = null
    private var followersPage: Int = 0
    private var followersTotal: Int = 0
    /**
     * Sent as the third feedback value. It starts at 0, becomes 1 when the user picks Rate Now and
     * 2 when they pick Later.
     */
    private var menuBadgeCount: Int = 0
    private var chatFragment: ChatFragment? = null
    private var wallFragment: WallFragment? = null
    private var wallpaperFragment: WallpaperFragment? = null
    /**
     * Busy flag for the follower request. getFriendsList returns early while it is true, and
     * getFriendsListApi clears it at the end, so a second call made during a request is dropped,
     * not queued.
     */
    private var isOnlineMode: Boolean = false
    private var loadingDialog: Dialog? = null
    private var configDialog: AlertDialog? = null
    /**
     * Paging listener for the drawer follower list. A refresh calls reset on it so its page
     * counting starts over with the new first page.
     */
    private var scrollListener: EndlessScrollListener? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var drawerLayout: DrawerLayout? = null
    private var groupAdapter: BindingListAdapter<GroupListModel>? = null
    private var introGroupAdapter: ItemListAdapter<GroupListModel>? = null
    private var shouldStartApp: Boolean = false
    private var isSearchMode: Boolean = false
    private var isIntroShowing: Boolean = false
    private var backToast: Toast? = null
    private var analytics: FirebaseAnalytics? = null
    private var followersAdapter: DirectMessageAdapter? = null
    /**
     * Holds the most recent first page of followers, for FollowStatusListener and getFollowList.
     * updateFollows replaces it only on a refresh, so load-more pages are never added here.
     */
    private val followList: MutableList<FollowModel> = ArrayList()
    private var names: MutableList<String> = ArrayList()
    private val resetRunnable = Runnable { isOnlineMode = false }
    /**
     * Created on the main thread when the activity is constructed. It posts exitRunnable for the
     * two-second back-press window.
     */
    private val handler = Handler()
    /**
     * Updated by onTextChanged on every edit of the search field. The focus listener in startApp
     * reads it through getQuery to log searches.
     */
    private var query: String = ""

    /**
     * Second feedback value: setPage makes it 1 when the user answers Yes and 2 when they answer
     * No.
     */
    private var page: Int = 1
    /**
     * Holds the feedback text typed in the rating dialog. feedBackApi sends it, and it keeps its
     * last value if a later step does not overwrite it.
     */
    private var searchQuery: String = ""
    /**
     * Passed to getFriendsList as its first argument, so each request asks for 20. It is also the
     * limit in onLoadMore below which the list is treated as already complete.
     */
    private val pageSize: Int = 20
    /**
     * True from the moment onLoadMore adds a loading row until getFriendsListApi finishes.
     * isRefreshing reads it so scroll events during a load return early.
     */
    private var isLoading: Boolean = false
    /**
     * False while any chats are selected. onBackPressed then clears the selection instead of
     * running the exit and rating flow.
     */
    private var isFirstPage: Boolean = true
    /**
     * Current step of the intro dialog. Its cancel and dismiss listeners hide the overlay only
     * when this equals 3.
     */
    var introStep: Int = 1
    /**
     * Group preview dialog created in showGroupDialog. getJoinDialog returns it so joinGroup can
     * dismiss it after a public join, and onDestroy cancels it.
     */
    private var dialog: Dialog? = null
    private var dialogBinding: GroupJoinBinding? = null
    private var inviteBinding: ActivityChatBinding? = null
    /**
     * Holds the rating dialog built in showRatingDialog. getIntroDialog returns it.
     */
    private var guidelinesDialog: Dialog? = null
    /**
     * Binds the drawer's group list and reloads it from the database. It runs on every drawer open
     * through initGroupRecycler and again after a public group join. Tapping a row opens that
     * group's chat.
     */
    private fun groupRecyclerView() {
        val recyclerViewGroups: RecyclerView? = findViewById(R.id.groupRecycler)
        recyclerViewGroups?.layoutManager = LinearLayoutManager(this)
        (recyclerViewGroups?.itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)
        // Change animations are turned off and then the animator is removed entirely, so
        // updateItems changes rows without any item animation.
        recyclerViewGroups?.setItemAnimator(null)
        // The adapter is built only on the first call, so the click listener is attached once. The
        // drawer is opened only on that first build.
        if (groupAdapter == null) {
            groupAdapter = BindingListAdapter(R.layout.group_drawer_item, 3)
            binding?.drawerLayout?.openDrawer(Gravity.START)
            groupAdapter?.setOnItemClickListener(object : BindingListAdapter.OnItemClickListener<GroupListModel> {
                override fun onItemClick(view: View, group: GroupListModel, position: Int) {
                    startActivity(GroupChatActivity.createIntent(this@HomeActivity, group))
                }
            })
        }
        recyclerViewGroups?.setAdapter(groupAdapter)
        // Loads in lifecycleScope, so the database read is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch { loadGroups() }
    }

    /**
     * Wires the online-status sheet. Each of the three rows sends status 1, 2 or 3 through
     * setBottomTab, clears the parent's dimmed background and hides the sheet; a tap on the parent
     * only hides it. startApp calls this only for a signed-in user, so for a guest
     * bottomSheetBehavior stays null and every ?. call on it does nothing.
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
                behavior3?.setState(5)
            }
        })
        findViewById<View>(R.id.do_not_disturb_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setBottomTab(this@HomeActivity, 2)
                bottom_sheet_parent_layout.setBackgroundResource(android.R.color.transparent)
                val behavior3 = getBottomSheet(this@HomeActivity)
                behavior3?.setState(5)
            }
        })
        findViewById<View>(R.id.invisible_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setBottomTab(this@HomeActivity, 3)
                bottom_sheet_parent_layout.setBackgroundResource(android.R.color.transparent)
                val behavior3 = getBottomSheet(this@HomeActivity)
                behavior3?.setState(5)
            }
        })
        bottom_sheet_parent_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                bottom_sheet_parent_layout.setBackgroundResource(android.R.color.transparent)
                val behavior3 = getBottomSheet(this@HomeActivity)
                behavior3?.setState(5)
            }
        })
        // The binding is non-null here, because startApp returned early otherwise.
        val bottomSheetLayout: RelativeLayout = binding?.bottomSheetLayout!!
        val behavior = BottomSheetBehavior.from(bottomSheetLayout)
        bottomSheetBehavior = behavior
        if (behavior != null) {
            // When startApp runs from onCreate the root has not been laid out yet, so this reads a
            // height of 0.
            behavior.setPeekHeight(binding?.root!!.height)
        }
        bottomSheetBehavior?.setState(5)
        // The callback is given the same parent layout whose background the row clicks above reset
        // to transparent.
        bottomSheetBehavior?.addBottomSheetCallback(BottomSheetBackgroundCallback(bottom_sheet_parent_layout))
    }

    /**
     * Fades the banner to fully transparent and sets it GONE when the fade ends. translationY(0)
     * leaves its position unchanged. Many section switches call this, so it can run while the
     * banner is already hidden.
     */
    private fun animateHideBanner() {
        binding?.appBar?.bannerLayout?.animate()
            ?.translationY(0F)
            ?.alpha(0F)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Reaches the binding through getBinding when the animation ends, so a
                    // destroyed activity finds null and skips the change.
                    getBinding(this@HomeActivity)?.appBar?.bannerLayout?.setVisibility(View.GONE)
                }
            })
    }

    /**
     * Restores the default app bar: the logo is shown and the search and header rows are hidden.
     */
    private fun resetHeaderViews() {
        binding?.appBar?.logoImage?.setVisibility(View.VISIBLE)
        binding?.appBar?.searchLayout?.setVisibility(View.GONE)
        binding?.appBar?.headerLayout?.setVisibility(View.GONE)
    }

    /**
     * Builds the intro dialog from the members and groups that getIntroData fetched. The next and
     * submit listeners receive both lists and the dialog, and they drive the steps. The overlay
     * shown first stays visible until the dialog closes at step 3.
     */
    private fun showIntroDialog(list: List<MembersModel>, list2: List<GroupListModel>) {
        binding?.appBar?.overlay?.setVisibility(View.VISIBLE)
        val inflate = LayoutInflater.from(this).inflate(R.layout.intro_dialog,null)
        // Kept in a field because showIntroMembers, setupIntroGroups, animateContent and
        // onIntroShown all work on this same dialog view.
        introBinding = HomeContentBinding.bind(inflate)
        AppHelper.prepareTextView(introBinding!!.headerText)
        val dialog = Dialog(this, R.style.dialogAnimationLeftToRight)
        introBinding?.introLayout?.setVisibility(View.VISIBLE)
        introBinding?.introContent?.setVisibility(View.GONE)
        // The skip link opens the guidelines dialog on top of the intro. It does not close the
        // intro itself.
        introBinding?.skipText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showGuidelinesDialog()
            }
        });
        dialog.setOnCancelListener(object : android.content.DialogInterface.OnCancelListener {
            override fun onCancel(dialog1: android.content.DialogInterface) {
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
        introBinding!!.nextButton.setOnClickListener(IntroButtonClickListener(this, dialog, list2, list))
        introBinding!!.submitButton.setOnClickListener(IntroSubmitClickListener(this, list2, dialog, list))
        dialog.setContentView(inflate)
        // Not cancelable, so back presses and outside taps leave the intro open.
        dialog.setCancelable(false)
        // The status bar colour can only be set from API 21, where Window.setStatusBarColor
        // exists.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow()?.addFlags(Integer.MIN_VALUE)
            dialog.getWindow()?.setStatusBarColor(ContextCompat.getColor(this, R.color.blackTransparent))
        }
        // A transparent window background lets the dialog layout's own shape show at its edges.
        dialog.getWindow()?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        dialog.show()
    }

    /**
     * Sends a join request while a blocking progress dialog shows. On failure it toasts the server
     * message. On success it deletes the cached group row. A group whose type is not 1 then shows
     * a pending-request notice in the join dialog. A type 1 group is stored again as a member, the
     * drawer and chat list refresh, and its chat opens.
     */
    private fun joinGroup(group: GroupListModel) {
        // Indeterminate and not cancelable, so the user waits. It is cancelled as soon as the
        // response arrives, whatever the result.
        val dialog = android.app.ProgressDialog.show(this, null, "Sending request.", true, false)
        lifecycleScope.launch {
            val response = GroupChatRepo.joinGroup(group.groupId)
            dialog?.cancel()
            if (!response.success) {
                AppHelper.showShortToast(response.msg)
                return@launch
            }

            // Deleted before the type check, so the old row is gone in both outcomes. Only the
            // type 1 path inserts the group back.
            App.getDatabase().groupListDao.deleteById(group.groupId)

            if (group.groupType != 1) {
                val headerBinding = getHeaderBinding(this@HomeActivity)
                headerBinding?.unavailableText?.setVisibility(View.VISIBLE)
                getHeaderBinding(this@HomeActivity)?.unavailableText?.setText("Request sent wait for group admin to response.")
                getHeaderBinding(this@HomeActivity)?.detailsLayout?.setVisibility(View.GONE)
                getHeaderBinding(this@HomeActivity)?.joinButton?.setVisibility(View.INVISIBLE)
                return@launch
            }

            // Member status 1 is set before the insert, so the stored copy records the join.
            group.groupMemberStatus = 1
            App.getDatabase().groupListDao.insertGroup(group)
            groupRecyclerView()
            val contentFragment = getContentFragment(this@HomeActivity)
            // refresh is called only while the chat fragment is attached to this activity.
            if (contentFragment != null && contentFragment.isAdded()) {
                getContentFragment(this@HomeActivity)?.refresh()
            }

            getJoinDialog(this@HomeActivity)?.dismiss()
            startActivity(GroupChatActivity.createIntent(this@HomeActivity, group))
        }
    }

    /**
     * Hides the startup loader and starts the app, unless the activity is already going away.
     * onCreate calls it directly, right after starting the leaderboard fetch.
     */
    private fun onAppConfigLoaded() {
        CrashlyticsLogger.logMessage("HomeActivity#appConfigModel#onSuccess")
        hideLoader(binding?.appBar?.rootLayout)

        // Below API 17 Activity.isDestroyed does not exist, so isFinishing is used as the check
        // there.
        if (android.os.Build.VERSION.SDK_INT < 17) {
            if (isFinishing) return
        } else {
            if (isDestroyed) return
        }

        configDialog?.dismiss()
        startApp()
    }

    /**
     * Opens this app's store page through the market scheme. If no app can handle that, it falls
     * back to the web store page; if that also fails, nothing happens.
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
     * A signed-in user gets the notification counter reset on the menu bar. A guest has it hidden.
     */
    private fun updateNotificationBadge() {
        if (binding == null) return
        if (App.instance.helper.getUser() != null) {
            binding?.appBar?.menuBar?.resetCounter(R.id.notification)
        } else {
            binding?.appBar?.menuBar?.hideCounter(R.id.notification)
        }
    }



    /**
     * Adapter for the drawer follower list. setupFeed creates it, and getFriendsListApi fills it
     * page by page and returns early while it is still null.
     */
    private var followAdapter: DirectMessageAdapter? = null





    var introBinding: HomeContentBinding? = null

    private lateinit var currentUserId: String


    private var installListener: InstallStateUpdatedListener? = null



    private var groupAdapter2: BindingListAdapter<GroupListModel>? = null


    /**
     * Wallpaper fragment used by the wallpaper tab. If this instance is no longer attached,
     * showSection looks it up again by the tag images.
     */
    private var adapterBinding: WallpaperFragment? = null



    /**
     * Set by the first back press that reaches the exit step and cleared two seconds later by
     * exitRunnable. A second press inside that window finishes the activity.
     */
    private var exitRequested = false

    /**
     * Conversation ids of the selected inbox chats. The delete button, the chat action panel and
     * onBackPressed all depend on its contents.
     */
    private var selectedIds = mutableListOf<String>()

    private var alertDialog: AlertDialog? = null

    /**
     * Member grid adapter for the intro dialog. The bind override and the click listener read
     * selection back through this field.
     */
    private var membersAdapter: ItemListAdapter<MembersModel>? = null


    private var menuPosition = 0

    /**
     * Switches the intro dialog to its member step: a three-column grid of members that toggle
     * selection when tapped. The action button label follows whether any member is selected.
     */
    fun showIntroMembers(members: List<MembersModel>) {
        introBinding?.emptyView?.visibility = View.GONE
        introBinding?.recyclerView?.visibility = View.VISIBLE

        // 3-column grid design
        introBinding?.recyclerView?.layoutManager = GridLayoutManager(this, 3)

        introBinding?.emptyText?.text = "Start connecting with other members"

        introBinding?.actionFrame?.background?.setColorFilter(
            ContextCompat.getColor(this, R.color.reply_name_color),
            PorterDuff.Mode.SRC_ATOP
        )

        introBinding?.actionButton?.text = "Follow All & Next"

        // The bind override colours selected members yellow and the rest transparent. It returns
        // early if the row binding has another type or the adapter field has not been assigned
        // yet.
        val adapter =
            object : ItemListAdapter<MembersModel>(R.layout.intro_user_layout_item, 3) {
                override fun onBindViewHolder(
                    holder: BindingViewHolder,
                    position: Int
                ) {

                    super.onBindViewHolder(holder, position)

                    val binding = holder.binding as? IntroUserLayoutItemBinding ?: return
                    // membersAdapter is assigned only after this object is built, so a bind that
                    // happens earlier stops here.
                    val adapterItem = membersAdapter ?: return

                    val item = adapterItem.getItemAt(position) ?: return

                    if (item.isSelected)
                        binding.selectionBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                this@HomeActivity,
                                R.color.colorYellow
                            )
                        )
                    else
                        binding.selectionBackground.setBackgroundColor(Color.TRANSPARENT)
                }
            }

        membersAdapter = adapter
        introBinding?.recyclerView?.adapter = adapter

        adapter.addItems(members)

        adapter.setOnItemClickListener(object :
            ItemListAdapter.OnItemClickListener<MembersModel> {

            override fun onItemClick(
                view: View?,
                item: MembersModel?,
                position: Int
            ) {

                if (item == null) return

                // Selection is stored on the model itself, so the bind override and the any check
                // below both read the same flag.
                item.isSelected = !item.isSelected

                // Posted so the row is rebound after the click callback returns.
                introBinding!!.recyclerView.post {
                    membersAdapter!!.notifyItemChanged(position)
                }

                // Example: select one member and then deselect it, and hasSelected becomes false
                // again, so the label returns to Follow All & Next.
                val hasSelected = membersAdapter!!
                    .getItems()
                    .any { it.isSelected }

                if (hasSelected)
                    introBinding?.actionButton?.text =
                        "Follow Selected & Next"
                else
                    introBinding?.actionButton?.text =
                        "Follow All & Next"
            }
        })
    }

    /**
     * Sets up the drawer follower list with endless scrolling. For a signed-in user the first page
     * loads at once with refresh true. Later, onLoadMore adds a loading row and fetches the next
     * page. startApp calls it once.
     */
    private fun setupFeed() {

        followAdapter = DirectMessageAdapter(this)

        val layoutManager = LinearLayoutManager(this)
        binding?.feedView?.layoutManager = layoutManager

        if (App.instance.helper.getUser() != null)
            // refresh true makes getFriendsList reset the follower cursor to 0, and the response
            // then replaces the list.
            getFriendsList(pageSize, true)

        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int,
                view: RecyclerView
            ) {
                // Posted to the list so the adapter is changed outside the scroll callback.
                binding?.feedView?.post {
                    if (isRefreshing(this@HomeActivity)) return@post

                    // Fewer items than one page means the first response was already short, so
                    // there is nothing more to fetch. For example, with 12 followers paging stops
                    // here.
                    if (getAdapter(this@HomeActivity)!!.itemCount < pageSize) return@post
                    // Set before the request, so another scroll event during the load returns at
                    // the isRefreshing check above.
                    isLoading = true
                    getAdapter(this@HomeActivity)?.addLoadingItem()

                    if (App.instance.helper.getUser() != null)
                        // applyStatus forwards to getFriendsList with refresh false. That keeps
                        // the cursor and makes getFriendsListApi append the page.
                        applyStatus(this@HomeActivity, pageSize, false)
                }
            }
        }

        binding?.feedView?.setHasFixedSize(true)

        binding?.feedView?.addOnScrollListener(scrollListener!!)

        (binding?.feedView?.itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)

        binding?.feedView?.itemAnimator = null

        binding?.feedView?.adapter = followAdapter
        binding?.emptyView?.visibility = View.GONE
    }

    /**
     * Reads the saved theme flag. Dark mode also calls setTheme before recolouring the views
     * through applyTheme(Boolean).
     */
    private fun applyTheme() {

        if (App.instance.helper.isTheme()) {
            setTheme(R.style.AppThemeEnable)
            applyTheme(true)
        } else
            applyTheme(false)
    }

    /**
     * Maps a bottom-bar item id to its screen and records currentFragmentId, which
     * onSaveInstanceState stores and onRestoreInstanceState passes back here. The branches other
     * than chat first end chat selection mode through hideSearchLayout: wallpaper always does, the
     * others only when chatFragment exists.
     */
    private fun showSection(section: Int) {
        binding ?: return

        when (section) {

            R.id.chat -> {
                showChatFragment()
            }

            // Three cases. With no instance, one is added under the tag images. With an instance
            // that is not attached, it is looked up by tag and then added or swapped in. With one
            // already shown, a repeat tap scrolls it to the top.
            R.id.wallpaper -> {

                // This tab records R.id.home, so that is the value onSaveInstanceState stores
                // while it is shown.
                currentFragmentId = R.id.home
                binding?.appBar?.banner?.visibility = View.GONE
                binding?.appBar?.leftIcon?.visibility = View.GONE
                binding?.appBar?.rightIcon?.visibility = View.GONE

                hideSearchLayout(chatFragment?.getInboxAdapter())
                resetHeaderViews()
                animateHideBanner()

                // Load fragment if needed
                if (adapterBinding == null) {
                    adapterBinding = WallpaperFragment()
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.fragmentContainer,
                            adapterBinding!!,
                            "images"
                        )
                        .addToBackStack(null)
                        .commit()
                } else if (!adapterBinding!!.isAdded) {

                    // The fragment manager may already hold an instance under this tag, for
                    // example one it restored itself. That instance is reused before a new one is
                    // made.
                    adapterBinding = supportFragmentManager.findFragmentByTag("images") as WallpaperFragment?

                    if (adapterBinding == null) {
                        adapterBinding = WallpaperFragment()
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragmentContainer, adapterBinding!!, "images")
                            .addToBackStack(null)
                            .commit()
                    } else {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainer, adapterBinding!!)
                            .addToBackStack(null)
                            .commit()
                    }
                } else {
                    adapterBinding!!.scrollToTop()
                }
            }

            // A new NotificationFragment replaces the container on every tap, with no back stack
            // entry, so the notification screen is rebuilt each time.
            R.id.notification -> {

                if (chatFragment != null)
                    hideSearchLayout(chatFragment?.getInboxAdapter())

                animateHideBanner()
                binding?.appBar?.banner?.visibility = View.VISIBLE
                currentFragmentId = R.id.notification
                binding?.appBar?.leftIcon?.visibility = View.GONE

                resetHeaderViews()

                supportFragmentManager.beginTransaction().replace(
                    R.id.fragmentContainer,
                    NotificationFragment()
                ).commit()
                binding?.appBar?.rightIcon?.visibility = View.GONE
            }

            // Works like the wallpaper tab, using the tag wall. A repeat tap on a wall that is
            // already shown scrolls it to the top and refreshes it.
            R.id.wall -> {

                if (chatFragment != null)
                    hideSearchLayout(chatFragment?.getInboxAdapter())
                animateHideBanner()

                if (wallFragment == null) {

                    wallFragment = WallFragment()

                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(
                        R.id.fragmentContainer,
                        wallFragment!!,
                        "wall"
                    )
                    transaction.addToBackStack(null)
                    transaction.commit()

                    resetHeaderViews()

                    binding?.appBar?.banner?.visibility = View.GONE

                    currentFragmentId = R.id.wall

                    binding?.appBar?.leftIcon?.visibility = View.GONE
                    binding?.appBar?.rightIcon?.visibility = View.VISIBLE

                } else if (!wallFragment!!.isAdded) {

                    wallFragment = supportFragmentManager
                        .findFragmentByTag("wall") as WallFragment?

                    if (wallFragment == null) {

                        wallFragment = WallFragment()

                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.add(
                            R.id.fragmentContainer,
                            wallFragment!!,
                            "wall"
                        )
                        transaction.addToBackStack(null)
                        transaction.commit()

                    } else {

                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.replace(
                            R.id.fragmentContainer,
                            wallFragment!!
                        )
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }

                    resetHeaderViews()

                    binding?.appBar?.banner?.visibility = View.GONE

                    currentFragmentId = R.id.wall

                    binding?.appBar?.leftIcon?.visibility = View.GONE
                    binding?.appBar?.rightIcon?.visibility = View.VISIBLE

                } else {
                    wallFragment?.scrollToTopAndRefresh()
                }
            }

            R.id.more -> {

                if (chatFragment != null)
                    hideSearchLayout(chatFragment?.getInboxAdapter())
                binding?.appBar?.rightIcon?.visibility = View.GONE
                binding?.appBar?.banner?.visibility = View.GONE

                // commitAllowingStateLoss does not throw after state has been saved, unlike
                // commit. The replacement can then be lost if the activity is restored.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, MoreFragment())
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Keeps one ChatFragment for the life of this activity. The container is replaced with it only
     * when something else is on top.
     */
    private fun showChatFragment() {

        if (chatFragment == null)
            chatFragment = ChatFragment()

        animateHideBanner()

        // Only swapped in when not on top, so a repeat tap on chat changes nothing.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) != chatFragment) {

            binding?.appBar?.banner?.visibility = View.GONE
            currentFragmentId = R.id.chat
            binding?.appBar?.leftIcon?.visibility = View.GONE
            binding?.appBar?.headerLayout?.visibility = View.GONE

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, chatFragment!!)
                .commit()
            binding?.appBar?.rightIcon?.visibility = View.GONE
        }
    }

    /**
     * Fills the drawer header from the saved user. The status dot is set for profile status 1, 2
     * or 3, and any other value leaves the current dot as it is. It also loads the avatar, shows
     * the unescaped name, and wires taps that open the profile and search screens. With no saved
     * user it does nothing. The drawer calls it on every open through reloadFollowers.
     */
    private fun updateUserProfile() {

        App.instance.helper.getUser()?.let { user ->

            when (user.userProfileStatus) {

                1 -> binding?.statusDot?.background =
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.online_shape)

                2 -> binding?.statusDot?.background =
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.disturb_shape)

                3 -> binding?.statusDot?.background =
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.invisible_shape)
            }

            ImageLoader.loadGreyCircleImage(binding?.avatarImage, user.image)
            binding?.nameText?.text = AppHelper.unescapeJavaString(user.name)
            binding?.nameText?.setOnClickListener {
                startActivity(ProfileActivity.createIntent(this@HomeActivity))
            }
            binding?.searchIcon?.setOnClickListener {
                startActivity(Intent(this@HomeActivity, SearchActivity::class.java))
            }
        }
    }
    private var wallpaperBinding: WallpaperFragment? = null


    /**
     * The menu button opens the drawer or closes it if it is open. Opening the drawer hides the
     * banner, reloads the first follower page and refreshes the header. Closing it restarts the
     * connection listener and hides the status sheet.
     */
    private fun drawerMenu() {
        binding?.appBar?.menuButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (binding?.drawerLayout?.isDrawerOpen(GravityCompat.START) != true) binding?.drawerLayout?.openDrawer(
                    GravityCompat.START
                ) else binding?.drawerLayout?.closeDrawer(GravityCompat.START)
            }
        })
        binding?.drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(view: View, v: Float) {
                // Called on every slide step, so the colour is reapplied over and over while
                // dragging. applyStatusBarColor skips the change while the helper reports the
                // colour locked.
                applyStatusBarColor(R.color.total_transparent)
            }

            override fun onDrawerOpened(view: View) {
                hideBanner(this@HomeActivity)
                binding?.appBar?.banner?.visibility = View.GONE
                applyStatus(this@HomeActivity, pageSize, true)
                reloadFollowers(this@HomeActivity)
            }

            override fun onDrawerClosed(view: View) {
                FirebaseHelper.listenConnection()
                // The bottom sheet exists only for signed-in users; without it this does nothing.
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }

            override fun onDrawerStateChanged(state: Int) {}
        })
    }

    /**
     * Runs an animation resource on the intro content area. It needs introBinding, which
     * showIntroDialog sets; before that, the !! access throws.
     */
    fun animateContent(animationId: Int) {
        val animation = AnimationUtils.loadAnimation(this, animationId)
        animation.setAnimationListener(EmptyAnimationListener())
        introBinding!!.contentLayout.startAnimation(animation)
    }

    @Suppress("deprecation")
    private fun applyStatusBarColor(colorId: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                if (!App.instance.helper.isStatusBarColorLocked()) window.statusBarColor =
                    ContextCompat.getColor(this, colorId)
            }
        } catch (e: Exception) {
            CrashlyticsLogger.logMessage(e.message ?: "statusBarColor")
        }
    }

    private var ratingBinding: AppRatingDialogBinding? = null
    /**
     * Slides the dialog container back in. FocusOnAnimationEndListener receives the feedback flag
     * and the binding; the flag is true only when the step being shown has a feedback field.
     */
    private fun animateRatingDialog(animationId: Int, dialogBinding: AppRatingDialogBinding, feedback: Boolean) {
        val animation = AnimationUtils.loadAnimation(this, animationId)
        animation.setAnimationListener(FocusOnAnimationEndListener(feedback, dialogBinding))
        dialogBinding.container.startAnimation(animation)
    }


    // The button labels drive the rating flow: Yes/No lead to a feedback step, Rate Now/Later to the Play Store prompt.
    @Suppress("deprecation")
    private fun showRatingDialog() {
        // Both the cancel and the dismiss listeners below hide this scrim again.
        binding?.appBar?.scrim?.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(this)
        val shareLinear = inflater.inflate(R.layout.app_rating_dialog, null)
        guidelinesDialog = Dialog(this, R.style.dialogAnimationLeftToRight)
        ratingBinding = AppRatingDialogBinding.bind(shareLinear)
        ratingBinding?.primaryButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val buttonText = ratingBinding?.primaryButton?.text?.toString()
                // Yes path: page becomes 1, the container slides out, and when the slide ends the
                // dialog turns into a feedback step with Submit and Skip buttons.
                if ("Yes".equals(buttonText, ignoreCase = true)) {
                    setPage(this@HomeActivity, 1)
                    val exitAnimation = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.exit_to_right)
                    exitAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            ratingBinding?.messageText?.text = "How we can make it better any suggestion?"
                            ratingBinding?.feedBack?.visibility = View.VISIBLE
                            ratingBinding?.primaryButton?.text = "Submit"
                            ratingBinding?.cancelButton?.text = "Skip"
                            animateRatingDialog(R.anim.enter_from_left, ratingBinding!!, true)
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    ratingBinding!!.container.startAnimation(exitAnimation)
                    return
                } else if ("Submit".equals(buttonText, ignoreCase = true)) {
                    // Submit with Skip beside it is the feedback step of the Yes path. The typed
                    // text is kept in searchQuery and the dialog moves to the store prompt;
                    // nothing is sent to the server yet.
                    val cancelText = ratingBinding!!.cancelButton.text.toString()
                    if ("Skip".equals(cancelText, ignoreCase = true)) {
                        searchQuery = ratingBinding!!.feedBack.text.toString()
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
                                animateRatingDialog(R.anim.enter_from_left, ratingBinding!!, false)
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        })
                        ratingBinding?.container?.startAnimation(exitAnimation)
                        return
                    }
                }
                // Rate Now opens the store, sets the third feedback value to 1, sends feedback
                // with any text saved earlier, and closes the dialog.
                if ("Rate Now".equals(buttonText, ignoreCase = true)) {
                    openMarket(this@HomeActivity)
                    menuBadgeCount = 1
                    feedBackApi()
                    guidelinesDialog?.dismiss()
                } else if ("Submit".equals(buttonText, ignoreCase = true)) {
                    // Submit with Close beside it is the No path. The typed text is sent at once
                    // and the dialog closes.
                    if ("close".equals(ratingBinding!!.cancelButton.text.toString(), ignoreCase = true)) {
                        searchQuery = ratingBinding!!.feedBack.text.toString()
                        feedBackApi()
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
                // No path: page becomes 2 and the dialog turns into a feedback step with Submit
                // and Close buttons.
                if ("No".equals(buttonText, ignoreCase = true)) {
                    setPage(this@HomeActivity, 2)
                    val exitAnimation = AnimationUtils.loadAnimation(this@HomeActivity, R.anim.exit_to_right)
                    exitAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            ratingBinding?.feedBack?.visibility = View.VISIBLE
                            ratingBinding?.messageText?.text =
                                "What is the issue? How we can make this app better?"
                            ratingBinding?.primaryButton?.text = "Submit"
                            ratingBinding?.cancelButton?.text = "Close"
                            animateRatingDialog(R.anim.enter_from_left, ratingBinding!!, true)
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    ratingBinding!!.container.startAnimation(exitAnimation)
                } else if ("Later".equals(buttonText, ignoreCase = true) ||
                    "Close".equals(buttonText, ignoreCase = true)
                ) {
                    // Later sets the third feedback value to 2, while Close leaves it unchanged.
                    // Both then send feedback, hide the keyboard and close the dialog.
                    if ("Later".equals(buttonText, ignoreCase = true)) menuBadgeCount = 2
                    feedBackApi()
                    AppHelper.hideKeyboard(ratingBinding!!.feedBack)
                    guidelinesDialog!!.dismiss()
                } else if ("Skip".equals(buttonText, ignoreCase = true)) {
                    // Skip goes to the store prompt without saving the typed text, so searchQuery
                    // keeps whatever value it had before.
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
                            animateRatingDialog(R.anim.enter_from_left, ratingBinding!!, false)
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    ratingBinding?.container?.startAnimation(exitAnimation)
                }
            }
        })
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
        // Cancelable, so a back press or an outside tap closes it, and the listeners above hide
        // the scrim.
        guidelinesDialog?.setCancelable(true)
        if (Build.VERSION.SDK_INT >= 21) {
            guidelinesDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            guidelinesDialog?.window?.statusBarColor = this.resources.getColor(R.color.blackTransparent)
        }
        guidelinesDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Resize mode shrinks the window when the keyboard opens, so the keyboard does not cover
        // the feedback field.
        guidelinesDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        guidelinesDialog?.show()
    }

    private var isRunning = false
    /**
     * Id of the section on screen. It is saved under the key fragment and replayed on restore,
     * where 0 means nothing was recorded.
     */
    private var currentFragmentId: Int = 0


    /**
     * Recolours the app bar, menu bar, drawer header and search rows for dark or light mode, then
     * tints the status bar from API 21. Unlike applyStatusBarColor, it ignores the helper's colour
     * lock.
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
            // Resource 0 removes the notification container's background in light mode.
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

    /**
     * Downloads animes only when the local table is empty. onFirstRun waits five seconds before
     * calling the server, inside this same lifecycle coroutine, so leaving the screen cancels it.
     */
    private fun checkAndFetchAnimes() {
        lifecycleScope.launch {
            val dao = App.getDatabase().animeDao
            val list = dao.getAllAnimes()

            if (list.isEmpty())
                onFirstRun()

        }
    }


    /**
     * Shows a group preview, for example for a deep-linked group. Type 3 shows only the
     * unavailable notice, with the join button invisible but still taking space. Other types show
     * the images, name, member count and privacy: type 1 is labelled Public and joins directly,
     * and every other type sends a join request.
     */
    private fun showGroupDialog(model: GroupListModel) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.dialog_group, null)
        dialogBinding = GroupJoinBinding.bind(dialogView)

        if (model.groupType == 3) {
            dialogBinding?.unavailableText?.visibility = View.VISIBLE
            dialogBinding?.detailsLayout?.visibility = View.GONE
            dialogBinding?.joinButton?.visibility = View.INVISIBLE

        } else {
            dialogBinding?.groupImageLayout?.setBackgroundResource(R.drawable.circle_border_shape_white)
            ImageLoader.loadImageWithSpinner(dialogBinding?.groupImageLayout, model.groupImage)
            // With no cover URL, a bundled placeholder is shown instead and no spinner appears.
            if (!TextUtils.isEmpty(model.groupCoverImage)) {
                // The spinner is shown before the load starts and hidden when the load ends.
                dialogBinding?.coverProgress?.visibility = View.VISIBLE
                AppHelper.loadImageIntoView(
                    dialogBinding!!.coverImage,
                    model.groupCoverImage,
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            dialogBinding?.coverProgress?.visibility = View.GONE
                            // Returning false leaves Glide to handle the target as usual; the
                            // listener only hides the spinner.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable, model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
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
            // membersCount is forced non-null and joined as text, so for example "42" is shown as
            // 42 members.
            dialogBinding?.membersText?.text = model.membersCount!! + " members"
            when (model.groupType) {
                1 -> {
                    dialogBinding?.privacyText?.text = "Public"
                    dialogBinding?.privacyIcon?.setImageResource(R.drawable.ic_privacy_public)
                    dialogBinding?.joinButton?.text = "Join Now"
                }
                else -> {
                    dialogBinding?.privacyIcon?.setImageResource(R.drawable.request_to_join)
                    dialogBinding?.privacyText?.text = "Request to join"
                    dialogBinding?.joinButton?.text = "Send Request"
                }
            }


            // startJoinGroup calls joinGroup, which reaches this dialog's binding again through
            // getHeaderBinding to show the pending notice.
            dialogBinding?.joinButton?.setOnClickListener {
                startJoinGroup(this, model)
            }

        }
        // Dismisses the dialog field, which is assigned below and so is set by the time the button
        // can be tapped.
        dialogBinding?.closeButton?.setOnClickListener {
            dialog?.dismiss()
        }

        dialogBuilder.setView(dialogView)
        dialog = dialogBuilder.create()
        dialog?.show()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    /**
     * Asks the Play update service for update info and, when an immediate update is allowed,
     * starts that flow with request code 96. The helper's timestamp is stored on every successful
     * query, so startApp waits another day before asking again. A failed query stores nothing, so
     * the next startApp asks again, and a failure to send the update intent is ignored.
     */
    private fun checkForAppUpdate() {
        appUpdateManager2 = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager2!!.appUpdateInfo
        // Checks that an update is available and that the platform will allow the immediate update type.
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(updateInfo: AppUpdateInfo) {
                App.instance.helper.setAppUpdateDialogTime()
                // updateAvailability 2 and update type 1 are the values this check requires before
                // starting the flow.
                if (updateInfo.updateAvailability() == 2 && updateInfo.isUpdateTypeAllowed(1)) {
                    Log.e(TAG, "onResume: update found")
                    try {
                        // Request the update
                        appUpdateManager2?.startUpdateFlowForResult(updateInfo, 1, this@HomeActivity, 96)

                    } catch (e: IntentSender.SendIntentException) {

                    }

                } else {
                    Log.e(TAG, "onResume: no update")
                }
            }

        })
    }

    /**
     * On the first run it stores the current time and returns. Later calls compare the elapsed
     * milliseconds with 2800000 and call unusedHook once that is reached. The stored time is never
     * reset here, so after the interval every later call reaches the hook.
     */
    private fun checkRefreshInterval() {
        if (App.instance.helper.getTimer() == 0L) {
            App.instance.helper.setTimer(Date().time)
            return
        }

        if (Date().time - App.instance.helper.getTimer() >= 2800000L) {
            unusedHook()
        }
    }




    // Fade in the app bar alert layout when the helper holds pending data
    private fun animateInLayout() {
        val hasAlert = App.instance.helper.getPendingAlert() != null

        if (hasAlert) {
            binding?.appBar?.alertLayout?.visibility = View.VISIBLE
            // Alpha starts at 0, so the 200 ms animation fades the layout in from fully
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


    /**
     * Replaces the stored followers and re-registers the status listener. Removing it first means
     * repeated refreshes leave one registration, not several.
     */
    private fun updateFollows(followModels: List<FollowModel>) {
        followList.clear()
        followList.addAll(followModels)
        FirebaseHelper.userStatusRef.removeEventListener(valueListener)
        FirebaseHelper.userStatusRef.addValueEventListener(valueListener)
    }



    private var updateListener: InstallStateUpdatedListener? = null
    /**
     * Set once the rating dialog has been shown from a back press, so it appears at most once per
     * activity instance.
     */
    private var isReady = false

    private var searchBinding: SearchBinding? = null
    private var tourHelper: TapTargetSequence? = null


    /**
     * Main setup once the loader is done. For a signed-in user it adds the connection listener,
     * the status sheet, the follower list and the chat tab. For everyone it wires the logout,
     * delete, search and menu bar controls, registers for EventBus events and loads the feed. It
     * then adds the wall fragment, runs the first-run tour and the data prefetches, and sets up
     * the drawer and theme. A null binding means none of this can work, so the activity finishes
     * instead.
     */
    private fun startApp() {
        if (binding == null) {
            finish()
            return
        }
        // Check for an app update at most once a day
        if (App.instance.helper.getAppUpdateDialogTime() == 0L || Date().time - App.instance.helper
                .getAppUpdateDialogTime() >= 24 * 60 * 60 * 1000
        ) {
            // 24*60*60*1000 is 86,400,000 ms. A check 20 hours ago (72,000,000 ms) is skipped,
            // while one 25 hours ago runs again.
            checkForAppUpdate()
        }
        if (App.instance.helper.getUser() != null) {
            FirebaseHelper.listenConnection()
        }
        if (App.instance.helper.getUser() != null) {
            setupBottomSheet()
            binding?.appBar?.loginLayout?.visibility = View.GONE
            getFriendsList(pageSize, true)
            showChatFragment()
        }
        binding?.logoutButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getDrawerLayout(this@HomeActivity)?.closeDrawer(Gravity.START)
                showConfirmDialog("Do you want to logout?",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, id: Int) {
                            logout()
                        }
                    })
            }
        })

        binding?.appBar?.profileImage?.setOnClickListener(this)


        App.instance.helper.setPendingStart(false)
        CrashlyticsLogger.logMessage("HomeActivity#startApp")

        // EventBus throws if the same subscriber registers twice, so the check makes this
        // registration safe to repeat.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Load the genres when none are stored locally yet
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on GlobalScope with the IO dispatcher, so the check and the fetch are not
            // cancelled when the activity goes away.
            val genreDao = App.getDatabase().upcomingDao
            if (genreDao.getAllGenres().isEmpty()) getGenre()
        }

        setupFeed()
        analytics = FirebaseAnalytics.getInstance(this)
        // A search of four or more characters is logged as SearchEvent when the field loses focus.
        // Shorter text is not logged.
        binding?.appBar?.searchText
            ?.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && getQuery(this).length >= 4) {
                    val bundle = Bundle()
                    bundle.putString("textSearch", getQuery(this))

                    getFirebaseAnalytics(this)!!.logEvent("SearchEvent", bundle)
                }
            }

        binding?.appBar?.deleteButton?.setOnClickListener {
            // The count is taken once up front. The loop below stops if the selection is cleared
            // while it is running.
            val count = selectedItems.size
            if (count > 0) showConfirmDialog("Do you want to delete selected chats?",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, id: Int) {
                        lifecycleScope.launch {
                            var tag: String = ""
                            for (index in 0 until count) {
                                if (selectedItems.isEmpty()) return@launch
                                App.getDatabaseWithContext(this@HomeActivity).chatDao
                                    .deleteChatByConversation(selectedItems[index])
                                App.getDatabaseWithContext(this@HomeActivity).chatDao2
                                    .deleteChatsByTag(selectedItems[index])
                                // Ids are joined with commas, so selections a1 and b2 give a1,b2.
                                // That string goes to deleteChatInbox through registerDeviceToken.
                                tag = if (TextUtils.isEmpty(tag)) selectedItems[index]
                                else tag + "," + selectedItems[index]
                            }
                            if (!TextUtils.isEmpty(tag)) {
                                hideSearchLayout(getContentFragment(this@HomeActivity)?.getInboxAdapter())
                                registerDeviceToken(tag)
                            }
                        }
                    }
                })
        }

        AppHelper.updateAppVersion()

        // At startup a new wall fragment always fills the container, tagged wall so showSection
        // can find it later.
        wallFragment = WallFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, wallFragment!!, "wall")
        transaction.addToBackStack(null)
        transaction.commit()

        binding?.appBar?.searchButton?.setOnClickListener(this)
        binding?.appBar?.backButton?.setOnClickListener(this)
        binding?.appBar?.clearSearchButton?.setOnClickListener(this)
        binding?.appBar?.searchText?.addTextChangedListener(this)
        // Each menu bar selection passes its item id to showSection.
        binding?.appBar?.menuBar?.setOnClickListener(object : MenuItemSelectListener {
            override fun onItemSelected(position: Int) {
                showSection(position)
            }
        })

        // The new-user flag is cleared before the tour starts, so the tour runs only once.
        if (App.instance.helper.isNew()) {
            App.instance.helper.setNew(false)
            showIntroTour()
        }
        checkAndFetchAnimes()
        checkRefreshInterval()
        drawerMenu()
        applyTheme()
        if (App.instance.helper.getUser() != null) {
            showChatFragment()

        }
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        setupDrawerListener()
        val appState = AppState.getInstance()
        appState?.setEnabled(false)
        binding?.appBar?.cancelSelectionButton?.setOnClickListener {
            hideSearchLayout(getContentFragment(this@HomeActivity)?.getInboxAdapter())
        }

    }

    /**
     * Refreshes the drawer header of the activity passed in, which need not be this one.
     */
    fun runPendingSetup(activity: HomeActivity) {
        activity.updateUserProfile()
    }


    /**
     * Highlights the five bottom-bar items in order: wall, wallpaper, chat, notification and more.
     * The last target is not cancelable, so an outside tap does not end the tour at that step.
     */
    private fun showIntroTour() {

        val sequence = TapTargetSequence(this)
        val array: Array<TapTarget?> = arrayOfNulls<TapTarget>(5)

        var target = TapTarget.forView(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.wall),
            getString(R.string.wall),
            getString(R.string.wall_intro)
        )
        target.outerCircleColor(R.color.colorOrange)
        target.targetCircleColor(R.color.colorBackground)
        target.titleTextColor(R.color.colorThemeDarkRed)
        target.drawShadow(true)
        target.descriptionTextColor(R.color.colorThemeDarkRed)
        target.dimColor(R.color.colorThemeDarkRed)
        array[0] = target


        val target2 = TapTarget.forView(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.wallpaper),
            "Wallpaper",
            "Add, View, Download and Add HD Wallpapers"
        )
        target2.outerCircleColor(R.color.colorOrange)
        target2.targetCircleColor(R.color.colorBackground)
        target2.titleTextColor(R.color.colorThemeDarkRed)
        target2.drawShadow(true)
        target2.descriptionTextColor(R.color.colorThemeDarkRed)
        target2.dimColor(R.color.colorThemeDarkRed)
        array[1] = target2


        target = TapTarget.forView(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.chat),
            getString(R.string.chat),
            "Start chatting With your Friends"
        )
        target.outerCircleColor(R.color.colorOrange)
        target.targetCircleColor(R.color.colorBackground)
        target.titleTextColor(R.color.colorThemeDarkRed)
        target.drawShadow(true)
        target.descriptionTextColor(R.color.colorThemeDarkRed)
        target.dimColor(R.color.colorThemeDarkRed)
        array[2] = target
        target = TapTarget.forView(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.notification),
            getString(R.string.notifications),
            getString(R.string.notificaiton_intro)
        )
        target.outerCircleColor(R.color.colorOrange)
        target.targetCircleColor(R.color.colorBackground)
        target.titleTextColor(R.color.colorThemeDarkRed)
        target.drawShadow(true)
        target.descriptionTextColor(R.color.colorThemeDarkRed)
        target.dimColor(R.color.colorThemeDarkRed)
        array[3] = target

        target = TapTarget.forView(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.more),
            getString(R.string.more),
            "Profile, Essential settings and much more..."
        )
        target.outerCircleColor(R.color.colorOrange)
        target.targetCircleColor(R.color.colorBackground)
        target.titleTextColor(R.color.colorThemeDarkRed)
        target.drawShadow(true)
        target.cancelable(false)
        target.descriptionTextColor(R.color.colorThemeDarkRed)
        target.dimColor(R.color.colorThemeDarkRed)
        array[4] = target

        // filterNotNull turns the array into a list. All five slots are filled above.
        sequence.targets(array.filterNotNull())
        sequence.listener(TapTargetListener())
        sequence.start()
    }



    /**
     * A second drawer listener, added on the layout found by id, that reloads the group list on
     * every open.
     */
    private fun setupDrawerListener() {
        drawerLayout!!.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(view: View) {
                initGroupRecycler(this@HomeActivity)
            }

            override fun onDrawerClosed(view: View) {}
            override fun onDrawerStateChanged(state: Int) {}
            override fun onDrawerSlide(view: View, slideOffset: Float) {}
        })
    }

    /**
     * Builds the group step of the intro in the same dialog. The first group starts selected, a
     * tap toggles a group's yellow selection, and the last selected group cannot be deselected.
     */
    fun setupIntroGroups(list: List<GroupListModel>) {
        // 3 is the data binding variable id of the item layout
        introGroupAdapter =
            object : ItemListAdapter<GroupListModel>(R.layout.intro_group_layout_item, 3) {
                override fun onBindViewHolder(holder: ItemListAdapter.BindingViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                    // getGroupAdapter returns introGroupAdapter, the adapter built here, so each
                    // row reads its selection from this adapter's own list.
                    if (holder.binding is IntroGroupLayoutItemBinding && getGroupAdapter(this@HomeActivity) != null) {
                        val groupListModel =
                            getGroupAdapter(this@HomeActivity)!!.getItemAt(position) as GroupListModel?
                        if (groupListModel != null) {
                            val itemBinding: IntroGroupLayoutItemBinding = holder.binding as IntroGroupLayoutItemBinding
                            if (groupListModel.selected) {
                                itemBinding.itemContainer.setBackgroundColor(
                                    ContextCompat.getColor(
                                        this@HomeActivity,
                                        R.color.colorYellow
                                    )
                                )
                            } else {
                                itemBinding.itemContainer.setBackgroundColor(0)
                            }
                        }
                    }
                }


            }

        (introBinding!!.recycleView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)


        introGroupAdapter!!.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<GroupListModel> {
            override fun onItemClick(view: View?, groupListModel: GroupListModel?, position: Int) {
                if (groupListModel != null) {
                    if (groupListModel.selected) {
                        // count holds the unselected groups. With 4 groups where only the tapped
                        // one is selected, count is 3, which equals 4 - 1, so the tap is ignored
                        // and the group stays selected.
                        var count = 0
                        for (otherModel in getGroupAdapter(this@HomeActivity)!!.getItems()) {
                            if (!otherModel.selected) count++
                        }

                        // Keep at least one group selected
                        if (count == getGroupAdapter(this@HomeActivity)!!.getItems().size - 1) {
                            return
                        }
                        groupListModel.selected = false
                    } else groupListModel.selected = true
                    getGroupAdapter(this@HomeActivity)?.notifyItemChanged(position)
                }
            }
        })

        introBinding?.recycleView?.adapter = introGroupAdapter
        // The first group starts selected, so the one-selected rule holds from the start. An empty
        // list skips this.
        if (list.isNotEmpty()) list[0].selected = true
        introGroupAdapter!!.addItems(list)
        introBinding?.titleText?.text = "Join public groups and make new friends"
        introBinding?.joinLayout?.background?.setColorFilter(
            ContextCompat.getColor(this, R.color.hash_tag_color),
            PorterDuff.Mode.SRC_ATOP
        )
        introBinding?.joinText?.text = "Join & Finish"

    }

    fun getTourHelper(activity: HomeActivity): TapTargetSequence? {
        return activity.tourHelper
    }


    private var back_pressed: Boolean = false
    private var next_follower_id: Int = 0
    private var if_closed: Boolean = false
    private var tagAdapter: BindingListAdapter<String>? = null

    /**
     * Posts the feedback text, page (1 for Yes, 2 for No) and the badge value. On success the
     * saved user is marked as rated, which stops onBackPressed from offering the rating dialog
     * again. It runs on GlobalScope, so it completes even if the activity is destroyed.
     */
    private fun feedBackApi() {
        GlobalScope.launch {
            val response = AppRepo.feedback(searchQuery, page, menuBadgeCount)
            if (response.getSuccess()) {
                val user = App.requireInstance().helper.user
                user?.rated = 1
                App.requireInstance().helper.saveUser(user)
            }
        }
    }

    /**
     * setBottomTab calls this from the status sheet rows with 1, 2 or 3.
     */
    private fun updateProfileStatus(flag: Int) {
        lifecycleScope.launch {
            updateOnlineStatusApiCall(flag)
        }
    }

    /**
     * Guarded by isOnlineMode, so a call made while a request is running is dropped. message_id is
     * passed on as the page argument of getFriends.
     */
    private fun getFriendsList(message_id: Int, refresh: Boolean) {
        if (isOnlineMode)
            return

        isOnlineMode = true
        if (refresh) {
            nextFollowerId = 0
        }
        lifecycleScope.launch {
            getFriendsListApi(message_id, refresh)
        }
    }

    /**
     * Stores the fetched genres. A failed response or missing data leaves the table empty, so the
     * next startApp tries again.
     */
    private suspend fun getGenre() {
        val response = AppRepo.getGenre()

        if (response.getSuccess() && response.getData() != null) {
            App.getDatabase().upcomingDao.insertAll(genres = response.getData()!!)
        }
    }

    /**
     * Replaces the cached inbox with the server list and rebuilds the unseen set. An empty or
     * failed response leaves both the cache and the counters unchanged.
     */
    private suspend fun getInboxList() {
        val response = ChatRepo.getChatInboxList()

        if (response.getSuccess()) {
            val inbox = response.getData()
            if (inbox.isNullOrEmpty())
                return
            val helper = App.requireInstance().helper
            App.getDatabase().getChatDao().deleteAll()
            App.getDatabase().getChatDao().insertAll(inbox)
            helper.clearChatUnseen()
            for (m in inbox) {
                val user = helper.user
                // Only unseen messages from other users count. For example, three rows with
                // chatSeen 0, one of them sent by the current user, add two unseen entries.
                if (m.chatSeen==0 && (user == null || m.senderId != user.userId)) {
                    helper.addChatUnseen( m.senderId, m.message)
                }
            }

            refreshUnread()
        }
    }

    /**
     * Fetches a group by id, for example from a deep link. A loader shows during the fetch, the
     * preview opens on success, and the loader is hidden whatever the result.
     */
    private suspend fun getGroup(gID: Int) {
        showLoader(
            binding?.homeContent?.loaderLayout,
            "Getting group info.", false
        )

        val response = GroupChatRepo.getGroupById(gID)
        if (response.getSuccess() && response.getData() != null) {
            showGroupDialog(response.getData()!!)
        }

        hideLoader(binding?.homeContent?.loaderLayout)
    }

    /**
     * Fetches the intro members and groups and opens the intro dialog when the members are
     * present. On a certificate path failure it refreshes the certificate, rebuilds Retrofit and
     * retries once. Other failures become an error response with code 503. Anything thrown while
     * handling the result is swallowed.
     */
    private suspend fun getIntroData() {
        try {
            val response: IntroResponse = try {
                WebService.getInstance().getIntroData()
            } catch (ex: Exception) {
                val str = ex.message
                if(str!=null && str.contains("java.security.cert.CertPathValidatorException")) {
                    // refresh the certificate and repeat the request once
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching { WebService.getInstance().getIntroData() }.getOrNull()
                            ?: IntroResponse().apply {
                                setError(503)
                                setMsg("Some thing went wrong please try again later!")
                            }
                    } else IntroResponse().apply {
                        setError(503)
                        setMsg("Error connecting to server!")
                    }
                } else IntroResponse().apply {
                    setError(503)
                    // A cancelled request gets an empty message. Only a successful response is
                    // acted on, so the message is not shown here.
                    setMsg(if (str!=null && str.contains("was cancelled")) "" else "Some thing went wrong please try again later!")
                }
            }
            if (response.getSuccess()) {
                val memberdata = response.getMembers()
                if (memberdata != null) {
                    val survey = response.getGroupslist()
                    showIntroDialog(memberdata, survey)
                }
            }
        } catch (ex: Exception) {
            // failures while handling the intro data are ignored
        }
    }

    /**
     * Returns the same list object as selectedIds, so changes made through either name are shared.
     */
    val selectedItems: MutableList<String>
        get() {
        return selectedIds
    }




    private var confirmDialog: AlertDialog? = null





    private var introTriggered = false
    private var dataLoader: AppRatingDialogBinding? = null
    private var currentPage = 0



    /**
     * Called from onCreate. When the response has at least ten entries, it stores the top ten user
     * ids in the helper. A 503 shows the server message and any other failure a generic retry
     * toast. Unlike LeaderBoardActivity, it does not cache the list.
     */
    private suspend fun loadLeaderboard(){

        val response = AppRepo.getLeaderBoard()
        if (response.getSuccess() && response.getData() != null) {
            val list = response.getData()

            // The ten ranks are read by index, so they are stored only from a list of ten.
            if (list!!.size >= 10){

                App.instance.helper.setFirst(list!![0].userId.toString())
                App.instance.helper.setSecond(list!![1].userId.toString())
                App.instance.helper.setThird(list!![2].userId.toString())
                App.instance.helper.setForth(list!![3].userId.toString())
                App.instance.helper.setFifth(list!![4].userId.toString())
                App.instance.helper.setSixth(list!![5].userId.toString())
                App.instance.helper.setSeventh(list!![6].userId.toString())
                App.instance.helper.setEighteenth(list!![7].userId.toString())
                App.instance.helper.setNinth(list!![8].userId.toString())
                App.instance.helper.setTenth(list!![9].userId.toString())


            }

        } else if (response.getError() == 503){

            AppHelper.showShortToast(response.getMsg())

        } else {
            AppHelper.showShortToast(getString(R.string.try_later))
        }
    }


    /**
     * Returns the live list, not a copy. Callers see it replaced on the next refresh and cleared
     * in onDestroy.
     */
    fun getFollowList(): MutableList<FollowModel>{

        return followList
    }

    /**
     * A non-zero count turns the notification flag on and shows the badge. Zero turns it off and
     * hides the badge. A failed response changes nothing.
     */
    private suspend fun loadNotificationCounter(){

        val response = NotificationRepo.getNotificationCounter()

        if (response.getSuccess() && response.getData() != null){

            if (response.getData()!! != 0){

                App.instance.helper.enableNoti()

                binding?.appBar?.menuBar?.resetCounter(R.id.notification)

            } else {

                App.instance.helper.disableNoti()

                binding?.appBar?.menuBar?.hideCounter(R.id.notification)

            }

        }

    }



    /**
     * Copies the purchase state and images from the server into the user object the helper
     * returns. The !! throws if no user is saved, and onStart checks for a user before calling
     * this.
     */
    private suspend fun loadProfile(){

        val user = App.instance.helper.user!!

        val response = AppRepo.getUserProfile(user.userId)
        if (response.getSuccess() && response.getData() != null) {

            val user2 = response.getData()

            if (user2!=null){

                user.isPurchaseActive = user2.isPurchaseActive
                user.image = user2.image
                user.coverImage = user2.coverImage

            }


        }

    }

    /**
     * Opened from the intro's skip link, on top of the intro. When it closes it hides the overlay
     * whatever introStep is.
     */
    fun showGuidelinesDialog() {

        binding?.appBar?.overlay?.visibility = View.VISIBLE

        val guidelines = Dialog(this, R.style.MaterialDialogSheetAnim)
        val view = LayoutInflater.from(this).inflate(R.layout.guidelines_dialog,null)
        guidelines.setOnCancelListener {
            binding?.appBar?.overlay?.visibility = View.GONE
        }
        guidelines.setOnDismissListener {
            binding?.appBar?.overlay?.visibility = View.GONE
        }
        view.findViewById<View>(R.id.close).setOnClickListener(DismissDialogClickListener(guidelines))
        guidelines.setContentView(view)
        guidelines.setCancelable(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            guidelines.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            guidelines.window!!.statusBarColor = ContextCompat.getColor(this, R.color.blackTransparent)
        }
        val window = guidelines.window
        val valueDrawable = ColorDrawable(Color.TRANSPARENT)
        window?.setBackgroundDrawable(valueDrawable)
        guidelines.show()
    }

    /**
     * Hides the loader on the bottom panel unless the activity is finishing.
     */
    fun refreshNavLayout(){

        if (!isFinishing){
            hideLoader(binding?.appBar?.bottomPanel)
        }


    }



    /**
     * Hides the status and navigation bars in sticky immersive mode. SystemUiFlagKeeper gets the
     * same flags and is registered for visibility changes.
     */
    fun enterFullScreenMode() {
        binding?.root?.fitsSystemWindows = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            window.decorView.setOnSystemUiVisibilityChangeListener(
                SystemUiFlagKeeper(window.decorView, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            )
        }
    }

    /**
     * Replaces the placeholder with a three-column grid, then marks the intro as shown, first
     * locally and then on the server. Because the local save comes first, onResume does not fetch
     * the intro again even if the server call fails.
     */
    suspend fun onIntroShown() {

        introBinding?.placeholder?.visibility = View.GONE
        introBinding?.recycler?.visibility = View.VISIBLE
        introBinding?.recycler?.layoutManager = GridLayoutManager(this, 3)

        val user = App.instance.helper.user!!

        user.introShown = 1

        App.instance.helper.saveUser(user)

        AppRepo.updateUserIntroStatus()

    }

    suspend fun sendToken(topic:String){


        AppRepo.followMultiGroups(topic)

    }

    /**
     * Pushes the stored groups into the drawer adapter only when their number differs from what it
     * shows; for example, 5 stored and 5 shown skips the update. With no stored groups nothing
     * changes.
     */
    private suspend fun loadGroups(){

        val dao = App.getDatabase().groupListDao

        val list = dao.fetchAllGroups()

        if (list != null && list.isNotEmpty()){


            val size = list.size
            if (groupAdapter == null || size != groupAdapter?.itemCount){
                groupAdapter?.updateItems(list)
            }
        }

    }


    /**
     * Signs the user out. It clears the follower list, deletes the instance id on a separate
     * thread and wipes the local tables on GlobalScope. It then resets the helper's session, user
     * and flags, cancels all notifications, opens LoginActivity and finishes. The table wipe is
     * not awaited, so it can still be running after the login screen starts.
     */
    fun logout(){

        followAdapter?.clear()

        Thread(DeleteInstanceIdRunnable.instance).start()

        loadingDialog?.dismiss()

        GlobalScope.launch { logoutAccountCoroutine() }

        App.instance.helper.setSessionActive(false)


        App.instance.helper.disableNoti()

        App.instance.helper.clearUser()


        App.instance.helper.onlineStatus  = false
        App.instance.helper.notificationsEnabled = false
        App.instance.helper.introPending = true
        App.instance.helper.isLoggedOut = true
        App.instance.helper.clearFollowCache()
        App.instance.helper.setRecentSearchUser("")


        val mNM = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNM.cancelAll()

        runOnUiThread {

            startActivity(Intent(this, LoginActivity::class.java))

            finish()

        }

    }




    /**
     * Toggles a chat's selection and keeps selectedIds and the chat action panel in step. The
     * panel slides in when the first chat is selected and slides out when the last one is
     * deselected. A model with no conversation id is marked selected but not added to the list.
     */
    fun onChatSelected(model: ChatInboxListModel, position: Int, adapter: ChatInboxAdapter?, recyclerView: RecyclerView?) {

        if (model.isSelected){

            model.isSelected = false

            selectedIds.remove(model.conversationId)

        } else {


            model.isSelected = true

            model.conversationId?.let { selectedIds.add(it) }

        }


        if (binding!=null){

            // Posted so the row is rebound after the current touch handling finishes.
            recyclerView?.post(AdapterNotifyRunnable(adapter, position))

        }

        if (binding!=null){

            if (selectedIds.size > 0) {

                if (binding?.appBar?.chatPanel?.visibility == View.GONE){

                    val animation = AppHelper.createSlideInRightAnimation()
                    binding?.appBar?.chatPanel?.startAnimation(animation)

                    animation.setAnimationListener(object :
                        Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            binding?.appBar?.chatPanel?.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation) {
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })

                } else {
                    // Ends now a slide-out still running from a cancel, which would hide the panel
                    // later; the panel is shown again below.
                    binding?.appBar?.chatPanel?.clearAnimation()
                }

                // Set visible directly as well, so the panel shows even in the branch where no
                // slide-in was started.
                binding?.appBar?.chatPanel?.visibility = View.VISIBLE
                isFirstPage = false
            }

            else {

                val animation = AppHelper.createSlideOutLeftAnimation()
                binding?.appBar?.chatPanel?.startAnimation(animation)

                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        binding?.appBar?.chatPanel?.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                })

                // With nothing selected, back presses go to the exit flow again.
                isFirstPage = true
            }
        }

    }

    /**
     * The five-second delay holds the anime download back from the first moments of startup. An
     * empty or failed response leaves the table unchanged.
     */
    private suspend fun onFirstRun(){

        delay(5000L)

        val response = AppRepo.getAnimes()
        if (response.getSuccess() && response.getData() != null) {
            val list = response.getData()
            if (list!!.isNotEmpty()) {

                // Replace the stored animes with the fetched ones
                App.getDatabase().getAnimeDao().clearAllAnimes()
                App.getDatabase().getAnimeDao().insertAnimes(list)

            }
        }
    }

    // 1. Property Declarations (Top)
    
    private var appUpdateManager: InstallStateUpdatedListener? = null
    private var appUpdateManager2: AppUpdateManager? = null
    private var drawerToggle: AlertDialog?= null







    /**
     * A single listener instance for the user status reference, so updateFollows and onDestroy
     * remove the same object that was added.
     */
    private val valueListener: ValueEventListener = FollowStatusListener(this)


    private val exitRunnable: Runnable = Runnable {
        exitRequested = false
    }


    /**
     * Shows the resource loader, applies the theme and starts the leaderboard fetch in the
     * background. It then calls onAppConfigLoaded straight away, which hides the loader and runs
     * startApp.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashlyticsLogger.logMessage("HomeActivity#oncreate")

        // 2. Initialize Theme and Data Binding
        setTheme(R.style.AppTheme)

        // Inflated after setTheme above, so the layout uses AppTheme.
        binding = DataBindingUtil.setContentView<ActivityHomeBinding>(this, R.layout.activity_home)

        showLoader(binding?.appBar?.rootLayout, "Loading resources", false)
        applyTheme()


        lifecycleScope.launch {
            loadLeaderboard()
        }

        onAppConfigLoaded()


    }

    /**
     * Hides the keyboard from the search field before pausing. Errors from the input service are
     * swallowed.
     */
    override fun onPause() {
        if(binding != null) {
            try {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding?.appBar?.searchEdit?.windowToken, 0)
            } catch (e: Exception) {

            }
        }
        super.onPause()
    }

    override fun onResume() {
        // For a user who has not seen the intro, the fetch is scheduled five seconds later.
        // introTriggered stops later resumes of this instance from scheduling it again.
        if(App.instance.helper.getUser()?.introShown == 0 && !introTriggered) {
            introTriggered = true
            lifecycleScope.launch {
                delay(5000)
                getIntroData()
            }
        }

        // The token is resent on each resume until the helper records it as sent.
        if (!App.instance.helper.isToken() && !TextUtils.isEmpty(App.instance.helper.getFcmToken())) {
            lifecycleScope.launch {
                onResumeCoroutine()
            }
        }


        // The first resume with a signed-in user preloads the notification counter and the inbox,
        // one after the other.
        if (App.instance.helper.getUser() != null && isFirstLaunch) {
            isFirstLaunch = false
            // Preload data
            lifecycleScope.launch {
                loadNotificationCounter()
                getInboxList()
            }
        }

        refreshUnread()
        updateNotificationBadge()
        super.onResume()
    }


    fun onCreateGroupClick(view: View) {
        val intent = Intent(this, CreateGroupActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the status sheet. For a guest the sheet was never set up, so this does nothing.
     */
    fun onDrawerImageClick(view: View) {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun onQuickLayoutClick(view: View) {
        animateHideBanner()
    }

    /**
     * On the logout row, a guest is sent to login with request code 222, which onActivityResult
     * handles. A signed-in user only has the loading dialog dismissed.
     */
    fun onQuickItemClick(view: View) {
        when(view.id) {
            R.id.quick_setting_layout -> {
                animateHideBanner()
            }
            R.id.quick_logout_layout -> {
                animateHideBanner()
                if(App.instance.helper.getUser() != null) {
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


    /**
     * A signed-in user gets the chat counter reset on the menu bar. A guest has it hidden.
     */
    fun refreshUnread() {
        if (binding != null) {
            if (App.instance.helper.getUser() != null) {
                binding?.appBar?.menuBar?.resetCounter(R.id.chat)
            } else {
                binding?.appBar?.menuBar?.hideCounter(R.id.chat)
            }
        }
    }


    /**
     * Leaves chat selection mode if the panel is visible. With an adapter, it resets the chat
     * fragment, slides the panel out, clears every model's flag and selectedIds, and restores
     * isFirstPage. Without one, it hides the panel at once and leaves selectedIds as it was.
     */
    fun hideSearchLayout(adapter: ChatInboxAdapter?) {
        if (binding?.appBar?.chatPanel != null && binding?.appBar?.chatPanel?.visibility == View.VISIBLE) {
            if (adapter != null) {
                chatFragment?.reset()
                // Any animation still attached to the panel is dropped before the slide-out
                // starts.
                binding?.appBar?.chatPanel?.animation = null
                val animation = AppHelper.createSlideOutLeftAnimation()
                binding?.appBar?.chatPanel?.startAnimation(animation)

                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        binding?.appBar?.chatPanel?.visibility = View.GONE
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                })

                if (binding != null) {
                    for (model: ChatInboxListModel? in adapter.items) {
                        if (model != null && model.isSelected) {
                            model.isSelected = false
                        }
                    }
                    adapter.notifyDataSetChanged()
                    selectedIds.clear()
                    isFirstPage = true
                }
            } else {
                isFirstPage = true
                binding?.appBar?.chatPanel?.animation = null
                binding?.appBar?.chatPanel?.visibility = View.GONE
            }
        }
    }


    fun onNotificationsRefreshed() {
        binding?.appBar?.menuBar?.hideCounter(R.id.notification)
    }

    /**
     * Releases listeners, dialogs, handlers and fragment references. It also sets isFirstLaunch
     * back to true, so the next instance preloads again.
     */
    override fun onDestroy() {
        followList.clear()

        analytics = null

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

        // The install listener is unregistered only when both the manager and a listener exist.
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


        // Cleared last, so the cleanup above can still reach the views.
        binding = null
        super.onDestroy()
    }

    /**
     * A long press of back shows the alert layout when the helper holds pending data, and consumes
     * the event.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animateInLayout()
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    /**
     * Stores the new intent so that later getIntent calls, such as the deep-link data read in
     * onStart, see it. With the SINGLE_TOP flag from createIntent, a running instance receives new
     * intents here.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * 222 is the login request from onQuickItemClick. After a successful login the profile screen
     * opens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 222) {
            if (App.instance.helper.getUser() != null) {
                startActivity(ProfileActivity.createIntent(this@HomeActivity))
                loadingDialog?.dismiss()
            }
        }
    }

    fun showSnackbar(message: String) {
        if (!isFinishing) {
            showMessage(message, false)
        }
    }

    /**
     * Replays the saved section before the base class restores. 0 and -1 mean there is nothing to
     * replay.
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

    /**
     * When chats are selected, back only clears the selection. Otherwise it closes an open drawer,
     * offers the rating dialog once to an unrated user, and needs a second press within two
     * seconds to exit. For example, for an unrated user the first press shows the dialog, the
     * second arms the exit, and a third within 2 s finishes.
     */
    override fun onBackPressed() {
        if (isFirstPage) {
            if (backPressEnabled) {
                // Closing the drawer does not end the handling, so the same press still counts
                // toward the exit.
                if (binding?.drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
                    binding?.drawerLayout?.closeDrawer(GravityCompat.START)
                }
                if (exitRequested) {
                    finish()
                    return
                }
                // Show the rating dialog once while the user hasn't rated yet
                if (App.instance.helper.getUser()?.rated == null || App.instance.helper.getUser()!!.rated == 0) {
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

    /**
     * Handles the chat search box. chat opens it and forces the keyboard up; removeSearch hides
     * the keyboard and the box and clears the text. messenger opens a page link and stream opens
     * the stream screen.
     */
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

    /**
     * Only one confirm dialog is kept: the previous one is cancelled before the new one is shown.
     * Yes forwards to the caller's listener and No just dismisses. In dark mode the login theme
     * wrapper is used.
     */
    fun showConfirmDialog(message: String, listener: DialogInterface.OnClickListener ) {
        val builder: AlertDialog.Builder = if (App.instance.helper.isTheme()) {
            AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppLoginTheme))
        } else {
            AlertDialog.Builder(this)
        }

        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.yes) { dialog, which -> listener.onClick(dialog, which) }
        builder.setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
        drawerToggle?.cancel()
        drawerToggle = builder.create()
        drawerToggle?.show()
    }

    fun openNavigationDrawer() {
        binding?.drawerLayout?.openDrawer(GravityCompat.START)
    }


    /**
     * Opens a chat with the tapped follower. name and userTimestamp are forced non-null.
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

    /**
     * Delivered on the main thread while the activity is registered, which is from startApp until
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: ShowHomeInterstitialAd) {
        unusedHook()
    }




    private var nextFollowerId = 0




    /**
     * Cache for findCachedView, keyed by view id and created on first use.
     */
    private var viewCache: HashMap<Int, View>? = null


    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("fragment", currentFragmentId)
        super.onSaveInstanceState(outState)
    }

    /**
     * For a signed-in user, each start begins a Branch session with the intent data. A group_id
     * opens the group preview; otherwise a user_id opens that profile. The profile is also
     * refreshed from the server.
     */
    override fun onStart() {
        super.onStart()
        if (App.instance.helper.user != null) {
            val sessionBuilder = Branch.sessionBuilder(this)
            sessionBuilder.withCallback(object : Branch.BranchReferralInitListener {
                override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                    if (referringParams != null && referringParams.has("group_id")) {
                        val groupId = referringParams.getInt("group_id")
                        lifecycleScope.launch {
                            getGroup(groupId)
                        }
                    } else if (referringParams != null && referringParams.has("user_id")) {
                        val userId = referringParams.getInt("user_id")
                        Log.d("biotest in", userId.toString())
                        val activity: Activity = this@HomeActivity
                        activity.startActivity(ProfileActivity.ProfileLauncher.createIntent(activity, userId))
                    }
                }
            })
            sessionBuilder.withData(intent.data)
            sessionBuilder.init()

            lifecycleScope.launch {
                loadProfile()
            }
        }
    }

    /**
     * Like applyTheme(), but it also resets to AppTheme in light mode and sets the status bar
     * through the lock-aware applyStatusBarColor. It then rebuilds the fragment on screen.
     */
    fun applyTheme2() {
        if (App.instance.helper.isTheme()) {
            setTheme(R.style.AppThemeEnable)
            applyTheme(true)
            applyStatusBarColor(R.color.colorThemeBlack)

        } else {
            setTheme(R.style.AppTheme)
            applyTheme(false)
            applyStatusBarColor(R.color.colorThemeDarkRed)

        }

        // Recreate whichever fragment is shown so it picks up the new theme
        when {
            (chatFragment?.isAdded == true) -> {
                chatFragment = ChatFragment()
                supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, chatFragment!!).commit()
            }
            (wallFragment?.isAdded == true) -> {
                wallFragment = WallFragment()
                supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, wallFragment!!).commit()
            }
            (binding?.appBar?.menuBar?.selectedId == R.id.notification) -> {
                supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, NotificationFragment()).commit()
            }
        }
    }

    /**
     * Shows a long snackbar on the app bar root unless the activity is finishing. binding must be
     * set.
     */
    fun showMessage(msg: String, snackError: Boolean) {
        if (!isFinishing)
            Snackbar.make(binding!!.appBar.rootLayout, msg, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Restores fitsSystemWindows and keeps only the sticky flag, which brings the bars back.
     * SystemUiFlagKeeperAlt is given the same flag.
     */
    fun exitFullScreenMode() {
        val view: View? = binding?.root
        view?.setFitsSystemWindows(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.decorView.systemUiVisibility = uiFlags
            window.decorView.setOnSystemUiVisibilityChangeListener(
                    SystemUiFlagKeeperAlt(window.decorView, uiFlags)
            )
        }
    }

    /**
     * Receives the comma-joined conversation ids from the delete button and passes them to
     * deleteChatInbox.
     */
    suspend fun registerDeviceToken(token: String) {
        ChatRepo.deleteChatInbox(token)
    }

    /**
     * On success it saves the new status on the user and recolours the online dot for 1, 2 or 3.
     * Any failure toasts the server message.
     */
    suspend fun updateOnlineStatusApiCall(status: Int) {
        val response: BaseResponse = AppRepo.updateUserOnlineStatus(status)
        if (response.success) {
            val model: UserModel? = App.instance.helper.user
            model?.userProfileStatus = status
            App.instance.helper.saveUser(model)
            when (status) {
                1 -> binding?.onlineStatus?.background = ContextCompat.getDrawable(this, R.drawable.online_shape)
                2 -> binding?.onlineStatus?.background = ContextCompat.getDrawable(this, R.drawable.disturb_shape)
                3 -> binding?.onlineStatus?.background = ContextCompat.getDrawable(this, R.drawable.invisible_shape)
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast(response.msg)
        } else {
            AppHelper.showShortToast(response.msg)
        }
    }

    suspend fun submitValue(value: String) {
        AppRepo.followMultiUser(value)
    }

    /**
     * Loads one page of followers starting after nextFollowerId. A refresh shows or hides the
     * empty view, resets paging, replaces the list and re-registers the status listener; a
     * load-more removes the loading row and appends. In both cases the last item's followerId
     * becomes the next cursor, so a page ending at follower 350 makes the next request start from
     * 350. At the end the loading row and both busy flags are cleared.
     */
    suspend fun getFriendsListApi(page: Int, isRefresh: Boolean) {
        val response: DataResponse<List<FollowModel>> = AppRepo.getFriends(nextFollowerId, page, 0)
        if (response.success && response.data != null) {
            if (followAdapter == null) return
            val list = response.data!!
            if (isRefresh) {
                if (list.isEmpty()) {
                    binding?.emptyLayout?.visibility = View.VISIBLE
                } else {
                    binding?.emptyLayout?.visibility = View.GONE
                }
                scrollListener?.reset()
                if ((followAdapter?.itemCount ?: 0) > 0) {
                    followAdapter?.clear()
                }
                updateFollows(list)
                followAdapter?.setItems(list)
                // Remember the last follower as the cursor for the next page
                if ((followAdapter?.itemCount ?: 0) > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        val model = followAdapter!!.getItem(followAdapter!!.itemCount - 1)
                        nextFollowerId = model!!.followerId
                    }
                }
            } else {
                followAdapter?.removeLoadingItem()
                followAdapter?.addItems(list)
                if ((followAdapter?.itemCount ?: 0) > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        val model = followAdapter!!.getItem(followAdapter!!.itemCount - 1)
                        nextFollowerId = model!!.followerId
                    }
                }
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast(response.msg)
        } else {
            AppHelper.showShortToast(response.msg)
        }
        followAdapter?.removeLoadingItem()
        isLoading = false
        isOnlineMode = false
    }

    /**
     * Status 2 adds the event's own model. Any other status adds a placeholder post of type 100
     * that carries that status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: CreatePostEvent) {
        if (event.creatingStatus == 2) {
            if (wallFragment != null) {
                wallFragment!!.addPost(event.model)
            }
        } else {
            val model = PostsModel()
            model.postType = 100
            model.creatingPostStatus = event.creatingStatus
            if (wallFragment != null) {
                wallFragment!!.addPost(model)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: RefreshChat) {
        binding?.appBar?.menuBar?.setSelectedItem(R.id.chat)
    }

    private fun unusedHook() {

    }


    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Keeps query equal to the search field text after every edit.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        query = s.toString()
    }

    /**
     * Looks up a view and caches the result. A null result is also stored, but the map returns
     * null for it, so that id is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }


    /**
     * Static-style helpers that take the activity as an argument and read or call its private
     * members. Listener objects and other classes use them to reach the activity's state.
     */
    companion object HomeCompanion {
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
        /**
         * Forwards to getFriendsList. The boolean chooses a refresh (true) or a load-more (false).
         */
        fun applyStatus(homeActivity: HomeActivity, followStatus: Int, z: Boolean) {
            homeActivity.getFriendsList(followStatus, z)
        }
        fun getGroupAdapter(homeActivity: HomeActivity): ItemListAdapter<GroupListModel>? {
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
        fun getDatabaseListener(homeActivity: HomeActivity): ValueEventListener {
            return homeActivity.valueListener
        }
        fun openMarket(homeActivity: HomeActivity) {
            homeActivity.openPlayStore()
        }
        fun getQuery(homeActivity: HomeActivity): String {
            return homeActivity.query
        }
        fun initGroupRecycler(homeActivity: HomeActivity) {
            homeActivity.groupRecyclerView()
        }
        fun isRefreshing(homeActivity: HomeActivity): Boolean {
            return homeActivity.isLoading
        }
        fun getMembersAdapter(homeActivity: HomeActivity): ItemListAdapter<MembersModel>? {
            return homeActivity.membersAdapter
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
            homeActivity.groupRecyclerView()
        }
        fun getIntroBinding(homeActivity: HomeActivity): HomeContentBinding? {
            return homeActivity.introBinding
        }
        fun getIntroState(homeActivity: HomeActivity): Int {
            return homeActivity.introStep
        }
        fun reloadFollowers(homeActivity: HomeActivity) {
            homeActivity.updateUserProfile()
        }
        fun getIntroDialog(homeActivity: HomeActivity): Dialog? {
            return homeActivity.guidelinesDialog
        }
        fun getBinding(homeActivity: HomeActivity): ActivityHomeBinding? {
            return homeActivity.binding
        }
        fun getHeaderBinding(homeActivity: HomeActivity): GroupJoinBinding? {
            return homeActivity.dialogBinding
        }
        fun getBottomSheet(homeActivity: HomeActivity): BottomSheetBehavior<*>? {
            return homeActivity.bottomSheetBehavior
        }
        fun setBottomTab(homeActivity: HomeActivity, status: Int) {
            homeActivity.updateProfileStatus(status)
        }
        fun getAdapter(homeActivity: HomeActivity): DirectMessageAdapter? {
            return homeActivity.followAdapter
        }
        /**
         * Shared by every HomeActivity instance in the process. It starts true, is cleared by the
         * onResume preload and set true again in onDestroy, so the preload runs once per
         * instance.
         */
        private var isFirstLaunch : Boolean = true

        /**
         * A null token is sent as an empty string. Only a successful response sets the sent flag.
         */
        suspend fun sendFcmTokenToServer(fcmToken: String?) {
            if (AppRepo.sendFcmToken(fcmToken ?: "").success) {
                App.instance.helper.setIsToken(true)
            }
        }

        /**
         * CLEAR_TOP together with SINGLE_TOP reuses a running HomeActivity and delivers the intent
         * to onNewIntent instead of creating a second one.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }

        /**
         * Opens a page link in whichever app handles it, and tries a second web address if the
         * first fails. If both fail, nothing happens.
         */
        fun openMessenger(context: Context) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            try {
                intent.data = Uri.parse("http://m.me/examplepage")
                context.startActivity(intent)
            } catch (e: Exception) {
                try {
                    intent.data = Uri.parse("https://www.facebook.com/examplepage/")
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
    }
}

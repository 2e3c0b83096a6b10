package com.norrovex.app.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BaseListAdapter
import com.norrovex.app.adapter.DataBindingAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.AppState
import com.norrovex.app.helper.CrashlyticsLogger
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.utils.OnMenuClickListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.p
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.w0
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityHomeBinding
import unnamed.ChatFragment
import unnamed.GroupJoinBinding
import unnamed.HomeContentBinding
import unnamed.IntroGroupLayoutItemBinding
import unnamed.SearchBinding
import unnamed.TourHelper
import unnamed.WallFragment
import unnamed.wv
import unnamed.xv

class HomeActivity : BaseActivity(), View.OnClickListener, TextWatcher, FollowAdapter.Listener {

    private var updateListener: com.google.android.play.core.install.a? = null
    private var wallFragment: WallFragment? = null
    private var chatFragment: ChatFragment? = null
    private var exitRequested = false
    private var analytics: FirebaseAnalytics? = null
    private var drawerToggle: androidx.appcompat.app.b? = null
    private var currentFragmentId = 0
    private var loadingDialog: Dialog? = null
    private var dialog: Dialog? = null
    private var isReady = false
    private var alertDialog: AlertDialog? = null
    private var menuPosition = 0

    private var binding: ActivityHomeBinding? = null
    private var searchBinding: SearchBinding? = null
    private var introBinding: HomeContentBinding? = null
    private var dialogBinding: GroupJoinBinding? = null
    private var followAdapter: FollowAdapter? = null
    private val followList: List<FollowModel> = ArrayList()
    private var groupAdapter: DataBindingAdapter<GroupListModel>? = null
    private var groupAdapter2: BaseListAdapter<GroupListModel>? = null
    private var valueListener: p = FollowStatusListener(this)
    private val handler = Handler()
    private var selectedIds: List<String> = ArrayList()
    private val pageSize = 6
    private var drawerLayout: DrawerLayout? = null
    private var tourHelper: TourHelper? = null


    private fun startApp() {
        // Everything below uses the layout binding. Without it the activity closes instead of
        // running half set up.
        if (binding == null) {
            finish()
            return
        }
        // Check for an app update at most once a day
        if (App.instance.getHelper().getLastUpdateCheck() == 0L || Date().time - App.instance.getHelper()
                .getLastUpdateCheck() >= 24 * 60 * 60 * 1000
        ) {
            // Runs when no check time is stored (0) or when 86,400,000 ms (24 × 60 × 60 × 1000)
            // have passed since the last one.
            checkForAppUpdate()
        }
        // The connection listener and the friend and chat setup below run only for a signed-in
        // user. Guests keep the login layout.
        if (App.instance.getHelper().getUser() != null) {
            FirebaseHelper.listenConnection()
        }
        if (App.instance.getHelper().getUser() != null) {
            setupBottomSheet()
            binding?.appBar?.loginLayout?.visibility = View.GONE
            // Friends load in pages of pageSize, which is 6.
            loadFriends(pageSize, true)
            showChatFragment()
        }
        binding?.logoutButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getDrawerLayout(this@HomeActivity)?.d(Gravity.START)
                showConfirmDialog("Do you want to logout?",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, id: Int) {
                            logout()
                        }
                    })
            }
        })

        binding?.appBar?.profileImage?.setOnClickListener(this)


        // Clears the pending-start flag once the home screen is being set up.
        App.instance.getHelper().setPendingStart(false)
        CrashlyticsLogger.logMessage("HomeActivity#startApp")

        // EventBus throws if the same subscriber registers twice, so this guard lets startApp run
        // again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Load the genres when none are stored locally yet
        GlobalScope.launch(w0.b()) {
            val genreDao = App.getDatabase().genreDao()
            if (genreDao.getAll().isEmpty()) getGenre()
        }

        setupFeed()
        analytics = FirebaseAnalytics.getInstance(this)
        binding?.appBar?.searchText
            ?.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && getQuery(this).length >= 4) {
                    val bundle = Bundle()
                    bundle.putString("textSearch", getQuery(this))

                    getFirebaseAnalytics(this)!!.logEvent("SearchEvent", bundle)
                }
            }

        binding?.appBar?.deleteButton?.setOnClickListener {
            val count = getPendingTags().size
            // With no pending tags the button does nothing; no dialog is shown.
            if (count > 0) showConfirmDialog("Do you want to delete selected chats?",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, id: Int) {
                        // lifecycleScope cancels the deletion if the activity is destroyed, so
                        // later steps in the loop may not run.
                        lifecycleScope.launch {
                            var tag: String = ""
                            // count is read once, before the loop. If the pending tags run out
                            // part-way, the coroutine returns without hiding the search layout or
                            // calling registerDeviceToken.
                            for (index in 0 until count) {
                                if (getPendingTags().isEmpty()) return@launch
                                App.getDatabaseWithContext(this@HomeActivity).chatDao()
                                    .delete(getPendingTags()[index])
                                App.getDatabaseWithContext(this@HomeActivity).messageDao()
                                    .deleteForChat(getPendingTags()[index])
                                // Builds a comma-joined list of the deleted tags, e.g. "a" then
                                // "a,b", so registerDeviceToken gets every deleted chat in one
                                // call.
                                tag = if (TextUtils.isEmpty(tag)) getPendingTags()[index]
                                else tag + "," + getPendingTags()[index]
                            }
                            // An empty tag means nothing was deleted, so the selection UI and the
                            // token call are left as they are.
                            if (!TextUtils.isEmpty(tag)) {
                                hideSearchLayout(getContentFragment(this@HomeActivity)?.getChatListAdapter())
                                registerDeviceToken(tag)
                            }
                        }
                    }
                })
        }

        AppHelper.initialize()

        wallFragment = WallFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.r(R.id.fragmentContainer, wallFragment!!, "wall")
        transaction.g(null)
        transaction.j()

        binding?.appBar?.searchButton?.setOnClickListener(this)
        binding?.appBar?.backButton?.setOnClickListener(this)
        binding?.appBar?.clearSearchButton?.setOnClickListener(this)
        binding?.appBar?.searchText?.addTextChangedListener(this)
        binding?.appBar?.menuBar?.setOnClickListener(object : OnMenuClickListener {
            override fun onMenuClick(position: Int) {
                selectSection(this@HomeActivity, position)
            }
        })

        // The flag is cleared before the tour starts, so the tour shows at most once even if it is
        // cut short.
        if (App.instance.getHelper().isShowTour()) {
            App.instance.getHelper().setShowTour(false)
            showIntroTour()
        }
        checkAndFetchAnimes()
        checkRefreshInterval()
        setupDrawer()
        applyTheme()
        if (App.instance.getHelper().getUser() != null) {
            showChatFragment()

        }
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        setupDrawerListener()
        val appState = AppState.getInstance()
        appState?.setEnabled(false)
        binding?.appBar?.cancelSelectionButton?.setOnClickListener {
            hideSearchLayout(getContentFragment(this@HomeActivity)?.getChatListAdapter())
        }

    }

    /**
     * Acts on the activity that is passed in, not on this instance.
     */
    fun runPendingSetup(activity: HomeActivity) {
        activity.updateUserProfile()
    }


    private fun showIntroTour() {

        val sequence = xv(this)
        // The size 5 matches the five targets set at indexes 0 to 4 below. Adding a target means
        // growing this array, or a null slot reaches the sequence.
        val array: Array<wv?> = arrayOfNulls<wv>(5)

        var target = wv.i(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.wall),
            getString(R.string.wall),
            getString(R.string.wall_intro)
        )
        target.f(R.color.colorOrange)
        target.k(R.color.colorBackground)
        target.m(R.color.colorThemeDarkRed)
        target.s(true)
        target.p(R.color.colorThemeDarkRed)
        target.o(R.color.colorThemeDarkRed)
        array[0] = target


        val target2 = wv.i(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.wallpaper),
            "Wallpaper",
            "Add, View, Download and Add HD Wallpapers"
        )
        target2.f(R.color.colorOrange)
        target2.k(R.color.colorBackground)
        target2.m(R.color.colorThemeDarkRed)
        target2.s(true)
        target2.p(R.color.colorThemeDarkRed)
        target2.o(R.color.colorThemeDarkRed)
        array[1] = target2


        target = wv.i(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.chat),
            getString(R.string.chat),
            "Start chatting With your Friends"
        )
        target.f(R.color.colorOrange)
        target.k(R.color.colorBackground)
        target.m(R.color.colorThemeDarkRed)
        target.s(true)
        target.p(R.color.colorThemeDarkRed)
        target.o(R.color.colorThemeDarkRed)
        array[2] = target
        target = wv.i(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.notification),
            getString(R.string.notifications),
            getString(R.string.notificaiton_intro)
        )
        target.f(R.color.colorOrange)
        target.k(R.color.colorBackground)
        target.m(R.color.colorThemeDarkRed)
        target.s(true)
        target.p(R.color.colorThemeDarkRed)
        target.o(R.color.colorThemeDarkRed)
        array[3] = target

        target = wv.i(
            findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.more),
            getString(R.string.more),
            "Profile, Essential settings and much more..."
        )
        target.f(R.color.colorOrange)
        target.k(R.color.colorBackground)
        target.m(R.color.colorThemeDarkRed)
        target.s(true)
        target.b(false)
        target.p(R.color.colorThemeDarkRed)
        target.o(R.color.colorThemeDarkRed)
        array[4] = target

        sequence.d(*array)
        sequence.a(TapTargetListener())
        sequence.c()
    }

    /**
     * Returns the adapter of the given activity, not this one's.
     */
    fun getAdapter(activity: HomeActivity): FollowAdapter? {
        return activity.followAdapter
    }


    private fun setupDrawerListener() {
        drawerLayout!!.a(object : DrawerLayout.d {
            override fun a(view: View) {
                initGroupRecycler(this@HomeActivity)
            }

            override fun b(view: View) {}
            override fun c(state: Int) {}
            override fun d(view: View, slideOffset: Float) {}
        })
    }

    private fun setupIntroGroups(list: List<GroupListModel>) {
        // 3 is the data binding variable id of the item layout
        groupAdapter =
            object : DataBindingAdapter<GroupListModel>(R.layout.intro_group_layout_item, 3) {
                override fun s(holder: DataBindingAdapter.ViewHolder, position: Int) {
                    super.s(holder, position)
                    // A row is yellow only when its model is selected. This is redrawn on every
                    // bind, so recycled rows don't keep an old colour.
                    if (holder.binding is IntroGroupLayoutItemBinding && getGroupAdapter(this@HomeActivity) != null) {
                        val groupListModel =
                            getGroupAdapter(this@HomeActivity)!!.getItem(position) as GroupListModel?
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
                                // Colour 0 is fully transparent and clears the yellow of a
                                // selected row.
                                itemBinding.itemContainer.setBackgroundColor(0)
                            }
                        }
                    }
                }


            }

        (introBinding!!.recycleView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)


        groupAdapter!!.setOnItemClickListener(object : DataBindingAdapter.ItemClickListener<GroupListModel> {
            override fun onItemClicked(view: View, groupListModel: GroupListModel?, position: Int) {
                if (groupListModel != null) {
                    if (groupListModel.selected) {
                        // Counts unselected groups. The clicked group is still selected here, so
                        // it is never counted.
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
                    getGroupAdapter(this@HomeActivity)?.m(position)
                }
            }
        })

        introBinding?.recycleView?.adapter = groupAdapter
        // Preselecting the first group makes the rule of at least one selected group hold before
        // any click.
        if (list.isNotEmpty()) list[0].selected = true
        groupAdapter!!.setItems(list)
        introBinding?.titleText?.text = "Join public groups and make new friends"
        introBinding?.joinLayout?.background?.setColorFilter(
            ContextCompat.getColor(this, R.color.hash_tag_color),
            PorterDuff.Mode.SRC_ATOP
        )
        introBinding?.joinText?.text = "Join & Finish"

    }

    /**
     * Returns the tour helper of the given activity, not this one's.
     */
    fun getTourHelper(activity: HomeActivity): TourHelper? {
        return activity.tourHelper
    }
}

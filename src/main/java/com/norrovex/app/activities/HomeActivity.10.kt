package com.norrovex.app.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.event.CreatePostEvent
import com.norrovex.app.event.RefreshChat
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import unnamed.ActivityHomeBinding2
import unnamed.AppRepo
import unnamed.ChatFragment
import unnamed.ChatRepo
import unnamed.DeepLinkError
import unnamed.DeepLinkManager
import unnamed.WallFragment
import java.util.ArrayList

class HomeActivity : BaseActivity(), View.OnClickListener, TextWatcher, DirectMessageAdapter.OnItemClickListener {

    private var appUpdateManager: com.google.android.play.core.install.a? = null
    private var dialog: Dialog? = null
    private var alertDialog: AlertDialog? = null
    private var binding: ActivityHomeBinding2? = null
    private var menuPosition = 0
    private var currentFragmentId = 0
    private var groupAdapter2: BindingListAdapter<GroupListModel>? = null

    private var analytics: FirebaseAnalytics? = null
    private val followList: MutableList<FollowModel> = ArrayList()
    private var followAdapter: DirectMessageAdapter? = null
    private var nextFollowerId = 0
    private var selectedIds: MutableList<String> = ArrayList()

    private var scrollListener: EndlessScrollListener? = null
    private var isLoading = false
    private var isOnlineMode = false

    private var chatFragment: ChatFragment? = null
    private var wallFragment: WallFragment? = null

    private val exitRunnable: Runnable = Runnable { setRunning(this@HomeActivity, false) }

    private var viewCache: HashMap<Int, View>? = null


    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under "fragment" so the shown screen can be restored after the activity is
        // recreated.
        outState.putInt("fragment", currentFragmentId)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Deep-link handling and the profile load run only when a user is stored; otherwise
        // onStart does nothing beyond the base class.
        if (App.instance.helper.user != null) {
            val sessionBuilder = DeepLinkManager.sessionBuilder(this)
            sessionBuilder.withCallback(object : DeepLinkManager.InitListener {
                override fun onInitFinished(referringParams: JSONObject?, error: DeepLinkError?) {
                    // group_id is checked first, so a link carrying both keys opens the group and
                    // ignores user_id.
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
            // The intent's URI is attached before init() so the session can resolve the link that
            // launched this activity.
            sessionBuilder.withData(intent.data)
            sessionBuilder.init()

            lifecycleScope.launch {
                loadProfile()
            }
        }
    }

    fun applyTheme2() {
        if (App.instance.helper.isDarkTheme) {
            setTheme(R.style.AppThemeEnable)
            applyTheme(true)
            applyStatusBarColor()

        } else {
            setTheme(R.style.AppTheme)
            applyTheme(false)
            applyStatusBarColor()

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

    fun showMessage(msg: String, snackError: Boolean) {
        if (!isFinishing)
            showSnackbar(binding?.appBar?.rootLayout, msg, snackError)
    }

    fun setImmersiveUi() {
        val view: View? = binding?.root
        view?.setFitsSystemWindows(true)
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so older devices keep default
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.decorView.systemUiVisibility = uiFlags
            window.decorView.setOnSystemUiVisibilityChangeListener(
                    SystemUiFlagKeeperAlt(window.decorView, uiFlags)
            )
        }
    }

    suspend fun registerDeviceToken(token: String) {
        ChatRepo.deleteChatInbox(token)
    }

    suspend fun updateOnlineStatusApiCall(status: Int) {
        val response: BaseResponse = AppRepo.updateOnlineStatus(status)
        // The cached user and the indicator change only on success; a null cached user stays null.
        if (response.success) {
            val model: UserModel? = App.instance.helper.user
            model?.userProfileStatus = status
            App.instance.helper.user = model
            // Only statuses 1, 2 and 3 have a drawable; any other value is stored but leaves the
            // indicator as it was.
            when (status) {
                1 -> binding?.onlineStatus?.background = ContextCompat.getDrawable(this, R.drawable.online_shape)
                2 -> binding?.onlineStatus?.background = ContextCompat.getDrawable(this, R.drawable.disturb_shape)
                3 -> binding?.onlineStatus?.background = ContextCompat.getDrawable(this, R.drawable.invisible_shape)
            }
        } else if (response.error == 503) {
            AppHelper.showToast(response.msg)
        } else {
            AppHelper.showToast(response.msg)
        }
    }

    suspend fun submitValue(value: String) {
        AppRepo.submitValue(value)
    }

    suspend fun getFriendsListApi(page: Int, isRefresh: Boolean) {
        val response: DataResponse<List<FollowModel>> = AppRepo.getFriendsList(nextFollowerId, page, 0)
        if (response.success && response.data != null) {
            // This return skips the cleanup at the end of the method, so loading flags and the
            // loading row are left as they were.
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
                updateFollowList(list)
                followAdapter?.setItems(list)
                // Remember the last follower as the cursor for the next page
                if ((followAdapter?.itemCount ?: 0) > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        val model = followAdapter!!.getItem(followAdapter!!.itemCount - 1)
                        nextFollowerId = model!!.followerId
                    }
                }
            } else {
                // The loading row is removed before the new page is appended so it does not sit
                // between old and new items.
                followAdapter?.removeLoading()
                followAdapter?.addItems(list)
                if ((followAdapter?.itemCount ?: 0) > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        val model = followAdapter!!.getItem(followAdapter!!.itemCount - 1)
                        nextFollowerId = model!!.followerId
                    }
                }
            }
        } else if (response.error == 503) {
            AppHelper.showToast(response.msg)
        } else {
            AppHelper.showToast(response.msg)
        }
        // Runs after success and failure alike, so a failed page still clears the loading row and
        // lets the scroll listener request again.
        followAdapter?.removeLoading()
        isLoading = false
        isOnlineMode = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: CreatePostEvent) {
        // Status 2 carries a complete post; any other status adds a placeholder post of type 100
        // that holds only the status. Events are dropped while no wall fragment exists.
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
        // Selecting the chat item in the menu bar is what switches the screen to chat.
        binding?.appBar?.menuBar?.selectItem(R.id.chat)
    }

    private fun unusedHook() {

    }


    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    fun findCachedView(id: Int): View? {
        // The map is created on first use; a view not found is stored as null and looked up again
        // on the next call.
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object HomeCompanion {
        private val TAG: String = HomeActivity::class.java.simpleName

        suspend fun sendFcmTokenToServer(fcmToken: String?) {
            // The flag is set only when the server accepts the token, so a failed send leaves it
            // unset.
            if (AppRepo.sendFcmToken(fcmToken).success) {
                App.instance.helper.isFcmSent = true
            }
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance, closing activities above
                // it and delivering the intent through onNewIntent instead of creating a new one.
                flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }

        fun openMessenger(context: Context) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // If no app handles the first link, startActivity throws and the web page is tried; a
            // failure there is swallowed so the caller never sees an exception.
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

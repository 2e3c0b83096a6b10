package com.norrovex.app.activities

import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.ChatInboxAdapter
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.ChatInboxListModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.room.AppDataBase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.p

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.ActivityHomeBinding2
import unnamed.AppRepo
import unnamed.BindingDialog
import unnamed.ChatFragment
import unnamed.GroupJoinBinding
import unnamed.HomeContentBinding
import unnamed.NotificationRepo
import unnamed.SearchBinding2
import unnamed.WallFragment
import unnamed.WallpaperFragment

class HomeActivity : BaseActivity(), View.OnClickListener, TextWatcher, DirectMessageAdapter.OnItemClickListener {

    private val followList: MutableList<FollowModel> = mutableListOf()
    private var valueListener: p = FollowStatusListener(this)

    private var selectedIds = mutableListOf<String>()
    private var chatFragment: ChatFragment? = null
    private var wallFragment: WallFragment? = null
    private var adapterBinding: WallpaperFragment? = null
    private lateinit var currentUserId: String

    private var confirmDialog: AlertDialog? = null
    private var followAdapter: DirectMessageAdapter? = null

    private val handler = Handler()


    private var scrollListener: EndlessScrollListener? = null


    private var dialogBinding: GroupJoinBinding? = null
    private var groupAdapter: GiphyAdapter<GroupListModel>? = null
    private var membersAdapter:  GiphyAdapter<MembersModel>? = null
    private var introTriggered = false
    private var appUpdateManager2: SearchBinding2? = null
    private var dataLoader: BindingDialog? = null
    private var guidelinesDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    private var introBinding: HomeContentBinding? = null
    private var binding: ActivityHomeBinding2? = null
    private var exitRequested = false
    private var isOnlineMode:Boolean = false
    private var analytics: FirebaseAnalytics? = null
    private var searchQuery:String? = null
    private var isFirstPage: Boolean = false
    private var groupAdapter2: BindingListAdapter<GroupListModel>? = null
    private var currentPage = 0



    private suspend fun loadLeaderboard(){

        val response = AppRepo.getLeaderBoard()
        if (response.getSuccess() && response.getData() != null) {
            val list = response.getData()

            if (list!!.isNotEmpty()){

                // Ranks one to ten are stored as user IDs in list order, index 0 being first
                // place.
                App.getInstance().helper.leaderboardFirst = list!![0].userId.toString()
                App.getInstance().helper.leaderboardSecond = list!![1].userId.toString()
                App.getInstance().helper.leaderboardThird = list!![2].userId.toString()
                App.getInstance().helper.leaderboardFourth = list!![3].userId.toString()
                App.getInstance().helper.leaderboardFifth = list!![4].userId.toString()
                App.getInstance().helper.leaderboardSixth = list!![5].userId.toString()
                App.getInstance().helper.leaderboardSeventh = list!![6].userId.toString()
                App.getInstance().helper.leaderboardEighth = list!![7].userId.toString()
                App.getInstance().helper.leaderboardNinth = list!![8].userId.toString()
                App.getInstance().helper.leaderboardTenth = list!![9].userId.toString()


            }

        } else if (response.getError() == 503){

            AppHelper.showShortToast(response.getMsg())

        } else {
            AppHelper.showShortToast(getString(R.string.try_later))
        }
    }


    /**
     * Returns the live list, not a copy, so callers see and change the same entries this activity
     * holds.
     */
    fun getFollowList(): MutableList<FollowModel>{

        return followList
    }

    private suspend fun loadNotificationCounter(){

        val response = NotificationRepo.getNotificationCounter()

        if (response.getSuccess() && response.getData() != null){

            // Any non-zero count shows the badge and menu counter; zero hides both.
            if (response.getData()!! != 0){

                App.getInstance().helper.showNotificationBadge()

                binding?.appBar?.menuBar?.resetCounter(R.id.notification)

            } else {

                App.getInstance().helper.hideNotificationBadge()

                binding?.appBar?.menuBar?.hideCounter(R.id.notification)

            }

        }

    }



    private suspend fun loadProfile(){

        val user = App.getInstance().helper.currentUser

        val response = AppRepo.getUserProfile(user.userId)
        if (response.getSuccess() && response.getData() != null) {

            val user2 = response.getData()

            // Only these three fields are copied from the fetched profile; all other fields of the
            // cached user keep their values.
            if (user2!=null){

                user.isPurchaseActive = user2.isPurchaseActive
                user.image = user2.image
                user.coverImage = user2.coverImage

            }


        }

    }

    fun showGuidelinesDialog() {

        // The overlay is shown before the dialog and hidden again by either the cancel or the
        // dismiss listener.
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

        // statusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            guidelines.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            guidelines.window!!.statusBarColor = ContextCompat.getColor(this, R.color.blackTransparent)
        }
        val window = guidelines.window
        // A transparent window background leaves only the layout's own background visible.
        val valueDrawable = ColorDrawable(Color.TRANSPARENT)
        window?.setBackgroundDrawable(valueDrawable)
        guidelines.show()
    }

    fun refreshNavLayout(){

        // Skipped while finishing, since the views are being torn down.
        if (!isFinishing){
            hideLoader(binding?.appBar?.bottomPanel)
        }


    }



    fun enableImmersiveMode() {
        // Turning off fitsSystemWindows lets content draw behind the hidden bars.
        binding?.root?.fitsSystemWindows = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            // The listener on the decor view is given the same flag set that was just applied.
            window.decorView.setOnSystemUiVisibilityChangeListener(
                SystemUiFlagKeeper(window.decorView, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            )
        }
    }

    private suspend fun onIntroShown() {

        introBinding?.placeholder?.visibility = View.GONE
        introBinding?.recycler?.visibility = View.VISIBLE
        introBinding?.recycler?.layoutManager = GridLayoutManager(this, 3)

        val user = App.getInstance().helper.currentUser!!

        // The intro flag is saved locally before the server update, so the device treats the intro
        // as done even if that call fails.
        user.introShown = 1

        App.getInstance().helper.saveUser(user)

        AppRepo.updateUserIntroStatus()

    }

    private suspend fun sendToken(topic:String){


        AppRepo.followMultiGroups(topic)

    }

    private suspend fun loadGroups(){

        val dao = AppDataBase.getInstance().getDaoK()

        val list = dao.fetchAllGroups()

        // A null or empty table leaves the adapter as it is.
        if (list != null && list.isNotEmpty()){


            val size = list.size
            // Items are replaced only when the row count differs from the adapter's; a list of the
            // same size keeps the shown items.
            if (groupAdapter2 == null || size != groupAdapter2?.itemCount){
                groupAdapter2?.updateItems(list)
            }
        }

    }


    fun logout(){

        followAdapter?.clear()

        Thread(DeleteInstanceIdRunnable).start()

        loadingDialog?.dismiss()

        // GlobalScope is not tied to this activity, so the logout call keeps running after
        // finish() below.
        GlobalScope.launch(block = LogoutAccountCoroutine())

        App.getInstance().helper.setSessionActive(false)


        App.getInstance().helper.hideNotificationBadge()

        App.getInstance().helper.clearUserData()


        App.getInstance().helper.onlineStatus  = false
        App.getInstance().helper.notificationsEnabled = false
        App.getInstance().helper.introPending = true
        App.getInstance().helper.isLoggedOut = true
        App.getInstance().helper.clearFollowCache()
        App.getInstance().helper.clearSearchHistory()


        val mNM = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNM.cancelAll()

        // Posting the screen switch to the UI thread lets logout() be called from any thread; it
        // runs after all local state above is cleared.
        runOnUiThread {

            startActivity(Intent(this, LoginActivity::class.java))

            finish()

        }

    }




    fun toggleConversationSelection(model: ChatInboxListModel, position: Int, adapter: ChatInboxAdapter?, recyclerView: RecyclerView?) {

        if (model.isSelected){

            model.isSelected = false

            selectedIds.remove(model.conversationId)

        } else {


            model.isSelected = true

            model.conversationId?.let { selectedIds.add(it) }

        }


        if (binding!=null){

            // The refresh is posted to the list rather than run here, so the adapter is notified
            // on a later main-loop turn, outside the current click or layout callback.
            recyclerView?.post(AdapterNotifyRunnable(adapter, position))

        }

        if (binding!=null){

            if (selectedIds.size > 0) {

                // Slide-in runs only when the panel is hidden, so further selections while it
                // shows don't restart the animation.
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

                }

                // Also set directly, so the panel is visible even when no slide-in was started.
                binding?.appBar?.chatPanel?.visibility = View.VISIBLE
                isFirstPage = false
            }

            else {

                // The panel stays visible while sliding out and is hidden only when the animation
                // ends.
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

                // isFirstPage is true exactly when no conversation is selected and false while any
                // is.
                isFirstPage = true
            }
        }

    }

    private suspend fun onFirstRun(){

        // Waits five seconds before fetching.
        delay(5000L)

        val response = AppRepo.getAnimes()
        if (response.getSuccess() && response.getData() != null) {
            val list = response.getData()
            // An empty or failed fetch leaves the stored animes untouched, so the table is never
            // emptied by a bad response.
            if (list!!.isNotEmpty()) {

                // Replace the stored animes with the fetched ones
                App.getInstance().getDatabase().getAnimeDao().clearAnimes()
                App.getInstance().getDatabase().getAnimeDao().insertAnimes(list)

            }
        }
    }

}

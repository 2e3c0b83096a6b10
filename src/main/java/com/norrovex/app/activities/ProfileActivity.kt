/*
 * Shows one user's profile and runs every action on it. setupProfile reads the launch extras and
 * fills a preview, then loadUserProfile runs getProfileInfoApiCall on lifecycleScope, whose answer
 * overwrites the header, counters, follow button and friend badge. The following, followers and
 * likes lists share one bottom-sheet dialog, one FollowAdapter and one cursor, and currentTab
 * decides which loader runs and which id a row stands for. refreshDialogOnly routes a fetch into
 * the small profile card instead, and followInProgress keeps follow calls from overlapping. Type 3
 * users also get block, report, clear and linked-account actions.
 */
package com.norrovex.app.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.net.Uri
import com.google.android.material.snackbar.Snackbar
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.adapter.PageAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.SpacingItemDecoration
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.BlockModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.norrovex.app.response.ProfileResponse
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import unnamed.AppRepo
import unnamed.ArticleDetailBinding
import unnamed.LayoutProfileDialogBinding
import unnamed.LayoutUsersListBinding
import unnamed.MenuDialog
import unnamed.PostRepo
import unnamed.UserAnimeListFragment
import unnamed.UserDetailFragment
import unnamed.UserReportDialogBinding
import unnamed.UserWallFragment

// BlockModel's Java field Companion, read through a typed value (Kotlin resolves BlockModel.Companion to the class).
private val blockTypes: BlockModel.Companion = BlockModel.Companion

/**
 * The activity is its own listener for several callbacks: onClick opens profile editing, the
 * FollowListener methods handle taps on rows of the list dialog, onTouch dismisses the follow
 * action dialog from its cancel button, and the AnimeModel item click comes from a
 * BindingListAdapter.
 */
class ProfileActivity : BaseActivity(), View.OnClickListener, FollowAdapter.FollowListener, View.OnTouchListener,
    BindingListAdapter.OnItemClickListener<AnimeModel> {


    private val extraKey = "privacy"

    /**
     * Null until onCreate sets the content view and null again after onDestroy, which is why every
     * view access goes through ?.; a coroutine or image callback that finishes late then touches
     * no view.
     */
    private var binding: ArticleDetailBinding? = null
    private var animeAdapter: PageAdapter? = null
    /**
     * The anime-list page built in setupViewPager; getProfileInfoApiCall hands it the fetched
     * anime only while the fragment is added, and onNewIntent clears it before the pager is
     * rebuilt.
     */
    private var adapter: UserAnimeListFragment? = null
    /**
     * Read once when the activity is constructed, and read again in onNewIntent and after the
     * edit-profile result; many methods dereference it with !!, so they expect a logged-in user.
     */
    private var currentUser: UserModel? = App.getInstance().helper.user
    // Named apart from the hidden Context.getUserId() of the framework.
    @get:JvmName("getProfileUserId") @set:JvmName("setProfileUserId")
    var userId = 0
    var posts: String? = null
    private var userType = 0
    private var email: String? = null
    private var avatarUrl: String? = null
    private var isDataLoaded = false
    private var isFirstLoad = false
    private var countdownMillis = 0L
    private var userDetailFragment: UserDetailFragment? = null
    private var itemPosition = 0
    private var cancelButton: TextView? = null
    private var unfollowButton: TextView? = null
    private var isFollowed = false
    /**
     * Used both as the page size the list loaders send (through getFollowPage) and as the
     * threshold in onLoadMore: another page is asked for only once the adapter holds at least this
     * many rows.
     */
    private val tabCount = 10
    /**
     * Paging guard for the users-list dialog rather than a friendship flag: onLoadMore sets it
     * before adding the loading row, and the follower and following loaders clear it at their end.
     * getProfileInfoApiCall declares a local of the same name for the mutual-follow check.
     */
    private var isFriend = false
    /**
     * Selects what the users-list dialog shows and how a row is read: 1 is the following list, 2
     * the followers list, 100 the likes list. showFollowDialog and onFollowClick2 pick the row's
     * user id from it.
     */
    var currentTab = 0
    private var currentPage = 0
    var isBlocked = false
    /**
     * The block type sent by blockUser from the play icon and from the block dialog; it starts at
     * the self type and changes only when a checkbox in showBlockDialog is checked.
     */
    private var blockType = blockTypes.getBLOCK_TYPE_SELF()
    private var coverImage: String? = null
    private var dialogBinding: LayoutProfileDialogBinding? = null
    private var profileLink: String? = null
    private var shareText: String? = null
    private var membersDialog: Dialog? = null
    private var followersCount = 0
    private var followingCount = 0

    /**
     * Formats a duration in milliseconds as hours, minutes and seconds. For 3,725,000 ms: sec =
     * 3725 % 60 = 5, min = 62 % 60 = 2, hr = 1, giving "1h : 02m : 05s". Under one hour the hour
     * part is dropped, so 125,000 ms gives "02m : 05s". Hours are not wrapped at 24, so 90,000,000
     * ms shows 25h.
     */
    private fun setCountdownText(millisUntilFinished: Long, tv: TextView?) {
        var sec = (millisUntilFinished / 1000).toInt() % 60
        var min = (millisUntilFinished / (1000 * 60) % 60).toInt()
        var hr = (millisUntilFinished / (1000 * 60 * 60)).toInt()
        var output: String? = String.format("%dh : %02dm : %02ds", hr, min, sec)
        if (hr < 1) output = String.format("%02dm : %02ds", min, sec)
        tv?.text = output
    }

    @Suppress("SameParameterValue")
    private fun unblockUser(blockedUserId: Int) {
        // Nothing is sent without a logged-in user. The request carries the profile's userId and
        // the given number; onBlockedClick reaches this through refreshBlockState with the app
        // block type.
        currentUser ?: return
        lifecycleScope.launch {
            // The try is an expression: it yields either the server's response or a locally built
            // BaseResponse with error 503, so the code after it handles a single shape.
            val blockResponse = try {
                WebService.getInstance().unblockUser(userId, blockedUserId)
            } catch (e: Exception) {
                // On a certificate error the certificate is fetched again and the call is repeated once
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // Both fetchCer calls must return true, and the second runs only after the
                    // first did; initRetrofit then rebuilds the client before the single retry.
                    // Any failure of the retry is turned into the 503 fallback by runCatching.
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching {
                            WebService.getInstance().unblockUser(userId, blockedUserId)
                        }.getOrNull() ?: BaseResponse().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    } else BaseResponse().apply {
                        this.error = 503
                        msg = "Error connecting to server!"
                    }
                } else if (e.message?.contains("was cancelled") == true) {
                    // A cancelled request gets an empty message, and every other failure gets
                    // the generic retry message.
                    BaseResponse().apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }
            // Only success is reported; a failed unblock shows nothing, the built 503 messages
            // included.
            if (blockResponse.success) {
                Toast.makeText(this@ProfileActivity, "User unblocked Successfully!", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Show follow action dialog
     */
    @Suppress("SameParameterValue")
    private fun showFollowActionDialog(item: FollowModel, position: Int, isFollower: Boolean) {
        // Stored in the shared dialog field rather than a local, because onTouch dismisses
        // whatever that field holds when the cancel button is released. showBlockDialog,
        // showFriendDialog and showFollowDialog write the same field, so the latest dialog wins.
        dialog = Dialog(this@ProfileActivity)
        dialog?.setContentView(R.layout.layout_follow_dialog)
        val imageView = dialog?.findViewById<ImageView>(R.id.follow_image)
        val textView = dialog?.findViewById<TextView>(R.id.follow_name)
        cancelButton = dialog?.findViewById(R.id.cancel_button)
        unfollowButton = dialog?.findViewById(R.id.unfollow_button)
        AppHelper.loadImageWithPlaceholder(imageView, item.image, null)
        textView?.text = AppHelper.unescapeJavaString(item.name)
        cancelButton?.setOnTouchListener(this)
        // Position and isFollower travel with the listener: row taps pass true from
        // onUnfollowClick, while the header's follow button passes false with a FollowModel built
        // from the shown name and image.
        unfollowButton?.setOnClickListener(UnfollowClickListener(this, isFollower, item, position))
        // The window is made transparent and stretched to full width, so the layout's own
        // background and margins define the visible card.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = dialog!!.window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = lp
        dialog!!.show()
    }

    /**
     * Set while a follow request runs; startFollow returns early while it is true, and
     * startFollowApiCall and stopFollowing clear it at their ends.
     */
    private var followInProgress = false
    private var friendDialog: Dialog? = null
    private var binding2: LayoutUsersListBinding? = null
    /**
     * Scroll listener of the current users-list dialog; the loaders call reset on a refresh so its
     * page counting starts over with the new list.
     */
    private var listHelper: EndlessScrollListener? = null
    /**
     * The same instance as followAdapter: showUsersDialog assigns both, the loaders work through
     * followAdapter and the follow callbacks notify through adapter2.
     */
    private var adapter2: FollowAdapter? = null
    var dialog: Dialog? = null

    /*
	1 - following list
	2 - followers list
	 */
    @Suppress("SameParameterValue")
    private fun showUsersDialog(title: String?) {
        // Builds a fresh list dialog on each call. The previous dialog's adapter is cleared first,
        // and the new binding is also stored as usersListBinding, which is what the loaders write
        // to; the rows come from whoever opened the dialog, onFollowListClick or openLikes.
        friendDialog = Dialog(this@ProfileActivity, R.style.MaterialDialogSheetAnimComment)
        adapter2?.clear()
        val friendsView = layoutInflater.inflate(R.layout.layout_users_list, null)
        binding2 = LayoutUsersListBinding.bind(friendsView)
        usersListBinding = binding2
        val iconBinding = binding2?.titleText
        iconBinding?.text = title
        friendDialog?.setContentView(friendsView)
        binding2?.closeIcon?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (friendDialog != null) {
                    friendDialog!!.dismiss()
                }
            }
        })
        val layoutManager = LinearLayoutManager(this@ProfileActivity)
        binding2?.usersList?.layoutManager = layoutManager
        // Paging is posted to the list so the adapter is not changed inside the scroll callback.
        // It stops when no adapter exists, when a page is already loading (isFriend), or when
        // fewer than tabCount rows are shown: a first page of 7 rows never asks for more. Only
        // tabs 1 and 2 page, so the likes list never does.
        listHelper = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int, totalItemCount: Int, recyclerView: RecyclerView) {
                binding2?.usersList?.post(Runnable(fun () {
                    if (adapter2 == null || isFriend) return
                    if (adapter2!!.itemCount >= tabCount) {
                        if (currentTab == 1) {
                            isFriend = true
                            adapter2?.addLoadingItem()
                            lifecycleScope.launch {
                                // tabCount is the page size; where the page starts comes from
                                // lastFollowerId, which the loader moved to the last row's
                                // followerId, and refresh false appends instead of replacing.
                                getFollowingList(tabCount, false)
                            }
                        } else if (currentTab == 2) {
                            isFriend = true
                            adapter2?.addLoadingItem()
                            lifecycleScope.launch {
                                getFollowerList(tabCount, false)
                            }
                        }
                    }
                }))
            }
        }
        binding2?.usersList?.addOnScrollListener(listHelper!!)

        // The third argument is true when the list belongs to another user; currentUser!! throws
        // if nobody is logged in.
        adapter2 = FollowAdapter(this@ProfileActivity, this, currentUser!!.userId != userId)
        // The list loaders below read the same adapter under its other name.
        followAdapter = adapter2
        binding2?.usersList?.adapter = adapter2
        friendDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This flag is set on the activity's own window, not on the dialog's, letting touches
        // outside that window reach the windows behind it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        // From API 21 the dialog may draw under the status bar, which is set transparent so the
        // sheet's backdrop shows through.
        if (Build.VERSION.SDK_INT >= 21) {
            friendDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            friendDialog?.window
                ?.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
        friendDialog?.setCanceledOnTouchOutside(true)
        friendDialog?.show()
    }




    private lateinit var profileBinding: ArticleDetailBinding

    private var isLoading = false
    private var confirmDialog: Dialog? = null
    private var reportDialog: Dialog? = null
    private var statusText: TextView? = null
    private var followStatus: Int = 0
    private var animeListFragment: UserAnimeListFragment? = null

    /**
     * Block dialog with three checkboxes that act as one choice: each checked listener unchecks
     * the other two and sets blockType. The duration field is shown for the two app types and
     * hidden for a self block, and the block button calls blockUser with blockType alone.
     */
    private fun showBlockDialog() {
        dialog = Dialog(this)
        dialog?.setContentView(R.layout.layout_admin_block_dialog)
        val selfBlock = dialog?.findViewById<AppCompatCheckBox>(R.id.self_block_checkbox)
        val appBlock = dialog?.findViewById<AppCompatCheckBox>(R.id.app_block_checkbox)
        val appAndDeviceBlock = dialog?.findViewById<AppCompatCheckBox>(R.id.app_and_device_block_checkbox)
        val durationLayout = dialog?.findViewById<TextInputLayout>(R.id.durationLayout)
        val durationSpinner = dialog?.findViewById<AutoCompleteTextView>(R.id.durationSpinner)
        val blockBtn = dialog?.findViewById<TextView>(R.id.block_button)
        // The pre-check follows the current blockType; any type other than self checks the
        // app-and-device box, the app type included.
        if (blockType == blockTypes.getBLOCK_TYPE_SELF()) {
            selfBlock?.isChecked = true
        } else {
            appAndDeviceBlock?.isChecked = true
        }
        blockBtn?.setOnClickListener {
            blockUser(blockType)
            dialog?.dismiss()
        }
        val durationList = ArrayList<String>()
        durationList.add("1 hour")
        durationList.add("12 hours")
        durationList.add("24 hours")
        durationList.add("4 days")
        durationList.add("1 week")
        durationList.add("Permanent")
        val adapter = ArrayAdapter(this, R.layout.spinner_item, durationList)
        durationSpinner?.setAdapter(adapter)

        val stateBtn = findViewById<AutoCompleteTextView>(R.id.state_btn)
        stateBtn?.setText(durationList[0], false)

        // Unchecking the other boxes fires their listeners with isChecked false, which do nothing,
        // so there is no loop. Unchecking the chosen box by hand leaves blockType unchanged.
        selfBlock?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                durationLayout?.visibility = View.GONE
                blockType = blockTypes.getBLOCK_TYPE_SELF()
                appBlock?.isChecked = false
                appAndDeviceBlock?.isChecked = false
            }
        }

        appBlock?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                durationLayout?.visibility = View.VISIBLE
                blockType = blockTypes.getBLOCK_TYPE_APP()
                selfBlock?.isChecked = false
                appAndDeviceBlock?.isChecked = false
            }
        }
        appAndDeviceBlock?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                durationLayout?.visibility = View.VISIBLE
                blockType = blockTypes.getBLOCK_TYPE_APP_AND_DEVICE()
                appBlock?.isChecked = false
                selfBlock?.isChecked = false
            }
        }

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = dialog?.window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor =
                ContextCompat.getColor(this, android.R.color.transparent)
        }
        dialog?.show()
    }

    /**
     * Sends the block for the profile's userId with the given type, mapping exceptions to a 503
     * BaseResponse the same way unblockUser does.
     */
    private fun blockUser(blockType: Int) {
        if (currentUser == null) return

        lifecycleScope.launch {
            val responseMsg: BaseResponse = try {
                WebService.getInstance().blockUser(userId, blockType)
            } catch (e: Exception) {
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // Refreshes the certificate and retries once; the retry's response is shown
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching { WebService.getInstance().blockUser(userId, blockType) }.getOrNull()
                            ?: BaseResponse().apply {
                                error = 503
                                msg = "Some thing went wrong please try again later!"
                            }
                    } else {
                        BaseResponse().apply {
                            error = 503
                            msg = "Error connecting to server!"
                        }
                    }
                } else if (e.message?.contains("was cancelled") == true) {
                    // A cancelled request gets an empty message.
                    BaseResponse().apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }

            // On success the follow button and menu are hidden and titleText is shown, the same
            // views getProfileInfoApiCall shows for a blocked profile. A failure shows the
            // response's message, which is empty for a cancelled call.
            if (responseMsg.success) {
                binding?.moreIcon?.visibility = View.GONE
                binding?.authorText?.visibility = View.GONE
                binding?.titleText?.visibility = View.VISIBLE

                Toast.makeText(this@ProfileActivity, responseMsg.msg, Toast.LENGTH_SHORT).show()
            } else AppHelper.showShortToast(responseMsg.msg)
        }
    }


    /**
     * Runs clearProfileRequest on lifecycleScope with both values passed on unchanged;
     * updateCounts passes the profile id first and 1 or 2 second.
     */
    private fun updateUserState(blockType: Int, status: Int) {
        lifecycleScope.launch {
            clearProfileRequest(blockType, status)
        }
    }

    /**
     * Shows the friendship explanation that getProfileInfoApiCall built. Typeface.createFromAsset
     * throws if the font asset can't be read, and this dialog replaces whatever the shared dialog
     * field held.
     */
    private fun showFriendDialog(msg: String) {
        dialog = Dialog(this)
        dialog?.setContentView(R.layout.friend_profile_dialog)
        val infoMsgTv: TextView = dialog!!.findViewById(R.id.friend_info_text)
        infoMsgTv.text = AppHelper.unescapeJavaString(msg)
        val typeface = Typeface.createFromAsset(App.instance.assets, "five.otf")
        infoMsgTv.typeface = typeface
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = dialog!!.window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor =
                ContextCompat.getColor(this, android.R.color.transparent)
        }
        dialog?.show()
    }



    private var isLastPage = false
    private var userImage: String? = null
    private var pageAdapter: PageAdapter? = null
    private var userAnimeListFragment: UserAnimeListFragment? = null
    private var page = 0
    private var emptyText: TextView? = null
    private var isRefreshing = false
    private var scrollListener: EndlessScrollListener? = null
    private var userTimestamp: String? = null
    private var profileDialogBinding: LayoutProfileDialogBinding? = null
    var isFollowing = false
    private var lastClickTime: Long = 0
    private val logTag: String = "ProfileActivity"
    private var user: UserModel? = null

    /**
     * Fills the header in a fixed order: time, avatar (into emptyLayout), cover (into
     * avatarImage), name, subtitle and toolbar title. A timestamp that fails to parse is swallowed
     * so the rest of the header still fills.
     */
    private fun bindHeader(title: String?, avatarUrl: String?, coverUrl: String?, subtitle: String?, userType: Int, timestamp: String?) {
        try {
            if (binding != null) {
                binding?.timeText?.setReferenceTime(AppHelper.clampToCurrentTime(
                    AppHelper.parseDateTime(timestamp).time
                ))
            }
        } catch (e: Exception) {
        }
        // An empty or null cover URL goes straight to the placeholder; a URL that fails to load
        // reaches the same placeholder through onLoadFailed.
        ImageLoader.loadGreyCircleImage(binding?.emptyLayout, avatarUrl)
        if (!TextUtils.isEmpty(coverUrl)) {
            AppHelper.loadImageIntoView(binding?.avatarImage, coverUrl, object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on and set the image, or the error, on the
                    // target itself.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (binding != null && binding?.avatarImage != null) {
                        binding?.avatarImage?.setImageResource(R.drawable.cover_place_holder)
                    }
                    return false
                }
            })
        } else {
            if (binding != null && binding?.avatarImage != null) {
                binding?.avatarImage?.setImageResource(R.drawable.cover_place_holder)
            }
        }
        if (binding != null && binding?.contentText != null) {
            // Unescaped twice, so text escaped twice over still ends as plain characters, while
            // the collapsing toolbar receives the raw title.
            binding?.contentText?.text = AppHelper.unescapeJavaString(AppHelper.unescapeJavaString(title))
        }
        if (binding != null && binding?.subtitleText != null) {
            binding?.subtitleText?.text = subtitle
        }
        if (binding != null && binding?.collapsingToolbar != null) {
            binding?.collapsingToolbar?.title = title
        }
    }

    /**
     * Hides the follow button and menu and shows the loading bar until the fetch decides them;
     * getProfileInfoApiCall hides the bar in every outcome. The fetch runs on lifecycleScope and
     * ends with the activity.
     */
    private fun loadUserProfile(userId: Int) {
        if (binding != null && binding?.authorText != null) {
            binding?.authorText?.visibility = View.GONE
        }
        if (binding != null && binding?.moreIcon != null) {
            binding?.moreIcon?.visibility = View.GONE
        }
        if (binding != null && binding?.loadingBar != null) {
            binding?.loadingBar?.visibility = View.VISIBLE
        }

        lifecycleScope.launch {
            getProfileInfoApiCall(userId)
        }
    }

    /**
     * Opens a small profile card for a row of the list dialog. The row's user id depends on
     * currentTab: 1 uses followingUserId, 2 uses followerUserId, 100 uses userId and anything else
     * gives 0. Counts come from a profile fetch that refreshDialogOnly routes to the card.
     */
    private fun showFollowDialog(followModel: FollowModel) {
        dialog = Dialog(this@ProfileActivity, R.style.MaterialDialogSheetAnimComment)
        @SuppressLint("InflateParams") val dialogView = layoutInflater.inflate(R.layout.layout_profile_dialog, null)
        dialog!!.setContentView(dialogView)
        profileDialogBinding = LayoutProfileDialogBinding.bind(dialogView)
        profileDialogBinding!!.bottomArrow.visibility = View.GONE
        profileDialogBinding!!.contentView.post {
            val mFrameLayout =
                profileDialogBinding!!.contentView
            mFrameLayout.fullScroll(33)
        }
        val userIdd = when (currentTab) {
            1 -> followModel.followingUserId
            2 -> followModel.followerUserId
            100 -> followModel.userId
            else -> 0
        }

        profileDialogBinding!!.progressBarWatchTime.visibility = View.VISIBLE
        profileDialogBinding!!.subscriptionAnimeLayout.visibility = View.VISIBLE

        profileDialogBinding!!.viewProfileButton.setOnClickListener {
            dialog?.dismiss()
            // Starts a new profile screen for that user with empty count strings and zero watch
            // time; that screen's own fetch fills its counters later.
            startActivity(
                createIntentWithStats(
                    this@ProfileActivity, userIdd,
                    followModel.name, followModel.image, followModel.coverImage,
                    followModel.userType, followModel.userStatus,
                    followModel.userTimestamp,
                    "",
                    "",
                    "",
                    0L
                )
            )
        }
        // With refreshDialogOnly set, the answer fills the dialog's counts and leaves the
        // activity's header as it is. The fetch runs on lifecycleScope, so it is cancelled if the
        // activity is destroyed.
        refreshDialogOnly = true
        // loadUserProfile also hides the activity's follow button and menu and shows its loading
        // bar; on another user's profile getProfileInfoApiCall sets the first two again from the
        // fetched model, and it hides the bar.
        loadUserProfile(userIdd)

        AppHelper.setBadgeBackground(profileDialogBinding!!.badgeView, userIdd)

        val spacing = resources.getDimensionPixelSize(R.dimen.spacing)
        val spacingDecoration = SpacingItemDecoration(spacing)
        if (profileDialogBinding != null && profileDialogBinding?.animeRecyclerView != null) {
            profileDialogBinding?.animeRecyclerView?.isNestedScrollingEnabled = false
        }
        if (profileDialogBinding != null && profileDialogBinding?.animeRecyclerView != null) {
            profileDialogBinding?.animeRecyclerView?.layoutManager = GridLayoutManager(this, 3)
        }
        if (profileDialogBinding != null && profileDialogBinding?.animeRecyclerView != null) {
            profileDialogBinding?.animeRecyclerView?.addItemDecoration(spacingDecoration)
        }
        ImageLoader.loadGreyCircleImage(profileDialogBinding!!.profileImage, followModel.image)
        if (!TextUtils.isEmpty(followModel.coverImage)) {
            if (profileDialogBinding != null && profileDialogBinding?.coverProgressBar != null) {
                profileDialogBinding?.coverProgressBar?.visibility = View.VISIBLE
            }
            AppHelper.loadImageIntoView(profileDialogBinding?.coverImage, followModel.coverImage, object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (profileDialogBinding != null && profileDialogBinding?.coverProgressBar != null) {
                        profileDialogBinding?.coverProgressBar?.visibility = View.GONE
                    }
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (profileDialogBinding != null && profileDialogBinding?.coverProgressBar != null) {
                        profileDialogBinding?.coverProgressBar?.visibility = View.GONE
                    }

                    if (profileDialogBinding != null && profileDialogBinding?.coverImage != null) {
                        profileDialogBinding?.coverImage?.setImageResource(R.drawable.temp)
                    }

                    return false
                }
            })
        } else {
            profileDialogBinding!!.coverImage.setImageResource(R.drawable.temp)
        }


        // Names longer than 25 characters drop to 20sp to fit; name!! throws when the row has no
        // name.
        if(followModel.name!!.length > 25) {
            profileDialogBinding!!.userName.textSize = 20f
        }
        profileDialogBinding!!.userName.text = AppHelper.unescapeJavaString(followModel.name)

        try {
            profileDialogBinding!!.watchTimeText.setReferenceTime(AppHelper.clampToCurrentTime(
                AppHelper.parseDateTime(followModel.userTimestamp).time
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // ColorDrawable(0) is a fully transparent background, the same as the Color.TRANSPARENT
        // the other dialogs use.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val dialogWindow: Window = dialog!!.window!!
        val layoutParams = dialogWindow.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
        if (dialog != null) dialog!!.show()
    }

    private var duration = 0
    private var blockedState = 0

    /**
     * Reports the profile's userId together with duration, which here holds the reason code 1 to 5
     * picked in showReportDialog. Exceptions are mapped as in blockUser, but only the success flag
     * decides which toast appears.
     */
    private fun reportApi() {
        lifecycleScope.launch {
            var response: BaseResponse
            try {
                response = WebService.getInstance().reportUser(userId, duration)
            } catch (e: Exception) {
                val message = e.message
                if (message != null && message.contains("java.security.cert.CertPathValidatorException")) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        // The retried response is reported, or the fallback when the retry failed.
                        val retried = runCatching {
                            WebService.getInstance().reportUser(userId, duration)
                        }.getOrNull()
                        response = retried ?: BaseResponse()
                        if (retried == null) {
                            response.setError(503)
                            response.setMsg("Some thing went wrong please try again later!")
                        }
                    } else {
                        response = BaseResponse()
                        response.setError(503)
                        response.setMsg("Error connecting to server!")
                    }
                } else {
                    // A message containing "was cancelled" leaves the text empty, but the failure
                    // toast below is still shown.
                    response = BaseResponse()
                    response.setError(503)
                    response.setMsg(
                        if (message != null && message.contains("was cancelled"))
                            ""
                        else
                            "Some thing went wrong please try again later!"
                    )
                }
            }

            if (response.success) {
                AppHelper.showShortToast("User reported successfully")
            } else {
                AppHelper.showShortToast("Failed to report try again later.")
            }
        }
    }

    /**
     * Five checkboxes form one choice; each sets duration to its code (other 1, image 2, sexual 3,
     * spam 4, violation 5), unchecks the rest and tints itself and the submit button. duration is
     * reset to 0 here so submit refuses until a reason is checked.
     */
    private fun showReportDialog() {
        duration = 0
        val view = LayoutInflater.from(this).inflate(R.layout.user_report_dialog, null)
        val reportBinding = UserReportDialogBinding.bind(view)
        confirmDialog = Dialog(this, R.style.MaterialDialogSheetAnim)
        reportBinding.cancelButton.setOnClickListener { confirmDialog?.dismiss() }
        reportBinding.submitButton.setOnClickListener {
            if (duration > 0) {
                confirmDialog!!.dismiss()
                reportApi()
            } else {
                AppHelper.showShortToast("Select reporting reason.")
            }
        }
        // Unchecking only recolors the box to black and leaves duration at its last code.
        reportBinding.other.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                duration = 1
                reportBinding.typeSexual.isChecked = false
                reportBinding.violation.isChecked = false
                reportBinding.typeImage.isChecked = false
                reportBinding.spam.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        reportBinding.typeImage.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                duration = 2
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                reportBinding.typeSexual.isChecked = false
                reportBinding.violation.isChecked = false
                reportBinding.other.isChecked = false
                reportBinding.spam.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        reportBinding.typeSexual.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                duration = 3
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                reportBinding.typeImage.isChecked = false
                reportBinding.violation.isChecked = false
                reportBinding.other.isChecked = false
                reportBinding.spam.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        reportBinding.spam.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                duration = 4
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                reportBinding.typeImage.isChecked = false
                reportBinding.violation.isChecked = false
                reportBinding.other.isChecked = false
                reportBinding.typeSexual.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        reportBinding.violation.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                duration = 5
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                reportBinding.typeImage.isChecked = false
                reportBinding.spam.isChecked = false
                reportBinding.other.isChecked = false
                reportBinding.typeSexual.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        confirmDialog?.setContentView(view)
        confirmDialog?.setCancelable(true)
        if (Build.VERSION.SDK_INT >= 21) {
            confirmDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            confirmDialog?.window?.setStatusBarColor(
                ContextCompat.getColor(
                    this,
                    R.color.blackTransparent
                )
            )
        }
        confirmDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        confirmDialog?.show()
    }

    /**
     * Decides which header views show from userType, own profile and blockedState. blockedState 0,
     * which the fetch sets for a blocked user, shows titleText and places the follow button left
     * of blocked_text; any other value makes titleText invisible. The type 3 check at the end runs
     * last, so it overrides what the branches above set.
     */
    private fun updateViewVisibility() {
        val userModel = currentUser
        userModel!!.getUserType()
        // User type 3 hides the status view and highlights the name.
        val isSpecialType = userType == 3
        // User's own profile.
        val isOwnProfile = currentUser!!.getUserId() == userId
        // Type 3 hides titleText, colours the name dark red and shows contentLayout; for other
        // types the dark theme turns the name white.
        if (isSpecialType) {
            binding?.titleText?.visibility = View.GONE
            binding?.contentText?.setTextColor(resources.getColor(R.color.colorThemeDarkRed))
            binding?.contentLayout?.visibility = View.VISIBLE
        } else if (App.instance.helper.isTheme()) {
            binding?.contentText?.setTextColor(
                ContextCompat.getColor(
                    this@ProfileActivity,
                    R.color.colorWhite
                )
            )
        }
        if (isOwnProfile) {
            binding?.moreIcon?.visibility = View.GONE
            binding?.authorText?.visibility = View.GONE
            binding?.titleText?.visibility = View.GONE
        } else if (blockedState == 0) {
            binding?.titleText?.visibility = View.VISIBLE
            binding?.moreIcon?.visibility = View.GONE
            if (binding?.titleText?.visibility == View.VISIBLE) {
                val relativeLayoutParams = binding?.authorText?.layoutParams as RelativeLayout.LayoutParams?
                relativeLayoutParams?.addRule(RelativeLayout.LEFT_OF, R.id.blocked_text)
                binding?.authorText?.layoutParams = relativeLayoutParams
            }
        } else {
            binding?.titleText?.visibility = View.INVISIBLE
        }
        if (isSpecialType) {
            binding?.titleText?.visibility = View.GONE
            binding?.moreIcon?.visibility = View.INVISIBLE
        }
    }




    private var chatSession: String? = null
    private var chatSource: String? = null
    private var name: String? = null
    private val noResultsMessage: String = ""

    private var backPressed = false
    private var followAdapter: FollowAdapter? = null
    private var currentDialog: Dialog? = null
    private var titleText: TextView? = null
    private var isProcessing = false
    private var currentPosition = 0
    private var lastPosition = 0

    private var membersAdapter: ItemListAdapter<MembersModel>? = null

    /**
     * Handles three launch shapes. Extras with "id" and "name" carry a preview shown before the
     * fetch; extras with only "id" show nothing until the fetch; no extras mean the logged-in
     * user's own profile. Each shape ends up calling loadUserProfile.
     */
    private fun setupProfile() {
        // "back" marks a launch from createBackIntent; onBackPressed then opens HomeActivity
        // instead of returning.
        if (intent?.extras?.containsKey("back") == true) {
            cameFromBack = true
        }
        if (intent?.extras != null) {
            if (intent?.extras?.containsKey("id") == true && intent?.extras?.containsKey("name") == true) {
                userId = intent.extras!!.getInt("id")
                userType = intent.extras!!.getInt("type")
                blockedState = intent.extras!!.getInt("status")
                chatSource = intent.extras!!.getString("cover")
                chatSession = intent.extras!!.getString("timestamp")
                name = intent.extras!!.getString("name")
                posts = intent.extras!!.getString("posts")
                // The follower and following counts end up in dateText and countText below.
                followers = intent.extras!!.getString("followers")
                following = intent.extras!!.getString("following")
                intent.extras!!.getLong("watch_time")
                avatarUrl = intent.extras!!.getString("image")
                noFetchUser = intent.extras!!.getInt(noResultsMessage, 0)

                AppHelper.setBadgeBackground(binding?.likeText, userId)

                // One's own profile opened with details: the header preview comes from currentUser
                // rather than from the extras, and the follow button and tag row stay hidden.
                if (currentUser != null && currentUser!!.userId == userId) {
                    binding?.authorText?.visibility = View.GONE
                    binding?.tagLayout?.visibility = View.GONE

                    binding?.actionLayout?.setOnClickListener(this)

                    binding?.emptyLayout?.setOnClickListener(this)

                    binding?.subtitleText?.visibility = View.VISIBLE
                    loadUserProfile(currentUser!!.userId)
                    setViewMargins(binding?.footerLayout, 0, 10, 0, 0)

                    bindHeader(currentUser!!.name, currentUser!!.image, currentUser!!.coverImage,
                            currentUser!!.email, currentUser!!.userType, currentUser!!.userTimestamp)
                    // These write posts to tagText, followers to dateText and following to
                    // countText; getProfileInfoApiCall later writes posts into countText and
                    // following into tagText.
                    binding?.tagText?.text = posts
                    binding?.dateText?.text = followers
                    binding?.countText?.text = following
                } else {
                    binding?.actionLayout?.visibility = View.GONE
                    binding?.subtitleText?.visibility = View.GONE
                    bindHeader(name, avatarUrl, chatSource, null, userType, chatSession)
                    loadUserProfile(userId)

                    binding?.tagText?.text = posts
                    binding?.dateText?.text = followers
                    binding?.countText?.text = following
                }
            } else if (intent?.extras?.containsKey("id") == true) {
                userId = intent.extras!!.getInt("id")
                ImageLoader.loadGreyCircleImage(binding?.emptyLayout, avatarUrl)
                loadUserProfile(userId)
            }

        } else {
            // Own profile; currentUser!! throws when nobody is logged in.
            loadUserProfile(currentUser!!.userId)
            userId = currentUser!!.userId
            userType = currentUser!!.userType
            setViewMargins(binding?.footerLayout, 0, 10, 0, 0)
            binding?.authorText?.visibility = View.GONE
            binding?.tagLayout?.visibility = View.GONE

            binding?.actionLayout?.setOnClickListener(this)
            binding?.emptyLayout?.setOnClickListener(this)

            binding?.subtitleText?.visibility = View.VISIBLE

            bindHeader(currentUser!!.name, currentUser!!.image, currentUser!!.coverImage,
                    currentUser!!.email, currentUser!!.userType, currentUser!!.userTimestamp)
        }
    }

    /**
     * setMargins takes pixels, so the 10 the callers pass is 10 px, not dp. A view whose params
     * aren't MarginLayoutParams is left as it is.
     */
    private fun setViewMargins(v: View?, left: Int, top: Int, right: Int, bottom: Int) {
        val p = v?.layoutParams
        if (p is ViewGroup.MarginLayoutParams) {
            p.setMargins(left, top, right, bottom)
            v?.requestLayout()
        }
    }



    /**
     * Builds three pages in tab order: wall, anime list, detail. The "id" bundle reaches the first
     * two only when userId isn't 0, so setupProfile must run first. setupWithViewPager comes
     * before the adapter is set and the tabs appear once it is, which is why setTabIcons comes
     * after.
     */
    private fun setupViewPager() {
        animeAdapter2 = UserDetailFragment.newInstance(userId)
        val bundle = Bundle()
        bundle.putInt("id", userId)
        val animeListFragment: Fragment = UserWallFragment()
        adapter = UserAnimeListFragment()
        if (userId != 0) {
            animeListFragment.arguments = bundle
            adapter!!.arguments = bundle
        }

        binding?.tabs?.setupWithViewPager(binding?.pager)

        // Tapping the cover view goes back, under the same rules as onBackPressed.
        binding?.coverImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        animeAdapter = PageAdapter(supportFragmentManager)
        animeAdapter?.addPageWithIcon(null, animeListFragment, R.drawable.ic_newspaper_gray_24dp)

        animeAdapter?.addPageWithIcon(null, adapter, R.drawable.ic_movie_filter_gray_24dp)

        animeAdapter?.addPageWithIcon(null, animeAdapter2, R.drawable.ic_favorite_gray_24dp)


        binding?.pager?.adapter = animeAdapter

        setTabIcons()
        // The parent class switches the pager page; the overrides only tint the icon orange when
        // selected and colorIcon when unselected, ignoring any exception.
        binding?.tabs?.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(binding?.pager) {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                super.onTabReselected(tab)

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                try {
                    val color = ContextCompat.getColor(this@ProfileActivity, R.color.colorOrange)
                    tab.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)

                } catch (e: Exception) {
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                super.onTabUnselected(tab)
                try {
                    val color = ContextCompat.getColor(this@ProfileActivity, R.color.colorIcon)
                    tab?.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                } catch (e: Exception) {
                }

            }
        })


    }

    /**
     * Icons come from the adapter's pages by index; the first tab starts orange and the others
     * colorIcon, or white under the dark theme. Any exception, such as more tabs than pages, ends
     * the loop quietly and leaves later tabs as they were.
     */
    private fun setTabIcons() {
        try {
            for (i in 0 until binding!!.tabs.tabCount) {
                binding?.tabs?.getTabAt(i)!!.setIcon(animeAdapter!!.pages[i].icon)
                if (i == 0) {
                    val color = ContextCompat.getColor(this, R.color.colorOrange)
                    binding?.tabs?.getTabAt(i)!!.icon!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                } else {
                    var color = ContextCompat.getColor(this, R.color.colorIcon)
                    if (App.instance.helper.isTheme()) {
                        color = ContextCompat.getColor(this, R.color.colorWhite)
                    }
                    binding?.tabs?.getTabAt(i)!!.icon!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    private var noFetchUser: Int = 0


    private var animeAdapter2: UserDetailFragment? = null



    /**
     * Only the dark theme changes anything: the theme is set, and the header texts, divider, tabs,
     * pager, toolbar scrim and, from API 21, the status bar are recoloured directly.
     */
    private fun applyTheme() {
        if (App.instance.helper.isTheme()) {
            setTheme(R.style.AppThemeEnable)
            binding?.contentText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.emptyText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.subtitleText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.divider?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorLightBlack))
            binding?.tabs?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding?.pager?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding?.collapsingToolbar?.setContentScrimResource(R.color.colorThemeBlack)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeBlack)
            }
        }
    }

    /**
     * Lists the accounts from the linked-account lookup; tapping one closes the dialog and opens
     * that account's profile with its preview details.
     */
    private fun showMembersDialog(itemList: List<MembersModel>) {
        val builder = AlertDialog.Builder(this)
        val layoutInflater = LayoutInflater.from(this)
        val dialogView = layoutInflater.inflate(R.layout.fragment_latest_home, null)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        membersAdapter = MembersAdapter(R.layout.item_users_list, 3)

        membersAdapter!!.addItems(itemList)
        recyclerView.adapter = membersAdapter
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.show()
        membersAdapter!!.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<MembersModel> {
            override fun onItemClick(view: View, item: MembersModel, position: Int) {
                dialog.dismiss()
                startActivity(createIntentWithDetails(this@ProfileActivity, item.userId, item.name, item.image, item.coverImage,
                        item.userType, item.userStatus, item.userTimestamp))
            }
        })

    }





    var followers: String? = null
    var following: String? = null
    var userName: String? = null

    /**
     * Points at the latest users-list dialog's binding; every loader writes its loading text,
     * empty text and progress bar through it.
     */
    private var usersListBinding: LayoutUsersListBinding? = null




    /**
     * Cursor shared by the followers and following lists; each refresh sets it to 0, so switching
     * lists starts from the beginning.
     */
    private var lastFollowerId = 0

    private var headerText: TextView? = null


    // ─────────────────────────────────────────────────────────────────────────
    // FollowAdapter.FollowListener
    // ─────────────────────────────────────────────────────────────────────────

    override fun onUnfollowClick(position: Int, followModel: FollowModel) {
        showFollowActionDialog(followModel, position, true)
    }

    /**
     * The following tab reads followingUserId; every other tab, the likes list included, reads
     * followerUserId.
     */
    override fun onFollowClick2(position: Int, followModel: FollowModel) {
        if (currentTab == 1) {
            startFollow(followModel.followingUserId, position, followModel)
        } else {
            startFollow(followModel.followerUserId, position, followModel)
        }
    }

    /**
     * A row tap opens the profile card rather than a new screen.
     */
    override fun onItemClick(position: Int, followModel: FollowModel) {
        isDataLoaded = true
        showFollowDialog(followModel)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Data fetch
    // ─────────────────────────────────────────────────────────────────────────

    private suspend fun getFollowerList(page: Int, refresh: Boolean) {
        if (refresh) {
            lastFollowerId = 0
            usersListBinding?.progressBar?.visibility = View.VISIBLE
            if (followAdapter != null) {
                usersListBinding?.emptyViewText?.text = "Loading.."
                usersListBinding?.emptyView?.visibility = View.VISIBLE
            }
        }

        val response = if (currentUser!!.userId == userId) {
            AppRepo.getFollowers(lastFollowerId, page)
        } else {
            AppRepo.getOthersFollowers(lastFollowerId, page, userId)
        }

        // response.data is cast to List<FollowModel> without a check.
        if (response.success && response.data != null) {
            val hotAnime: List<FollowModel> = response.data as List<FollowModel>
            if (refresh) {
                listHelper?.reset()
                // followAdapter!! relies on showUsersDialog having run; onFollowListClick opens
                // the dialog before launching this loader.
                if (followAdapter!!.itemCount > 0) {
                    followAdapter?.clear()
                }
                followAdapter?.setItems(hotAnime)
                if (usersListBinding != null) {
                    if (hotAnime.isNotEmpty()) {
                        usersListBinding?.emptyView?.visibility = View.GONE
                    } else {
                        usersListBinding?.emptyViewText?.text = "Your Follower list is empty."
                    }
                }
                if (followAdapter!!.itemCount > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        lastFollowerId = followAdapter!!.getItem(followAdapter!!.itemCount - 1).followerId
                    }
                }
            } else {
                // Paging path: the loading row added by onLoadMore is removed before the new rows
                // are appended.
                followAdapter?.removeLoadingItem()
                followAdapter?.addItems(hotAnime)
                if (followAdapter!!.itemCount > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        lastFollowerId = followAdapter!!.getItem(followAdapter!!.itemCount - 1).followerId
                    }
                }
            }
            usersListBinding?.progressBar?.visibility = View.GONE
        } else {
            // Error 503 shows the server's message; any other failure shows the connection text.
            if (response.error == 503) {
                AppHelper.showShortToast(response.msg)
            } else {
                AppHelper.showShortToast("Check your internet connection.")
            }
        }
        // Runs in both outcomes: the loading row goes away and the guard reopens, so a failed page
        // can be asked for again on the next scroll.
        if (isFriend) {
            followAdapter!!.removeLoadingItem()
        }
        usersListBinding?.progressBar?.visibility = View.GONE
        isFriend = false
    }

    /**
     * Same cursor scheme as getFollowerList, and the cursor still reads the last row's followerId.
     * The error texts are the other way round from the followers loader: 503 shows try_again_later
     * and other failures show the server's message.
     */
    private suspend fun getFollowingList(page: Int, refresh: Boolean) {
        if (refresh) {
            lastFollowerId = 0
            usersListBinding?.progressBar?.visibility = View.VISIBLE
            if (followAdapter != null) {
                usersListBinding?.emptyViewText?.text = "Loading.."
                usersListBinding?.emptyView?.visibility = View.VISIBLE
            }
        }

        // A safe call: with no user the comparison is false and the other-user endpoint is used.
        val response = if (currentUser?.userId == userId) {
            AppRepo.getFollowing(lastFollowerId, page)
        } else {
            AppRepo.getOthersFollowing(lastFollowerId, page, userId)
        }

        if (response.success && response.data != null) {
            val hotAnime: List<FollowModel> = response.data as List<FollowModel>

            if (refresh) {
                listHelper?.reset()

                if (followAdapter!!.itemCount > 0) {
                    followAdapter!!.clear()
                }
                if (usersListBinding != null) {
                    if (hotAnime.isNotEmpty()) {
                        usersListBinding!!.emptyView.visibility = View.GONE
                    } else {
                        usersListBinding!!.emptyViewText.text = "Your Following list is empty."
                        usersListBinding!!.emptyView.visibility = View.VISIBLE
                    }
                }

                // setItems comes after the empty-view decision, which reads the fetched list
                // rather than the adapter.
                followAdapter?.setItems(hotAnime)

                if (followAdapter!!.itemCount > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        lastFollowerId = followAdapter!!.getItem(followAdapter!!.itemCount - 1).followerId
                    }
                }
            } else {
                followAdapter?.removeLoadingItem()
                followAdapter?.addItems(hotAnime)

                if (followAdapter!!.itemCount > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        lastFollowerId = followAdapter!!.getItem(followAdapter!!.itemCount - 1).followerId
                    }
                }
            }
            if (usersListBinding != null) {
                usersListBinding!!.progressBar.visibility = View.GONE
            }
        } else {
            if (response.error == 503) {
                AppHelper.showShortToast(getString(R.string.try_again_later))
            } else {
                AppHelper.showShortToast(response.msg)
            }
        }

        usersListBinding?.progressBar?.visibility = View.GONE
        if (isFriend) {
            followAdapter?.removeLoadingItem()
        }
        isFriend = false
    }

    /**
     * Loads the likes in one request and replaces the list; openLikes passes the post's id as
     * page. The loading text and disabled buttons appear only while the list is still empty.
     */
    private suspend fun getLikeList(page: Int) {

        if (usersListBinding != null) {
            usersListBinding?.progressBar?.visibility = View.VISIBLE
            if (followAdapter != null) {
                if (followAdapter!!.itemCount == 0) {
                    usersListBinding?.emptyViewText?.text = "Loading.."
                    usersListBinding?.emptyView?.visibility = View.VISIBLE
                    followAdapter?.disableButtons()
                }
            }
        }

        val response = PostRepo.getLikeList(page)

        if (response.success && response.data != null) {

            if (followAdapter != null) {
                val hotManga: List<FollowModel> = response.data as List<FollowModel>
                if (hotManga.isNotEmpty()) {
                    if (usersListBinding != null) {
                        usersListBinding!!.emptyView.visibility = View.GONE
                    }
                    followAdapter!!.setItems(hotManga)
                } else {
                    if (usersListBinding != null) {
                        usersListBinding!!.emptyViewText.text = resources.getString(R.string.no_likes_yet)
                    }
                }
                usersListBinding?.progressBar?.visibility = View.GONE
            } else {
                if (usersListBinding != null) {
                    usersListBinding?.progressBar?.visibility = View.GONE
                    usersListBinding?.emptyView?.visibility = View.GONE
                }
                AppHelper.showShortToast(response.msg)
            }
        } else {
            if (response.error == 503) {
                AppHelper.showShortToast(getString(R.string.try_later))
            }
        }

        usersListBinding?.emptyView?.visibility = View.GONE
        usersListBinding?.progressBar?.visibility = View.GONE
    }

    /**
     * super runs on every API level except 21 and 22. For sdk 21, 21 > 21 is false and 22 < 21 is
     * false, so the call is skipped; for sdk 23, 22 < 23 is true, so it runs.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val sdk = Build.VERSION.SDK_INT
        if (Build.VERSION_CODES.LOLLIPOP > sdk || Build.VERSION_CODES.LOLLIPOP_MR1 < sdk) {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    /**
     * Returns at once while another follow request runs. With a row model the row shows its
     * loading state first; the header button passes null.
     */
    private fun startFollow(userId: Int, pos: Int, followModel: FollowModel?) {
        if (followInProgress) return
        followInProgress = true
        followModel?.let {
            it.isLoading = true
            followAdapter?.updateItem(it, pos)
        }
        lifecycleScope.launch {
            startFollowApiCall(userId, followModel, pos)
        }
    }


    private var isProfileLoaded = false
    private var totalPosts: String? = null
    private var totalFollowers: String? = null
    private var totalFollowing: String? = null
    private var userStatus = 0
    private var titleView: TextView? = null
    private var dialogType = 0
    /**
     * True only from showFollowDialog until the end of the next getProfileInfoApiCall, which
     * resets it in every path; while true, a fetch fills the profile card and leaves the header
     * alone.
     */
    private var refreshDialogOnly = false
    /**
     * Text shown by the bottomLayout tap; null until a fetch finds a one-way or mutual follow.
     */
    private var friendMessage: String? = null
    private var userPrivacy = 0
    private var cameFromBack = false
    private var totalWatchTime: Long = 0
    /**
     * Written only by this class and readable from outside; it holds the anime list of the last
     * header fetch.
     */
    var animeList: List<AnimeModel>? = null
        private set

    /**
     * Fetches one user's profile and applies it to the card or to the header, as refreshDialogOnly
     * says. Both modes first set the header's follow button and menu from the fetched block flag
     * when the screen isn't the viewer's own. Any failure shows a toast, and the loading bars and
     * the flag are reset at the end in every path.
     */
    internal suspend fun getProfileInfoApiCall(id: Int) {
        val response: ProfileResponse<UserModel> = AppRepo.instance.getUserProfile(id)
        if (response.success && response.data != null) {
            val model = response.data!!
            // The share button is only ever made visible here; an empty link or a dialog-only
            // refresh leaves it as it was.
            if (!refreshDialogOnly && !TextUtils.isEmpty(model.profileShareLink)) {
                binding?.backIcon?.visibility = View.VISIBLE
                binding?.backIcon?.setOnClickListener(ShareLinkClickListener(this, model))
            }
            if (userId != currentUser!!.userId) {
                if (model.isUserBlocked) {
                    binding?.titleText?.visibility = View.VISIBLE
                    binding?.moreIcon?.visibility = View.GONE
                } else {
                    binding?.authorText?.visibility = View.VISIBLE
                    binding?.moreIcon?.visibility = View.VISIBLE
                }
            }
            if (refreshDialogOnly) {
                // Only the counters of the profile dialog are refreshed
                profileDialogBinding?.progressBar?.visibility = View.GONE
                if (!response.success) {
                    AppHelper.showShortToast(response.msg)
                    profileDialogBinding?.progressBar?.visibility = View.GONE
                } else {
                    if (profileDialogBinding != null) {
                        totalPosts = model.totalPosts.toString()
                        totalFollowers = model.totalFollowers.toString()
                        totalFollowing = model.totalFollowing.toString()
                        profileDialogBinding?.postsCount?.text = model.totalPosts.toString()
                        profileDialogBinding?.followersCount?.text = model.totalFollowers.toString()
                        profileDialogBinding?.followingCount?.text = model.totalFollowing.toString()
                        userPrivacy = model.userPrivacy
                    }
                    // The server gives seconds; times 1000 gives milliseconds for
                    // setCountdownText, so 3725 shows as "1h : 02m : 05s". profileDialogBinding!!
                    // expects the card to still be bound.
                    val watchTime = response.totalWatchTime * 1000
                    setCountdownText(watchTime, profileDialogBinding!!.watchTimeText)
                }
            } else {
                if (!response.success) {
                    AppHelper.showShortToast(response.msg)
                } else {
                    userPrivacy = model.userPrivacy
                    totalPosts = model.totalPosts.toString()
                    totalFollowers = model.totalFollowers.toString()
                    totalFollowing = model.totalFollowing.toString()
                    userType = model.userType
                    userStatus = model.userStatus
                    // 0 means blocked here; updateViewVisibility shows titleText for 0 and hides
                    // it for any other value.
                    blockedState = if (model.isUserBlocked) 0 else 1
                    coverImage = model.coverImage
                    userTimestamp = model.userTimestamp
                    name = model.name
                    avatarUrl = model.image
                    bindHeader(name, avatarUrl, coverImage, model.email, userType, userTimestamp)
                    // Only a positive answer restyles the button; otherwise it keeps its current
                    // look.
                    if (response.isFollowing) {
                        binding?.authorText?.setBackgroundResource(R.drawable.profile_shape_two)
                        binding?.authorText?.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                        binding?.authorText?.text = getString(R.string.following)
                        isFollowing = true
                    }
                    updateViewVisibility()
                    // Posts go to countText and following to tagText here, the reverse of the
                    // preview setupProfile writes.
                    binding?.countText?.text = model.totalPosts.toString()
                    binding?.dateText?.text = model.totalFollowers.toString()
                    binding?.tagText?.text = model.totalFollowing.toString()
                    // Users that follow each other are friends
                    val isFriend = response.isFollowing && response.isFollowingBack
                    // The local isFriend shadows the paging field of the same name. Three
                    // outcomes: a mutual follow shows the friends badge, no follow either way
                    // hides the badge, and a one-way follow shows the not-friends badge with a
                    // message naming which side is missing.
                    if (isFriend) {
                        binding?.bottomLayout?.visibility = View.VISIBLE
                        binding?.bottomLayout?.background =
                            ContextCompat.getDrawable(this, R.drawable.sender_shape_single_message)
                        binding?.shareIcon?.setImageResource(R.drawable.ic_friends_icon)
                        binding?.shareIcon?.setColorFilter(
                            ContextCompat.getColor(this, R.color.white),
                            PorterDuff.Mode.SRC_IN
                        )
                        friendMessage = "You are friend with " + model.name!!
                    } else if (!response.isFollowing && !response.isFollowingBack) {
                        binding?.bottomLayout?.visibility = View.GONE
                    } else {
                        binding?.bottomLayout?.visibility = View.VISIBLE
                        binding?.bottomLayout?.background =
                            ContextCompat.getDrawable(this, R.drawable.recipient_shape_single_message)
                        binding?.shareIcon?.setImageResource(R.drawable.ic_not_friends)
                        binding?.shareIcon?.setColorFilter(null)
                        if (response.isFollowing) {
                            friendMessage = "You are not friend with " + model.name + " because " + model.name +
                                    " is not following you, ask him/her to follow you to become friends."
                        } else if (response.isFollowingBack) {
                            friendMessage = "You are not friend with " + model.name + " because you are not following " +
                                    model.name + ", you must follow him/her to become friends."
                        }
                    }
                    // The tag row opens for friends or when either side is type 3, except when a
                    // type 3 user views their own profile.
                    if (isFriend || userType == 3 || currentUser!!.userType == 3) {
                        if (currentUser != null && id == currentUser!!.userId && currentUser?.userType == 3) {
                            binding?.tagLayout?.visibility = View.GONE
                        } else {
                            binding?.tagLayout?.visibility = View.VISIBLE
                        }
                    }
                }
                // The list reaches the fragment only while it is added; animeList keeps the list
                // either way.
                if (response.animeModel.isNotEmpty()) {
                    val fragment: Fragment? = adapter
                    if (fragment != null && fragment.isAdded) {
                        adapter?.setAnimeList(response.animeModel)
                    }
                }
                totalWatchTime = response.totalWatchTime
                animeList = response.animeModel
                val watchTime = response.totalWatchTime * 1000
                // The header's watch time goes into shareText with the same formatting as the
                // card.
                setCountdownText(watchTime, binding?.shareText)
                isProfileLoaded = true
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast("Check your internet connection.")
        } else {
            AppHelper.showShortToast(response.msg)
        }
        profileDialogBinding?.progressBar?.visibility = View.GONE
        binding?.loadingBar?.visibility = View.GONE
        // Reset last, after the request has returned, so the next fetch updates the header again.
        refreshDialogOnly = false
    }

    /**
     * Looks up a user's linked accounts: a loader covers the coordinator layout during the
     * request, a non-empty list opens showMembersDialog, and the loader is hidden in every
     * outcome.
     */
    internal suspend fun getUserInfo(id: Int) {
        showLoader(binding?.coordinatorLayout, "Fetching user data.", true)
        val response: DataResponse<List<MembersModel>> = AppRepo.instance.getUserInfoForAdmin(id)
        if (response.success && response.data != null) {
            if (response.data!!.isNotEmpty()) {
                showUserInfo(response.data!!)
            } else {
                AppHelper.showShortToast("Info not found.")
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast("Check your internet connection.")
        } else {
            AppHelper.showShortToast(response.msg)
        }
        hideLoader(binding?.coordinatorLayout)
    }

    fun hideProgress() {
        hideLoader(binding?.coordinatorLayout)
    }

    override fun onItemClick(view: View, model: AnimeModel, position: Int) {
        val imageView = view.findViewById<ImageView>(R.id.image)
        val newsImage = Pair.create<View, String>(imageView, "newsImage")
        ActivityOptionsCompat.makeSceneTransitionAnimation(this, newsImage)
    }

    /**
     * currentTab 100 makes row cards read userId and keeps onLoadMore from paging; getLikeList
     * receives the post's id.
     */
    fun openLikes(model: PostsModel, position: Int) {
        currentTab = 100
        showUsersDialog("Likes")
        lifecycleScope.launch {
            getLikeList(model.postId)
        }
    }

    /**
     * Request code 56 is the one onClick uses for profile editing; after a save the user is read
     * again and the header rebuilt from it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 56) {
            currentUser =
                App.requireInstance().helper.user
            binding?.subtitleText?.visibility = View.VISIBLE
            bindHeader(
                currentUser!!.name, currentUser!!.image,
                currentUser!!.coverImage, currentUser!!
                    .email, currentUser!!
                    .userType,
                currentUser!!.userTimestamp
            )
        }
    }

    /**
     * Does nothing while backPressEnabled is false. An open list dialog is closed first and takes
     * the press; a screen launched with "back" opens HomeActivity and finishes.
     */
    override fun onBackPressed() {
        if (backPressEnabled) {
            if (friendDialog != null && friendDialog!!.isShowing) {
                friendDialog?.dismiss()
                friendDialog = null
                return
            }
            if (cameFromBack) {
                startActivity(HomeActivity.createIntent(this))
                finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Unblock menu: item 0 asks for confirmation, then calls unblockUser with the app block type.
     */
    fun onBlockedClick(view: View) {
        val menuDialog = MenuDialog.Builder(this)
        menuDialog.setTitle("Block this User")
        menuDialog.setMenu(R.menu.profile_menu_unblock
        ) { dialogInterface: DialogInterface, which: Int ->
            when (which) {
                0 -> AlertDialogBuilder(this)
                    .setTitle("Unblock User")
                    .setMessage("Do you want to unblock?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes) { dialog, which ->
                        refreshBlockState(
                            this@ProfileActivity,
                            blockTypes.getBLOCK_TYPE_APP()
                        )
                    }
                    .setNegativeButton(android.R.string.no, null).show()
            }
        }
        menuDialog.show()
    }

    /**
     * Both ids open the edit screen for a result under code 56, which onActivityResult handles.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageLayout, R.id.settings -> startActivityForResult(
                EditProfileActivity.createIntent(
                    this@ProfileActivity
                ), 56
            )
        }
    }






  private var actionButton: TextView? = null

  private var exists: String? = null



  private var chatSessionId: String? = null

  private var lastUpdateTime: Long = 0



  private var flags = 0



  /**
   * Order matters: the binding must exist before setupProfile, which sets userId and starts the
   * fetch, and setupViewPager needs that userId for the page arguments. The bottom badge opens the
   * friendship text, and only type 3 users get the play icon, which blocks with the current
   * blockType.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = DataBindingUtil.setContentView(this, R.layout.activity_profile)
    isDataLoaded = false
    setupProfile()
    updateViewVisibility()
    applyTheme()
    setupViewPager()


    binding?.bottomLayout?.setOnClickListener {
      val title = getTitleText(this)
      updateTitle(this, title)
    }

    val user: UserModel? = App.requireInstance().helper.user

    if (user != null && user.userType == 3) {
      binding?.playIcon?.visibility = View.VISIBLE

      binding?.playIcon?.setOnClickListener {
        // blockUser launches its own coroutine, so this outer launch only wraps that call.
        lifecycleScope.launch {
          blockUser(blockType)
        }
      }
    } else {
      binding?.playIcon?.visibility = View.GONE

      binding?.playIcon?.setImageResource(R.drawable.ic_video_play)
      binding?.playIcon?.setColorFilter(ContextCompat.getColor(this, R.color.colorIcon))
    }
  }

  /**
   * Reuses the screen for a new profile: with no logged-in user it finishes, otherwise the page
   * fragments are dropped and the same setup as onCreate runs against the new intent. The play
   * icon listener is set for everyone, though only type 3 users see the icon.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)

    currentUser = App.requireInstance().helper.user

    if (currentUser == null) {
      finish()
      return
    }
    isDataLoaded = false
    animeAdapter2 = null
    adapter = null

    setupProfile()
    updateViewVisibility()
    applyTheme()
    setupViewPager()

    binding?.bottomLayout?.setOnClickListener {
      val title = getTitleText(this)
      updateTitle(this, title)
    }

    val user: UserModel? = App.requireInstance().helper.user
    if (user!!.userType == 3) {
      binding?.playIcon?.visibility = View.VISIBLE

    } else {
      binding?.playIcon?.visibility = View.GONE
    }

    binding?.playIcon?.setOnClickListener {
      lifecycleScope.launch {
        blockUser(blockType)
      }
    }

  }


  /**
   * Dismisses the list dialog so its window doesn't outlive the activity, then drops the binding
   * so late callbacks find no views.
   */
  override fun onDestroy() {
    super.onDestroy()
    if (friendDialog != null) friendDialog!!.dismiss()
    binding = null
  }

  /**
   * name and userTimestamp are asserted non-null; userTimestamp is set only by
   * getProfileInfoApiCall, so this needs a finished fetch.
   */
  fun onMessageClick(view: View) {
    startActivityForResult(
      ChatActivity.createIntentWithDefaults(
        this,
        userId,
        name!!,
        avatarUrl,
        userTimestamp!!,
        chatSource
      ),
      123
    )
  }


  /**
   * Already following: a confirmation built from the shown name and image opens. Otherwise the
   * button is swapped for a progress bar and startFollow runs without a row model, so
   * startFollowApiCall restores the header button.
   */
  fun onFollowClick(view: View) {
    if (isFollowing) {
      val model = FollowModel()
      model.name = (name)
      model.image = (avatarUrl)
      showFollowActionDialog(model, 0, false)

    } else {
      binding?.authorText?.visibility = View.GONE
      binding?.pagingBar?.visibility = View.VISIBLE
      startFollow(userId, 0, null)
    }
  }

  /**
   * Lists open only on one's own profile or when flags is 1. Each choice opens the dialog under
   * its title and loads the first page with refresh set, using tabCount as page size.
   */
  fun onFollowListClick(view: View) {

    if (currentUser!!.userId == userId || flags == 1) { // allow follow list
      when (view.id) {
        R.id.following_layout -> {
          currentTab = 1
          setTabTitle("Following")
          lifecycleScope.launch {
            getFollowingList(getFollowPage(this@ProfileActivity), true)
          }
        }

        R.id.followers_layout -> {
          currentTab = 2
          setTabTitle("Followers")
          lifecycleScope.launch {
            getFollowerList(getFollowPage(this@ProfileActivity), true)
          }
        }
      }
    }
  }



  /**
   * Type 3 users get the longer menu: block (the block dialog, or a confirmation when getUser's
   * type isn't 3), clear with type 1, clear with type 2, or linked accounts. Others get block with
   * confirmation, or the report dialog.
   */
  fun onMenuClick(view: View) {
    val user: UserModel? = App.requireInstance().helper.user
    if (user!!.userType == 3) {
      val dialog = MenuDialog.Builder(this)
      dialog.setTitle("Block this User")
      dialog.setMenu(R.menu.profile_admin_menu,
        DialogInterface.OnClickListener { dialog, which ->
          when (which) {
            0 -> {
              val user: UserModel? = getUser(this)
              if (user!!.userType == 3) {
                reloadProfile(this)
              } else {
                AlertDialogBuilder(this)
                  .setTitle("Block User").setMessage("Do you want to Block?")
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> selectTab(this, blockTypes.getBLOCK_TYPE_SELF()) }
                  .setNegativeButton(android.R.string.no, null).show()
              }

            }

            1 -> {
              AlertDialogBuilder(this)
                .setTitle("Remove user profile").setMessage("Do you want to clear user image?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> updateCounts(this, getUserId(this), 1) }
                .setNegativeButton(android.R.string.no, null).show()
            }

            2 -> {
              AlertDialogBuilder(this)
                .setTitle("Remove user profile").setMessage("Do you want to clear user image?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> updateCounts(this, getUserId(this), 2) }
                .setNegativeButton(android.R.string.no, null).show()
            }

            // The user's other accounts.
            3 -> lifecycleScope.launch { getUserInfo(getUserId(this@ProfileActivity)) }
          }
        })
      dialog.show()
    } else {
      val dialog = MenuDialog.Builder(this)
      dialog.setTitle("Block this User")
      dialog.setMenu(R.menu.profile_menu,
        DialogInterface.OnClickListener { dialog, which -> // The 'which' argument contains the index position
          when (which) {
            0 -> {

              val user: UserModel? = getUser(this)
              if (user!!.userType == 3) {
                reloadProfile(this)
              } else {
                AlertDialogBuilder(this)
                  .setTitle("Block User").setMessage("Do you want to Block?")
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> selectTab(this, blockTypes.getBLOCK_TYPE_SELF()) }
                  .setNegativeButton(android.R.string.no, null).show()
              }

            }

            1 -> requestRefresh(this)


          }
        })
      dialog.show()
    }
  }

  protected override fun onStop() {
    super.onStop()
    if (friendDialog != null) friendDialog!!.dismiss()
  }


  /**
   * Backs the cancel button of the follow action dialog: a release dismisses the shared dialog
   * field. Returning true consumes every event, so no click listener on the button would run.
   */
  override fun onTouch(v: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      if (actionButton != null) {
        actionButton!!.setBackgroundResource(R.drawable.left_button_shape)
      }
    } else if (event.action == MotionEvent.ACTION_UP) {
      if (actionButton != null) {
        actionButton!!.setBackgroundResource(android.R.color.transparent)
      }

      if (dialog != null) {
        dialog!!.dismiss()
      }
    }


    return true
  }

  fun showSnackbar(message: String) {
    showSnackbarMessage(binding?.coordinatorLayout, message)
  }

  fun showSnackbarFlagged(message: String, isAddedList: Boolean) {
    showSnackbarMessage(binding?.coordinatorLayout, message, isAddedList)
  }

  /**
   * Follows userId and updates whichever view asked. A success turns the header button to
   * following; while followInProgress is still set, as startFollow leaves it, a toast names the
   * row and its followBack becomes 1 on the following tab or 3 elsewhere. If the flag was cleared
   * meanwhile, for example by setBusy(false), the profile is fetched again instead.
   */
  suspend fun startFollowApiCall(userId: Int, model: FollowModel?, position: Int) {
    val response = AppRepo.instance.followApi(userId)
    Log.e("zzzz", " " + response.success)
    if (response.success) {
      if (model == null) {
        binding?.authorText?.visibility = View.VISIBLE
        binding?.pagingBar?.visibility = View.GONE
      } else {
        if (adapter2 != null) {
          model.isLoading = false
          adapter2?.notifyItemChanged(position)
        }
      }

      binding?.authorText?.setBackgroundResource(R.drawable.profile_shape_two)
      binding?.authorText?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
      binding?.authorText?.text = getString(R.string.following)
      isFollowing = true
      if (followInProgress) {
        if (model != null) {
          Toast.makeText(
            this,
            getString(R.string.you_start_following) + " " + model.name,
            Toast.LENGTH_SHORT
          ).show()
          model.followBack = if (currentTab == 1) 1 else 3
        }
        adapter2?.notifyItemChanged(position)
        followInProgress = false
      } else {
        loadUserProfile(userId)


        Toast.makeText(
          this,
          getString(R.string.you_start_following) + " " + name,
          Toast.LENGTH_SHORT
        )
          .show()
      }

    } else {
      if (response.error == 503) {
        AppHelper.showShortToast(response.msg)
      } else {
        var errorMsg = getString(R.string.went_wrong)
        if (!TextUtils.isEmpty(response.msg)) errorMsg = response.msg

        AppHelper.showShortToast(errorMsg)
      }
    }


    // Runs in every outcome: the header button or the row leaves its loading state and the guard
    // is cleared.
    if (model == null) {

      binding?.authorText?.visibility = View.VISIBLE
      binding?.pagingBar?.visibility = View.GONE
    } else {
      model.isLoading = false
      adapter2?.notifyItemChanged(position)
    }
    followInProgress = false
  }






    private var followText: TextView? = null


    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Unfollows id. On success the header button returns to follow; with followInProgress set, the
     * row's followBack becomes 3 on the following tab or 0 elsewhere, and without it the profile
     * of id is fetched again. The guard is cleared in every outcome.
     */
    suspend fun stopFollowing(id: Int, pos: Int, item: FollowModel) {
        val response = AppRepo.instance.unFollowApi(id)
        when {
            response.success -> {
                binding?.authorText?.setBackgroundResource(R.drawable.profile_shape_three)
                binding?.authorText?.setTextColor(ContextCompat.getColor(this@ProfileActivity, R.color.colorWhite))
                binding?.authorText?.text = getString(R.string.follow)
                
                // Update local state
                isFollowing = false

                if (followInProgress) {
                    // Update following list item
                    if (adapter2 != null) {
                        if (currentTab == 1) {
                            item.followBack = 3
                        } else {
                            item.followBack = 0
                        }
                        adapter2?.notifyItemChanged(pos)
                    }
                    followInProgress = false
                } else {
                    // Refresh profile
                    loadUserProfile(id)
                }
            }
            response.error == 503 -> {
                AppHelper.showShortToast(response.msg)
            }
            else -> AppHelper.showShortToast(response.msg)
        }
        followInProgress = false
    }

    /**
     * Caches findViewById results by id in a map created on first use. A cached null is looked up
     * again, since ?: treats it as a miss.
     */
    fun findCachedView(id: Int): View? {
        viewCache?.let {
            return it[id] ?: findViewById<View>(id).also { view -> it[id] = view }
        }
        viewCache = HashMap()
        return findViewById<View>(id).also { viewCache!![id] = it }
    }

    // Small helpers the screen's handlers call by these names.
    private fun getUserId(activity: ProfileActivity): Int = activity.userId

    private fun getUser(activity: ProfileActivity): UserModel? = activity.currentUser

    /**
     * Page size for the list loaders, the same tabCount that onLoadMore compares against.
     */
    private fun getFollowPage(activity: ProfileActivity): Int = activity.tabCount

    /**
     * May be null before a fetch settles the friendship; updateTitle then shows an empty message.
     */
    private fun getTitleText(activity: ProfileActivity): String? = activity.friendMessage

    // Shows why the two users are (not) friends.
    private fun updateTitle(activity: ProfileActivity, title: String?) {
        activity.showFriendDialog(title ?: "")
    }

    // Opens the follow list dialog under the given title.
    private fun setTabTitle(title: String) {
        showUsersDialog(title)
    }

    // Admin: block with a chosen type and duration.
    private fun reloadProfile(activity: ProfileActivity) {
        activity.showBlockDialog()
    }

    private fun requestRefresh(activity: ProfileActivity) {
        activity.showReportDialog()
    }

    private fun selectTab(activity: ProfileActivity, blockType: Int) {
        activity.blockUser(blockType)
    }

    // Admin: clears the user's photo (1) or cover (2).
    private fun updateCounts(activity: ProfileActivity, userId: Int, type: Int) {
        activity.updateUserState(userId, type)
    }

    private fun refreshBlockState(activity: ProfileActivity, blockType: Int) {
        activity.unblockUser(blockType)
    }

    // Admin: the user's other accounts.
    private fun showUserInfo(accounts: List<MembersModel>) {
        showMembersDialog(accounts)
    }

    fun setBusy(busy: Boolean) {
        followInProgress = busy
    }

    private var snackbar: Snackbar? = null

    /**
     * isAddedList picks a short snackbar; otherwise it stays until hideSnackbar. A null view shows
     * nothing, and a new snackbar replaces the stored one without dismissing it.
     */
    private fun showSnackbarMessage(view: View?, message: String, isAddedList: Boolean = false) {
        if (view == null) return
        snackbar = Snackbar.make(view, message, if (isAddedList) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_INDEFINITE)
        snackbar?.show()
    }

    fun hideSnackbar() {
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Any exception from starting the viewer, such as no app handling the link, becomes a toast.
     */
    fun playVideo(model: PostsModel, position: Int) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.videoLink)))
        } catch (e: Exception) {
            AppHelper.showShortToast("No app found to play this video.")
        }
    }

    /**
     * Shorthand launchers that forward to the companion's builders.
     */
    object ProfileLauncher {
        fun createIntent(context: Context, id: Int): Intent = createIntentWithId(context, id)

        fun createIntent(
            context: Context?, id: Int, name: String?, image: String?, cover: String?,
            type: Int, status: Int, timestamp: String?
        ): Intent = createIntentWithDetails(context, id, name, image, cover, type, status, timestamp)
    }

    /**
     * Every builder sets extras under the keys setupProfile reads. With only "id" the screen shows
     * nothing until the fetch; with "id" and "name" it shows a preview first, and the stats
     * builder adds counts that fill the counters before the fetch.
     */
    companion object {
        fun createIntent(
            context: Context?, id: Int, name: String?, image: String?, cover: String?,
            type: Int, status: Int, timestamp: String?
        ): Intent = createIntentWithDetails(context, id, name, image, cover, type, status, timestamp)

        fun createIntent(
            context: Context, id: Int, name: String?, image: String?, cover: String?, type: Int, status: Int,
            timestamp: String?, posts: String, followers: String, following: String, watchTime: Long
        ): Intent = createIntentWithStats(context, id, name, image, cover, type, status, timestamp, posts, followers, following, watchTime)

        fun newIntent(
            context: Context?, id: Int, name: String?, image: String?, cover: String?,
            type: Int, status: Int, timestamp: String?
        ): Intent = createIntentWithDetails(context, id, name, image, cover, type, status, timestamp)

        fun createLaunchIntent(
            context: Context?, id: Int, name: String?, image: String?, cover: String?,
            type: Int, status: Int, timestamp: String?
        ): Intent = createIntentWithDetails(context, id, name, image, cover, type, status, timestamp)

        fun getStartActivityIntent(context: Context, id: Int): Intent = createIntentWithId(context, id)

        /**
         * No extras, so setupProfile opens the logged-in user's own profile.
         */
        fun createIntent(context: Context): Intent = Intent(context, ProfileActivity::class.java)

        fun createIntentWithId(context: Context, id: Int): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }

        fun createIntentWithDetails(
            context: Context?, id: Int, name: String?, image: String?, cover: String?,
            type: Int, status: Int, timestamp: String?
        ): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("name", name)
            intent.putExtra("image", image)
            intent.putExtra("cover", cover)
            intent.putExtra("type", type)
            intent.putExtra("status", status)
            intent.putExtra("timestamp", timestamp)
            return intent
        }

        fun createIntentWithStats(
            context: Context,
            id: Int,
            name: String?,
            image: String?,
            cover: String?,
            type: Int,
            status: Int,
            timestamp: String?,
            posts: String,
            followers: String,
            following: String,
            watchTime: Long
        ): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("name", name)
            intent.putExtra("image", image)
            intent.putExtra("cover", cover)
            intent.putExtra("type", type)
            intent.putExtra("status", status)
            intent.putExtra("timestamp", timestamp)
            intent.putExtra("posts", posts)
            intent.putExtra("followers", followers)
            intent.putExtra("following", following)
            intent.putExtra("watch_time", watchTime)
            return intent
        }

        /**
         * Adds "back" so that leaving this screen opens HomeActivity instead of returning to the
         * caller.
         */
        fun createBackIntent(
            context: Context, id: Int, name: String?, image: String?, cover: String?,
            type: Int, status: Int, timestamp: String?
        ): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("name", name)
            intent.putExtra("image", image)
            intent.putExtra("cover", cover)
            intent.putExtra("type", type)
            intent.putExtra("status", status)
            intent.putExtra("timestamp", timestamp)
            intent.putExtra("back", true)
            return intent
        }
    }
}

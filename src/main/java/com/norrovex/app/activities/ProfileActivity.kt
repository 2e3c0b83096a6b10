package com.norrovex.app.activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnTouchListener
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.PageAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.BlockModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import kotlinx.coroutines.launch
import unnamed.ArticleDetailBinding
import unnamed.DialogProfileBinding
import unnamed.LayoutUsersListBinding
import unnamed.UserAnimeListFragment
import unnamed.UserDetailFragment

class ProfileActivity : BaseActivity(), OnClickListener,
    BindingListAdapter.OnItemClickListener<AnimeModel>, FollowAdapter.FollowListener, OnTouchListener {

    private val extraKey = "privacy"

    private var binding: ArticleDetailBinding? = null
    private var animeAdapter: PageAdapter? = null
    private var adapter: UserAnimeListFragment? = null
    private var currentUser: UserModel? = App.getInstance().getPrefs().getUser()
    private var userId = 0
    private var animeList: MutableList<AnimeModel> = ArrayList()
    private var posts: String? = null
    private var bio: String? = null
    private var userType = 0
    private var email: String? = null
    private var displayName: String? = null
    private var avatarUrl: String? = null
    private var isDataLoaded = false
    private var isFirstLoad = false
    private var countdownMillis = 0L
    private var userDetailFragment: UserDetailFragment? = null
    private var itemPosition = 0
    private var cancelButton: TextView? = null
    private var unfollowButton: TextView? = null
    private var isFollowed = false
    private val tabCount = 10
    private var isFriend = false
    private var currentTab = 0
    private var currentPage = 0
    private var isBlocked = false
    private var blockType = BlockModel.BLOCK_TYPE_SELF
    private var coverImage: String? = null
    private var dialogBinding: DialogProfileBinding? = null
    private var profileLink: String? = null
    private var shareText: String? = null
    private var membersDialog: Dialog? = null
    private var followersCount = 0
    private var followingCount = 0

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives "1h :
     * 02m : 05s" and 125,000 ms gives "02m : 05s". Hours are not wrapped, so 90 hours shows as
     * "90h".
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
        // Nothing is sent when no user is stored in prefs.
        currentUser ?: return
        lifecycleScope.launch {
            val blockResponse = try {
                WebService.getInstance().unblockUser(userId, blockedUserId)
            } catch (e: Exception) {
                // On a certificate error the certificate is fetched again and the call is repeated once
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.resetClient()
                        runCatching {
                            WebService.getInstance().unblockUser(userId, blockedUserId)
                        }.getOrNull() ?: BaseResponse().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                    val error = BaseResponse().apply {
                        this.error = 503
                        msg = "Error connecting to server!"
                    }
                }
                // The final if/else is the value of the catch block. A cancelled request gets an
                // empty message, and every other failure gets the generic retry message.
                if (e.message?.contains("was cancelled") == true) {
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
            // Only success is reported here; failure responses show nothing to the user.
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
        // Replaces any earlier follow dialog reference, so only the latest one can be dismissed
        // through this field.
        dialog = Dialog(this@ProfileActivity)
        dialog?.setContentView(R.layout.layout_follow_dialog)
        val imageView = dialog?.findViewById<ImageView>(R.id.follow_image)
        val textView = dialog?.findViewById<TextView>(R.id.follow_name)
        cancelButton = dialog?.findViewById(R.id.cancel_button)
        unfollowButton = dialog?.findViewById(R.id.unfollow_button)
        AppHelper.avatarLoader(imageView, item.image, null)
        textView?.text = AppHelper.unescapeJavaString(item.name)
        // Cancel is driven by this activity's onTouch, not by a click listener.
        cancelButton?.setOnTouchListener(this)
        unfollowButton?.setOnClickListener(UnfollowClickListener(this, isFollower, item, position))
        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = dialog!!.window!!.attributes
        // The dialog spans the full screen width and is as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = lp
        dialog!!.show()
    }

    private var followInProgress = false
    private var friendDialog: Dialog? = null
    private var binding2: LayoutUsersListBinding? = null
    private var listHelper: EndlessScrollListener? = null
    private var adapter2: FollowAdapter? = null
    private var dialog: Dialog? = null
    private var membersAdapter: GiphyAdapter<MembersModel>? = null

    /*
	1 - following list
	2 - followers list
	 */
    @Suppress("SameParameterValue")
    private fun showUsersDialog(title: String?) {
        friendDialog = Dialog(this@ProfileActivity, R.style.MaterialDialogSheetAnimComment)
        // Clears the old adapter before it is replaced below, so a previously opened list does not
        // keep its rows.
        adapter2?.clear()
        val friendsView = layoutInflater.inflate(R.layout.layout_users_list, null)
        binding2 = LayoutUsersListBinding.bind(friendsView)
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
        listHelper = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(current_page: Int, totalItemCount: Int, recyclerView: RecyclerView) {
                // The adapter change is posted rather than made inside the scroll callback, since
                // RecyclerView does not allow adapter changes during a scroll callback.
                binding2?.usersList?.post(Runnable(fun () {
                    // isFriend doubles as the in-flight flag for paging: once set, no further page
                    // is requested until it is cleared again.
                    if (adapter2 == null || isFriend) return
                    // tabCount is the page size; paging only continues when at least one full page
                    // of 10 rows is already shown.
                    if (adapter2!!.itemCount >= tabCount) {
                        if (currentTab == 1) {
                            isFriend = true
                            adapter2?.addLoadingItem()
                            lifecycleScope.launch {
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

        // The last argument is true when the profile shown belongs to someone else. This line
        // throws if no user is stored in prefs.
        adapter2 = FollowAdapter(this@ProfileActivity, this, currentUser!!.userId != userId)
        binding2?.usersList?.adapter = adapter2
        friendDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // These flags go on the activity window, not on the dialog, and stay set after the dialog
        // closes.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        // Window.statusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            friendDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            friendDialog?.window
                ?.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
        friendDialog?.setCanceledOnTouchOutside(true)
        friendDialog?.show()
    }

}

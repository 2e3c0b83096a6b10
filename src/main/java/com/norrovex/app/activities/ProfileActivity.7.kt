package com.norrovex.app.activities

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.PageAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.BlockModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.DataResponse
import com.norrovex.app.response.ProfileResponse
import kotlinx.coroutines.launch
import unnamed.AlertDialogBuilder
import unnamed.AppRepo
import unnamed.ArticleDetailBinding
import unnamed.MenuDialog
import unnamed.ProfileDialogBinding
import unnamed.UserAnimeListFragment

class ProfileActivity : BaseActivity(), View.OnClickListener, FollowAdapter.FollowListener,
    View.OnTouchListener, BindingListAdapter.OnItemClickListener<AnimeModel> {
    private var isProfileLoaded = false
    private var totalPosts: String? = null
    private var totalFollowers: String? = null
    private var totalFollowing: String? = null
    private var binding: ArticleDetailBinding? = null
    private var animeAdapter: PageAdapter? = null
    private var userId = 0
    private var userStatus = 0
    private var adapter: UserAnimeListFragment? = null
    private var userType = 0
    private var isFollowing = false
    private var name: String? = null
    private var adapter2: FollowAdapter? = null
    private var dialog: Dialog? = null
    private var titleView: TextView? = null
    private var dialogType = 0
    private var avatarUrl: String? = null
    private var refreshDialogOnly = false
    private var friendMessage: String? = null
    private var profileDialogBinding: ProfileDialogBinding? = null
    private var userTimestamp: String? = null
    private var coverImage: String? = null
    private var friendDialog: Dialog? = null
    private var userPrivacy = 0
    private var cameFromBack = false
    private var totalWatchTime: Long = 0
    var animeList: List<AnimeModel>? = null
        private set
    private var currentUser: UserModel? = null

    internal suspend fun getProfileInfoApiCall(id: Int) {
        val response: ProfileResponse = AppRepo.instance.getProfileInfo(id)
        if (response.success && response.data != null) {
            val model = response.data!!
            // The share button is only ever made visible here; an empty link leaves it as it was.
            if (!TextUtils.isEmpty(model.profileShareLink)) {
                binding?.shareButton?.visibility = View.VISIBLE
                binding?.shareButton?.setOnClickListener(ShareLinkClickListener(this, model))
            }
            // This throws if currentUser is null, so currentUser must be set before any profile
            // request. The follow and menu controls are only changed when viewing another user's
            // profile.
            if (userId != currentUser!!.userId) {
                if (model.isUserBlocked) {
                    binding?.blockedText?.visibility = View.VISIBLE
                    binding?.menuButton?.visibility = View.GONE
                } else {
                    binding?.followButton?.visibility = View.VISIBLE
                    binding?.menuButton?.visibility = View.VISIBLE
                }
            }
            // When refreshDialogOnly is set, only the dialog counters and watch time are updated.
            // The page header, follow state and anime list are left untouched.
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
                    // The total is multiplied by 1000 before display, so a total of 90 is passed
                    // to setWatchTime as 90000. This call sits outside the null check above, so
                    // this path needs profileDialogBinding to be set.
                    val watchTime = response.totalWatchTime * 1000
                    setWatchTime(watchTime, profileDialogBinding!!.watchTimeText)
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
                    coverImage = model.coverImage
                    userTimestamp = model.userTimestamp
                    name = model.name
                    avatarUrl = model.image
                    bindHeader(name, avatarUrl, coverImage, model.email, userType, userTimestamp)
                    // The following style is only applied, never reset, so an earlier following
                    // state stays on screen if a later response says otherwise.
                    if (response.isFollowing) {
                        binding?.followButton?.setBackgroundResource(R.drawable.profile_shape_two)
                        binding?.followButton?.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                        binding?.followButton?.text = getString(R.string.following)
                        isFollowing = true
                    }
                    updateViews()
                    binding?.postsCount?.text = model.totalPosts.toString()
                    binding?.followersCount?.text = model.totalFollowers.toString()
                    binding?.followingCount?.text = model.totalFollowing.toString()
                    // Users that follow each other are friends
                    val isFriend = response.isFollowing && response.isFollowingBack
                    if (isFriend) {
                        binding?.friendStatusLayout?.visibility = View.VISIBLE
                        binding?.friendStatusLayout?.background =
                            ContextCompat.getDrawable(this, R.drawable.sender_shape_single_message)
                        binding?.friendStatusIcon?.setImageResource(R.drawable.ic_friends_icon)
                        binding?.friendStatusIcon?.setColorFilter(
                            ContextCompat.getColor(this, R.color.white),
                            PorterDuff.Mode.SRC_IN
                        )
                        // This throws if the server sends no name for a friend.
                        friendMessage = "You are friend with " + model.name!!
                    } else if (!response.isFollowing && !response.isFollowingBack) {
                        binding?.friendStatusLayout?.visibility = View.GONE
                    } else {
                        binding?.friendStatusLayout?.visibility = View.VISIBLE
                        binding?.friendStatusLayout?.background =
                            ContextCompat.getDrawable(this, R.drawable.recipient_shape_single_message)
                        binding?.friendStatusIcon?.setImageResource(R.drawable.ic_not_friends)
                        binding?.friendStatusIcon?.setColorFilter(null)
                        if (response.isFollowing) {
                            friendMessage = "You are not friend with " + model.name + " because " + model.name +
                                    " is not following you, ask him/her to follow you to become friends."
                        } else if (response.isFollowingBack) {
                            friendMessage = "You are not friend with " + model.name + " because you are not following " +
                                    model.name + ", you must follow him/her to become friends."
                        }
                    }
                    // Messaging is offered to friends, or when either side has userType 3. A
                    // userType 3 user viewing their own profile gets no message option.
                    if (isFriend || userType == 3 || currentUser!!.userType == 3) {
                        if (currentUser != null && id == currentUser!!.userId && currentUser?.userType == 3) {
                            binding?.messageLayout?.visibility = View.GONE
                        } else {
                            binding?.messageLayout?.visibility = View.VISIBLE
                        }
                    }
                }
                // The list is only pushed to the fragment while it is attached. animeList below is
                // stored either way, so it can still be read later.
                if (response.animeModel.isNotEmpty()) {
                    val fragment: Fragment? = adapter
                    if (fragment != null && fragment.isAdded) {
                        adapter?.updateList(response.animeModel)
                    }
                }
                totalWatchTime = response.totalWatchTime
                animeList = response.animeModel
                // The same factor of 1000 as the dialog path applies here, so both views show the
                // same value for one response.
                val watchTime = response.totalWatchTime * 1000
                setWatchTime(watchTime, binding?.watchTimeText)
                // This is set only on the full-page path; a dialog-only refresh never marks the
                // profile as loaded.
                isProfileLoaded = true
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast("Check your internet connection.")
        } else {
            AppHelper.showShortToast(response.msg)
        }
        // Both progress bars are hidden on every outcome, success or failure.
        profileDialogBinding?.progressBar?.visibility = View.GONE
        binding?.progressBar?.visibility = View.GONE
    }

    internal suspend fun getUserInfo(id: Int) {
        showLoader(binding?.coordinatorLayout, "Fetching user data.", true)
        val response: DataResponse = AppRepo.instance.getUserInfo(id)
        if (response.success && response.data != null) {
            // A successful response with empty data is treated as not found.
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
        // The loader shown above is hidden on every outcome.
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

    fun openLikes(model: PostsModel, position: Int) {
        dialogType = 100
        // The dialog opens before the likes are fetched, so it is already showing while the
        // request runs.
        openListDialog("Likes")
        lifecycleScope.launch {
            getLikeList(model.postId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 56 is the request code used when opening EditProfileActivity in onClick. The user is
        // reloaded from the session so the header shows any edits.
        if (resultCode == RESULT_OK && requestCode == 56) {
            currentUser =
                App.sessionComponent.session.user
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

    override fun onBackPressed() {
        // While backPressEnabled is false, back is ignored entirely.
        if (backPressEnabled) {
            // An open friend dialog consumes the first back press, and the activity stays open.
            if (friendDialog != null && friendDialog!!.isShowing) {
                friendDialog?.dismiss()
                friendDialog = null
                return
            }
            // When cameFromBack is set, back goes to HomeActivity and this activity is finished
            // instead of returning to the previous screen.
            if (cameFromBack) {
                startActivity(HomeActivity.createIntent(this))
                finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    fun onBlockedClick(view: View) {
        val menuDialog = MenuDialog.Builder(this)
        menuDialog.setTitle("Block this User")
        menuDialog.setMenu(R.menu.profile_menu_unblock
        ) { dialogInterface: DialogInterface, which: Int ->
            when (which) {
                // Index 0 is the only handled menu entry, which unblocks at the app level after
                // confirmation.
                0 -> AlertDialogBuilder(this)
                    .setTitle("Unblock User")
                    .setMessage("Do you want to unblock?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes) { dialog, which ->
                        refreshBlockState(
                            this@ProfileActivity,
                            BlockModel.BLOCK_TYPE_APP
                        )
                    }
                    .setNegativeButton(android.R.string.no, null).show()
            }
        }
        menuDialog.show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageLayout, R.id.settings -> startActivityForResult(
                EditProfileActivity.createIntent(
                    this@ProfileActivity
                ), 56
            )
        }
    }
}

// Shares the link to the given user's profile.
class ShareLinkClickListener(private val activity: ProfileActivity, private val userModel: UserModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "Check out this person \"${userModel.name}\" on Norrovex. Open ${userModel.profileShareLink} to view profile."
        )
        // A chooser is shown, so the user picks the app to share with each time.
        activity.startActivity(Intent.createChooser(intent, "Share user"))
    }
}

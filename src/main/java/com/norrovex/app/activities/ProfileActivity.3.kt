package com.norrovex.app.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.PageAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.SpacingItemDecoration
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.UserModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.launch
import unnamed.ArticleDetailBinding
import unnamed.ProfileDialogBinding
import unnamed.UserAnimeListFragment
import unnamed.UserDetailFragment

class ProfileActivity : BaseActivity() , View.OnClickListener, FollowAdapter.FollowListener,
    View.OnTouchListener, BindingListAdapter.OnItemClickListener<AnimeModel> {
    private var isLastPage = false
    private var userName: String? = null
    private var userImage: String? = null
    private var binding: ArticleDetailBinding? = null
    private var pageAdapter: PageAdapter? = null
    private var userAnimeListFragment: UserAnimeListFragment? = null
    private var userDetailFragment: UserDetailFragment? = null
    private var page = 0
    private var coverImage: String? = null
    private var dialog: Dialog? = null
    private var emptyText: TextView? = null
    private var isRefreshing = false
    private var scrollListener: EndlessScrollListener? = null
    private var currentTab = 0
    private var userTimestamp: String? = null
    private var profileDialogBinding: ProfileDialogBinding? = null
    private var isFollowing = false
    private var lastClickTime: Long = 0
    private val logTag: String
    private var animeList: List<AnimeModel>? = null
    private var user: UserModel? = null

    private fun bindHeader(title: String, avatarUrl: String, coverUrl: String, subtitle: String, userType: Int, timestamp: String) {
        // A missing or unparsable timestamp is swallowed without logging, and timeText keeps
        // whatever it showed before.
        try {
            if (binding != null) {
                binding?.timeText?.setReferenceTime(AppHelper.clampToCurrentTime(
                    AppHelper.parseDateTime(timestamp).time
                ))
            }
        } catch (e: Exception) {
        }
        ImageLoader.loadGreyCircleImage(binding?.emptyLayout, avatarUrl)
        if (!TextUtils.isEmpty(coverUrl)) {
            AppHelper.loadImageIntoView(binding?.avatarImage, coverUrl, object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on and set the drawable on the target itself.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (binding != null && binding?.avatarImage != null) {
                        binding?.avatarImage?.setImageResource(R.drawable.cover_place_holder)
                    }
                    // Returning false lets Glide's own failure handling run too, after the
                    // placeholder is set here.
                    return false
                }
            })
        } else {
            if (binding != null && binding?.avatarImage != null) {
                binding?.avatarImage?.setImageResource(R.drawable.cover_place_holder)
            }
        }
        if (binding != null && binding?.contentText != null) {
            // The title is unescaped twice here, while the toolbar below gets the raw title.
            binding?.contentText?.text = AppHelper.unescapeJavaString(AppHelper.unescapeJavaString(title))
        }
        if (binding != null && binding?.subtitleText != null) {
            binding?.subtitleText?.text = subtitle
        }
        if (binding != null && binding?.collapsingToolbar != null) {
            binding?.collapsingToolbar?.title = title
        }
    }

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
            fetchUserProfile(userId)
        }
    }

    private fun showFollowDialog(followModel: FollowModel) {
        // The field is reassigned on every call, so it holds the dialog most recently shown, which
        // the view-profile button dismisses.
        dialog = Dialog(this@ProfileActivity, R.style.MaterialDialogSheetAnimComment)
        @SuppressLint("InflateParams") val dialogView = layoutInflater.inflate(R.layout.layout_profile_dialog, null)
        dialog!!.setContentView(dialogView)
        profileDialogBinding = ProfileDialogBinding.bind(dialogView)
        profileDialogBinding!!.bottomArrow.visibility = View.GONE
        // Posting defers the call until the view's queued work runs, after setContentView has
        // attached it.
        profileDialogBinding!!.contentView.post {
            val mFrameLayout =
                profileDialogBinding!!.contentView
            mFrameLayout.t(33)
        }
        // Maps the open tab to the id field of the row: 1 uses followingUserId, 2 uses
        // followerUserId and 100 uses userId. Any other tab yields 0, which is still passed to the
        // profile load, the badge and the launched profile.
        val userIdd = when (currentTab) {
            1 -> followModel.followingUserId
            2 -> followModel.followerUserId
            100 -> followModel.userId
            else -> 0
        }

        profileDialogBinding!!.progressBarWatchTime.visibility = View.VISIBLE
        profileDialogBinding!!.subscriptionAnimeLayout.visibility = View.VISIBLE

        // The dialog is dismissed before the new activity starts, so it is not left open behind
        // it.
        profileDialogBinding!!.viewProfileButton.setOnClickListener {
            dialog?.dismiss()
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
        // This updates the activity's header views, not the dialog's, and fetches on
        // lifecycleScope, so the fetch is cancelled if the activity is destroyed.
        loadUserProfile(userIdd)

        AppHelper.setBadgeBackground(profileDialogBinding!!.badgeView, userIdd)

        val spacing = resources.getDimensionPixelSize(R.dimen.spacing)
        val spacingDecoration = SpacingItemDecoration(spacing)
        if (profileDialogBinding != null && profileDialogBinding?.animeRecyclerView != null) {
            profileDialogBinding?.animeRecyclerView?.isNestedScrollingEnabled = false
        }
        if (profileDialogBinding != null && profileDialogBinding?.animeRecyclerView != null) {
            // Three-column grid. Nested scrolling is turned off above so the list scrolls with the
            // sheet rather than by itself.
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
            AppHelper.loadImageIntoView(profileDialogBinding?.coverImage, followModel.coverImage, object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The cover spinner is hidden on both success and failure, so it never stays
                    // visible after the request ends.
                    if (profileDialogBinding != null && profileDialogBinding?.coverProgressBar != null) {
                        profileDialogBinding?.coverProgressBar?.visibility = View.GONE
                    }
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (profileDialogBinding != null && profileDialogBinding?.coverProgressBar != null) {
                        profileDialogBinding?.coverProgressBar?.visibility = View.GONE
                    }

                    if (profileDialogBinding != null && profileDialogBinding?.coverImage != null) {
                        // The same temp drawable is used when the load fails and when no cover URL
                        // exists.
                        profileDialogBinding?.coverImage?.setImageResource(R.drawable.temp)
                    }

                    return false
                }
            })
        } else {
            profileDialogBinding!!.coverImage.setImageResource(R.drawable.temp)
        }


        // The name must be non-null here or this throws. Names over 25 characters drop to 20sp.
        if(followModel.name!!.length > 25) {
            profileDialogBinding!!.userName.textSize = 20f
        }
        profileDialogBinding!!.userName.text = AppHelper.unescapeJavaString(followModel.name)

        try {
            profileDialogBinding!!.watchTimeText.setReferenceTime(AppHelper.clampToCurrentTime(
                AppHelper.parseDateTime(followModel.userTimestamp).time
            ))
        } catch (e: Exception) {
            // On a bad timestamp the error is only logged, and the dialog still opens with
            // watchTimeText unset.
            e.printStackTrace()
        }

        // A colour of 0 is fully transparent, so only the layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val dialogWindow: Window = dialog!!.window!!
        val layoutParams = dialogWindow.attributes
        // Full width, height sized to content, for the bottom-sheet style.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams

        // statusBarColor exists from API 21, and it only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
        if (dialog != null) dialog!!.show()
    }
}

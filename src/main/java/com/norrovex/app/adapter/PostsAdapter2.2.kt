package com.norrovex.app.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostsModel
import com.github.curioustechizen.ago.RelativeTimeTextView
import com.google.android.exoplayer2.ui.PlayerView
import com.vanniktech.emoji.EmojiTextView

class PostsAdapter2(private val context: Context, private val actionListener2: PostActionListener?)
    : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {
    private var creatingPostListener: PostLifecycleListener? = null

    private var posts: MutableList<PostsModel> = ArrayList()
    private var currentPage: Int = -5
    private var actionListener: PostMenuListener? = null

    private var container: ViewGroup? = null
    private lateinit var playerView: PlayerView

    private var autoPlay: Boolean = false
    private var paused: Boolean = false
    private var isExpanded: Boolean = false

    private var dialog: Dialog? = null
    private var actionDialog: Dialog? = null

    private var videoPlayerHelper: VideoPlayerHelper? = null

    private val TAG: String = javaClass.simpleName
    interface PostInteractionListener {
        fun onImageClicked(post: PostsModel, imagesList: ArrayList<String>, position: Int, tag: Int)
        fun onCommentsClicked(postsModel: PostsModel, position: Int)
        fun onLikesClicked(postsModel: PostsModel, position: Int)

    }

    interface PostLifecycleListener {
        fun onResumePlayback()
        fun onExpand()
        fun create()
        fun onStopPlayback()
    }

    interface PostActionListener {
        fun onMoreOptionsClicked(postsModel: PostsModel, view: View, x: Int, y: Int)
        fun onPostClicked(postsModel: PostsModel, position: Int)

        companion object
    }

    interface PostMenuListener {
        fun onEditClicked(postsModel: PostsModel, position: Int)
        fun onDeleteClicked(postsModel: PostsModel, position: Int)
        fun onReportClicked(postsModel: PostsModel, position: Int)
    }

    private var listener: PostInteractionListener? = null

    private var lastClickTime: Long = System.currentTimeMillis()
    private val columnCount: Int
    private var lastPosition = 0
    private var selectedPosition = 0


    init {
        val displayMetrics = context.resources.displayMetrics
        // columnCount holds the screen height in pixels, not a column count. Multiplying before
        // dividing keeps integer precision: a 2000 px screen gives lastPosition 1700 (85%) and
        // selectedPosition 300 (15%).
        columnCount = displayMetrics.heightPixels
        lastPosition = columnCount * 85 / 100
        selectedPosition = columnCount * 15 / 100
    }
    private fun playVideo(videoPlayerHelper: VideoPlayerHelper?, btnPlay: ImageView, position: Int = -1) {
        // Nothing happens unless the helper and its player exist. keepScreenOn stops the display
        // sleeping while the video plays.
        if (videoPlayerHelper?.player != null) {
            videoPlayerHelper.playerView.keepScreenOn = true
            videoPlayerHelper.play()
            btnPlay.setImageResource(R.drawable.ic_pause)
        }
    }

    private fun preloadImages(position: Int){
            // Preload the images of the next four posts
        if ((posts.size - 1) > position) {
            var preloadPostType = posts[position + 1].postType
            // Types 1 and 2 preload only image1, types 3 to 5 preload image1 and image2, and any
            // other type preloads nothing.
            if (posts[position + 1].postType == 2 || posts[position + 1].postType == 1) {
                // Preload the next posts
                AppHelper.loadImage(
                    posts[position + 1].image1
                )
            } else if (preloadPostType == 3 || preloadPostType == 4 || preloadPostType == 5) {
                AppHelper
                    .loadImage(
                        posts[position + 1].image1
                    )
                AppHelper.loadImage(
                    posts[position + 1].image2
                )
            }
        }
        if ((posts.size - 1) > position + 1) {
            var preloadPostType = posts[position + 2].postType
            if (posts[position + 2].postType == 2 || posts[position + 2].postType == 1) {
                // Preload the next posts
                AppHelper.loadImage(
                    posts[position + 2].image1
                )
            } else if (preloadPostType == 3 || preloadPostType == 4 || preloadPostType == 5) {
                AppHelper
                    .loadImage(
                        posts[position + 2].image1
                    )
                AppHelper.loadImage(
                    posts[position + 2].image2
                )
            }
        }
        if ((posts.size - 1) > position + 2) {
            var preloadPostType = posts[position + 3].postType
            if (posts[position + 3].postType == 2 || posts[position + 3].postType == 1) {
                // Preload the next posts
                AppHelper.loadImage(
                    posts[position + 3].image1
                )
            } else if (preloadPostType == 3 || preloadPostType == 4 || preloadPostType == 5) {
                AppHelper
                    .loadImage(
                        posts[position + 3].image1
                    )
                AppHelper.loadImage(
                    posts[position + 3].image2
                )
            }
        }
        if ((posts.size - 1) > position + 3) {
            var preloadPostType = posts[position + 4].postType
            if (posts[position + 4].postType == 2 || posts[position + 4].postType == 1) {
                // Preload the next posts
                AppHelper.loadImage(
                    posts[position + 4].image1
                )
            } else if (preloadPostType == 3 || preloadPostType == 4 || preloadPostType == 5) {
                AppHelper
                    .loadImage(
                        posts[position + 4].image1
                    )
                AppHelper.loadImage(
                    posts[position + 4].image2
                )
            }
        }
    }
    /**
     * position must be a valid index into pollModels, and postsModel must be non-null, or this
     * throws. The same list, with the option deselected, is written back as the post's options.
     */
    private fun undoPollVote(postsModel: PostsModel?, pollModels: List<PollModel>, position: Int) {
        pollModels[position].pollVotes--
        pollModels[position].setSelected(false)
        postsModel!!.options = pollModels
    }

    private fun showProfileDialog(postsModel: PostsModel?) {
        // Each call replaces the stored dialog, so later dismiss calls reach only the most
        // recently shown one.
        dialog = Dialog(
            context, R.style.MaterialDialogSheetAnimComment
        )
        dialog!!.setContentView(R.layout.layout_profile_dialog)
        val backgroundImage =
            dialog!!.findViewById<ImageView>(R.id.backgroundImage)
        val userImageLayout =
            dialog!!.findViewById<RelativeLayout>(R.id.userImageLayout)
        val userName: EmojiTextView = dialog!!.findViewById(R.id.userName)
        val createdTime: RelativeTimeTextView =
            dialog!!.findViewById(R.id.created_time)
        val followButton = dialog!!.findViewById<TextView>(R.id.follow)
        val viewProfile =
            dialog!!.findViewById<TextView>(R.id.view_profile_button)
        val totalPosts = dialog!!.findViewById<TextView>(R.id.posts_text)
        val totalFollowers =
            dialog!!.findViewById<TextView>(R.id.followers_text)
        val totalFollowing =
            dialog!!.findViewById<TextView>(R.id.following_text)
        val totalWatchMinutes = dialog!!.findViewById<TextView>(R.id.timer)
        val progressBar = dialog!!.findViewById<ProgressBar>(R.id.progress_bar)
        val badgeText = dialog!!.findViewById<TextView>(R.id.top_user_badge)
        val messageLayout = dialog!!.findViewById<LinearLayout>(
            R.id.message_layout
        )

        // The message button is shown only when the post's author or the signed-in user has
        // userType 3. Otherwise it keeps the visibility set in the layout.
        if (postsModel!!.userType == 3 || App.getOkHttpClient().helper.getUser().userType == 3) {
            messageLayout.visibility = View.VISIBLE
            messageLayout.setOnClickListener {
                context.startActivity(
                    ChatActivity.createIntentWithDefaults(
                        context, postsModel.userId, postsModel.userName!!, postsModel.userImage,
                        postsModel.userTimestamp!!, postsModel.coverImage
                    )
                )
            }
        }

        dialog!!.findViewById<View>(R.id.bottom_arrow).setOnClickListener {
            dialog!!.dismiss()
        }

        AppHelper.setBadgeBackground(badgeText, postsModel.userId)
        if (context is ProfileActivity) {
            totalPosts.text = (context as ProfileActivity).username
                .toString()
            totalFollowers.text =
                (context as ProfileActivity).displayName.toString()
            totalFollowing.text = (context as ProfileActivity).bio
                .toString()
        } else {
            totalPosts.text = postsModel.userTotalPosts.toString()
            totalFollowers.text = postsModel.userTotalFollowers.toString()
            totalFollowing.text = postsModel.userTotalFollowing.toString()
        }
        // The 1000L literal makes the product a Long, so a count of 3,000,000 gives 3,000,000,000
        // instead of overflowing Int.
        val totalMillis = postsModel.userTotalWatchMinutes * 1000L
        setCountdownText(totalMillis, totalWatchMinutes)
        // The dialog is dismissed before the profile opens so it is not left showing over the new
        // screen.
        viewProfile.setOnClickListener {
            dialog!!.dismiss()
            val intent = context.let { it1 ->
                ProfileActivity.createIntent(
                    it1,
                    postsModel.userId,
                    postsModel.userName,
                    postsModel.userImage,
                    postsModel.coverImage,
                    postsModel.userType,
                    postsModel.userStatus,
                    postsModel.userTimestamp,
                    postsModel.userTotalPosts.toString(),
                    postsModel.userTotalFollowers.toString(),
                    postsModel.userTotalFollowing.toString(),
                    postsModel.userTotalWatchMinutes
                )
            }
            context.startActivity(intent)
        }

        // This cast throws ClassCastException unless the adapter was built with an Activity
        // context.
        ImageLoader.loadImageInActivity(
            userImageLayout, postsModel.userImage, context as Activity
        )


        // With no cover URL the placeholder is shown and the progress bar stays hidden. Otherwise
        // the bar is shown and handed to the load listener.
        if (!TextUtils.isEmpty(postsModel.coverImage)) {
            progressBar.visibility = View.VISIBLE
            AppHelper.loadImageWithListener(
                backgroundImage, postsModel.coverImage,
                CoverLoadListener(
                    progressBar,
                    backgroundImage
                )
            )
        } else {
            backgroundImage.setImageResource(R.drawable.cover_place_holder)
        }
        // Names longer than 25 characters get a smaller text size so they fit the header.
        if (postsModel.userName!!.length > 25) {
            userName.textSize = 20f
        }
        userName.text = postsModel.userName
        // A missing or malformed timestamp only leaves the relative time unset instead of aborting
        // the dialog.
        try {
            createdTime.setReferenceTime(AppHelper.clampToCurrentTime(AppHelper.parseDateTime(postsModel.userTimestamp).time))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A transparent window background lets the layout's own shape show. The window is then
        // sized to full width and content height.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams

        // Draw behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor =
                ContextCompat.getColor(this.context, android.R.color.transparent)
        }

        dialog!!.show()
    }

    companion object {
        fun setCurrentPosition(position: Int) {
            applyCurrentPosition(position)
        }
    }
}

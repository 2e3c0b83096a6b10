/*
 * Turns a list of PostsModel items into feed rows. getItemViewType maps each postType to a layout
 * resource that doubles as the view type, PostViewHolder wraps the inflated view in its data
 * binding, and onBindViewHolder casts that binding back, fills the body with a holder binder and
 * fills the header and footer with bindPost. User actions leave through the listener interfaces
 * declared here, and poll votes also go to WebService in main-thread coroutines. One
 * VideoPlayerHelper and playerView serve every type 11 row: currentPage names the row holding the
 * view, and isExpanded plus actionDialog track full screen.
 */
package com.norrovex.app.adapter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.github.curioustechizen.ago.RelativeTimeTextView
import com.github.kshitij_jain.instalike.InstaLikeView
import com.google.android.exoplayer2.source.MediaSource
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as MediaLoader
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as VideoPlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.norrovex.app.App
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import com.norrovex.app.R
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.CrashlyticsLogger
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.DataResponse
import com.vanniktech.emoji.EmojiTextView
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppUpdateLayoutBinding
import unnamed.CardItemBinding
import unnamed.CreatePostLayoutBinding
import unnamed.FbNativeContainerBinding
import unnamed.LayoutImagePollingBinding
import unnamed.LayoutPollingBinding
import unnamed.PostBackgroundTextLayoutBinding
import unnamed.PostFiveImagesLayoutBinding
import unnamed.PostFooterBinding
import unnamed.PostFourImagesLayoutBinding
import unnamed.PostHeaderBinding
import unnamed.PostImagesLayoutBinding
import unnamed.PostTextLayoutBinding
import unnamed.PostTwoImagesLayoutBinding
import unnamed.SharedVideoLayoutBinding
import unnamed.VideoPostBinding

/**
 * Needs an Activity as context: bindPost and showProfileDialog cast it to Activity, and the
 * full-screen and YouTube paths cast it to AppCompatActivity. actionListener2 may be null at
 * construction, but the like, comment and share paths call it through !!, so rows offering those
 * actions expect it to be set. The adapter also implements PollVoteHandler and is handed to the
 * poll option click listeners as this@PostsAdapter2.
 */
class PostsAdapter2(private val context: Context, private val actionListener2: PostActionListener?)
    : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>(), PollVoteHandler {
    /**
     * Receives create, onRetry and onLoadMore from the create-post row, and onLoadStart whenever a
     * type 100 row with creatingPostStatus 2 is bound. It stays null until setWallListener is
     * called, and every call on it is null-safe.
     */
    private var creatingPostListener: PostLifecycleListener? = null

    /**
     * Item store behind getItemCount and every bind. setPosts swaps in a copy of the caller's
     * list, but getPostList hands out this live list, so changes made through it reach the rows
     * only after a notify call.
     */
    private var posts: MutableList<PostsModel> = ArrayList()
    /**
     * Index of the row whose parentLayout holds playerView; any negative value means no row. -5 is
     * both the start value and the value handlePlayerScroll writes back, and its early return
     * tests currentPage < 0.
     */
    var currentPage: Int = -5
    /**
     * Set by setActionListener and read at click time through getMenuListener, so header buttons
     * bound before the listener was set still reach it.
     */
    private var actionListener: PostMenuListener? = null

    /**
     * Parent of playerView captured by openFullScreenDialog just before the view moves into the
     * dialog. handlePlayerScroll uses it to show that row's placeLayout again, and both exit paths
     * clear it.
     */
    private var container: ViewGroup? = null
    /**
     * The one player surface, returned by videoPlayerHelper.attachPlayerView on a placeholder tap.
     * It moves between a row's parentLayout, where it sits at child index 0, and actionDialog;
     * openFullScreenDialog and handlePlayerScroll return early while it is null.
     */
    private var playerView: PlayerView? = null

    private var autoPlay: Boolean = false
    private var paused: Boolean = false
    /**
     * True while playerView sits in the full-screen dialog. The fullScreen button toggles on it,
     * the dialog's back handler moves the view home only while it is set, and setupTapHandlers
     * treats every tap as a single tap while it is true.
     */
    private var isExpanded: Boolean = false

    /**
     * Author sheet built by showProfileDialog; each call replaces the reference with a new dialog,
     * and the sheet's own buttons dismiss it.
     */
    private var dialog: Dialog? = null
    /**
     * Full-screen player dialog. PlayerClickListener creates one on each tap, openFullScreenDialog
     * creates one when this is null, and closeFullScreenDialog or an idle scroll dismisses and
     * nulls it. handlePlayerScroll pauses on a drag only while this is null.
     */
    private var actionDialog: Dialog? = null

    /**
     * Created once per adapter in the second init block and shared by every type 11 row; playVideo
     * and stopPlayer act only when its player is non-null.
     */
    private var videoPlayerHelper: VideoPlayerHelper? = null

    private val TAG: String = javaClass.simpleName
    /**
     * Time of the last tap that opened a double-tap window. Being an adapter field, it is shared
     * by all rows and all images, so a tap on one image within 1000 ms of a first tap on another
     * image counts as a double tap.
     */
    private var timestamp: Long = 0
    private var isScrolling = false
    private var timeMillis: Long = 0L

    /**
     * onComment carries a post, a view, the row index and a type code. onItemLongClick receives
     * the post the server returns after castVote or removeVoteFor succeed, together with the row
     * index.
     */
    interface PostActionListener {
        fun onComment(model: PostsModel, view: View, position: Int, type: Int)
        fun onItemLongClick(model: PostsModel, position: Int)

        companion object
    }

    /**
     * Routing from bindPost's header buttons: the author or an admin gets onCommentClick; another
     * user's pro post gets onLike; another user's ordinary post gets onShareClick through
     * actionNew. The comment and share touch listeners also call onCommentClick and onShareClick
     * before reporting to actionListener2.
     */
    interface PostMenuListener {
        fun onLike(model: PostsModel, position: Int)
        fun onCommentClick(model: PostsModel, position: Int)
        fun onShareClick(model: PostsModel, position: Int)
    }

    /**
     * Fired from the create-post row: create on the prompt view, onRetry on the profile image,
     * onLoadMore 200 ms after the media button is released. onLoadStart comes from binding a
     * creating-post card whose status is 2, so it repeats on every rebind of that card.
     */
    interface PostLifecycleListener {
        fun create()
        fun onRetry()
        fun onLoadMore()
        fun onLoadStart()
    }

    /**
     * onImageClick fires on a long press of post text. onImagesClick gets the image paths:
     * notifyImagesClicked passes the tapped image index as both start and position, while the poll
     * binders pass a null model, the row index as start and the option index as position.
     */
    interface PostInteractionListener {
        fun onImageClick(model: PostsModel, position: Int)
        fun onImagesClick(model: PostsModel?, paths: ArrayList<String>, start: Int, position: Int)
        // Walls without inline video or a likes sheet leave these two empty.
        fun onVideoClick(model: PostsModel, position: Int) {}
        fun onLikeCounterClick(model: PostsModel, position: Int) {}
    }

    /**
     * Set by setMediaListener; every call site goes through ?. or a null check, so image and text
     * taps do nothing until it is set.
     */
    private var listener: PostInteractionListener? = null

    private var lastClickTime: Long = System.currentTimeMillis()
    /**
     * Holds the display height in pixels, read once at construction; the scroll lines below and
     * the single-image height limits in bindImagePost are percentages of it.
     */
    private val columnCount: Int
    /**
     * 85% of that height: handlePlayerScroll pauses during settling once the play button's bottom
     * edge is below this line.
     */
    private var lastPosition = 0
    /**
     * 15% of that height: a drag with no full-screen dialog pauses playback once the play button's
     * top edge rises above this line.
     */
    private var selectedPosition = 0


    /**
     * Integer division truncates: a 2340 px tall screen gives lastPosition 1989 and
     * selectedPosition 351.
     */
    init {
        val displayMetrics = context.resources.displayMetrics
        columnCount = displayMetrics.heightPixels
        lastPosition = columnCount * 85 / 100
        selectedPosition = columnCount * 15 / 100
    }
    /**
     * The helper is given R.layout.layout_video_player; this one instance serves every video row
     * for the adapter's lifetime.
     */
    init {
        this.videoPlayerHelper = VideoPlayerHelper(context, R.layout.layout_video_player)
    }
    /**
     * Starts only when the helper already has a player, so initPlayer2 must have run first; it
     * keeps the screen on and shows the pause icon, and stopPlayer undoes both.
     */
    private fun playVideo(videoPlayerHelper: VideoPlayerHelper?, btnPlay: ImageView, position: Int = -1) {
        if (videoPlayerHelper?.player != null) {
            videoPlayerHelper.playerView.keepScreenOn = true
            videoPlayerHelper.play()
            btnPlay.setImageResource(R.drawable.ic_pause)
        }
    }

    /**
     * Requests image1 for types 1 and 2 and image1 plus image2 for types 3 to 5; other types load
     * nothing. Each block first checks that its index exists: with 5 posts and position 2, only
     * indices 3 and 4 pass.
     */
    private fun preloadImages(position: Int){
            // Preload the images of the next four posts
        if ((posts.size - 1) > position) {
            var preloadPostType = posts[position + 1].postType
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
        // Same test shifted by one: size - 1 > position + 1 holds exactly when index position + 2
        // exists.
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
     * Reverses one vote locally: one vote fewer on the option at position, its selection cleared,
     * and the list assigned back to the post. postsModel must be non-null and position a valid
     * index; no server call or redraw happens here.
     */
    internal fun undoPollVote(postsModel: PostsModel?, pollModels: List<PollModel>, position: Int) {
        pollModels[position].pollVotes--
        pollModels[position].setSelected(false)
        postsModel!!.options = pollModels
    }

    /**
     * Builds a new author sheet on every call and shows it at the end. It needs postsModel
     * non-null, an Activity context for the avatar load, and a non-null userName, which is read
     * through !! for the name-size check.
     */
    private fun showProfileDialog(postsModel: PostsModel?) {
        dialog = Dialog(
            context, R.style.MaterialDialogSheetAnimComment
        )
        dialog!!.setContentView(R.layout.layout_author_dialog)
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

        // The message row appears when the author or the current user has userType 3. Tapping it
        // opens a chat, reading userName and userTimestamp through !!, so both must be present
        // then.
        if (postsModel!!.userType == 3 || App.instance.helper.getUser().userType == 3) {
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
        // Inside ProfileActivity the three counts come from that activity's fields, while the View
        // Profile button below still passes the post's own counts.
        if (context is ProfileActivity) {
            totalPosts.text = (context as ProfileActivity).posts
                .toString()
            totalFollowers.text =
                (context as ProfileActivity).followers.toString()
            totalFollowing.text = (context as ProfileActivity).following
                .toString()
        } else {
            totalPosts.text = postsModel.userTotalPosts.toString()
            totalFollowers.text = postsModel.userTotalFollowers.toString()
            totalFollowing.text = postsModel.userTotalFollowing.toString()
        }
        // The stored value is multiplied by 1000 and formatted as milliseconds, so it is read as
        // seconds: 3725 becomes 3725000 ms and shows as 1h : 02m : 05s.
        val totalMillis = postsModel.userTotalWatchMinutes * 1000L
        setCountdownText(totalMillis, totalWatchMinutes)
        // Dismisses the sheet before starting ProfileActivity with the author's fields; the three
        // counts go in as strings and the watch value unchanged.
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

        ImageLoader.loadImageInActivity(
            userImageLayout, postsModel.userImage, context as Activity
        )


        // With a cover URL the spinner shows and CoverLoadListener receives both the spinner and
        // the image view; without one the placeholder drawable is set and the spinner is left as
        // laid out.
        if (!TextUtils.isEmpty(postsModel.coverImage)) {
            progressBar.visibility = View.VISIBLE
            AppHelper.loadImageIntoView(
                backgroundImage, postsModel.coverImage,
                CoverLoadListener(
                    progressBar,
                    backgroundImage
                )
            )
        } else {
            backgroundImage.setImageResource(R.drawable.cover_place_holder)
        }
        // Names longer than 25 characters drop to size 20; shorter names keep the layout's size,
        // and a null name throws here through !!.
        if (postsModel.userName!!.length > 25) {
            userName.textSize = 20f
        }
        userName.text = postsModel.userName
        // A timestamp that fails to parse is only printed, and the relative time view keeps its
        // layout state.
        try {
            createdTime.setReferenceTime(AppHelper.clampToCurrentTime(AppHelper.parseDateTime(postsModel.userTimestamp).time))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // These window settings must be in place before show() below; the width spans the screen
        // and the height follows the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams

        // Draw behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both calls need API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the
            // window's statusBarColor take effect.
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor =
                ContextCompat.getColor(this.context, android.R.color.transparent)
        }

        dialog!!.show()
    }

    // Marks poll option 1-4 as chosen; any other value resets every option.
    internal fun highlightOption(binding: LayoutPollingBinding?, selectedOption: Int) {
        // Each branch writes all four bars and all four check marks, so state left by a previously
        // bound poll is overwritten. Only the else branch also zeroes the bars and blanks the
        // counts, and binding must be non-null since each branch reads it through !!.
        when (selectedOption) {
            1 -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_selected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)

                binding.check1.visibility = View.VISIBLE
                binding.check2.visibility = View.GONE
                binding.check3.visibility = View.GONE
                binding.check4.visibility = View.GONE
            }

            2 -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_selected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)

                binding.check1.visibility = View.GONE
                binding.check2.visibility = View.VISIBLE
                binding.check3.visibility = View.GONE
                binding.check4.visibility = View.GONE
            }

            3 -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_selected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)

                binding.check1.visibility = View.GONE
                binding.check2.visibility = View.GONE
                binding.check3.visibility = View.VISIBLE
                binding.check4.visibility = View.GONE
            }

            4 -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_selected)

                binding.check1.visibility = View.GONE
                binding.check2.visibility = View.GONE
                binding.check3.visibility = View.GONE
                binding.check4.visibility = View.VISIBLE
            }

            else -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)

                binding.check1.visibility = View.GONE
                binding.check2.visibility = View.GONE
                binding.check3.visibility = View.GONE
                binding.check4.visibility = View.GONE

                binding.option1Progress.progress = 0
                binding.option2Progress.progress = 0
                binding.option3Progress.progress = 0
                binding.option4Progress.progress = 0

                binding.option1Text.text = ""
                binding.option2Text.text = ""
                binding.option3Text.text = ""
                binding.option4Text.text = ""
            }
        }
    }


    /**
     * Yes forwards to listener and No does nothing. Being cancelable, back or an outside tap
     * closes the dialog without calling listener.
     */
    internal fun showConfirmDialog(title: String, listener: DialogInterface.OnClickListener) {
        val dialogBuilder: AlertDialogBuilder
        // With isTheme() true the builder gets a ContextThemeWrapper over R.style.AppLoginTheme;
        // otherwise it uses the context's own theme.
        if (App.getInstance().helper.isTheme()) {
            dialogBuilder = AlertDialogBuilder(
                ContextThemeWrapper(
                    context,
                    R.style.AppLoginTheme
                )
            )
        } else {
            dialogBuilder = AlertDialogBuilder(
                context
            )
        }
        dialogBuilder.setMessage(title)
        dialogBuilder.setCancelable(true)
        dialogBuilder.setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, which ->
            listener.onClick(dialog, which)
        })
        dialogBuilder.setNegativeButton(R.string.no, DialogInterface.OnClickListener { _, _ -> })
        dialogBuilder.create().show()
    }


    /**
     * Reads the field when a button is tapped rather than when it is bound, so a listener set
     * later is still used.
     */
    private fun getMenuListener(adapter: PostsAdapter2): PostMenuListener? {
        return adapter.actionListener
    }

    fun setActionListener(listener: PostMenuListener) {
        this.actionListener = listener
    }

    /**
     * Pauses through stopPlayer; passing null makes it look up the play icon inside playerView.
     */
    fun setPaused(playImage: ImageView?) {
        stopPlayer(playImage)
    }

    /**
     * Shows the like count ("1 like", "3 likes", "0") and opens the likes list on a tap.
     */
    private fun bindReactions(postCounter: TextView, post: PostsModel, position: Int, likeParentLayout: View) {
        // Chosen from totalLikes: exactly 1 uses the singular string, above 1 the plural, and 0 or
        // a negative count shows only the number.
        postCounter.text = if (post.totalLikes == 1) post.totalLikes.toString() + " " + context.getString(R.string.like)
        else if (post.totalLikes > 1) post.totalLikes.toString() + " " + context.getString(R.string.likes)
        else post.totalLikes.toString()
        // Rebinding replaces this click listener, so it carries this bind's post and index;
        // listener is read when tapped.
        likeParentLayout.setOnClickListener { listener?.onLikeCounterClick(post, position) }
    }

    /**
     * Marks the chosen option of a two-image poll; option 0 (no vote) hides the percentages.
     */
    private fun bindAdItem(binding: LayoutImagePollingBinding, option: Int, progress: Int) {
        binding.check1.visibility = if (option == 1) View.VISIBLE else View.GONE
        binding.check2.visibility = if (option == 2) View.VISIBLE else View.GONE
        // This only hides the percentage views, and callers make them visible first, so calling it
        // last is what lets a no-vote state hide them: bindTwoOptionPoll sets both visible, then
        // calls with (0, 0), and they end hidden.
        if (option == 0 && progress == 0) {
            binding.option1Progress.visibility = View.GONE
            binding.option2Progress.visibility = View.GONE
        }
    }

    /**
     * Loads an image and hides its spinner once the load ends.
     */
    private fun loadAvatar(imageView: ImageView, url: String?, progress: View) {
        AppHelper.loadImageIntoView(imageView, url, CoverLoadListener(progress, imageView))
    }

    /**
     * Passes no listener, so nothing here hides a progress view the caller made visible.
     */
    private fun loadImageWithSpinner(imageView: ImageView, url: String?) {
        AppHelper.loadImageIntoView(imageView, url, null)
    }

    /**
     * Marks the picked option after a vote (0 clears it) on either poll layout.
     */
    override fun updateSelectedOptionFor(binding: ViewDataBinding, option: Int) {
        if (binding is LayoutPollingBinding) {
            highlightOption(binding, option)
        } else if (binding is LayoutImagePollingBinding) {
            // The image poll gets progress 0 only for option 0, so clearing a vote hides the
            // percentages while any real option keeps them.
            bindAdItem(binding, option, if (option == 0) 0 else 1)
        }
    }

    /**
     * Shows the counts and percentages of the options after a vote changed them.
     */
    override fun updatePollProgressFor(polls: MutableList<PollModel>, binding: ViewDataBinding, totalVotes: Long) {
        // Counts come from pollVotes and bars from percentOf: 3 of 8 votes gives 37.5, rounded to
        // 38.
        if (binding is LayoutPollingBinding) {
            val texts = arrayOf(binding.option1Text, binding.option2Text, binding.option3Text, binding.option4Text)
            val bars = arrayOf(binding.option1Progress, binding.option2Progress, binding.option3Progress, binding.option4Progress)
            for (i in polls.indices) {
                // The four-entry arrays cap the loop, so options past the fourth are not drawn.
                if (i > 3) break
                texts[i].text = polls[i].pollVotes.toString()
                bars[i].progress = percentOf(polls[i].pollVotes, totalVotes)
            }
            binding.footer.views.text = "$totalVotes Votes"
        } else if (binding is LayoutImagePollingBinding) {
            // The image layout reads polls[0] and polls[1] only, so polls needs at least two
            // entries.
            binding.option1Progress.text = "${percentOf(polls[0].pollVotes, totalVotes)}%"
            binding.option2Progress.text = "${percentOf(polls[1].pollVotes, totalVotes)}%"
            binding.option1Progress.visibility = View.VISIBLE
            binding.option2Progress.visibility = View.VISIBLE
            binding.footer.views.text = "$totalVotes Votes"
        }
    }

    /**
     * Takes the user's vote off the poll of postId on the server (post/remove_poll_vote).
     */
    override fun removeVoteFor(postId: Int, position: Int) {
        // Runs on the main dispatcher, so the toast and listener call happen on the UI thread. Any
        // exception from the request becomes a DataResponse with error 503 and a generic message.
        // Success with data calls onItemLongClick with the returned post; failure shows
        // response.msg; success without data does nothing.
        GlobalScope.launch(Dispatchers.Main) {
            val response = try {
                WebService.getInstance().removePollVote(postId)
            } catch (e: Exception) {
                DataResponse<PostsModel>().apply {
                    error = 503
                    setMsg("Some thing went wrong please try again later!")
                }
            }
            if (response.success && response.data != null && actionListener2 != null) {
                actionListener2.onItemLongClick(response.data!!, position)
            } else if (!response.success) {
                AppHelper.showShortToast(response.msg)
            }
        }
    }

    /**
     * Starts the post's video in this row: the shared player view moves into parentLayout.
     */
    inner class PlayerClickListener(
        private val holder: PostViewHolder,
        private val binding: VideoPostBinding,
        private val position: Int,
        private val model: PostsModel,
        private val mediaSource: MediaSource
    ) : View.OnClickListener {
        /**
         * Order matters: pause the old playback, move currentPage, rebind the old row so its bind
         * drops the player view and shows its placeholder, then attach the view here, create this
         * row's full-screen dialog, wire its buttons, prepare the media and start.
         */
        override fun onClick(v: View) {
            stopPlayer(null)
            val previous = currentPage
            setPlayingPosition(position)
            // No rebind when nothing was playing (negative) or when the same row was tapped again.
            if (previous >= 0 && previous != position) {
                notifyItemChanged(previous)
            }
            playerView = videoPlayerHelper?.attachPlayerView(binding.parentLayout)
            binding.placeLayout.visibility = View.GONE
            // A new dialog is created for this row on every tap and replaces actionDialog, so back
            // from full screen returns the view to this parentLayout.
            createFullScreenDialog(binding.parentLayout)
            val playImage = playerView?.findViewById<ImageView>(R.id.playImage)
            playerView?.findViewById<ImageButton>(R.id.fullScreen)?.setOnClickListener {
                if (isExpanded) closeFullScreenDialog(binding.parentLayout) else openFullScreenDialog()
            }
            // Toggles on playWhenReady: while playing it pauses with this icon, otherwise it
            // resumes.
            playImage?.setOnClickListener {
                if (videoPlayerHelper?.player?.playWhenReady == true) stopPlayer(playImage)
                else playVideo(videoPlayerHelper, playImage, position)
            }
            // Hands the media source to the helper with an empty controller listener; ending
            // resets the icon to play and an error shows a toast, while ready, buffering and idle
            // do nothing.
            videoPlayerHelper?.initPlayer2(mediaSource, 0,
                PlayerControlView.VisibilityListener { },
                object : VideoPlayerHelper.PlayerListener {
                    override fun onReady() {}
                    override fun onEnded() {
                        playImage?.setImageResource(R.drawable.ic_video_play)
                    }
                    override fun onBuffering() {}
                    override fun onError(message: String?) {
                        AppHelper.showShortToast("Failed to play video.")
                    }
                    override fun onIdle() {}
                })
            // playVideo is called after initPlayer2 and starts only if the helper then has a
            // player.
            if (playImage != null) {
                playVideo(videoPlayerHelper, playImage, position)
            }
        }
    }

    /**
     * Fills the header and footer shared by the post layouts. Colors, listeners, badges and
     * action-button visibility are set on every call, because a recycled row may carry another
     * post's state; theme, like state, admin status, pro status and the current user choose the
     * values. view is the body text to recolor, null for the app-update row.
     */
    private fun bindPost(
        header: PostHeaderBinding,
        footer: PostFooterBinding,
        view: TextView?,
        post: PostsModel,
        position: Int
    ) {
        // With isTheme() true every icon and label here turns white; otherwise only share and
        // comment get colorText here, and the like colors and user name are set in later blocks.
        if (App.getInstance().helper.isTheme()) {
            footer.likeIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            footer.commentIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            footer.shareIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            // Pro posts (serverPostType 2) leave the header action untinted so its pro image keeps
            // its colors.
            if (post.serverPostType != 2) {
                header.action.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            }
            footer.likeCountIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            footer.contentLayout.setBackgroundResource(R.color.colorLightBlack)
            footer.commentText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            footer.likeText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            footer.shareText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            footer.postCounter.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            footer.totalComments.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            header.postTime.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            header.userName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            if (view != null) {
                view.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            }
        } else {
            footer.shareText.setTextColor(ContextCompat.getColor(context, R.color.colorText))
            footer.shareIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_IN)
            footer.commentIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_IN)
            footer.commentText.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        }

        // A parse failure is ignored, leaving whatever time a recycled view last showed.
        try {
            val date = AppHelper.parseDateTime(post.postTimestamp)
            val fixedTimestamp = AppHelper.clampToCurrentTime(date.time)
            header.postTime.setReferenceTime(fixedTimestamp)
        } catch (e: Exception) {
        }

        // Only a logged-in user can open the author sheet; others get a toast.
        header.profileLayout.setOnClickListener(View.OnClickListener { v: View ->
            val user = App.getInstance().helper.user
            if (user != null) {
                showProfileDialog(post)
            } else {
                AppHelper.showShortToast((context as Context).getString(R.string.login_to_view_profile))
            }
        })

        // Shown here and again below; nothing in this method hides it.
        header.headerProfileProgress.setVisibility(View.VISIBLE)

        bindReactions(footer.postCounter, post, position, footer.likeParentLayout)

        footer.totalComments.setOnClickListener(View.OnClickListener { v: View ->
            actionListener2!!.onComment(
                post,
                v,
                position,
                3 // comments button
            )
        })
        header.userName.setText(AppHelper.unescapeJavaString(post.userName))
        // Replaced a few lines down by the locale-formatted singular or plural text.
        footer.totalComments.setText(post.totalComments.toString() + " " + context.getString(R.string.comments))

        // A new LikeClickListener per bind keeps post and index current; for background-text rows
        // it replaces the like listener bindPostContent set just before.
        footer.likeLayout.setOnClickListener(LikeClickListener(footer, post, position))

        if (post.totalComments == 1) {
            footer.totalComments.setText(
                String.format(
                    Locale.getDefault(),
                    "%d %s", post.totalComments, context.getString(R.string.comment)
                )
            )
        } else {
            footer.totalComments.setText(
                String.format(
                    Locale.getDefault(),
                    "%d %s", post.totalComments, context.getString(R.string.comments)
                )
            )
        }

        // Liked by the current user
        if (!TextUtils.isEmpty(post.postImpressionType)) {
            // Any non-empty impression counts as liked: LikeClickListener and double taps write
            // "1", updateLikes writes "yes".
            footer.likeCountIcon.setImageResource(R.drawable.wall2_like_post_on)
            footer.likeIcon.setImageResource(R.drawable.wall2_likee_on)
            footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorfb))
            footer.likeText.setTextColor(context.getResources().getColor(R.color.colorfb))
        } else {
            footer.likeCountIcon.setImageResource(R.drawable.wall2_like_post_off)
            if (App.getInstance().helper.isTheme()) {
                footer.likeText.setTextColor(context.getResources().getColor(R.color.colorWhite))
                footer.likeIcon.setImageResource(R.drawable.wall2_likee_off)
                footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite))
            } else {
                footer.likeIcon.setImageResource(R.drawable.wall2_likee_off)
                footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorText))
                footer.likeText.setTextColor(context.getResources().getColor(R.color.colorText))
            }
        }

        // Zero or negative views clear the text and hide the dot.
        if (post.views > 0) {
            ImageLoader.setViewsText(footer.views, post.views)
            footer.dotView.setVisibility((View.VISIBLE))
        } else {
            footer.views.setText("")
            footer.dotView.setVisibility((View.GONE))
        }

        val postUserImage = post.userImage
        header.headerProfileProgress.setVisibility(View.VISIBLE);

        ImageLoader.loadImageInActivity(
            header.frame,
            postUserImage,
            context as Activity
        ) // Avatar

        val currentUser =
            App.getInstance().helper.user // Current Logged-in user instance

        // Logged-out users get no action buttons; actionNew is made INVISIBLE rather than GONE, so
        // its space in the header stays.
        if (currentUser == null) {
            header.action.setVisibility((View.GONE))
            header.actionNew.setVisibility((View.INVISIBLE))
        }

        // Show Post type icon
        when (post.postCommentType) {
            // Privacy icon from postCommentType: 1 public, 2 friends, 3 only me, and any other
            // value falls back to the public icon.
            1 -> {
                header.postTypeIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_privacy_public
                    )
                )
            }

            2 -> {
                header.postTypeIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_privacy_friends
                    )
                )
            }

            3 -> {
                header.postTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_privacy_only_me))
            }

            else -> {
                header.postTypeIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_privacy_public
                    )
                )
            }
        }

        // Show admin badge if admin
        if (post.userType == 3) {
            // Admins (userType 3) get the admin ring, dark red name and admin label; for others
            // these are cleared and the name color follows the theme, since a recycled header may
            // still show an admin's styling.
            header.frame.setBackgroundResource(R.drawable.circle_border_shape_admin)
            header.userName.setTextColor(
                ContextCompat.getColor(context, R.color.colorThemeDarkRed)
            )
            header.adminLayout.setVisibility((View.VISIBLE))
        } else {
            header.frame.setBackground(null)
            header.adminLayout.setVisibility((View.GONE))
            if (App.getInstance().helper.isTheme()) {
                header.userName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            } else {
                header.userName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
        }

        // Pro posts override the admin styling above with the pro icon, orange name and pro
        // shapes, and replace the action's click listener.
        if (post.serverPostType == 2) { // Show pro badge
            header.action.setImageResource(R.drawable.ic_pro_post)
            header.userName.setTextColor(
                ContextCompat.getColor(context, R.color.colorOrange)
            )
            header.frame.setBackgroundResource(R.drawable.circle_border_shape_pro)
            header.profileLayout.setBackgroundResource(R.drawable.pro_user_shape2)
            footer.footerLayout.setBackgroundResource(R.drawable.pro_user_shape)
            header.action.setOnClickListener(null)
            header.action.setVisibility(View.VISIBLE)

            header.action.setOnClickListener(View.OnClickListener { view5: View? ->
                if (getMenuListener(this) != null) {
                    // && binds tighter than ||, so this reads: admin, or author of the post. Those
                    // viewers get onCommentClick; every other viewer, logged in or not, gets
                    // onLike.
                    if (currentUser != null && currentUser.userType == 3 || currentUser != null && currentUser.userId == post.userId) {
                        val menuListener: PostMenuListener? = getMenuListener(this)
                        menuListener?.onCommentClick(post, position)
                    } else {
                        val menuListener: PostMenuListener? = getMenuListener(this)
                        if (menuListener != null) {
                            menuListener.onLike(post, position)
                        }
                    }
                }
            })
            header.actionNew.setVisibility(View.INVISIBLE)
        } else {
            // Non-pro rows undo pro styling a recycled view may carry: margins zeroed, 5 dp
            // padding on every side, and the pro backgrounds removed.
            header.action.setImageResource(R.drawable.ic_expand_more_black_24dp)
            val params = header.action.getLayoutParams() as ViewGroup.MarginLayoutParams
            params.topMargin = 0
            params.rightMargin = 0
            header.action.invalidate()
            header.action.setPadding(
                AppHelper.dpToPx(5.0f, context).roundToInt(),
                AppHelper.dpToPx(5.0f, context).roundToInt(),
                AppHelper.dpToPx(5.0f, context).roundToInt(),
                AppHelper.dpToPx(5.0f, context).roundToInt()
            ) // Reset Padding

            header.profileLayout.setBackgroundResource(0)
            footer.footerLayout.setBackgroundResource(0)
            if (currentUser != null && post.userId == currentUser.userId) {
                header.action.setImageResource(R.drawable.ic_expand_more_black_24dp)
            }

            // Authors and admins get the visible action calling onCommentClick and a cleared
            // actionNew; other logged-in users get actionNew calling onShareClick; logged-out
            // users see neither button, though actionNew still receives its listener.
            if (currentUser != null && currentUser.userId == post.userId
                || currentUser != null && currentUser.userType == 3
            ) {
                header.action.setVisibility((View.VISIBLE))
                header.actionNew.setVisibility((View.INVISIBLE))
                header.actionNew.setOnClickListener(null)
                header.action.setOnClickListener(View.OnClickListener { view1: View? ->
                    if (getMenuListener(this) != null) {
                        val menuListener: PostMenuListener? = getMenuListener(this)
                        menuListener?.onCommentClick(post, position)
                    }
                })
            } else {
                header.action.setOnClickListener(null)
                if (currentUser == null) {
                    header.action.setVisibility((View.GONE))
                    header.actionNew.setVisibility((View.INVISIBLE))
                } else {
                    header.action.setVisibility((View.GONE))
                    header.actionNew.setVisibility((View.VISIBLE))
                }

                header.actionNew.setOnClickListener(View.OnClickListener { view1: View? ->
                    if (getMenuListener(this) != null) {
                        val menuListener: PostMenuListener? = getMenuListener(this)
                        menuListener?.onShareClick(post, position)
                    }
                })
            }
        }
    }

    /**
     * Splits a millisecond count into hours, minutes and seconds, with hours not wrapped at 24.
     * Example: 125000 ms gives 0 h, 2 m and 5 s.
     */
    private fun setCountdownText(millisUntilFinished: Long, countdownText: TextView) {
        val seconds = (millisUntilFinished / 1000).toInt() % 60
        val minutes = ((millisUntilFinished / (1000 * 60)) % 60).toInt()
        val hours = (millisUntilFinished / (1000 * 60 * 60)).toInt()
        var timeLeftText = String.format("%dh : %02dm : %02ds", hours, minutes, seconds)
        // Under one hour the hours field is dropped, so 125000 ms shows as 02m : 05s while 3600000
        // ms shows 1h : 00m : 00s.
        if (hours < 1) {
            timeLeftText = String.format("%02dm : %02ds", minutes, seconds)
        }
        countdownText.setText(timeLeftText)
    }

    /**
     * Like button for one footer. A like changes the model, counter and icons at once and reports
     * to actionListener2; an unlike waits for the confirm dialog.
     */
    internal inner class LikeClickListener(
        private val footer: PostFooterBinding,
        private val post: PostsModel,
        private val position: Int
    ) : View.OnClickListener {
        /**
         * Logged-in users see the liked icons first, even when the tap leads to the unlike
         * question; UnlikeListener resets the colors only if Yes is chosen.
         */
        override fun onClick(v: View) {

            if(App.instance.helper.user != null) {
                footer.likeImage.setImageResource(R.drawable.ic_fb_like)
                footer.likeIcon.setImageResource(R.drawable.ic_thumb)
                footer.likeText.setTextColor(context.resources.getColor(R.color.colorfb))
                footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorfb))
            }

            // Not yet liked: the model is marked "1", gains one like and is reported as type 1 at
            // once.
            if(TextUtils.isEmpty(post.postImpressionType)) {
                post.postImpressionType = "1"
                post.totalLikes = post.totalLikes.inc()
                actionListener2!!.onComment(post, v, position, 1)
            }
            else {
                // Already liked: the question is asked and the model stays as it is until Yes.
                showConfirmDialog("Do you want to unlike?", UnlikeListener(this, v))
            }
            // Recomputed after either branch, so on the unlike path it shows the unchanged count
            // until Yes; 1 gets the singular string, 2 or more the plural.
            val like = if(post.totalLikes == 1) post.totalLikes.toString() + " " + context.resources.getString(R.string.like) else if (post.totalLikes > 1) post.totalLikes.toString() + " " + context.resources.getString(R.string.likes) else post.totalLikes.toString()
            footer.postCounter.text = like
        }

        /**
         * "Yes" on the unlike question: the reaction is taken back and sent as type 2.
         */
        inner class UnlikeListener(private val likeListener: LikeClickListener, private val view: View) :
            DialogInterface.OnClickListener {
            /**
             * Clears the marker and removes one like, recolors icon and label with colorText
             * whatever the theme, shows the count as a bare number, and reports with the view from
             * the original click.
             */
            override fun onClick(dialog: DialogInterface?, which: Int) {
                post.postImpressionType = null
                post.totalLikes = post.totalLikes.dec()
                footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorText))
                footer.likeText.setTextColor(ContextCompat.getColor(context, R.color.colorText))
                footer.postCounter.text = post.totalLikes.toString()
                actionListener2!!.onComment(post, view, position, 2)
            }
        }
    }

    /**
     * Moves playerView from the dialog back into frameLayout, returns to portrait, leaves
     * HomeActivity's full-screen mode, then dismisses and clears the dialog and container.
     * playerView must be non-null and attached to a parent.
     */
    private fun closeFullScreenDialog(frameLayout: FrameLayout) {
        val fullScreen = playerView?.findViewById<ImageButton>(R.id.fullScreen)!!
        fullScreen.setImageResource(R.drawable.exo_icon_fullscreen_enter)
        // The cast fails when the context is not an AppCompatActivity; the message goes to
        // CrashlyticsLogger and the rest still runs.
        try {
            (context as AppCompatActivity)
                    .requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            CrashlyticsLogger.logMessage(e.message ?: "closeFullScreenDialog")
        }

        if (context is HomeActivity) {
            (context as HomeActivity).exitFullScreenMode()
        }

        (playerView?.parent as ViewGroup).removeView(playerView)
        // Index 0 is where bind expects the player view, because other rows drop child 0 when they
        // hold more than one child.
        frameLayout.addView(playerView, 0)
        isExpanded = false
        actionDialog?.dismiss()
        actionDialog = null
        container = null
    }

    /**
     * Two-stop gradient from startColor at the top-left corner to endColor at the bottom-right,
     * set as the target's background.
     */
    private fun setGradientBackground(target: View, startColor: Int, endColor: Int) {
        val gradientDrawable =
                GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(startColor, endColor)
                )
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        target.background = gradientDrawable
    }

    /**
     * These three PollVoteHandler overrides forward to this adapter's own dialog, undo and vote
     * methods.
     */
    override fun showDialogFor(message: String, onYes: DialogInterface.OnClickListener) = showConfirmDialog(message, onYes)

    override fun undoVoteFor(post: PostsModel, polls: MutableList<PollModel>, index: Int) = undoPollVote(post, polls, index)

    override fun castVoteFor(poll: PollModel, position: Int) = castVote(poll, position)

    /**
     * Sends the vote on the main dispatcher and turns each exception into a DataResponse, so the
     * result handling below runs exactly once per call.
     */
    internal fun castVote(poll: PollModel, p: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val response =
                    try {
                        WebService.getInstance().selectPollOption(poll.pollId)
                    } catch (e: Exception) {
                        val msg = e.message
                        // A certificate-path failure gets one retry: when both
                        // WebService.fetchCer(true) calls return true, Retrofit is rebuilt and the
                        // request repeated, and a failing retry becomes the generic 503 response;
                        // otherwise the response carries a connection error message.
                        val serverError = msg != null &&
                                msg.contains("java.security.cert.CertPathValidatorException")

                        if (serverError) {
                            if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                                WebService.initRetrofit()
                                runCatching {
                                    WebService.getInstance().selectPollOption(poll.pollId)
                                }.getOrNull() ?: DataResponse<PostsModel>().apply {
                                    error = 503
                                    setMsg("Some thing went wrong please try again later!")
                                }
                            } else {
                                DataResponse<PostsModel>().apply {
                                    error = 503
                                    setMsg("Error connecting to server!")
                                }
                            }
                        } else {
                            // Other failures get a generic message, but a cancelled request gets
                            // an empty message, which the check below keeps off screen.
                            DataResponse<PostsModel>().apply {
                                error = 503
                                setMsg(
                                        if (msg != null && msg.contains("was cancelled")) ""
                                        else "Some thing went wrong please try again later!"
                                )
                            }
                        }
                    }
            // Success with data passes the returned post to onItemLongClick; failure shows the
            // message only when it is non-empty; success without data shows nothing.
            if (response.success && response.data != null && actionListener2 != null) {
                actionListener2!!.onItemLongClick(response.data!!, p)
            } else if (!response.success && !TextUtils.isEmpty(response.msg)) {
                AppHelper.showShortToast(response.msg)
            }
            // paused is reset after every attempt, whatever the outcome.
            paused = false
        }
    }

    /**
     * Rounded percentage of outOf; 0 votes return 0 without dividing, which covers a poll with no
     * votes at all. Examples: 1 of 3 gives 33, 2 of 3 gives 67.
     */
    private fun percentOf(`val`: Int, outOf: Long): Int {
        if (`val` == 0) {
            return 0
        }
        val convertedVal = `val`.toFloat()
        return Math.round(convertedVal / outOf * 100)
    }

    /**
     * Only creates the dialog; openFullScreenDialog fills and shows it. frameLayout is captured so
     * back can return the view to that row.
     */
    private fun createFullScreenDialog(frameLayout: FrameLayout) {
        actionDialog =
                object :
                        Dialog(
                                context,
                                android.R.style.Theme_Black_NoTitleBar_Fullscreen
                        ) {
                    // Back while expanded first moves the player home through
                    // closeFullScreenDialog, which also dismisses this dialog, and then the
                    // default back handling runs.
                    override fun onBackPressed() {
                        if (isExpanded) {
                            closeFullScreenDialog(frameLayout)
                        }
                        super.onBackPressed()
                    }
                }
    }

    fun setWallListener(listener: PostLifecycleListener) {
        this.creatingPostListener = listener
    }

    /**
     * visitType is the layout resource id returned by getItemViewType, so it can be inflated
     * directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, visitType: Int): PostViewHolder {
        val layoutView: View = LayoutInflater.from(context).inflate(visitType, parent, false)
        return PostViewHolder(layoutView)
    }

    fun setMediaListener(mediaListener: PostInteractionListener) {
        this.listener = mediaListener
    }

    override fun onViewRecycled(holder: PostViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Moves playerView out of its row into actionDialog at full size, sets isExpanded, shows the
     * dialog, enters HomeActivity's full-screen mode and switches to landscape. Does nothing
     * without a player view.
     */
    fun openFullScreenDialog() {
        if (playerView == null) {
            return
        }
        val fullScreen = playerView!!.findViewById<ImageButton>(R.id.fullScreen)
        fullScreen.setImageResource(R.drawable.exo_icon_fullscreen_exit)

        // The row's parent is kept in container for handlePlayerScroll; when no dialog exists yet
        // it must be a FrameLayout because of the cast on the next line.
        container = playerView!!.parent as ViewGroup
        if (actionDialog == null) createFullScreenDialog(container as FrameLayout)

        (playerView!!.parent as ViewGroup).removeView(playerView)

        actionDialog?.addContentView(
                playerView!!,
                ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        )
        isExpanded = true
        actionDialog?.show()

        if (context is HomeActivity) {
            (context as HomeActivity).enterFullScreenMode()
        }

        try {
            (context as AppCompatActivity)
                    .requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (e: Exception) {
            CrashlyticsLogger.logMessage(e.message ?: "openFullScreenDialog")
        }
    }

    /**
     * Shows the play icon, the given one or the one inside playerView when null, clears
     * keep-screen-on and pauses. Without a helper player nothing happens, icon included.
     */
    fun stopPlayer(playImage: ImageView?) {
        if (videoPlayerHelper != null && videoPlayerHelper!!.player != null) {
            if (playImage == null) {
                val imageView = playerView?.findViewById<ImageView>(R.id.playImage)
                imageView?.setImageResource(R.drawable.ic_video_play)
            } else {
                playImage.setImageResource(R.drawable.ic_video_play)
            }
            videoPlayerHelper!!.playerView.setKeepScreenOn(false)
            videoPlayerHelper!!.pause()
        }
    }

    /**
     * Takes a RecyclerView scroll state. Dragging with no dialog pauses once the play button's top
     * is above selectedPosition; settling pauses once its bottom is below lastPosition. IDLE, the
     * default, calls the helper's onDestroy and detaches the player, from the dialog (restoring
     * portrait and the row placeholder) or from its row, then sets currentPage back to -5.
     */
    fun handlePlayerScroll(newState: Int = RecyclerView.SCROLL_STATE_IDLE) {
        if (currentPage < 0) {
            return
        }
        if (playerView == null) {
            return
        }
        playerView?.setKeepScreenOn(false)
        val location = Rect()
        val play = playerView?.findViewById<ImageView>(R.id.playImage)
        play?.getGlobalVisibleRect(location)

        Log.d(
                "display distence",
                "${location.bottom} --- $lastPosition || ${location.top} --- $selectedPosition" +
                        "pos $currentPage"
        )

        // Example on a 2000 px screen, with lines at 300 and 1700: a drag with the button's top at
        // 250 pauses, and settling with its bottom at 1750 pauses.
        if ((actionDialog == null && newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                        location.top < selectedPosition) ||
                (newState == RecyclerView.SCROLL_STATE_SETTLING && location.bottom > lastPosition)
        ) {
            Log.d("display distence", "true")
            stopPlayer(null)
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            videoPlayerHelper?.onDestroy()
            Log.d("display distence", "false")
            // Detaching and the currentPage reset happen only while the view has a parent;
            // onDestroy above runs either way.
            if (playerView?.parent != null) {
                if (actionDialog != null) {
                    actionDialog?.dismiss()
                    actionDialog = null
                    try {
                        (context as AppCompatActivity)
                                .requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } catch (e: Exception) {
                        CrashlyticsLogger.logMessage(e.message ?: "stopPlayer")
                    }

                    if (container != null) {
                        container!!.findViewById<FrameLayout>(R.id.placeLayout).visibility = View.VISIBLE
                        container = null
                    }
                    if (context is HomeActivity) {
                        (context as HomeActivity).exitFullScreenMode()
                    }
                } else {
                    // Not in full screen: the view sits in a row's FrameLayout, whose placeLayout
                    // is shown again before the view is removed.
                    val parent = playerView!!.parent as FrameLayout?
                    parent?.findViewById<FrameLayout>(R.id.placeLayout)?.visibility = View.VISIBLE
                    parent?.removeView(playerView)
                }
                currentPage = -5
            }
        }
    }

    /**
     * Appends a postType -1 entry, which getItemViewType maps to the loading layout and
     * onBindViewHolder leaves unbound; exceptions from the notify call are swallowed.
     */
    fun addLoadingItem() {
        val post = PostsModel()
        post.postType = -1
        posts.add(post)
        try {
            notifyItemInserted(posts.size - 1)
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * Removes the last entry only when it is a loading item; an empty list returns at once.
     */
    fun removeLoadingItem() {
        val position: Int = posts.size - 1
        if (position == -1)
                return
        val item = posts.get(position)
        if (item.postType == -1) {
            posts.removeAt(position)
            try {
                // After removal posts.size equals the removed index: with 11 items, index 10 is
                // removed and 10 is notified.
                notifyItemRemoved(posts.size)
            } catch (e: Exception) {
                // Do nothing
            }
        }
    }

    /**
     * An index at or past the end is ignored, and a negative one throws inside the try and is only
     * logged. The whole list is rebound, so every row's listeners get fresh indexes.
     */
    fun removeItem(p: Int) {
        try {
            if (posts.size > p) {
                posts.removeAt(p)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            Log.d(TAG, "remove: " + e.message)
        }
    }

    /**
     * Removes only the first post with this id and notifies that one row; no match leaves the list
     * unchanged.
     */
    fun removeItemById(postId: Int) {
        for (i in 0 until posts.size) {
            if (posts[i].postId == postId) {
                posts.removeAt(i)
                notifyItemRemoved(i)
                break
            }
        }
    }

    /**
     * Only records the index; no row is rebound here.
     */
    fun setPlayingPosition(p: Int) {
        currentPage = p
    }

    /**
     * Replaces the element without notifying, so the row keeps showing the old data until
     * something rebinds it; a null item is ignored.
     */
    fun updateItem(p: Int, it: PostsModel?) {
        if (it != null && p < posts.size) {
            posts[p] = it
        }
    }

    /**
     * Null keeps the current list; otherwise the adapter stores its own copy and rebinds
     * everything.
     */
    fun setPosts(posts: List<PostsModel>?) {
        if (posts == null) {
            return
        }
        this.posts = ArrayList(posts)
        notifyDataSetChanged()
    }

    /**
     * Updates the first post with postId: the comment total always, optionsGson only when content
     * is non-empty, then rebinds that row.
     */
    fun updateComments(postId: Int, total: Int, content: String?) {
        for (i in 0 until posts.size) {
            val item = posts[i]
            if (item.postId == postId) {
                if (!TextUtils.isEmpty(content)) {
                    item.optionsGson = content!!
                }
                item.totalComments = total
                posts[i] = item
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Stores the total and the liked marker on the first matching post and rebinds it; bindPost
     * reads any non-empty marker as liked.
     */
    fun updateLikes(postId: Int, total: Int, hasImp: Boolean) {
        for (i in 0 until posts.size) {
            val item = posts[i]
            if (item.postId == postId) {
                item.totalLikes = total
                if (hasImp) {
                    item.postImpressionType = "yes"
                } else {
                    item.postImpressionType = null
                }
                posts[i] = item
                notifyItemChanged(i)
                break
            }
        }
    }

    override fun getItemCount(): Int {
        return posts.size
    }

    /**
     * The returned layout id is both the view type and the resource inflated. Types 7 and 8 share
     * a layout, -1 is the loading row, 100 the creating-post card, and any unlisted type falls to
     * the app-update layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (posts[position].postType) {
            0 -> R.layout.create_post_layout
            -1 -> R.layout.layout_loading_item
            1 -> R.layout.post_text_layout
            2 -> R.layout.post_images_layout
            3 -> R.layout.post_two_image_layout
            4 -> R.layout.post_three_images_layout
            5 -> R.layout.post_four_images_layout
            6 -> R.layout.layout_fb_native_container
            7, 8 -> R.layout.layout_shared_video
            9 -> R.layout.layout_background_text
            // This test must stay identical to the one in onBindViewHolder, which casts the
            // binding to LayoutImagePollingBinding or LayoutPollingBinding on the same condition;
            // two options with an image on the first take the image layout.
            10 -> {
                val optionsList = posts[position].optionsList
                if (optionsList != null && optionsList.size == 2 && !TextUtils.isEmpty(optionsList[0].image))
                    R.layout.layout_image_polling
                else
                    R.layout.layout_polling
            }
            11 -> R.layout.post_video_layout
            100 -> R.layout.creating_post_layout
            else -> R.layout.app_update_layout
        }
    }

    /**
     * Appends the items and rebinds everything; null is ignored.
     */
    fun addPosts(posts: List<PostsModel>?) {
        if (posts == null) return
        this.posts.addAll(posts)
        notifyDataSetChanged()
    }

    /**
     * Empties the list and rebinds; a later setPosts or addPosts refills it.
     */
    fun clearPosts() {
        posts.clear()
        notifyDataSetChanged()
    }

    /**
     * Index 1 is the slot below the first row. Status 1 inserts the card there; status 3 replaces
     * it only when more than two posts exist and index 1 is still a postType 100 card; any other
     * status replaces index 1 unconditionally, which needs at least two items. The type 100 branch
     * of onBindViewHolder then draws progress, done or failed.
     */
    fun updateCreatingPostStatus(postsModel: PostsModel) {
        if (postsModel.creatingPostStatus == 1) {
            posts.add(1, postsModel)
            notifyItemInserted(1)
        } else if (postsModel.creatingPostStatus == 3) {
            if (posts.size > 2 && posts[1].postType == 100) {
                posts[1] = postsModel
                notifyItemChanged(1)
            }
        } else {
            posts[1] = postsModel
            notifyItemChanged(1)
        }
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    fun getPost(position: Int): PostsModel? {
        return try {
            posts[position]
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the adapter's live list, not a copy.
     */
    fun getPostList(): List<PostsModel> {
        return posts
    }

    // Every item goes to the same index, so the batch ends up in reverse order.
    fun insertPosts(items: List<PostsModel>, position: Int) {
        items.forEach {
            this.posts.add(position, it)
        }
        // Exceptions from the notify call are swallowed; the items stay inserted in posts.
        try {
            notifyItemRangeInserted(position, items.size)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Each branch casts the binding to the class of the layout getItemViewType chose for that
     * postType. Types 1 to 5, 7, 8 and 9 run the holder binder and then bindPost; polls and type
     * 11 call bindPost first. preloadImages runs after every branch.
     */
    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        when (posts[position].postType) {
            0 -> {
                holder.bindStoryHeader(holder.binding as CreatePostLayoutBinding?)
            }
            1 -> {
                holder.bindBodyBinding(
                    holder.binding as PostTextLayoutBinding,
                    posts[position],
                    position
                )
                bindPost(
                    (holder.binding as PostTextLayoutBinding).header,
                    (holder.binding as PostTextLayoutBinding).footer,
                    (holder.binding as PostTextLayoutBinding).contentText,
                    posts[position], position
                )
            }
            2 -> {
                holder.bindImagePost(
                    holder.binding as PostImagesLayoutBinding,
                    posts[position],
                    position
                )
                bindPost(
                    (holder.binding as PostImagesLayoutBinding).header,
                    (holder.binding as PostImagesLayoutBinding).footer,
                    (holder.binding as PostImagesLayoutBinding).contentText,
                    posts[position], position
                )
            }
            3 -> {
                holder.bindPostCompact(
                    holder.binding as PostTwoImagesLayoutBinding?,
                    posts[position],
                    position
                )
                bindPost(
                    (holder.binding as PostTwoImagesLayoutBinding).header,
                    (holder.binding as PostTwoImagesLayoutBinding).footer,
                    (holder.binding as PostTwoImagesLayoutBinding).contentText,
                    posts[position], position
                )
            }
            4 -> {
                // holder.bindPost is the holder's own binder for PostFourImagesLayoutBinding,
                // separate from the adapter's bindPost called next.
                holder.bindPost(
                    holder.binding as PostFourImagesLayoutBinding?,
                    posts[position],
                    position
                )
                bindPost(
                    (holder.binding as PostFourImagesLayoutBinding).header,
                    (holder.binding as PostFourImagesLayoutBinding).footer,
                    (holder.binding as PostFourImagesLayoutBinding).contentText,
                    posts[position], position
                )
            }
            5 -> {
                holder.bindImagePost(
                    holder.binding as PostFiveImagesLayoutBinding?,
                    posts[position],
                    position
                )
                bindPost(
                    (holder.binding as PostFiveImagesLayoutBinding).header,
                    (holder.binding as PostFiveImagesLayoutBinding).footer,
                    (holder.binding as PostFiveImagesLayoutBinding).contentText,
                    posts[position], position
                )
            }
            6 -> {
                // The ad container row only gets its theme background.
                holder.applyDarkBackground(
                    holder.binding as FbNativeContainerBinding?,
                    posts[position]
                )
            }
            7, 8 -> {
                holder.bindVideoPost(
                    holder.binding as SharedVideoLayoutBinding?,
                    posts[position], position, holder
                )
                bindPost(
                    (holder.binding as SharedVideoLayoutBinding).header,
                    (holder.binding as SharedVideoLayoutBinding).footer,
                    (holder.binding as SharedVideoLayoutBinding).contentText,
                    posts[position], position
                )
            }
            9 -> {
                holder.bindPostContent(
                    holder.binding as PostBackgroundTextLayoutBinding?, posts[position], position
                )
                bindPost(
                    (holder.binding as PostBackgroundTextLayoutBinding).header,
                    (holder.binding as PostBackgroundTextLayoutBinding).footer,
                    (holder.binding as PostBackgroundTextLayoutBinding).contentText, posts[position],
                    position
                )

            }
            10 -> {
                val optionsList = posts[position].optionsList
                // Same condition as getItemViewType, so the cast matches the layout that was
                // inflated.
                if (optionsList != null && optionsList.size == 2 && !TextUtils.isEmpty(
                        optionsList[0].image
                    )
                ) {
                    bindPost(
                        (holder.binding as LayoutImagePollingBinding).header,
                        (holder.binding as LayoutImagePollingBinding).footer,
                        (holder.binding as LayoutImagePollingBinding).contentText,
                        posts[position], position
                    )
                    holder.bindTwoOptionPoll(
                        (holder.binding as LayoutImagePollingBinding?),
                        posts[position], position
                    )
                } else {
                    bindPost(
                        (holder.binding as LayoutPollingBinding).header,
                        (holder.binding as LayoutPollingBinding).footer,
                        (holder.binding as LayoutPollingBinding).contentText, posts[position],
                        position
                    )
                    holder.bindMultiOptionPoll(
                        (holder.binding as LayoutPollingBinding?), posts[position], position
                    )
                }
            }
            11 -> {
                val post = posts[position]
                bindPost(
                    (holder.binding as VideoPostBinding).header,
                    (holder.binding as VideoPostBinding).footer,
                    (holder.binding as VideoPostBinding).contentText, posts[position], position
                )
                // bind returns early for a post without a video link, leaving only the header and
                // footer just bound.
                holder.bind(
                    (holder.binding as VideoPostBinding), post, position
                )
            }
            100 -> {
                val binding = holder.binding as CardItemBinding?
                val post = posts[position]
                // Creating-post card: status 1 shows progress; 2 shows done and calls onLoadStart
                // on every rebind; 3 shows failed and schedules the card's removal.
                if (post.creatingPostStatus == 1) {
                    binding!!.progressLayout.visibility = View.VISIBLE
                    binding.rootLayout.visibility = View.GONE
                } else {
                    binding!!.progressLayout.visibility = View.GONE
                    binding.rootLayout.visibility = View.VISIBLE
                    if (post.creatingPostStatus == 2) {
                        binding.thumbnail.setImageResource(R.drawable.ic_done_black_24dp)
                        binding.captionText.text = "Post Created"
                        binding.thumbnail.colorFilter = null
                        creatingPostListener?.onLoadStart()
                    } else if (post.creatingPostStatus == 3) {
                        binding.thumbnail.setImageResource(R.drawable.ic_cancel_black_24dp)
                        binding.captionText.text = "Failed to create post"
                        binding.thumbnail.setColorFilter(
                            ContextCompat.getColor(context, R.color.colorAccent)
                        )
                        // Drop the failed placeholder after a delay
                        Handler().postDelayed({
                            // Checked again when the 10 s delay ends, since the list may have
                            // changed; only a creating-post card still at index 1 is removed.
                            if (posts.size > 2 && posts[1].postType == 100) {
                                posts.removeAt(1)
                                notifyItemRemoved(1)
                            }
                        }, 10000)
                    }
                }
            }
            else -> {
                // Unlisted types land here; only the app-update binding gets a header and footer,
                // so the loading row (-1) stays as inflated.
                if (holder.binding is AppUpdateLayoutBinding) {
                    bindPost(
                        (holder.binding as AppUpdateLayoutBinding).header,
                        (holder.binding as AppUpdateLayoutBinding).footer, null, posts[position],
                        position
                    )
                }
            }
        }
        // Runs for every bound row, including loading, ad and creating-post rows.
        preloadImages(position)
    }

    /**
     * Each frame sets both width and height to the animated value, so the view resizes as a
     * square.
     */
    private class ResizeUpdateListener(private val mView: ImageView) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Float

            val layoutParams = mView.layoutParams
            layoutParams.width = value.toInt()
            layoutParams.height = value.toInt()
            mView.layoutParams = layoutParams
        }
    }

    /**
     * Each frame sets the animated value as the text size in sp.
     */
    private class TextSizeUpdateListener(private val mView: TextView) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Float
            mView.textSize = value
        }
    }

    /**
     * One holder class for every view type; binding is whatever generated class
     * DataBindingUtil.bind returns for the inflated layout, and the adapter casts it per type. The
     * YouTube fields persist across rebinds of the same holder.
     */
    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * YouTube player stored once onReady or VideoStartListener delivers it; setVideoUrl loads
         * straight into it when it is set.
         */
        private var contentBinding: MediaLoader? = null
        /**
         * Pending YouTube video id from setVideoUrl, read through !! when the player becomes
         * ready.
         */
        private var contentText: String? = null
        /**
         * Guards the one-time lifecycle observer and listener registration on this holder's
         * YouTube view.
         */
        private var youtubeListenerAdded = false
        var binding: ViewDataBinding? = null

        init {
            binding = DataBindingUtil.bind(view);
        }

        /**
         * Size from length and postFontType: content up to 100 characters gets 24 for fonts 1-3,
         * 26 for 4-5 and 22 otherwise; longer content gets 18, 20 or 16. Example: 80 characters
         * with font 4 shows at 26. content must be non-null.
         */
        private fun applyFontSize(post: PostsModel?, contentText: TextView) {
            if (post!!.content!!.length <= 100) {
                when {
                    post.postFontType == 1 || post.postFontType == 2 || post.postFontType == 3 -> contentText.textSize =
                        24F
                    post.postFontType == 4 || post.postFontType == 5 -> {
                        contentText.textSize = 26F
                    }
                    else -> contentText.textSize = 22F
                }
            } else {
                when {
                    post.postFontType == 1 || post.postFontType == 2 || post.postFontType == 3 -> {
                        contentText.textSize = 18F
                    }
                    post.postFontType == 4 || post.postFontType == 5 -> {
                        contentText.textSize = 20F
                    }
                    else -> contentText.textSize = 16F
                }
            }
        }

        private fun applyTypeface(
            post: PostsModel?,
            contentText: TextView,
            metaText: TextView?
        ) {
            if (post == null) return
            // The typeface is created from assets again on every call; fonts 1 to 5 have their own
            // files and any other value, 0 included, uses the default file. metaText, when given,
            // gets the same face.
            val roboto = when (post.postFontType) {
                1 -> Typeface.createFromAsset(
                    App.requireInstance().assets, "one.otf"
                )
                2 -> Typeface.createFromAsset(
                    App.requireInstance().assets, "twoo.ttf"
                )
                3 -> Typeface.createFromAsset(
                    App.requireInstance().assets, "three.otf"
                )
                4 -> Typeface.createFromAsset(
                    App.requireInstance().assets, "four.ttf"
                )
                5 -> Typeface.createFromAsset(
                    App.requireInstance().assets,
                    "five.otf"
                )
                else -> Typeface.createFromAsset(App.requireInstance().assets, "helvetica.ttf")
            }
            contentText.typeface = roboto
            metaText?.typeface = roboto
        }

        /**
         * image1 is added even when empty, images 2 to 4 only when non-empty; the tapped index
         * goes in as both start and position.
         */
        private fun notifyImagesClicked(position: Int, post: PostsModel) {
            val images: ArrayList<String> = ArrayList()
            images.add(post.image1)
            if (!TextUtils.isEmpty(post.image2))
                images.add(post.image2)
            if (!TextUtils.isEmpty(post.image3))
                images.add(post.image3)
            if (!TextUtils.isEmpty(post.image4))
                images.add(post.image4)
            listener?.onImagesClick(post, images, position, position)
        }

        // Collapses long or many-line content to four lines behind a "See More" toggle.
        private fun setupSeeMore(
            seeMore: TextView,
            post: PostsModel,
            contentText: TextView,
            footerLayout: ViewGroup?
        ) {
            seeMore.text = "See More"
            // The toggle state lives in this bind's closure and starts collapsed, so a rebind
            // shows the post collapsed again.
            var isSeeMore = AtomicBoolean(true)
            // Collapses when content has more than 1000 characters or more than four lines: four
            // lines (three line breaks) stay open, five collapse.
            if (!TextUtils.isEmpty(post.content) && (post.content!!.length > 1000 || post.content!!.split(
                    "\n"
                ).toTypedArray().size > 4)
            ) {
                // The footer's top margin becomes 12 dp while the toggle shows and 0 otherwise;
                // its layout params must be RelativeLayout.LayoutParams.
                if (footerLayout != null) {
                    val params: RelativeLayout.LayoutParams =
                        footerLayout.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(0, AppHelper.dpToPx(12F, context).roundToInt(), 0, 0)
                    footerLayout.layoutParams = params
                }
                contentText.maxLines = 4
                seeMore.visibility = View.VISIBLE
                seeMore.setOnClickListener {
                    isSeeMore.set(!isSeeMore.get())
                    if (!isSeeMore.get()) {
                        contentText.maxLines = Integer.MAX_VALUE
                        (it as TextView).text = "See Less"
                    } else {
                        contentText.maxLines = 4
                        (it as TextView).text = "See More"
                    }
                }
            } else {
                contentText.maxLines = Integer.MAX_VALUE
                seeMore.visibility = View.GONE
                if (footerLayout != null) {
                    val params: RelativeLayout.LayoutParams =
                        footerLayout.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(0, 0, 0, 0)
                    footerLayout.layoutParams = params
                }
            }
        }
        /**
         * Scans for words starting with '#': a later '#' restarts the tag, and a space or the last
         * character ends it. In "hi #a b" the span covers "#a" (3 to 5); at the end of "go #x" the
         * last character is included. A trailing '#' alone gets no span, and text must be
         * non-null.
         */
        private fun applyHashtagLinks(view: TextView, text: String?) {

            val spannable = SpannableString(text)

            var startIndex = -1
            for (i in text!!.indices) {
                if (text[i] == '#') {
                    startIndex = i
                } else if ((text[i] == ' ' || i == text.length - 1) && startIndex != -1) {

                    // A hashtag ending the text includes its last character
                    val endIndex = if (i == text.length - 1) i + 1 else i
                    val hashtag = text.substring(startIndex, endIndex)
                    spannable.setSpan(HashtagSpan(hashtag), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    startIndex = -1
                }
            }

            // LinkMovementMethod lets clickable spans on the text respond to taps.
            view.movementMethod = LinkMovementMethod.getInstance()
            view.text = spannable
        }


        /**
         * Separates single and double taps on clickableView. Every tap when isExpanded is true,
         * and every first tap, runs the single-tap action after 200 ms. handler is local to this
         * bind, so removeCallbacks only cancels a runnable posted through this same listener.
         */
        private fun setupTapHandlers(
                user: UserModel?,
                post: PostsModel,
                clickableView: View,
                footer: PostFooterBinding,
                position: Int,
                instaLikeView: InstaLikeView,
                shareLayout: View,
                imagePosition: Int
        ) {
            // Handler instance to manage tap timing
            val handler = Handler()

            // Runnable for single-tap actions
            val singleTapRunnable = Runnable {
                // Log single tap event
                Log.e("** SINGLE  TAP**", " First Tap time  $timestamp")

                // Trigger the image click action if it's an ImageView
                if (clickableView is ImageView) {
                    // Any other view type passed as clickableView gets no single-tap action.
                    notifyImagesClicked(imagePosition, post)
                }
            }

            // Set click listener on the view to handle taps
            clickableView.setOnClickListener {
                // Check if the second tap occurred within 1 second of the first tap
                if (!isExpanded && System.currentTimeMillis() - timestamp <= 1000) {
                    Log.e("** DOUBLE TAP**", " second tap ")
                    instaLikeView.c() // Update visual feedback (e.g., like animation)

                    // Check if current user is not the post owner
                    user?.let {
                        // The author's own double tap skips the liked icons but still records the
                        // like below.
                        if (it.userId != post.userId) {
                            // Change like button to 'liked' state
                            footer.likeReactionIcon.setImageResource(R.drawable.selected_like_ico)
                            footer.likeIcon.setImageResource(R.drawable.ic_like_ico_selected)
                            footer.likeText.setTextColor(context.resources.getColor(R.color.colorfb))
                            footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorfb))
                        }
                    }

                    // Handle impression type logic
                    if (TextUtils.isEmpty(post.postImpressionType)) {
                        // Type codes sent to onItemClick: 1 from the like paths, 2 from unlike, 3
                        // from comments, 4 from share.
                        post.postImpressionType = "1"
                        // Only an unliked post gets the marker, the extra like and the type 1
                        // report; double taps on a liked post change none of these.
                        post.totalLikes = post.totalLikes.inc()
                        actionListener2!!.onComment(post, shareLayout, position, 1)
                    }

                    // Clean up handler to avoid single-tap being triggered after double-tap
                    handler.removeCallbacks(singleTapRunnable)
                    isScrolling = false
                } else {
                    // First tap detected, start tracking the time
                    isScrolling = true
                    // A double tap does not reset timestamp, so taps at 0, 400 and 800 ms share
                    // one window: the second and third both count as double taps.
                    timestamp = System.currentTimeMillis()

                    // Wait for potential second tap, after 200ms execute single-tap logic
                    handler.postDelayed(singleTapRunnable, 200)
                }
            }
        }

        /**
         * The comment area gets ImageTouchListener and the share area TextTouchListener;
         * shareContainer is the view later passed to onComment.
         */
        private fun setupTouchListeners(
                commentText: TextView,
                shareText: TextView,
                commentIcon: ImageView,
                shareIcon: ImageView,
                commentLayout: RelativeLayout,
                shareLayout: RelativeLayout,
                model: PostsModel,
                position: Int,
                shareContainer: View
        ) {
            commentLayout.setOnTouchListener(ImageTouchListener(
                    textView = commentText,
                    imageView = commentIcon,
                    model = model,
                    layout = shareContainer,
                    position = position
            ))

            shareLayout.setOnTouchListener(TextTouchListener(
                    textView = shareText,
                    imageView = shareIcon,
                    model = model,
                    layout = shareContainer,
                    position = position
            ))
        }

        internal inner class ImageTouchListener(
                private val textView: TextView,
                private val imageView: ImageView,
                private val model: PostsModel,
                private val layout: View,
                private val position: Int
        ) : View.OnTouchListener {

            /**
             * Down swaps the icon and starts both shrink animations; up waits 200 ms, then calls
             * onCommentClick on the menu listener and reports type 3. Returning true consumes
             * every event, so no click listener on the layout fires; move and cancel are ignored,
             * leaving icon and label shrunk.
             */
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Animate shrinking of the icon and its label
                        imageView.setImageResource(R.drawable.img_touch_previous)
                        shrinkIcon(imageView)
                        shrinkText(textView)
                    }

                    MotionEvent.ACTION_UP -> {
                        Handler().postDelayed({
                            onCommentClicked()
                            actionListener2!!.onComment(model, layout, position, 3)
                        }, 200)

                    }
                }
                return true
            }

            private fun onCommentClicked() {
                actionListener?.onCommentClick(model, position)
            }
        }

        internal inner class TextTouchListener(
                private val textView: TextView,
                private val imageView: ImageView,
                private val model: PostsModel,
                private val layout: View,
                private val position: Int
        ) : View.OnTouchListener {

            /**
             * Same gesture handling for share: up calls onShareClick and reports type 4 after 200
             * ms.
             */
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        imageView.setImageResource(R.drawable.img_share_previous)
                        shrinkIcon(imageView)
                        shrinkText(textView)
                    }

                    MotionEvent.ACTION_UP -> {

                        Handler().postDelayed({
                            onShareClicked()
                            actionListener2!!.onComment(model, layout, position, 4)
                        }, 200)

                    }

                }
                return true
            }

            private fun onShareClicked() {
                actionListener?.onShareClick(model, position)
            }
        }

        private fun shrinkIcon(view: ImageView) {
            // Animates from R.dimen.max_width to R.dimen.min_width pixels over 200 ms; nothing in
            // this file grows the icon back.
            val animator = ValueAnimator.ofFloat(context.resources
                    .getDimensionPixelSize(R.dimen.max_width).toFloat(),
                    context.resources.getDimensionPixelSize(R.dimen.min_width).toFloat())
            animator.duration = 200
            animator.addUpdateListener(ResizeUpdateListener(view))
            animator.start()
        }

        private fun shrinkText(view: TextView) {
            // Text shrinks from 14 to 12 sp over 200 ms.
            val animator = ValueAnimator.ofFloat(14f, 12f)
            animator.duration = 200
            animator.addUpdateListener(TextSizeUpdateListener(view))
            animator.start()
        }


        /**
         * Create-post row. With isTheme() true the card, input and hint take colorLightBlack; a
         * logged-out user returns before mainLayout is shown and before any listener is set.
         * createPostBinding must be non-null.
         */
        fun bindStoryHeader(createPostBinding: CreatePostLayoutBinding?) {

            if (App.instance.helper.isTheme()) {
                createPostBinding!!.cardLayout.setBackgroundResource(R.color.colorLightBlack)
                createPostBinding.inputLayout.setBackgroundResource(R.color.colorLightBlack)
                createPostBinding.postInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorLightBlack))

            }

            // Fetch the current user data
            val mUserModel = App.instance.helper.user ?: return

            // Make the mainLayout visible
            createPostBinding!!.mainLayout.visibility = View.VISIBLE

            // Load the user's profile image
            val userImage = mUserModel.image
            // The avatar goes through ImageLoader.loadGreyCircleImage; the listeners below forward
            // to creatingPostListener.
            ImageLoader.loadGreyCircleImage(createPostBinding.profileImage, userImage)

            // Set listeners for user interactions
            createPostBinding.createPostView.setOnClickListener {
                creatingPostListener?.create()
            }

            createPostBinding.profileImage.setOnClickListener {
                creatingPostListener?.onRetry()
            }

            createPostBinding.mediaButton.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Change the image when the user touches down on the screen
                            createPostBinding.mediaButton.setImageResource(R.drawable.img_touch_previous)

                        }
                        // Every move event posts its own 500 ms reset, so a long drag queues
                        // several; each one only resets the image.
                        MotionEvent.ACTION_MOVE -> {
                            // Reset the image after a delay when the user moves their finger
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    createPostBinding.mediaButton.setImageResource(R.drawable.img_content_previous)
                                }
                            }, 500)
                        }
                        // Release resets the image and asks for onLoadMore after 200 ms.
                        MotionEvent.ACTION_UP -> {
                            // Reset the image and notify the listener after a delay when the user lifts their finger
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    createPostBinding.mediaButton.setImageResource(R.drawable.img_content_previous)
                                    creatingPostListener?.onLoadMore()
                                }
                            }, 200)
                        }
                    }
                    return true
                }
            })
        }

        /**
         * Background-text row (type 9). model and postBinding must be non-null, as must
         * postBackgroundType and content. onBindViewHolder calls bindPost next, which replaces the
         * like and comment listeners and the user name set here.
         */
        fun bindPostContent(postBinding: PostBackgroundTextLayoutBinding?, model: PostsModel?, position: Int) {

            // A hidden post shows an overlay; for admins (userType 3) a tap on it only hides the
            // view.
            if (model!!.postHidden == 0) {
                postBinding!!.hideContent.visibility = View.GONE
            } else {
                if (App.instance.helper.user?.userType == 3) {
                    postBinding!!.hideContent.setOnClickListener { postBinding.hideContent.visibility = View.GONE }
                }
                postBinding!!.hideContent.visibility = View.VISIBLE
            }
            bindReactions(postBinding.footer.postCounter, model, position, postBinding.footer.likeParentLayout)

            if (model.totalComments == 1) {
                postBinding.footer.totalComments.text = String.format(Locale.getDefault(), "%d %s", model.totalComments, context.getString(R.string.comment))
            } else {
                postBinding.footer.totalComments.text = String.format(Locale.getDefault(), "%d %s", model.totalComments, context.getString(R.string.comments))
            }

            postBinding.footer.totalComments.setOnClickListener { view -> actionListener2!!.onComment(model, view, position, 3) }

            postBinding.header.userName.text = model.userName
            try {
                postBinding.header.postTime.setReferenceTime(AppHelper.clampToCurrentTime(AppHelper.parseDateTime(model.postTimestamp).time))


            } catch (e: Exception) {

            }

            // A code longer than three characters after trimming gets white text; the when below
            // can still override it.
            if (model.postBackgroundType!!.trim().length > 3) {
                postBinding.question.setTextColor(context.resources.getColor(R.color.colorWhite))
            }
            // Known codes set text color and question background; a code of three or fewer
            // characters that matches none keeps what the recycled view had.
            when (model.postBackgroundType) {
                "1", "3" -> {
                    postBinding.question.setTextColor(context.resources.getColor(R.color.colorWhite))
                    postBinding.question.setBackgroundResource(R.drawable.create_post_shape)
                }
                "4", "6", "11" -> {
                    postBinding.question.setTextColor(context.resources.getColor(R.color.colorWhite))
                    postBinding.question.setBackgroundResource(android.R.color.transparent)
                }
                "10" -> {
                    postBinding.question.setTextColor(context.resources.getColor(R.color.colorTextBlack))
                    postBinding.question.setBackgroundResource(android.R.color.transparent)
                }
                "2" -> {
                    postBinding.question.setTextColor(context.resources.getColor(R.color.colorTextBlack))
                    postBinding.question.setBackgroundResource(android.R.color.transparent)
                }
                "5" -> {
                    postBinding.question.setTextColor(context.resources.getColor(R.color.colorTextBlack))
                    postBinding.question.setBackgroundResource(android.R.color.transparent)
                }
                "7" -> {
                    postBinding.question.setTextColor(context.resources.getColor(R.color.colorTextBlack))
                    postBinding.question.setBackgroundResource(android.R.color.transparent)
                }
                "8" -> {
                    postBinding.question.setTextColor(context.resources.getColor(R.color.colorTextBlack))
                    postBinding.question.setBackgroundResource(android.R.color.transparent)
                }
                "9" -> {
                    postBinding.question.setTextColor(context.resources.getColor(R.color.colorTextBlack))
                    postBinding.question.setBackgroundResource(android.R.color.transparent)
                }
            }

            // Codes 1 to 11 pick a drawable; anything else is parsed with toInt as a color, so a
            // value that is not a decimal integer throws NumberFormatException.
            when (model.postBackgroundType) {
                "1" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.three)
                "2" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.four)
                "3" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.five)
                "5" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.new_bg_two)
                "6" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.new_bg_three)
                "7" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.new_bg_four)
                "4" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.new_bg_one)
                "8" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.new_bg_five)
                "9" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.new_bg_six)
                "10" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.new_bg_seven)
                "11" -> postBinding.backgroundLayout.setBackgroundResource(R.drawable.new_bg_eight)
                else -> {
                    // Any other background type holds a color value
                    postBinding.backgroundLayout.setBackgroundColor(model.postBackgroundType!!.toInt())
                    postBinding.question.setBackgroundResource(android.R.color.transparent)
                }
            }

            applyTypeface(model, postBinding.question, null)

            // Under 100 characters the size is 24, otherwise 22; applyFontSize is not used for
            // this layout.
            if (model.content!!.length < 100) {
                postBinding.question.textSize = 24f
            } else {
                postBinding.question.textSize = 22f
            }

            // setLinkText runs before applyHashtagLinks, and the hashtag pass sets the view's text
            // last.
            AppHelper.setLinkText(postBinding.question, model.content)
            applyHashtagLinks(postBinding.question, model.content)

            setupTouchListeners(
                    commentText = postBinding.footer.commentText,
                    shareText = postBinding.footer.shareText,
                    commentIcon = postBinding.footer.comments,
                    shareIcon = postBinding.footer.share,
                    commentLayout = postBinding.footer.commentLayout,
                    shareLayout = postBinding.footer.shareLayout,
                    model = model,
                    position = position,
                    shareContainer = postBinding.shareLayout
            )

            val userModel = App.instance.helper.user
            // On the text area a double tap likes the post, and a single tap does nothing unless
            // clickableView is an ImageView.
            setupTapHandlers(
                    user = userModel,
                    post = model,
                    clickableView = postBinding.clickableView,
                    footer = postBinding.footer,
                    position = position,
                    instaLikeView = postBinding.instaLikeView,
                    shareLayout = postBinding.shareLayout,
                    imagePosition = 0
            )

            // Handle like button click
            postBinding.footer.likeLayout.setOnClickListener { view ->
                if (userModel != null) {
                    // Non-authors see the liked icons at once.
                    if (userModel.userId != model.userId) {
                        postBinding.footer.likeReactionIcon.setImageResource(R.drawable.selected_like_ico)
                        postBinding.footer.likeIcon.setImageResource(R.drawable.ic_like_ico_selected)
                        postBinding.footer.likeText.setTextColor(context.resources.getColor(R.color.colorfb))
                        postBinding.footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorfb))
                    }
                }

                // Reports type 1 only while unliked; unlike LikeClickListener it neither sets the
                // marker nor adds a like.
                if (TextUtils.isEmpty(model.postImpressionType)) {
                    actionListener2!!.onComment(model, postBinding.shareLayout, position, 1)
                }
            }

        }

        /**
         * Only the theme branch sets a color; model is not read.
         */
        fun applyDarkBackground(nativeContainer: FbNativeContainerBinding?, model: PostsModel?) {
            if (App.instance.helper.isTheme()) {
                nativeContainer!!.container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightBlack))
            }
        }

        
        /**
         * Two-image poll, reached only with exactly two options and an image on the first, after
         * bindPost. Percentages come from the two counts: 3 and 1 votes give 75% and 25%. Each
         * option gets its own click listener holding this adapter, the list and the current total.
         */
        fun bindTwoOptionPoll(binding: LayoutImagePollingBinding?, postData: PostsModel?, position: Int) {
            if (postData!!.postHidden == 0) {
                binding!!.hideContent.visibility = View.GONE
            } else {
                if (App.instance.helper.user?.userType == 3) {
                    binding!!.hideContent.setOnClickListener {
                        binding.hideContent.visibility = View.GONE
                    }
                }
                binding!!.hideContent.visibility = View.VISIBLE
            }
            
            // Empty content hides the question and its toggle; otherwise setupSeeMore moves
            // binding.images as the footer.
            if (TextUtils.isEmpty(postData.content)) {
                binding.question.visibility = View.GONE
                binding.seeMoreButton.visibility = View.GONE
            } else {
                setupSeeMore(binding.seeMoreButton, postData, binding.question, binding.images)
                binding.question.visibility = View.VISIBLE
                AppHelper.setLinkText(binding.question, postData.content)
                applyTypeface(postData, binding.question, null)
                applyFontSize(postData, binding.question)
            }
            
            val commentText = binding.footer.commentText
            val shareText = binding.footer.shareText
            val comments = binding.footer.comments
            val share = binding.footer.share
            val commentLayout = binding.footer.commentLayout
            val shareLayout = binding.footer.shareLayout
            setupTouchListeners(commentText, shareText, comments, share, commentLayout, shareLayout, postData, position,
                binding.shareLayout)
            
            // A null option list leaves the option views as the recycled row had them.
            val options = postData.optionsList
            if (options != null) {
                val optionVote1 = options[0].pollVotes
                val optionVote2 = options[1].pollVotes
                binding.image1Progress.visibility = View.VISIBLE
                binding.image2Progress.visibility = View.VISIBLE
                
                loadAvatar(binding.image1, options[0].image, binding.image1Progress)
                loadAvatar(binding.image2, options[1].image, binding.image2Progress)
                
                binding.option1Text.text = options[0].option
                binding.option2Text.text = options[1].option
                
                val totalVotes = optionVote1.toLong() + optionVote2
                val progress1 = percentOf(optionVote1, totalVotes)
                val progress2 = percentOf(optionVote2, totalVotes)
                
                binding.option1Progress.text = "$progress1%"
                binding.option2Progress.text = "$progress2%"
                binding.option1Progress.visibility = View.VISIBLE
                binding.option2Progress.visibility = View.VISIBLE
                
                // The first selected option wins; with none selected bindAdItem(0, 0) hides both
                // percentages.
                when {
                    options[0].isSelected -> bindAdItem(binding, 1, progress1)
                    options[1].isSelected -> bindAdItem(binding, 2, progress2)
                    else -> bindAdItem(binding, 0, 0)
                }
                
                binding.footer.dotView.visibility = View.VISIBLE
                binding.footer.views.visibility = View.VISIBLE
                binding.footer.views.text = "$totalVotes Votes"
                
                if (App.instance.helper.isTheme()) {
                    binding.footer.views.setTextColor(
                        ContextCompat.getColor(context, R.color.colorWhite)
                    )
                } else {
                    binding.footer.views.setTextColor(
                        ContextCompat.getColor(context, R.color.colorTextBlack)
                    )
                }
                
                binding.option1Click.setOnClickListener(
                    PollOptionOneClickListener(this@PostsAdapter2, options, postData, binding, position, totalVotes)
                )
                
                binding.option2Click.setOnClickListener(
                    PollOptionTwoClickListener(this@PostsAdapter2, options, postData, binding, position, totalVotes)
                )
                
                // Long press opens both option images with the row index as start and the pressed
                // option as position; returning false leaves the long press unconsumed.
                binding.option1Click.setOnLongClickListener {
                    val images = ArrayList<String>()
                    images.add(options[0].image)
                    images.add(options[1].image)
                    listener?.onImagesClick(null, images, position, 0)
                    false
                }
                
                binding.option2Click.setOnLongClickListener {
                    val images = ArrayList<String>()
                    images.add(options[0].image)
                    images.add(options[1].image)
                    listener?.onImagesClick(null, images, position, 1)
                    false
                }
            }
        }
        
        /**
         * Text poll for two to four options. Three or four options with an image on the first turn
         * on the image strip, and counts and bars stay blank until the user has voted unless the
         * user wrote the post. A null option list or any other count removes the post from posts.
         */
        fun bindMultiOptionPoll(binding: LayoutPollingBinding?, postData: PostsModel?, position: Int) {
            if (postData!!.postHidden == 0) {
                binding!!.hideContent.visibility = View.GONE
            } else {
                if (App.instance.helper.user?.userType == 3) {
                    binding!!.hideContent.setOnClickListener {
                        binding.hideContent.visibility = View.GONE
                    }
                }
                binding!!.hideContent.visibility = View.VISIBLE
            }
            
            if (TextUtils.isEmpty(postData.content)) {
                binding.question.visibility = View.GONE
            } else {
                binding.question.visibility = View.VISIBLE
                AppHelper.setLinkText(binding.question, postData.content)
                applyTypeface(postData, binding.question, null)
                applyFontSize(postData, binding.question)
            }
            
            val commentText = binding.footer.commentText
            val shareText = binding.footer.shareText
            val comments = binding.footer.comments
            val share = binding.footer.share
            val commentLayout = binding.footer.commentLayout
            val shareLayout = binding.footer.shareLayout
            setupTouchListeners(commentText, shareText, comments, share, commentLayout, shareLayout, postData, position,
                binding.shareLayout)
            
            val optionsList = postData.optionsList
            if (optionsList != null) {
                var votes3 = 0
                var hasImage = false
                var votes4 = 0
                
                // Two options hide rows 3 and 4 and never show images; three fill row 3; four fill
                // rows 3 and 4 and count votes4.
                when {
                    optionsList.size == 2 -> {
                        binding.option3layout.visibility = View.GONE
                        binding.option4layout.visibility = View.GONE
                    }
                    optionsList.size == 3 -> {
                        votes3 = optionsList[2].pollVotes
                        hasImage = !TextUtils.isEmpty(optionsList[0].image)
                        binding.option3.text = optionsList[2].option
                        binding.option3layout.visibility = View.VISIBLE
                        binding.option4layout.visibility = View.GONE
                    }
                    optionsList.size == 4 -> {
                        votes3 = optionsList[2].pollVotes
                        hasImage = !TextUtils.isEmpty(optionsList[0].image)
                        binding.option3.text = optionsList[2].option
                        binding.option4.text = optionsList[3].option
                        votes4 = optionsList[3].pollVotes
                        binding.option3layout.visibility = View.VISIBLE
                        binding.option4layout.visibility = View.VISIBLE
                    }
                    else -> {
                        // Unsupported number of options: drop the post from the list. The removal
                        // is posted so it runs after the current layout pass.
                        Handler().post {
                            // indexOf looks the post up again when the task runs, because
                            // positions may have shifted; a post no longer present is skipped.
                            val index = posts.indexOf(postData)
                            if (index >= 0) {
                                posts.removeAt(index)
                                notifyItemRemoved(index)
                            }
                        }
                        return
                    }
                }
                
                // All four image views and spinners are shown, while image4 is loaded only for a
                // fourth option.
                if (hasImage) {
                    val images3 = ArrayList<String>()
                    images3.add(optionsList[0].image)
                    images3.add(optionsList[1].image)
                    images3.add(optionsList[2].image)
                    
                    binding.image1Progress.visibility = View.VISIBLE
                    binding.image2Progress.visibility = View.VISIBLE
                    binding.image3Progress.visibility = View.VISIBLE
                    binding.image4Progress.visibility = View.VISIBLE
                    
                    binding.image1.visibility = View.VISIBLE
                    binding.image2.visibility = View.VISIBLE
                    binding.image3.visibility = View.VISIBLE
                    binding.image4.visibility = View.VISIBLE
                    
                    loadImageWithSpinner(binding.image1, optionsList[0].image)
                    loadImageWithSpinner(binding.image2, optionsList[1].image)
                    loadImageWithSpinner(binding.image3, optionsList[2].image)
                    
                    if (optionsList.size > 3) {
                        images3.add(optionsList[3].image)
                        loadImageWithSpinner(binding.image4, optionsList[3].image)
                    }
                    
                    // Each image opens the strip at its own index, with the row index passed as
                    // start.
                    binding.image1.setOnClickListener {
                        listener?.onImagesClick(null, images3, position, 0)
                    }
                    
                    binding.image2.setOnClickListener {
                        listener?.onImagesClick(null, images3, position, 1)
                    }
                    
                    binding.image3.setOnClickListener {
                        listener?.onImagesClick(null, images3, position, 2)
                    }
                    
                    binding.image4.setOnClickListener {
                        listener?.onImagesClick(null, images3, position, 3)
                    }
                } else {
                    binding.image1.visibility = View.GONE
                    binding.image2.visibility = View.GONE
                    binding.image3.visibility = View.GONE
                    binding.image4.visibility = View.GONE
                }
                
                // The first selected option in order 1 to 4 is highlighted; with none selected
                // highlightOption(binding, 0) resets all four.
                val hasSelectedOption = when {
                    optionsList[0].isSelected -> {
                        highlightOption(binding, 1)
                        true
                    }
                    optionsList[1].isSelected -> {
                        highlightOption(binding, 2)
                        true
                    }
                    optionsList.size >= 3 && optionsList[2].isSelected -> {
                        highlightOption(binding, 3)
                        true
                    }
                    optionsList.size == 4 && optionsList[3].isSelected -> {
                        highlightOption(binding, 4)
                        true
                    }
                    else -> {
                        highlightOption(binding, 0)
                        false
                    }
                }
                
                binding.footer.dotView.visibility = View.VISIBLE
                binding.footer.views.visibility = View.VISIBLE
                
                val votes1 = optionsList[0].pollVotes
                val votes2 = optionsList[1].pollVotes
                binding.option1.text = optionsList[0].option
                binding.option2.text = optionsList[1].option
                
                // Votes for absent options stay 0. Example: 2, 3 and 5 votes give a total of 10
                // and bars of 20, 30 and 50.
                val totalVotes = (votes1 + votes2 + votes3).toLong() + votes4
                binding.footer.views.text = "$totalVotes Votes"
                
                val user = App.instance.helper.user
                // Results stay hidden until the user has voted, unless the user wrote the post
                if (!hasSelectedOption && (user == null || user.userId != postData.userId)) {
                    binding.option1Text.text = ""
                    binding.option2Text.text = ""
                    binding.option3Text.text = ""
                    binding.option4Text.text = ""
                    
                    binding.option1Progress.progress = 0
                    binding.option2Progress.progress = 0
                    binding.option3Progress.progress = 0
                    binding.option4Progress.progress = 0
                } else {
                    binding.option1Text.text = votes1.toString()
                    binding.option2Text.text = votes2.toString()
                    binding.option3Text.text = votes3.toString()
                    binding.option4Text.text = votes4.toString()
                    
                    binding.option1Progress.progress = percentOf(votes1, totalVotes)
                    binding.option2Progress.progress = percentOf(votes2, totalVotes)
                    binding.option3Progress.progress = percentOf(votes3, totalVotes)
                    binding.option4Progress.progress = percentOf(votes4, totalVotes)
                }
                
                if (App.instance.helper.isTheme()) {
                    binding.footer.views.setTextColor(
                        ContextCompat.getColor(context, R.color.colorWhite)
                    )
                } else {
                    binding.footer.views.setTextColor(
                        ContextCompat.getColor(context, R.color.colorTextBlack)
                    )
                }
                
                // Each listener gets the totalVotes computed for this bind.
                binding.option1Click.setOnClickListener(
                    PollOptionOneClickListener(this@PostsAdapter2, optionsList, postData, binding, position, totalVotes)
                )
                binding.option2Click.setOnClickListener(
                    PollOptionTwoClickListener(this@PostsAdapter2, optionsList, postData, binding, position, totalVotes)
                )
                binding.option3Click.setOnClickListener(
                    PollOptionThreeClickListener(this@PostsAdapter2, optionsList, postData, binding, position, totalVotes)
                )
                binding.option4Click.setOnClickListener(
                    PollOptionFourClickListener(this@PostsAdapter2, optionsList, postData, binding, position, totalVotes)
                )
            } else {
                // A null option list drops the post the same way, after the current pass.
                Handler().post {
                    val index = posts.indexOf(postData)
                    if (index >= 0) {
                        posts.removeAt(index)
                        notifyItemRemoved(index)
                    }
                }
            }
        }

        /**
         * Shared video row (types 7 and 8). Without a YouTube id it shows image1 behind a spinner
         * and hides the player; with an id it hides the spinner and passes the id to setVideoUrl.
         * Taps on image1 open an outside player for type 7 or start the embedded one for type 8.
         */
        fun bindVideoPost(
            binding: SharedVideoLayoutBinding?,
            model: PostsModel?,
            position: Int,
            holder: PostViewHolder
        ) {

            // model and binding must be non-null.
            if (TextUtils.isEmpty(model!!.content)) {
                binding!!.question.visibility = View.GONE

            } else {
                binding!!.question.visibility = View.VISIBLE
                binding.question.text = model.content
                applyTypeface(model, binding.question, binding.more)
                setupSeeMore(binding.more, model, binding.question, binding.moreContainer)
            }

            if (TextUtils.isEmpty(model.youtubeVideoId)) {
                binding.progress.visibility = View.VISIBLE
                binding.youtubePlayer.visibility = View.GONE

                loadAvatar(binding.image1, model.image1, binding.progress)

            } else {
                val youtubePlayerView = binding.youtubePlayer
                // Runs once per holder: the player view observes the activity lifecycle, and
                // onReady stores the player and loads whatever id contentText holds then, so a
                // rebind's newer id is the one played.
                if (!youtubeListenerAdded) {
                    youtubeListenerAdded = true
                    (context as AppCompatActivity).lifecycle.addObserver(youtubePlayerView)

                    youtubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                        override fun onVideoId(youTubePlayer: MediaLoader, videoId: String) {
                            super.onVideoId(youTubePlayer, videoId)
                        }

                        override fun onReady(youTubePlayer: MediaLoader) {
                            super.onReady(youTubePlayer)
                            holder.contentBinding = youTubePlayer
                            // contentText must already be set; setVideoUrl below sets it on this
                            // path.
                            youTubePlayer.loadVideo(holder.contentText!!, 0f)

                            youTubePlayer.play()
                        }

                        override fun onError(youTubePlayer: MediaLoader, error: PlayerError) {
                            super.onError(youTubePlayer, error)
                        }
                    })
                }


                binding.progress.visibility = View.GONE
                // Stores the id and, if the player is already known, loads it at once.
                setVideoUrl(model.youtubeVideoId)
            }

            binding.image1.setOnClickListener {
                // Type 7 starts an explicit component with a video_id extra in a new task; if that
                // throws it tries an ACTION_VIEW of videoLink, and a second failure is ignored.
                if (model.postType == 7) {
                    val intent = Intent()
                    intent.component = ComponentName(
                        "com.fleeksoft.animefan",
                        "com.fleeksoft.animefan.activities.VideoPlayerActivity"
                    )
                    intent.putExtra("video_id", model.videoId)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(model.videoLink)
                        try {
                            context.startActivity(i)
                        } catch (ignored: Exception) {
                        }
                    }
                } else {
                    // Type 8 shows the embedded player and loads the id once the player is ready;
                    // without an id a toast appears.
                    if (model.postType == 8) {
                        binding.youtubePlayer.visibility = View.VISIBLE

                        if (!TextUtils.isEmpty(model.youtubeVideoId)) {

                            binding.youtubePlayer.getYouTubePlayerWhenReady(VideoStartListener())

                        } else {
                            AppHelper.showShortToast("Failed to play video.")
                        }
                    }

                }
            }

            val commentText = binding.footer.commentText
            val shareText = binding.footer.shareText
            val comments = binding.footer.comments
            val share = binding.footer.share
            val commentLayout = binding.footer.commentLayout
            val shareCommentLayout = binding.footer.shareLayout
            val shareLayout = binding.shareLayout
            // Set up touch listeners for the comment and share elements
            setupTouchListeners(
                commentText, shareText, comments, share,
                commentLayout, shareCommentLayout, model, position, shareLayout
            )


        }

        /**
         * Type 5 row with four images. postBackgroundType "A/B" colors images 1 and 3 with A and 2
         * and 4 with B; a single value colors all four; none gives colorDivider. Parsing is not
         * inside a try, so a non-numeric value throws NumberFormatException.
         */
        fun bindImagePost(
            binding: PostFiveImagesLayoutBinding?,
            model: PostsModel?,
            position: Int
        ) {
            if (model!!.postHidden == 0) {
                binding!!.hideContent.visibility = View.GONE
            } else {
                if (App.instance.helper.getUser()?.userType == 3) {
                    binding!!.hideContent.setOnClickListener {
                        binding.hideContent.visibility = View.GONE
                    }
                }

                binding!!.hideContent.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(model.postBackgroundType)) {
                var bgColors = model.postBackgroundType!!.split("/")
                    .toTypedArray()
                if (bgColors.size > 1) {
                    binding.image1.setBackgroundColor(Integer.parseInt(bgColors[0]))
                    binding.image2.setBackgroundColor(Integer.parseInt(bgColors[1]))
                    binding.image3.setBackgroundColor(Integer.parseInt(bgColors[0]))
                    binding.image4.setBackgroundColor(Integer.parseInt(bgColors[1]))
                } else {
                    binding.image1.setBackgroundColor(Integer.parseInt(model.postBackgroundType!!))
                    binding.image2.setBackgroundColor(Integer.parseInt(model.postBackgroundType!!))
                    binding.image3.setBackgroundColor(Integer.parseInt(model.postBackgroundType!!))
                    binding.image4.setBackgroundColor(Integer.parseInt(model.postBackgroundType!!))
                }
            } else {
                val mutedColor = ContextCompat.getColor(context, R.color.colorDivider)

                binding.image1.setBackgroundColor(mutedColor)
                binding.image2.setBackgroundColor(mutedColor)
                binding.image3.setBackgroundColor(mutedColor)
                binding.image4.setBackgroundColor(mutedColor)

            }
            binding.header.headerProfileProgress.visibility = View.VISIBLE

            bindReactions(
                binding.footer.postCounter,
                model, position, binding.footer.likeParentLayout
            )

            //set total comments
            if (model.totalComments == 1) {
                binding.footer.totalComments.text =
                    model.totalComments.toString() + " " + context.getString(R.string.comment)
            } else {
                binding.footer.totalComments.text =
                    model.totalComments.toString() + " " + context.getString(R.string.comments)
            }
            binding.footer.totalComments.setOnClickListener {
                actionListener2!!.onComment(model, it, position, 3)
            }
            binding.header.userName.text = model.userName
            try {
                binding.header.relativeTime.setReferenceTime(AppHelper.clampToCurrentTime(AppHelper.parseDateTime(model.postTimestamp).time))
            } catch (ignored: Exception) {
            }

            //set content
            if (TextUtils.isEmpty(model.content)) {
                binding.question.visibility = View.GONE
            } else {
                binding.question.visibility = View.VISIBLE
            }
            // Link text is applied even when the question is hidden.
            AppHelper.setLinkText(binding.question, model.content)


            // A long press on the text reports onImageClick and consumes the press.
            binding.question.setOnLongClickListener {
                if (listener != null) {
                    listener!!.onImageClick(model, position)
                }
                true
            }

            applyHashtagLinks(binding.question, model.content)
            applyTypeface(model, binding.question, binding.seeMoreButton)
            // seeMoreContainer's params must be RelativeLayout.LayoutParams.
            setupSeeMore(binding.seeMoreButton, model, binding.question, binding.seeMoreContainer)

            applyFontSize(model, binding.question)




            // All four spinners show before the loads start, and loadAvatar passes each spinner to
            // its listener.
            binding.image1Progress.visibility = View.VISIBLE
            binding.image2Progress.visibility = View.VISIBLE
            binding.image3Progress.visibility = View.VISIBLE
            binding.image4Progress.visibility = View.VISIBLE





            loadAvatar(binding.image1, model.image1, binding.image1Progress)
            loadAvatar(binding.image2, model.image2, binding.image2Progress)
            loadAvatar(binding.image3, model.image3, binding.image3Progress)
            loadAvatar(binding.image4, model.image4, binding.image4Progress)




            val user = App.instance.helper.getUser()

            // One tap handler per image with its own viewer index 0 to 3, all four sharing the
            // adapter's timestamp.
            setupTapHandlers(
                user,
                model,
                binding.image1,
                binding.footer,
                position,
                binding.instaLikeView,
                binding.shareLayout,
                0
            )
            setupTapHandlers(
                user,
                model,
                binding.image2,
                binding.footer,
                position,
                binding.instaLikeView,
                binding.shareLayout,
                1
            )
            setupTapHandlers(
                user,
                model,
                binding.image3,
                binding.footer,
                position,
                binding.instaLikeView,
                binding.shareLayout,
                2
            )
            setupTapHandlers(
                user,
                model,
                binding.image4,
                binding.footer,
                position,
                binding.instaLikeView,
                binding.shareLayout,
                3
            )






            val commentText = binding.footer.commentText
            val shareText = binding.footer.shareText
            val comments = binding.footer.comments
            val share = binding.footer.share
            val commentLayout = binding.footer.commentLayout
            val shareCommentLayout = binding.footer.shareLayout
            val shareLayout2 = binding.shareLayout
            // Set up touch listeners for the comment and share elements
            setupTouchListeners(
                commentText, shareText, comments, share,
                commentLayout, shareCommentLayout, model, position, shareLayout2,
            )
        }


        /**
         * Single-image row (type 2). The image height comes from the stored size and is clamped
         * against the screen height; text sits under the image or on top of it, chosen by
         * postBackgroundType.
         */
        fun bindImagePost(
            binding: PostImagesLayoutBinding,
            post: PostsModel,
            position: Int
        ) {
            if (post.postHidden == 0) {
                binding.hideContent.visibility = View.GONE
            } else {
                if (App.getInstance().helper.user?.userType == 3)
                    binding.hideContent.setOnClickListener { binding.hideContent.visibility = View.GONE }
                binding.hideContent.visibility = View.VISIBLE
            }
            binding.header.headerProfileProgress.visibility = View.VISIBLE
            val backgroundType = post.postBackgroundType
            if (!TextUtils.isEmpty(backgroundType)) {
                val colors = backgroundType!!.split("/").toTypedArray()
                // "A/B" gives a top-left to bottom-right gradient, a single value a flat color,
                // and no value colorDivider.
                if (colors.size > 1) {
                    setGradientBackground(
                        binding.image1,
                        Integer.parseInt(colors[0]),
                        Integer.parseInt(colors[1])
                    )
                } else
                    binding.image1.setBackgroundColor(Integer.parseInt(backgroundType))
            } else
                binding.image1.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorDivider
                    )
                )

            var imgHeight = 0
            // imageHeight 0 means the size is unknown and the view wraps its content instead.
            if (post.imageHeight != 0) {
                val dimensions = AppHelper.computeSizeForWidth(context,
                    post.imageWidth.toFloat(), post.imageHeight.toFloat())
                imgHeight = Math.round(dimensions.height)
                // Limits are 70% and 20% of the screen height. On a 2000 px screen these are 1400
                // and 400, so 1800 becomes 1400 and 300 becomes 400.
                val onePartOfReal = columnCount * 70 / 100
                val twentyPercO = columnCount * 20 / 100
                if (imgHeight > onePartOfReal) {
                    // Screens under 1000 px cap at 700 instead: on 900 px, 800 becomes 700 while
                    // 650 stays, being above 630 but not above 700.
                    if (columnCount < 1000) {
                        imgHeight = if (imgHeight > 700)
                            700
                        else
                            imgHeight
                    } else {
                        imgHeight = if (imgHeight > onePartOfReal)
                            onePartOfReal
                        else
                            imgHeight
                    }
                    binding.image1.adjustViewBounds = false
                    val layoutParams =
                        binding.image1.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.question)
                    layoutParams.height = imgHeight
                    // GIFs are center-cropped; other images use MATRIX scaling.
                    if (AppHelper.isGifFile(post.image1))
                        binding.image1.scaleType = ImageView.ScaleType.CENTER_CROP
                    else
                        binding.image1.scaleType = ImageView.ScaleType.MATRIX
                } else {
                    imgHeight = if (imgHeight < twentyPercO) twentyPercO else imgHeight
                    val layoutParams =
                        binding.image1.layoutParams as RelativeLayout.LayoutParams
                    binding.image1.adjustViewBounds = false
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.question)
                    layoutParams.height = imgHeight
                    if (AppHelper.isGifFile(post.image1))
                        binding.image1.scaleType = ImageView.ScaleType.CENTER_CROP
                    else
                        binding.image1.scaleType = ImageView.ScaleType.MATRIX
                }
            } else {
                // Unknown size: wrap content with adjusted bounds, fit-centered, at most 700 px
                // tall.
                binding.image1.requestLayout()
                binding.image1.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                binding.image1.adjustViewBounds = true
                binding.image1.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.image1.maxHeight = 700
            }

            if (TextUtils.isEmpty(post.content)) {
                binding.question.visibility = View.GONE
                binding.questionOnImage.visibility = View.GONE
                binding.seeMoreButton.visibility = View.GONE
            } else {
                // text drawn on top of the image for text-image posts
                if (!TextUtils.isEmpty(post.postBackgroundType) && post.postBackgroundType!!.contains(17.toString())) {
                    // Any "17" in the code puts the text on the image; maxLines follows the code's
                    // ending, so "17" itself ends in "7" and gets 7 lines.
                    binding.question.visibility = View.GONE
                    binding.questionOnImage.visibility = View.VISIBLE
                    binding.questionOnImage.text = post.content
                    when {
                        post.postBackgroundType!!.endsWith("5") -> binding.questionOnImage.maxLines = 5
                        post.postBackgroundType!!.endsWith("7") -> binding.questionOnImage.maxLines = 7
                        post.postBackgroundType!!.endsWith("9") -> binding.questionOnImage.maxLines = 8
                        post.postBackgroundType!!.endsWith("10") -> binding.questionOnImage.maxLines = 9
                        post.postBackgroundType!!.endsWith("11") -> binding.questionOnImage.maxLines = 11
                        else -> binding.questionOnImage.maxLines = 14
                    }
                    applyHashtagLinks(binding.questionOnImage, post.content)
                    applyTypeface(post, binding.questionOnImage, null)
                    if (post.content!!.length < 100)
                        binding.questionOnImage.textSize = 24F
                    else
                        binding.questionOnImage.textSize = 22F
                } else {
                    binding.questionOnImage.visibility = View.GONE
                    binding.question.visibility = View.VISIBLE

                    AppHelper.setLinkText(binding.question, post.content)
                    binding.question.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(view: View): Boolean {
                            if (listener != null)
                                listener!!.onImageClick(post, position)
                            return true
                        }
                    })
                    applyHashtagLinks(binding.question, post.content)
                    applyTypeface(post, binding.question, binding.seeMoreButton)
                    setupSeeMore(binding.seeMoreButton, post, binding.question, null)
                    applyFontSize(post, binding.question)
                }
                // Runs in both branches, including when questionOnImage is hidden.
                AppHelper.setLinkText(binding.questionOnImage, post.content)
            }
            binding.imageLaodIndicator.visibility = View.VISIBLE
            loadAvatar(binding.image1, post.image1, binding.imageLaodIndicator)
            val user = App.getInstance().helper.user
            // A single tap on the image opens the viewer at index 0.
            setupTapHandlers(user,post,binding.image1,binding.footer,position,binding.instaLikeView,binding.shareLayout,0)
            setupTouchListeners(
                binding.footer.commentText,binding.footer.shareText,binding.footer.comments,binding.footer.share,
                binding.footer.commentLayout,binding.footer.shareLayout,post,position,binding.shareLayout
            )
        }

        /**
         * Text-only row (type 1). isShowLogo hides the footer's bottom buttons. bindPost runs
         * after this and resets the comment listener and user name.
         */
        fun bindBodyBinding(
            binding: PostTextLayoutBinding,
            post: PostsModel,
            position: Int
        ) {
            if (post.postHidden == 0) {
                binding.hideContent.visibility = View.GONE
            } else {
                if (App.getInstance().helper.user?.userType == 3)
                    binding.hideContent.setOnClickListener { binding.hideContent.visibility = View.GONE }
                binding.hideContent.visibility = View.VISIBLE
            }
            if (post.isShowLogo) binding.footer.bottomButtons.visibility = View.GONE else binding.footer.bottomButtons.visibility =
                View.VISIBLE
            bindReactions(binding.footer.postCounter, post, position, binding.footer.likeParentLayout)
            if (post.totalComments == 1) {
                binding.footer.totalComments.text = String.format(
                    Locale.getDefault(), "%d %s", post.totalComments,
                    context.getString(R.string.comment)
                )
            } else {
                binding.footer.totalComments.text = String.format(
                    Locale.getDefault(), "%d %s", post.totalComments,
                    context.getString(R.string.comments)
                )
            }
            binding.footer.totalComments.setOnClickListener { v -> actionListener2!!.onComment(post, v, position, 3) }
            binding.header.userName.text = post.userName
            try {
                binding.header.postTime.setReferenceTime(AppHelper.clampToCurrentTime(AppHelper.parseDateTime(post.postTimestamp).time))
            } catch (e: Exception) {
                // unparsable timestamp: leave the time text as it is
            }
            applyTypeface(post, binding.question, binding.seeMoreButton)
            setupSeeMore(binding.seeMoreButton, post, binding.question, null)
            applyFontSize(post, binding.question)
            binding.question.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    if (listener != null)
                        listener!!.onImageClick(post, position)
                    return true
                }
            })
            // Links and then hashtags are applied after the font settings; the hashtag pass sets
            // the final text.
            AppHelper.setLinkText(binding.question, post.content)
            applyHashtagLinks(binding.question, post.content)
            setupTouchListeners(
                binding.footer.commentText,binding.footer.shareText,
                binding.footer.comments,binding.footer.share,
                binding.footer.commentLayout,binding.footer.shareLayout,post,position,binding.shareLayout)
        }
        private var mediaLoader: MediaLoader? = null

        /**
         * Type 4 row bound as PostFourImagesLayoutBinding with three image views. "A/B" gives
         * image1 an A-to-B gradient, image2 A and image3 B; a single value colors all three;
         * parsing is not inside a try.
         */
        fun bindPost(fourImagesBinding: PostFourImagesLayoutBinding?, model: PostsModel?, position: Int) {
            if (model!!.postHidden == 0) {
                fourImagesBinding!!.hideContent.visibility = View.GONE
            } else {
                if (App.requireInstance().helper.user?.userType == 3) {
                    fourImagesBinding!!.hideContent.setOnClickListener(HideContentRelativeClickListener(fourImagesBinding))
                }
                fourImagesBinding!!.hideContent.visibility = View.VISIBLE
            }

            if (!TextUtils.isEmpty(model.postBackgroundType)) {
                val values = model.postBackgroundType!!.split("/").toTypedArray()
                if (values.size > 1) {
                    setGradientBackground(
                        fourImagesBinding.image1,
                        Integer.parseInt(values[0]),
                        Integer.parseInt(values[1])
                    )
                    fourImagesBinding.image2.setBackgroundColor(Integer.parseInt(values[0]))
                    fourImagesBinding.image3.setBackgroundColor(Integer.parseInt(values[1]))
                } else {
                    fourImagesBinding.image1.setBackgroundColor(Integer.parseInt(model.postBackgroundType!!))
                    fourImagesBinding.image2.setBackgroundColor(Integer.parseInt(model.postBackgroundType!!))
                    fourImagesBinding.image3.setBackgroundColor(Integer.parseInt(model.postBackgroundType!!))
                }
            } else {
                fourImagesBinding.image1.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorDivider)
                )
                fourImagesBinding.image2.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorDivider)
                )
                fourImagesBinding.image3.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorDivider)
                )
            }

            // This layout names its header and footer postHeader and postFooter; they carry the
            // name, time and tap feedback here.
            fourImagesBinding.postHeader.userName.text = model.userName

            try {
                fourImagesBinding.postHeader.timeAgo.setReferenceTime(
                    AppHelper.clampToCurrentTime(AppHelper.parseDateTime(model.postTimestamp).time)
                )
            } catch (ignored: Exception) {
            }

            if (TextUtils.isEmpty(model.content)) {
                fourImagesBinding.question.visibility = View.GONE
            } else {
                fourImagesBinding.question.visibility = View.VISIBLE
            }

            AppHelper.setLinkText(fourImagesBinding.question, model.content)

            fourImagesBinding.question.setOnLongClickListener {
                if (listener != null) {
                    listener!!.onImageClick(model, position)
                }
                true
            }

            applyHashtagLinks(fourImagesBinding.question, model.content)
            applyTypeface(model, fourImagesBinding.question, fourImagesBinding.loadTextContent)
            // more is the view whose top margin setupSeeMore adjusts.
            setupSeeMore(fourImagesBinding.loadTextContent, model, fourImagesBinding.question, fourImagesBinding.more)
            applyFontSize(model, fourImagesBinding.question)

            fourImagesBinding.progress1.visibility = View.VISIBLE
            fourImagesBinding.progress2.visibility = View.VISIBLE
            fourImagesBinding.progress3.visibility = View.VISIBLE

            loadAvatar(fourImagesBinding.image1, model.image1, fourImagesBinding.progress1)
            loadAvatar(fourImagesBinding.image2, model.image2, fourImagesBinding.progress2)

            loadAvatar(fourImagesBinding.image3, model.image3, fourImagesBinding.progress3)

            val currentUser = App.requireInstance().helper.user

            // Three tap handlers with viewer indices 0 to 2 report likes with videoLayout as the
            // view.
            setupTapHandlers(currentUser, model, fourImagesBinding.image1, fourImagesBinding.postFooter, position, fourImagesBinding.iliLikeAnimation, fourImagesBinding.videoLayout, 0)
            setupTapHandlers(currentUser, model, fourImagesBinding.image2, fourImagesBinding.postFooter, position, fourImagesBinding.iliLikeAnimation, fourImagesBinding.videoLayout, 1)
            setupTapHandlers(currentUser, model, fourImagesBinding.image3, fourImagesBinding.postFooter, position, fourImagesBinding.iliLikeAnimation, fourImagesBinding.videoLayout, 2)

            setupTouchListeners(fourImagesBinding.postFooter.commentText, fourImagesBinding.postFooter.shareText, fourImagesBinding.postFooter.comments, fourImagesBinding.postFooter.share, fourImagesBinding.postFooter.commentLayout, fourImagesBinding.postFooter.shareLayout, model, position, fourImagesBinding.videoLayout)
        }

        /**
         * Type 3 row with two images. It first clears message and postImage left by a recycled
         * row, and hides the overlay whatever postHidden says. Color parsing errors are caught,
         * leaving the previous backgrounds.
         */
        fun bindPostCompact(twoImagesBinding: PostTwoImagesLayoutBinding?, model: PostsModel, position: Int) {
            twoImagesBinding!!.message.text = ""
            twoImagesBinding.postImage.setImageResource(0)

            twoImagesBinding.hideContent.visibility = View.GONE


            twoImagesBinding.progress1.visibility = View.VISIBLE
            twoImagesBinding.progress2.visibility = View.VISIBLE

            loadAvatar(twoImagesBinding.image1, model.image1, twoImagesBinding.progress1)
            loadAvatar(twoImagesBinding.image2, model.image2, twoImagesBinding.progress2)

            if (!TextUtils.isEmpty(model.postBackgroundType)) {
                val values = model.postBackgroundType!!.split("/").toTypedArray()
                try {
                    if (values.size > 1) {
                        twoImagesBinding.image1.setBackgroundColor(
                            Integer.parseInt(values[0])
                        )
                        twoImagesBinding.image2.setBackgroundColor(
                            Integer.parseInt(values[1])
                        )
                    } else {
                        twoImagesBinding.image1.setBackgroundColor(
                            Integer.parseInt(model.postBackgroundType!!)
                        )
                        twoImagesBinding.image2.setBackgroundColor(
                            Integer.parseInt(model.postBackgroundType!!)
                        )
                    }
                } catch (e: Exception) {
                }
            } else {
                twoImagesBinding.image1.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorDivider)
                )
                twoImagesBinding.image2.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorDivider)
                )
            }

            // postHeader.progress is shown here and not hidden by this method.
            twoImagesBinding.postHeader.progress.visibility = View.VISIBLE

            if (model.totalComments == 1) {
                twoImagesBinding.postFooter.totalComments.text = model.totalComments.toString() + " " + context.getString(R.string.comment)
            } else {
                twoImagesBinding.postFooter.totalComments.text = model.totalComments.toString() + " " + context.getString(R.string.comments)
            }

            twoImagesBinding.postFooter.totalComments.setOnClickListener {
                actionListener2!!.onComment(model, it, position, 3)
            }

            twoImagesBinding.postHeader.userName.text = model.userName

            try {
                twoImagesBinding.postHeader.timeAgo.setReferenceTime(
                    AppHelper.clampToCurrentTime(AppHelper.parseDateTime(model.postTimestamp).time)
                )
            } catch (ignored: Exception) {
            }

            if (TextUtils.isEmpty(model.content)) {
                twoImagesBinding.question.visibility = View.GONE
            } else {
                twoImagesBinding.question.visibility = View.VISIBLE
            }

            AppHelper.setLinkText(twoImagesBinding.question, model.content)

            twoImagesBinding.question.setOnLongClickListener {
                if (listener != null) {
                    listener!!.onImageClick(model, position)
                }
                true
            }

            applyHashtagLinks(twoImagesBinding.question, model.content)
            applyTypeface(model, twoImagesBinding.question, twoImagesBinding.loadTextContent)
            setupSeeMore(twoImagesBinding.loadTextContent, model, twoImagesBinding.question, twoImagesBinding.more)
            applyFontSize(model, twoImagesBinding.question)

            val currentUser = App.requireInstance().helper.user

            // Tap handlers for both images, viewer indices 0 and 1.
            setupTapHandlers(currentUser, model, twoImagesBinding.image1, twoImagesBinding.postFooter, position, twoImagesBinding.iliLikeAnimation, twoImagesBinding.videoLayout, 0)
            setupTapHandlers(currentUser, model, twoImagesBinding.image2, twoImagesBinding.postFooter, position, twoImagesBinding.iliLikeAnimation, twoImagesBinding.videoLayout, 1)

            setupTouchListeners(twoImagesBinding.postFooter.commentText, twoImagesBinding.postFooter.shareText, twoImagesBinding.postFooter.comments, twoImagesBinding.postFooter.share, twoImagesBinding.postFooter.commentLayout, twoImagesBinding.postFooter.shareLayout, model, position, twoImagesBinding.videoLayout)

            //Reactions start
            bindReactions(twoImagesBinding.postFooter.postCounter, model, position, twoImagesBinding.postFooter.likeParentLayout)
        }


        /**
         * Type 11 row using the shared player view; only the row at currentPage shows it, and a
         * tap on placeLayout starts playback here.
         */
        fun bind(binding: VideoPostBinding, model: PostsModel, position: Int) {
            // Posts without a video link are dropped from the list
            if (TextUtils.isEmpty(model.videoLink)) {
                // The removal is posted so it runs after the current layout pass. bind returns
                // before any view is set up, so this holder keeps whatever it last showed.
                Handler().post {
                    val index = posts.indexOf(model)
                    if (index >= 0) {
                        posts.removeAt(index)
                        try {
                            this@PostsAdapter2.notifyItemRemoved(index)
                        } catch (ignored: Exception) {
                        }
                    }
                }
                return
            }

            // A progressive HTTP media source for videoLink is built on every bind with a fixed
            // user-agent string; nothing loads until PlayerClickListener hands it to the helper.
            val mediaSource = ProgressiveMediaSource.Factory(
                DefaultHttpDataSourceFactory(
                    "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36"
                )
            ).createMediaSource(Uri.parse(model.videoLink))

            AppHelper.loadImageIntoView(binding.thumbnail, model.image1, ImageListener())
            // Only the holder at currentPage keeps playerView at child index 0. Every other
            // holder drops its first child when there is more than one, and shows the placeholder
            // instead.
            if (currentPage != position) {
                if (binding.parentLayout.childCount > 1) {
                    binding.parentLayout.removeViewAt(0)
                }
                binding.placeLayout.visibility = View.VISIBLE
            } else {
                // The active row re-adds the view only when it has no parent; a view still
                // attached elsewhere is left there.
                if (playerView != null && playerView!!.parent == null) {
                    binding.parentLayout.addView(playerView, 0)
                }
                binding.placeLayout.visibility = View.GONE
            }

            // The placeholder tap starts playback in this row with this bind's media source and
            // index.
            binding.placeLayout.setOnClickListener(
                PlayerClickListener(this, binding, position, model, mediaSource)
            )

            if (model.postHidden == 0) {
                binding.hideContent.visibility = View.GONE
            } else {
                if (App.instance.helper.getUser()?.userType == 3) {
                    binding.hideContent.setOnClickListener(HiddenClickListener(binding))
                }
                binding.hideContent.visibility = View.VISIBLE
            }

            bindReactions(
                binding.footer.postCounter,
                model,
                position,
                binding.footer.likeParentLayout
            )

            binding.footer.totalComments.text = if (model.totalComments == 1) {
                String.format(
                    Locale.getDefault(),
                    "%d %s",
                    model.totalComments,
                    this@PostsAdapter2.context.getString(R.string.comment)
                )
            } else {
                String.format(
                    Locale.getDefault(),
                    "%d %s",
                    model.totalComments,
                    this@PostsAdapter2.context.getString(R.string.comments)
                )
            }

            binding.footer.totalComments.setOnClickListener {
                actionListener2!!.onComment(model, it, position, 3)
            }

            binding.header.userName.text = model.userName

            try {
                binding.header.postTime.setReferenceTime(
                    AppHelper.clampToCurrentTime(AppHelper.parseDateTime(model.postTimestamp).time)
                )
            } catch (ignored: Exception) {
            }

            applyTypeface(model, binding.question, binding.seeMoreButton)
            // parentLayout is passed as the view whose top margin setupSeeMore moves, so its
            // params must be RelativeLayout.LayoutParams.
            setupSeeMore(binding.seeMoreButton, model, binding.question, binding.parentLayout)
            applyFontSize(model, binding.question)

            binding.question.setOnLongClickListener {
                listener?.onImageClick(model, position)
                true
            }

            if (TextUtils.isEmpty(model.content)) {
                binding.question.visibility = View.GONE
            } else {
                binding.question.visibility = View.VISIBLE
            }

            AppHelper.setLinkText(binding.question, model.content, false)
            applyHashtagLinks(binding.question, model.content)

            setupTouchListeners(
                binding.footer.commentText,
                binding.footer.shareText,
                binding.footer.comments,
                binding.footer.share,
                binding.footer.commentLayout,
                binding.footer.shareLayout,
                model,
                position,
                binding.shareLayout
            )
        }

        /**
         * Loads the holder's YouTube id into the player once it is ready.
         */
        inner class VideoStartListener : YouTubePlayerCallback {
            /**
             * Stores the player so later setVideoUrl calls load directly; contentText must already
             * hold an id.
             */
            override fun onYouTubePlayer(youTubePlayer: VideoPlayer) {
                contentBinding = youTubePlayer
                youTubePlayer.loadVideo(contentText!!, 0f)
            }
        }

        /**
         * Without a known player the id waits in contentText for onReady or VideoStartListener;
         * with one, url must be non-null.
         */
        fun setVideoUrl(url: String?) {
            contentText = url
            val contentBinding = this.contentBinding ?: return
            contentBinding.loadVideo(url!!, 0f)
        }
    }

    /**
     * setCurrentPosition, setStoredValue and delegate write private companion fields shared by all
     * adapter instances; setPosition stores nothing.
     */
    companion object {
        fun setCurrentPosition(position: Int) {
            applyCurrentPosition(position)
        }
        fun setStoredValue(value: Int) {
            storedValue = value
        }
        fun setPosition(position: Int) {
            noOp(position)
        }
        private var lastTag = 0
        private var storedValue = 0
        private var currentPosition = 0

        private fun applyCurrentPosition(position: Int) {
            currentPosition = position
        }

        // Kept for callers that only report a position; nothing reads it.
        private fun noOp(position: Int) {
        }

        fun delegate(tag: Int) {
            lastTag = tag
        }
    }
}

package com.norrovex.app.adapter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PostsModel
import com.google.android.exoplayer2.ui.PlayerView
import java.util.Locale
import kotlin.math.roundToInt
import unnamed.AlertDialogBuilder
import unnamed.PostFooterBinding
import unnamed.PostHeaderBinding

class PostsAdapter2(
    private val context: Context,
    private val actionListener2: PostActionListener?,
    private var posts: MutableList<PostsModel?>,
    private val columnCount: Int
) : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {

    private var videoPlayerHelper: VideoPlayerHelper? = null
    private var playerView: PlayerView? = null
    private var autoPlay: Boolean = true
    private var paused: Boolean = false
    private var timeMillis: Long = 0L
    private var lastPosition: Int = -1
    private var selectedPosition: Int = -1

    /**
     * In dark mode the builder is wrapped in AppLoginTheme. "Yes" forwards to the listener, while
     * "No", back and an outside tap only dismiss the dialog.
     */
    private fun showConfirmDialog(title: String, listener: DialogInterface.OnClickListener) {
        val dialogBuilder: AlertDialogBuilder
        if (App.getInstance().helper.isDarkMode) {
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
     * The button argument identifies which post control was tapped. In this adapter 3 is the
     * comments link.
     */
    open interface PostActionListener {
        open fun onItemClick(
            postsModel: PostsModel?,
            view: View?,
            position: Int,
            button: Int
        ) // Post button clicked (Like,comment,share etc)

        open fun onItemLongClick(postsModel: PostsModel?, position: Int)

        companion object
    }

    open interface PostMenuListener {
        open fun onLike(postsModel: PostsModel?, position: Int)
        open fun onCommentClick(postsModel: PostsModel?, position: Int)
        open fun onShareClick(postsModel: PostsModel?, position: Int)
    }

    open interface PostInteractionListener {
        open fun onVideoClick(postsModel: PostsModel?, position: Int)
        open fun onImagesClick(
            postsModel: PostsModel?,
            imageURLs: ArrayList<String?>?,
            currentImageSelected: Int,
            position: Int
        )

        open fun onImageClick(postsModel: PostsModel?, position: Int)
    }

    open interface PostLifecycleListener {
        open fun onLoadMore()
        open fun create()
        open fun onLoadStart()
        open fun onRetry()
    }

    private fun bindPost(
        header: PostHeaderBinding,
        footer: PostFooterBinding,
        view: TextView?,
        post: PostsModel,
        position: Int
    ) {
        // In light mode only the share and comment colors are reset here. The like icon and text
        // colors are set further down from the liked state.
        if (App.getInstance().helper.isDarkMode) {
            footer.likeIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            footer.commentIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            footer.shareIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN)
            // For pro posts the action icon is left untinted, so its own image colors stay visible
            // in dark mode.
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

        // If parsing fails, the error is swallowed and postTime keeps the reference time it
        // already had, which on a recycled holder belongs to an earlier post.
        try {
            val date = AppHelper.parseDateTime(post.postTimestamp)
            val fixedTimestamp = AppHelper.clampToCurrentTime(date.time)
            header.postTime.setReferenceTime(fixedTimestamp)
        } catch (e: Exception) {
        }

        // The current user is read at click time, not bind time, so logging in after the bind
        // still opens the profile.
        header.profileLayout.setOnClickListener(View.OnClickListener { v: View ->
            val user = App.getInstance().helper.currentUser
            if (user != null) {
                showProfileDialog(post)
            } else {
                AppHelper.showShortToast((context as Context).getString(R.string.login_to_view_profile))
            }
        })

        // The avatar progress is shown before the image load starts, and it is set visible again
        // just before that call.
        header.headerProfileProgress.setVisibility(View.VISIBLE)

        bindLikes(footer.postCounter, post, position, footer.likeParentLayout)

        // actionListener2 must be non-null by the time this is clicked. Button code 3 means
        // comments.
        footer.totalComments.setOnClickListener(View.OnClickListener { v: View ->
            actionListener2!!.onItemClick(
                post,
                v,
                position,
                3 // comments button
            )
        })
        header.userName.setText(AppHelper.unescapeJavaString(post.userName))
        footer.totalComments.setText(post.totalComments.toString() + " " + context.getString(R.string.comments))

        footer.likeLayout.setOnClickListener(LikeClickListener(footer, post, position))

        // Only a count of exactly 1 uses the singular label. Zero and every other count use the
        // plural, for example "0 comments". This overwrites the text set just above.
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
            footer.likeCountIcon.setImageResource(2131230936)
            footer.likeIcon.setImageResource(2131230892)
            footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorfb))
            footer.likeText.setTextColor(context.getResources().getColor(R.color.colorfb))
        } else {
            footer.likeCountIcon.setImageResource(2131230937)
            if (App.getInstance().helper.isDarkMode) {
                footer.likeText.setTextColor(context.getResources().getColor(R.color.colorWhite))
                footer.likeIcon.setImageResource(2131230891)
                footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite))
            } else {
                footer.likeIcon.setImageResource(2131230891)
                footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorText))
                footer.likeText.setTextColor(context.getResources().getColor(R.color.colorText))
            }
        }

        // A view count of zero or less clears the text and hides the dot, so a recycled holder
        // shows no stale count.
        if (post.views > 0) {
            ImageLoader.setViewsText(footer.views, post.views)
            footer.dotView.setVisibility((View.VISIBLE))
        } else {
            footer.views.setText("")
            footer.dotView.setVisibility((View.GONE))
        }

        val postUserImage = post.userImage
        header.headerProfileProgress.setVisibility(View.VISIBLE);

        // The context must be an Activity here, or the cast throws ClassCastException.
        ImageLoader.loadImageInActivity(
            header.frame,
            postUserImage,
            context as Activity
        ) // Avatar

        val currentUser =
            App.getInstance().helper.currentUser // Current Logged-in user instance

        // Logged-out users lose both action buttons. The branches below set visibility again, so
        // they keep this outcome for users without a session.
        if (currentUser == null) {
            header.action.setVisibility((View.GONE))
            header.actionNew.setVisibility((View.INVISIBLE))
        }

        // Show Post type icon
        when (post.postCommentType) {
            1 -> {
                header.postTypeIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        2131231183
                    )
                )
            }

            2 -> {
                header.postTypeIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        2131231179
                    )
                )
            }

            3 -> {
                header.postTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, 2131231159))
            }

            else -> {
                header.postTypeIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        2131231183
                    )
                )
            }
        }

        // Show admin badge if admin
        if (post.userType == 3) {
            header.frame.setBackgroundResource(R.drawable.circle_border_shape_admin)
            header.userName.setTextColor(
                ContextCompat.getColor(context, R.color.colorThemeDarkRed)
            )
            header.adminLayout.setVisibility((View.VISIBLE))
        } else {
            header.frame.setBackground(null)
            header.adminLayout.setVisibility((View.GONE))
            if (App.getInstance().helper.isDarkMode) {
                header.userName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            } else {
                header.userName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
        }

        // Pro posts route the action button by role. An admin (userType 3) or the post's author
        // gets onCommentClick and anyone else gets onLike, all through getMenuListener rather than
        // actionListener2.
        if (post.serverPostType == 2) { // Show pro badge
            header.action.setImageResource(2131231180)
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
                    // && binds tighter than ||, so this reads as "admin or author", and both
                    // halves also require a logged-in user.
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
            // Holders are reused, so this branch has to undo the pro styling. It zeroes the
            // margins, sets 5dp padding on every side and clears both backgrounds, because
            // resource 0 removes a background.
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

            // The author or an admin gets the action button, which fires onCommentClick. Other
            // logged-in users get actionNew, which fires onShareClick. Logged-out users see
            // neither.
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

    private fun setCountdownText(millisUntilFinished: Long, countdownText: TextView) {
        // Hours are never wrapped at 24, so 90,000,000 ms shows as "25h : 00m : 00s". For example,
        // 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as "1h : 02m : 05s".
        val seconds = (millisUntilFinished / 1000).toInt() % 60
        val minutes = ((millisUntilFinished / (1000 * 60)) % 60).toInt()
        val hours = (millisUntilFinished / (1000 * 60 * 60)).toInt()
        var timeLeftText = String.format("%dh : %02dm : %02ds", hours, minutes, seconds)
        // Below one hour the hours field is dropped, so 125,000 ms shows as "02m : 05s".
        if (hours < 1) {
            timeLeftText = String.format("%02dm : %02ds", minutes, seconds)
        }
        countdownText.setText(timeLeftText)
    }

    private inner class LikeClickListener(
        private val footer: PostFooterBinding,
        private val model: PostsModel,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(view: View?) {

        }
    }
}

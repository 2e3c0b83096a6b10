package com.norrovex.app.adapter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.github.kshitij_jain.instalike.InstaLikeView

import java.util.Locale

import unnamed.FbNativeContainerBinding
import unnamed.MediaLoader
import unnamed.PostBackgroundTextLayoutBinding
import unnamed.CreatePostLayoutBinding
import unnamed.PostFooterBinding

/**
 * Binds post rows and routes taps to three listener interfaces. Taps dereference listener with !!,
 * so it must be non-null whenever post rows are bound; listener2 and playerListener may be null.
 */
class PostsAdapter2(private val context: Context, private var list: MutableList<PostsModel>, private val playerListener: PostLifecycleListener?, private val columnCount: Int, private val mBounds: DisplayMetricsSizes?, private var layout: Int, private val isExpanded: Boolean, private val listener: PostActionListener?, private val listener1: PostInteractionListener, private val listener2: PostMenuListener?, private var videoPlayerHelper: VideoPlayerHelper? = null, private val autoPlay: Boolean = true) : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {



    private var dialog: Dialog? = null
    private var paused: Boolean = false
    private var isScrolling = false
    private var selectedPosition: Int = 0
    /**
     * Time of the most recent first tap, shared by every row. A first tap on one post followed
     * within 1000 ms by a tap on another post counts as a double tap on the second.
     */
    private var timestamp: Long = 0


    interface PostActionListener {
        fun onItemClick(model: PostsModel, view: View, position: Int, type: Int)
        fun onItemLongClick(model: PostsModel, position: Int)

        companion object
    }

    interface PostInteractionListener {
        fun onVideoClick(model: PostsModel, position: Int)
        fun onImageClick(model: PostsModel, position: Int)
        fun onImagesClick(model: PostsModel, imageUrlList: ArrayList<String>?, childPosition: Int, position: Int)
    }

    interface PostMenuListener {
        fun onShareClick(model: PostsModel, moreClickPosition: Int)
        fun onLike(model: PostsModel, impressionPosition: Int)
        fun onCommentClick(model: PostsModel, commentClickPosition: Int)
    }

    interface PostLifecycleListener {
        fun onLoadMore()
        fun onRetry()
        fun onLoadStart()
        fun create()
    }

    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var binding: ViewDataBinding? = null
        private var contentBinding: MediaLoader? = null
        /**
         * A hashtag runs from a '#' to the next space or to the end of the text. For "hi #cool
         * day" the span covers indices 3 to 8, "#cool". Newlines and punctuation do not end a tag.
         * text must be non-null, or the !! below throws.
         */
        private fun applyHashtagLinks(view: TextView, text: String?) {

            val spannable = SpannableString(text)

            var startIndex = -1
            for (i in text!!.indices) {
                // A later '#' restarts the tag, so "##a b" spans only "#a". A '#' as the very last
                // character starts a tag but gets no span.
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

            view.movementMethod = LinkMovementMethod.getInstance()
            view.text = spannable
        }


        /**
         * Separates single and double taps on clickableView. Every tap when isExpanded is false,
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
                    // The single-tap action only fires when clickableView is an ImageView; for
                    // other views a single tap does nothing.
                    callImagesClick(imagePosition, post)
                }
            }

            // Set click listener on the view to handle taps
            clickableView.setOnClickListener {
                // Check if the second tap occurred within 1 second of the first tap
                if (isExpanded && System.currentTimeMillis() - timestamp <= 1000) {
                    // A second tap up to 1000 ms after the first still counts, even though the
                    // single-tap action already ran at 200 ms. timestamp is not reset here, so a
                    // third tap within that second is also a double tap.
                    Log.e("** DOUBLE TAP**", " second tap ")
                    instaLikeView.c() // Update visual feedback (e.g., like animation)

                    // Check if current user is not the post owner
                    user?.let {
                        // Posts owned by the current user never switch to the liked style. The
                        // like is still sent below when postImpressionType is empty.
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
                        // Type codes sent to onItemClick: 1 from the like paths, 2 from share, 3
                        // from comments.
                        listener!!.onItemClick(post, shareLayout, position, 1)
                    }

                    // Clean up handler to avoid single-tap being triggered after double-tap
                    handler.removeCallbacks(singleTapRunnable)
                    isScrolling = false
                } else {
                    // First tap detected, start tracking the time
                    isScrolling = true
                    timestamp = System.currentTimeMillis()

                    // Wait for potential second tap, after 200ms execute single-tap logic
                    handler.postDelayed(singleTapRunnable, 200)
                }
            }
        }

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
            // Comment and share react on touch instead of click. Each listener returns true, so it
            // consumes the whole gesture and any click listener on these layouts is never called.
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

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Animate shrinking of the icon and its label
                        imageView.setImageResource(R.drawable.img_touch_previous)
                        shrinkIcon(imageView)
                        shrinkText(textView)
                    }

                    // ACTION_UP fires even if the finger slid off the view. A cancelled gesture
                    // sends nothing and leaves the icon shrunk.
                    MotionEvent.ACTION_UP -> {
                        // The 200 ms delay matches the shrink animation, so the action runs once
                        // the icon and text have finished shrinking.
                        Handler().postDelayed({
                            onCommentClicked()
                            listener!!.onItemClick(model, layout, position, 3)
                        }, 200)

                    }
                }
                return true
            }

            private fun onCommentClicked() {
                listener2?.onCommentClick(model, position)
            }
        }

        internal inner class TextTouchListener(
                private val textView: TextView,
                private val imageView: ImageView,
                private val model: PostsModel,
                private val layout: View,
                private val position: Int
        ) : View.OnTouchListener {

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
                            listener!!.onItemClick(model, layout, position, 2)
                        }, 200)

                    }

                }
                return true
            }

            private fun onShareClicked() {
                listener2?.onShareClick(model, position)
            }
        }

        /**
         * Width and height get the same animated value, so the icon stays square while it goes
         * from max_width to min_width over 200 ms.
         */
        private fun shrinkIcon(view: ImageView) {
            val animator = ValueAnimator.ofFloat(context.resources
                    .getDimensionPixelSize(R.dimen.max_width).toFloat(),
                    context.resources.getDimensionPixelSize(R.dimen.min_width).toFloat())
            animator.duration = 200
            animator.addUpdateListener(ResizeUpdateListener(view))
            animator.start()
        }

        private fun shrinkText(view: TextView) {
            // textSize takes sp, so the label goes from 14sp to 12sp in step with the icon.
            val animator = ValueAnimator.ofFloat(14f, 12f)
            animator.duration = 200
            animator.addUpdateListener(TextSizeUpdateListener(view))
            animator.start()
        }

        /**
         * These are nested, not inner, classes, so an animator holds only the view and not the
         * holder or the adapter.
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

        private class TextSizeUpdateListener(private val mView: TextView) : ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val value = valueAnimator.animatedValue as Float
                mView.textSize = value
            }
        }

        fun bindStoryHeader(createPostBinding: CreatePostLayoutBinding?) {

            // The dark colours are applied before the current-user check, so they take effect even
            // when the header stays hidden for lack of a user.
            if (App.instance.helper.isDarkTheme()) {
                createPostBinding!!.cardLayout.setBackgroundResource(R.color.colorLightBlack)
                createPostBinding.inputLayout.setBackgroundResource(R.color.colorLightBlack)
                createPostBinding.postInput.setHintTextColor(ContextCompat.getColor(context, R.color.colorLightBlack))

            }

            // Fetch the current user data
            val mUserModel = App.instance.helper.currentUser() ?: return

            // Make the mainLayout visible
            createPostBinding!!.mainLayout.visibility = View.VISIBLE

            // Load the user's profile image
            val userImage = mUserModel.image
            ImageLoader.loadGreyCircleImage(createPostBinding.profileImage, userImage)

            // Set listeners for user interactions
            createPostBinding.createPostView.setOnClickListener {
                playerListener?.create()
            }

            createPostBinding.profileImage.setOnClickListener {
                playerListener?.onRetry()
            }

            createPostBinding.mediaButton.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Change the image when the user touches down on the screen
                            createPostBinding.mediaButton.setImageResource(R.drawable.img_touch_previous)

                        }
                        // Every move event schedules its own reset, so a long drag queues many 500
                        // ms resets.
                        MotionEvent.ACTION_MOVE -> {
                            // Reset the image after a delay when the user moves their finger
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    createPostBinding.mediaButton.setImageResource(R.drawable.img_content_previous)
                                }
                            }, 500)
                        }
                        MotionEvent.ACTION_UP -> {
                            // Reset the image and notify the listener after a delay when the user lifts their finger
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    createPostBinding.mediaButton.setImageResource(R.drawable.img_content_previous)
                                    playerListener?.onLoadMore()
                                }
                            }, 200)
                        }
                    }
                    return true
                }
            })
        }

        fun bindPostContent(postBinding: PostBackgroundTextLayoutBinding?, model: PostsModel?, position: Int) {

            // A postHidden of 0 hides the overlay. Any other value shows it, and only users with
            // userType 3 get a tap that dismisses it.
            if (model!!.postHidden == 0) {
                postBinding!!.hideContent.visibility = View.GONE
            } else {
                if (App.instance.helper.currentUser().userType == 3) {
                    postBinding!!.hideContent.setOnClickListener { postBinding.hideContent.visibility = View.GONE }
                }
                postBinding!!.hideContent.visibility = View.VISIBLE
            }
            bindReactions(postBinding.footer.postCounter, model, position, postBinding.footer.likeParentLayout)

            // Only exactly 1 uses the singular. 0 and anything above 1 use the plural string.
            if (model.totalComments == 1) {
                postBinding.footer.totalComments.text = String.format(Locale.getDefault(), "%d %s", model.totalComments, context.getString(R.string.comment))
            } else {
                postBinding.footer.totalComments.text = String.format(Locale.getDefault(), "%d %s", model.totalComments, context.getString(R.string.comments))
            }

            postBinding.footer.totalComments.setOnClickListener { view -> listener!!.onItemClick(model, view, position, 3) }

            postBinding.header.userName.text = model.userName
            // If the timestamp fails to parse, the exception is swallowed and postTime keeps
            // whatever reference time the view already had.
            try {
                postBinding.header.postTime.setReferenceTime(AppHelper.clampToCurrentTime(AppHelper.parseDateTime(model.postTimestamp).time))


            } catch (e: Exception) {

            }

            // Values longer than 3 characters are colour values from the else branch below and
            // always get white text. Short codes get their text colour from the next when. A null
            // postBackgroundType throws at the !!.
            if (model.postBackgroundType!!.trim().length > 3) {
                postBinding.question.setTextColor(context.resources.getColor(R.color.colorWhite))
            }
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

            // Codes "1" to "11" pick drawables. Anything else goes through toInt() as an ARGB
            // colour: "-16777216" is opaque black, an unlisted short code such as "12" is
            // 0x0000000C (fully transparent), and a non-numeric value throws
            // NumberFormatException.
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

            // For example, 99 characters give 24f and 100 give 22f. A null content throws at the
            // !!.
            if (model.content!!.length < 100) {
                postBinding.question.textSize = 24f
            } else {
                postBinding.question.textSize = 22f
            }

            AppHelper.setLinkText(postBinding.question, model.content)
            // Must stay after setLinkText, because it assigns the question's text and movement
            // method last.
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

            // May be null. The tap and like handlers then skip the liked styling but still send
            // the like.
            val userModel = App.instance.helper.currentUser()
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
                    // Same rule as the double-tap path: the owner's own post keeps its unliked
                    // look, while the like is still sent when postImpressionType is empty.
                    if (userModel.userId != model.userId) {
                        postBinding.footer.likeReactionIcon.setImageResource(R.drawable.selected_like_ico)
                        postBinding.footer.likeIcon.setImageResource(R.drawable.ic_like_ico_selected)
                        postBinding.footer.likeText.setTextColor(context.resources.getColor(R.color.colorfb))
                        postBinding.footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorfb))
                    }
                }

                if (TextUtils.isEmpty(model.postImpressionType)) {
                    listener!!.onItemClick(model, postBinding.shareLayout, position, 1)
                }
            }

        }

        /**
         * Only the dark theme changes the container; in the light theme its existing background is
         * left as is.
         */
        fun applyDarkBackground(nativeContainer: FbNativeContainerBinding?, model: PostsModel?) {
            if (App.instance.helper.isDarkTheme()) {
                nativeContainer!!.container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightBlack))
            }
        }

    }

    companion object

}

package com.norrovex.app.adapter

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PostsModel
import java.util.Locale
import unnamed.PostImagesLayoutBinding
import unnamed.PostTextLayoutBinding
import unnamed.MediaLoader

/**
 * RecyclerView adapter for posts
 */
class PostsAdapter2 : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {
    /**
     * Receives item taps and long-presses. The Int argument tells callers which part was tapped.
     */
    interface PostActionListener {
        fun onItemClick(item: PostsModel, view: View, position: Int, viewType: Int)
        fun onItemLongClick(item: PostsModel, position: Int)

        companion object
    }

    /**
     * Receives taps on a post's media. onImagesClick also carries the list of image paths.
     */
    interface PostInteractionListener {
        fun onImageClick(item: PostsModel, position: Int)
        fun onVideoClick(item: PostsModel, position: Int)
        fun onImagesClick(item: PostsModel, arrayList: ArrayList<String>, position: Int, type: Int)
    }

    interface PostMenuListener {
        fun onShareClick(item: PostsModel, viewType: Int)
        fun onLike(item: PostsModel, type: Int)
        fun onCommentClick(post: PostsModel, position: Int)
    }

    interface PostLifecycleListener {
        fun onRetry()
        fun onLoadMore()
        fun onLoadStart()
        fun create()
    }

    private val columnCount: Int
    private var posts: List<PostsModel>? = null
    private var lastClickTime: Long = 0
    private val listener: PostActionListener?
    private var selectedPosition = 0
    private var creatingPostListener: PostLifecycleListener? = null
    private var videoPlayerHelper: VideoPlayerHelper? = null
    private var isExpanded = false
    private var dialog: Dialog? = null
    private var autoPlay = false
    private var paused = false

    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var binding: ViewDataBinding? = null
        private var contentBinding: MediaLoader? = null

        fun bindImagePost(
            binding: PostImagesLayoutBinding,
            post: PostsModel,
            position: Int
        ) {
            // Any postHidden other than 0 shows the cover over the content. Only userType 3 gets a
            // tap handler that removes the cover.
            if (post.postHidden == 0) {
                binding.hideContent.visibility = View.GONE
            } else {
                if (App.getInstance().getPrefManager().getCurrentUser().userType == 3)
                    binding.hideContent.setOnClickListener { binding.hideContent.visibility = View.GONE }
                binding.hideContent.visibility = View.VISIBLE
            }
            binding.header.headerProfileProgress.visibility = View.VISIBLE
            val backgroundType = post.postBackgroundType
            if (!TextUtils.isEmpty(backgroundType)) {
                // With a "/" the value holds two colours to animate between. Without one, the
                // whole string is a single colour. Every part must parse as an Int, or parseInt
                // throws NumberFormatException.
                val colors = backgroundType!!.split("/").toTypedArray()
                if (colors.size > 1) {
                    animateView(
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
            if (post.imageHeight != 0) {
                val dimensions = AppHelper.computeSizeForWidth(context,
                    post.imageWidth, post.imageHeight)
                imgHeight = Math.round(dimensions.height)
                // Both limits scale with viewType: 70% and 20% of it. For example, viewType 2000
                // gives onePartOfReal 1400 and twentyPercO 400, so heights are kept within
                // 400..1400.
                val onePartOfReal = viewType * 70 / 100
                val twentyPercO = viewType * 20 / 100
                // Only images taller than 70% of viewType are shrunk. Shorter ones fall through to
                // the minimum-height branch.
                if (imgHeight > onePartOfReal) {
                    // When viewType is below 1000, a tall image is capped at a flat 700 instead of
                    // at 70% of viewType.
                    if (viewType < 1000) {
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
                    // adjustViewBounds is off so the fixed height set below is kept, instead of
                    // the view resizing to the drawable's aspect ratio.
                    binding.image1.adjustViewBounds = false
                    val layoutParams =
                        binding.image1.layoutParams as RelativeLayout.LayoutParams
                    // The image stays under the question text when that text is visible.
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.question)
                    layoutParams.height = imgHeight
                    // GIFs fill the fixed box with CENTER_CROP. Other images use MATRIX scaling
                    // inside the same height.
                    if (AppHelper.isGifFile(post.image1))
                        binding.image1.scaleType = ImageView.ScaleType.CENTER_CROP
                    else
                        binding.image1.scaleType = ImageView.ScaleType.MATRIX
                } else {
                    // Short images are raised to at least 20% of viewType, so a tiny image still
                    // gets a visible slot.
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
                // An imageHeight of 0 means no stored size. The view then wraps the drawable,
                // keeps its aspect ratio and stops at 700 px.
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
                    binding.question.visibility = View.GONE
                    binding.questionOnImage.visibility = View.VISIBLE
                    binding.questionOnImage.text = post.content
                    // Branch order matters because this matches by suffix. Any value ending in "5"
                    // gets 5 lines. For example, "3/17" ends in "7" and gets 7 lines. Unmatched
                    // suffixes get 14.
                    when {
                        post.postBackgroundType!!.endsWith("5") -> binding.questionOnImage.maxLines = 5
                        post.postBackgroundType!!.endsWith("7") -> binding.questionOnImage.maxLines = 7
                        post.postBackgroundType!!.endsWith("9") -> binding.questionOnImage.maxLines = 8
                        post.postBackgroundType!!.endsWith("10") -> binding.questionOnImage.maxLines = 9
                        post.postBackgroundType!!.endsWith("11") -> binding.questionOnImage.maxLines = 11
                        else -> binding.questionOnImage.maxLines = 14
                    }
                    setupSeeMoreText(binding.questionOnImage, post.content)
                    applyTypeface(post, binding.questionOnImage, null)
                    // Content under 100 characters gets 24sp; anything longer gets 22sp.
                    if (post.content!!.length < 100)
                        binding.question.textSize = 24F
                    else
                        binding.question.textSize = 22F
                } else {
                    binding.questionOnImage.visibility = View.GONE
                    binding.question.visibility = View.VISIBLE

                    AppHelper.setContentText(binding.question, post.content)
                    // A long-press on the text is passed to onImageClick when listener2 is set.
                    // Returning true always consumes the press, so no other long-click handling
                    // runs.
                    binding.question.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(view: View): Boolean {
                            if (listener2 != null)
                                listener2!!.onImageClick(post, position)
                            return true
                        }
                    })
                    setupSeeMoreText(binding.question, post.content)
                    applyTypeface(post, binding.question, binding.seeMoreButton)
                    setupSeeMore(binding.seeMoreButton, post, binding.question, null)
                    applyFontSize(post, binding.question)
                }
                // Both branches also write the content into questionOnImage, even when that view
                // is hidden.
                AppHelper.setContentText(binding.questionOnImage, post.content)
            }
            binding.imageLaodIndicator.visibility = View.VISIBLE
            loadAvatar(binding.image1, post.image1, binding.imageLaodIndicator)
            val user = App.getInstance().getPrefManager().getCurrentUser()
            setupTapHandlers(user,post,binding.image1,binding.footer,position,binding.instaLikeView,binding.shareLayout,0)
            setupTouchListeners(
                binding.footer.commentText,binding.footer.shareText,binding.footer.comments,binding.footer.share,
                binding.footer.commentLayout,binding.footer.shareLayout,post,position,binding.shareLayout
            )
        }

        fun bindBodyBinding(
            binding: PostTextLayoutBinding,
            post: PostsModel,
            position: Int
        ) {
            if (post.postHidden == 0) {
                binding.hideContent.visibility = View.GONE
            } else {
                if (App.getInstance().getPrefManager().getCurrentUser().userType == 3)
                    binding.hideContent.setOnClickListener { binding.hideContent.visibility = View.GONE }
                binding.hideContent.visibility = View.VISIBLE
            }
            // Posts flagged isShowLogo show no footer buttons.
            if (post.isShowLogo) binding.footer.bottomButtons.visibility = View.GONE else binding.footer.bottomButtons.visibility =
                View.VISIBLE
            setupLikeView(binding.footer.postCounter, post, position, binding.footer.likeParentLayout)
            // The singular string is used only for exactly one comment. Zero and all other counts
            // use the plural.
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
            binding.footer.totalComments.setOnClickListener { v -> listener!!.onItemClick(post, v, position, 3) }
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
                    if (listener2 != null)
                        listener2!!.onImageClick(post, position)
                    return true
                }
            })
            AppHelper.setContentText(binding.question, post.content)
            setupSeeMoreText(binding.question, post.content)
            setupTouchListeners(
                binding.footer.commentText,binding.footer.shareText,
                binding.footer.comments,binding.footer.share,
                binding.footer.commentLayout,binding.footer.shareLayout,post,position,binding.shareLayout)
        }
    }
}

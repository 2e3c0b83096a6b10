package com.norrovex.app.adapter

import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PostsModel

import java.util.ArrayList

import unnamed.MediaLoader
import unnamed.PostFourImagesLayoutBinding
import unnamed.PostTwoImagesLayoutBinding

/**
 * Binds posts into either a three-image layout (bindPost) or a two-image layout (bindPostCompact).
 */
@Suppress("DEPRECATION")
class PostsAdapter2(
    private var posts: List<PostsModel>,
    private val columnCount: Int,
    private val actionListener2: PostActionListener?
) : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {

    companion object

    private var selectedPosition: Int = 0
    private var autoPlay: Boolean = false
    private var videoPlayerHelper: VideoPlayerHelper? = null
    private var paused: Boolean = false
    private var lastClickTime: Long = 0

    /**
     * onItemClick's type argument tells the caller which element was tapped.
     */
    interface PostActionListener {
        fun onItemClick(model: PostsModel, view: View, position: Int, type: Int)

        fun onItemSelected(model: PostsModel, position: Int)

        companion object
    }

    interface PostMenuListener {
        fun onEditClick(model: PostsModel, position: Int)

        fun onDeleteClick(model: PostsModel, position: Int)

        fun onReportClick(model: PostsModel, position: Int)
    }

    interface PostContentListener {
        fun onImageClick(model: PostsModel, position: Int)

        fun onImagesClick(model: PostsModel, images: ArrayList<String>, position: Int, index: Int)

        fun onContentClick(model: PostsModel, position: Int)
    }

    interface LifecycleListener {
        fun create()

        fun start()

        fun stop()

        fun destroy()
    }

    /**
     * This is an inner class so binds can reach the adapter's listeners and context.
     */
    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var mediaLoader: MediaLoader? = null
        private lateinit var binding: ViewDataBinding

        fun bindPost(fourImagesBinding: PostFourImagesLayoutBinding?, model: PostsModel?, position: Int) {
            // model must be non-null; the !! throws otherwise. A postHidden of 0 hides the
            // overlay, and any other value shows it.
            if (model!!.postHidden == 0) {
                fourImagesBinding!!.hideContent.visibility = View.GONE
            } else {
                // Only userType 3 gets a click handler on the overlay. For other users it is shown
                // but does nothing when tapped.
                if (App.requireInstance().helper.user.userType == 3) {
                    fourImagesBinding!!.hideContent.setOnClickListener(HideContentClickListener(fourImagesBinding))
                }
                fourImagesBinding!!.hideContent.visibility = View.VISIBLE
            }

            // postBackgroundType is either one decimal color int or two joined by "/", and each
            // part must parse as an Int. For example, "-16777216/-1" animates image1 between both
            // colors, gives image2 the first and image3 the second. Parts after the second are
            // ignored.
            if (!TextUtils.isEmpty(model.postBackgroundType)) {
                val values = model.postBackgroundType!!.split("/").toTypedArray()
                if (values.size > 1) {
                    animateView(
                        fourImagesBinding.image1,
                        Integer.parseInt(values[0]),
                        Integer.parseInt(values[1])
                    )
                    fourImagesBinding.image2.setBackgroundColor(Integer.parseInt(values[0]))
                    fourImagesBinding.image3.setBackgroundColor(Integer.parseInt(values[1]))
                } else {
                    // A single color fills all three image backgrounds.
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

            fourImagesBinding.postHeader.userName.text = model.userName

            // If the timestamp cannot be parsed, the exception is dropped and timeAgo keeps its
            // previous reference time.
            try {
                fourImagesBinding.postHeader.timeAgo.setReferenceTime(
                    AppHelper.clampToCurrentTime(AppHelper.parseDateTime(model.postTimestamp).time)
                )
            } catch (ignored: Exception) {
            }

            // Visibility is reset on every bind because holders are reused. setLinkText still runs
            // on empty content.
            if (TextUtils.isEmpty(model.content)) {
                fourImagesBinding.question.visibility = View.GONE
            } else {
                fourImagesBinding.question.visibility = View.VISIBLE
            }

            AppHelper.setLinkText(fourImagesBinding.question, model.content)

            // Returning true consumes the long press, so no ordinary click follows it.
            fourImagesBinding.question.setOnLongClickListener {
                if (listener2 != null) {
                    listener2!!.onImageClick(model, position)
                }
                true
            }

            applyHashtagLinks(fourImagesBinding.question, model.content)
            applyTypeface(model, fourImagesBinding.question, fourImagesBinding.loadTextContent)
            setupSeeMore(fourImagesBinding.loadTextContent, model, fourImagesBinding.question, fourImagesBinding.more)
            applyFontSize(model, fourImagesBinding.question)

            // All spinners are made visible again before the loads start, since a recycled holder
            // may have had them hidden.
            fourImagesBinding.progress1.visibility = View.VISIBLE
            fourImagesBinding.progress2.visibility = View.VISIBLE
            fourImagesBinding.progress3.visibility = View.VISIBLE

            loadAvatar(fourImagesBinding.image1, model.image1, fourImagesBinding.progress1)
            loadAvatar(fourImagesBinding.image2, model.image2, fourImagesBinding.progress2)

            loadAvatar(fourImagesBinding.image3, model.image3, fourImagesBinding.progress3)

            val currentUser = App.requireInstance().helper.user

            // The last argument is the image index, 0 to 2, and it matches image1 to image3.
            setupTapHandlers(currentUser, model, fourImagesBinding.image1, fourImagesBinding.postFooter, position, fourImagesBinding.iliLikeAnimation, fourImagesBinding.videoLayout, 0)
            setupTapHandlers(currentUser, model, fourImagesBinding.image2, fourImagesBinding.postFooter, position, fourImagesBinding.iliLikeAnimation, fourImagesBinding.videoLayout, 1)
            setupTapHandlers(currentUser, model, fourImagesBinding.image3, fourImagesBinding.postFooter, position, fourImagesBinding.iliLikeAnimation, fourImagesBinding.videoLayout, 2)

            setupTouchListeners(fourImagesBinding.postFooter.commentText, fourImagesBinding.postFooter.shareText, fourImagesBinding.postFooter.comments, fourImagesBinding.postFooter.share, fourImagesBinding.postFooter.commentLayout, fourImagesBinding.postFooter.shareLayout, model, position, fourImagesBinding.videoLayout)
        }

        /**
         * The message and post image are cleared first so a reused holder does not show the
         * previous post's content.
         */
        fun bindPostCompact(twoImagesBinding: PostTwoImagesLayoutBinding?, model: PostsModel, position: Int) {
            twoImagesBinding!!.message.text = ""
            twoImagesBinding.postImage.setImageResource(0)

            // The compact layout always hides the overlay, whatever postHidden holds.
            twoImagesBinding.hideContent.visibility = View.GONE


            twoImagesBinding.progress1.visibility = View.VISIBLE
            twoImagesBinding.progress2.visibility = View.VISIBLE

            loadAvatar(twoImagesBinding.image1, model.image1, twoImagesBinding.progress1)
            loadAvatar(twoImagesBinding.image2, model.image2, twoImagesBinding.progress2)

            if (!TextUtils.isEmpty(model.postBackgroundType)) {
                val values = model.postBackgroundType!!.split("/").toTypedArray()
                // Unparseable colors are swallowed here, so both images keep whatever background
                // they had before.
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

            twoImagesBinding.postHeader.progress.visibility = View.VISIBLE

            // Only exactly 1 takes the singular, so 0 and 2 read "0 comments" and "2 comments".
            if (model.totalComments == 1) {
                twoImagesBinding.postFooter.totalComments.text = model.totalComments.toString() + " " + context.getString(R.string.comment)
            } else {
                twoImagesBinding.postFooter.totalComments.text = model.totalComments.toString() + " " + context.getString(R.string.comments)
            }

            twoImagesBinding.postFooter.totalComments.setOnClickListener {
                // A tap on the comment count reports type 3. actionListener2 must be non-null by
                // click time, or the !! throws.
                actionListener2!!.onItemClick(model, it, position, 3)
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
                if (listener2 != null) {
                    listener2!!.onImageClick(model, position)
                }
                true
            }

            applyHashtagLinks(twoImagesBinding.question, model.content)
            applyTypeface(model, twoImagesBinding.question, twoImagesBinding.loadTextContent)
            setupSeeMore(twoImagesBinding.loadTextContent, model, twoImagesBinding.question, twoImagesBinding.more)
            applyFontSize(model, twoImagesBinding.question)

            val currentUser = App.requireInstance().helper.user

            setupTapHandlers(currentUser, model, twoImagesBinding.image1, twoImagesBinding.postFooter, position, twoImagesBinding.iliLikeAnimation, twoImagesBinding.videoLayout, 0)
            setupTapHandlers(currentUser, model, twoImagesBinding.image2, twoImagesBinding.postFooter, position, twoImagesBinding.iliLikeAnimation, twoImagesBinding.videoLayout, 1)

            setupTouchListeners(twoImagesBinding.postFooter.commentText, twoImagesBinding.postFooter.shareText, twoImagesBinding.postFooter.comments, twoImagesBinding.postFooter.share, twoImagesBinding.postFooter.commentLayout, twoImagesBinding.postFooter.shareLayout, model, position, twoImagesBinding.videoLayout)

            //Reactions start
            bindReactions(twoImagesBinding.postFooter.postCounter, model, position, twoImagesBinding.postFooter.likeParentLayout)
        }

    }
}

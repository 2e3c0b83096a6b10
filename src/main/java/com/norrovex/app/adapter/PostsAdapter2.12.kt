package com.norrovex.app.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PostsModel
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import java.util.ArrayList
import java.util.Locale
import unnamed.VideoPlayer
import unnamed.VideoPostBinding

class PostsAdapter2(
    private val context: Context,
    private val actionListener: PostActionListener?,
    private val columnCount: Int
) : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {

    private var posts: MutableList<PostsModel> = ArrayList()
    private var videoPlayerHelper: VideoPlayerHelper? = null
    private var selectedPosition = 0
    private var actionListener2: PostMenuListener? = null
    private var autoPlay = true
    private var paused = false
    private var lastClickTime: Long = 0

    companion object {

        fun setPosition(position: Int) {
            noOp(position)
        }
    }

    interface PostActionListener {
        fun onItemClick(model: PostsModel, view: View, position: Int, type: Int)
        fun onItemLongClick(model: PostsModel, position: Int)
    }

    interface PostMenuListener {
        fun onLike(model: PostsModel, position: Int)
        fun onCommentClick(model: PostsModel, position: Int)
        fun onShareClick(model: PostsModel, position: Int)
    }

    interface PostLifecycleListener {
        fun create()
        fun onRetry()
        fun onLoadMore()
        fun onLoadStart()
    }

    interface PostInteractionListener {
        fun onImageClick(model: PostsModel, position: Int)
        fun onImagesClick(model: PostsModel, paths: ArrayList<String>, start: Int, position: Int)
        fun onVideoClick(model: PostsModel, position: Int)
    }

    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var binding: ViewDataBinding? = null
        private var contentBinding: VideoPlayer? = null
        private var contentText: String? = null

        fun bind(binding: VideoPostBinding, model: PostsModel, position: Int) {
            // Posts without a video link are dropped from the list
            if (TextUtils.isEmpty(model.videoLink)) {
                // The call below is wrapped so that an exception it throws does not stop the bind.
                // Either way, bind returns before any view is set up, so this holder keeps
                // whatever it last showed.
                posts.removeAt(position)
                try {
                    this@PostsAdapter2.q(position)
                } catch (ignored: Exception) {
                }
                return
            }

            // A new media source is built on every bind, with a fixed User-Agent header for its
            // HTTP requests. It is only handed to the placeholder's click listener, so nothing
            // loads until that click.
            val mediaSource = ExtractorMediaSource.Factory(
                DefaultHttpDataSourceFactory(
                    "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36"
                )
            ).createMediaSource(Uri.parse(model.videoLink))

            AppHelper.loadImageIntoView(binding.thumbnail, model.image1, ImageListener())
            // Only the holder at currentPage keeps fullScreenLayout at child index 0. Every other
            // holder drops its first child when there is more than one, and shows the placeholder
            // instead.
            if (currentPage != position) {
                if (binding.parentLayout.childCount > 1) {
                    binding.parentLayout.removeViewAt(0)
                }
                binding.placeLayout.visibility = View.VISIBLE
            } else {
                // A view can have only one parent, and addView throws if the layout is still
                // attached elsewhere.
                if (fullScreenLayout != null && fullScreenLayout!!.parent == null) {
                    binding.parentLayout.addView(fullScreenLayout, 0)
                }
                binding.placeLayout.visibility = View.GONE
            }

            binding.placeLayout.setOnClickListener(
                PlayerClickListener(this, binding, position, model, mediaSource)
            )

            if (model.postHidden == 0) {
                binding.hideContent.visibility = View.GONE
            } else {
                // Only users whose userType is 3 get a click handler on the hidden-content
                // overlay. Everyone else just sees it.
                if (App.getOkHttpClient().helper.getCurrentUser().userType == 3) {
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

            // The singular label is used only for exactly 1. Zero and every other count use the
            // plural resource.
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
                // Type 3 marks a tap on the comment count. This click requires a non-null
                // actionListener.
                actionListener!!.onItemClick(model, it, position, 3)
            }

            binding.header.userName.text = model.userName

            // If the timestamp fails to parse, the exception is dropped and the previous reference
            // time stays.
            try {
                binding.header.postTime.setReferenceTime(
                    AppHelper.clampToCurrentTime(AppHelper.parseDateTime(model.postTimestamp).time)
                )
            } catch (ignored: Exception) {
            }

            applyTypeface(model, binding.question, binding.seeMoreButton)
            setupSeeMore(binding.seeMoreButton, model, binding.question, binding.parentLayout)
            applyFontSize(model, binding.question)

            // Returning true consumes the long press, so no ordinary click follows it.
            binding.question.setOnLongClickListener {
                listener2?.onImageClick(model, position)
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

        fun setVideoUrl(url: String?) {
            contentText = url
            // The url is kept even when no player is bound yet. If a player is bound, a null url
            // throws at loadVideo, which starts from position 0.
            val contentBinding = this.contentBinding ?: return
            contentBinding.loadVideo(url!!, 0f)
        }
    }
}

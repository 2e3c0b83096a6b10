package com.norrovex.app.adapter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PostsModel
import unnamed.MediaLoader
import unnamed.PlayerListenerAdapter
import unnamed.PlayerError
import unnamed.PostFiveImagesLayoutBinding
import unnamed.SharedVideoLayoutBinding

// Feed adapter; its view holder binds video posts and four-image posts to their layouts.
class PostsAdapter2(
    private val context: Context,
    private val columnCount: Int,
    newsAdapter: Boolean,
    private val listener: PostActionListener?
) : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {


    private var videoPlayerHelper: VideoPlayerHelper? = null
    private var autoPlay: Boolean = false


    private var posts = mutableListOf<PostsModel>()
    private var paused: Boolean = false
    private var lastPosition: Int = 0
    private var selectedPosition: Int = 0
    private var lastClickTime: Long=0


    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var binding: ViewDataBinding? = null
        private var contentBinding: MediaLoader? = null

        fun bindVideoPost(
            binding: SharedVideoLayoutBinding?,
            model: PostsModel?,
            position: Int,
            holder: PostViewHolder
        ) {

            // Both the binding and the model must be non-null; the `!!` here throws otherwise.
            if (TextUtils.isEmpty(model!!.content)) {
                binding!!.question.visibility = View.GONE

            } else {
                binding!!.question.visibility = View.VISIBLE
                binding.question.text = model.content
                applyTypeface(model, binding.question, binding.more)
                setupSeeMore(binding.more, model, binding.question, binding.moreContainer)
            }

            // Without a YouTube id, the post shows its image1 thumbnail with a spinner and hides
            // the inline player.
            if (TextUtils.isEmpty(model.youtubeVideoId)) {
                binding.progress.visibility = View.VISIBLE
                binding.youtubePlayer.visibility = View.GONE

                loadAvatar(binding.image1, model.image1, binding.progress)

            } else {
                // The cast requires the adapter's context to be an AppCompatActivity, because the
                // player view is tied to that activity's lifecycle.
                val youtubePlayerView = binding.youtubePlayer
                (context as AppCompatActivity).lifecycle.addObserver(youtubePlayerView)

                youtubePlayerView.k(object : PlayerListenerAdapter() {
                    override fun onReady(youTubePlayer: MediaLoader) {
                        super.onReady(youTubePlayer)
                    }

                    override fun onVideoIdLoaded(youTubePlayer: MediaLoader, videoId: String) {
                        super.onVideoIdLoaded(youTubePlayer, videoId)
                    }

                    override fun onPlaybackReady(youTubePlayer: MediaLoader) {
                        super.onPlaybackReady(youTubePlayer)
                        // The ready player is kept on the holder so it can be reached after this
                        // callback returns.
                        holder.contentBinding = youTubePlayer
                        youTubePlayer.loadVideo(videoId!!, 0f)

                        youTubePlayer.play()
                    }

                    override fun onPlayerError(youTubePlayer: MediaLoader, error: PlayerError) {
                        super.onPlayerError(youTubePlayer, error)
                    }
                })


                binding.progress.visibility = View.GONE
                setVideoUrl(model.youtubeVideoId)
            }

            binding.image1.setOnClickListener {
                // Type 7 opens an external player activity and type 8 plays inline. For any other
                // type, a tap on the image does nothing.
                if (model.postType == 7) {
                    val intent = Intent()
                    intent.component = ComponentName(
                        "com.fleeksoft.animefan",
                        "com.fleeksoft.animefan.activities.VideoPlayerActivity"
                    )
                    intent.putExtra("video_id", model.videoId)
                    // The flag lets startActivity run from a non-Activity context and opens the
                    // player in its own task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    // If the target app is missing, startActivity throws. The tap then falls back
                    // to viewing videoLink. If that also fails, the tap does nothing.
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
                    if (model.postType == 8) {
                        // The player is made visible before the id check, so an empty id leaves it
                        // shown alongside the failure toast.
                        binding.youtubePlayer.visibility = View.VISIBLE

                        if (!TextUtils.isEmpty(model.youtubeVideoId)) {

                            binding.youtubePlayer.l(VideoStartListener())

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

        fun bindImagePost(
            binding: PostFiveImagesLayoutBinding?,
            model: PostsModel?,
            position: Int
        ) {
            // A postHidden of 0 means no overlay. Any other value shows the overlay, and only user
            // type 3 gets a tap that dismisses it.
            if (model!!.postHidden == 0) {
                binding!!.hideContent.visibility = View.GONE
            } else {
                if (App.okHttpClient.helper.getCurrentUser().userType == 3) {
                    binding!!.hideContent.setOnClickListener {
                        binding.hideContent.visibility = View.GONE
                    }
                }

                binding!!.hideContent.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(model.postBackgroundType)) {
                // postBackgroundType holds one integer color, or several joined by "/". With two
                // or more, the tiles alternate between the first two colors. For example,
                // "-16777216/-1" gives image1 and image3 the first color and image2 and image4 the
                // second. Entries after the second are ignored. A non-numeric value makes parseInt
                // throw.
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
                // With no background value, all four tiles get the divider color, so a recycled
                // holder never keeps the previous post's colors.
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
            // Type 3 tells the listener that the comment count was tapped. This needs a non-null
            // listener.
            binding.footer.totalComments.setOnClickListener {
                listener!!.onItemClick(model, it, position, 3)
            }
            binding.header.userName.text = model.userName
            // If the timestamp cannot be parsed, the error is ignored and the view keeps whatever
            // reference time it had before.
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
            AppHelper.setLinkText(binding.question, model.content)


            // Returning true consumes the long press, so the text's own click handling does not
            // also run.
            binding.question.setOnLongClickListener {
                if (listener2 != null) {
                    listener2!!.onImageClick(model, position)
                }
                true
            }

            applyHashtagLinks(binding.question, model.content)
            applyTypeface(model, binding.question, binding.seeMoreButton)
            setupSeeMore(binding.seeMoreButton, model, binding.question, binding.seeMoreContainer)

            applyFontSize(model, binding.question)




            // The spinners are shown before loading, and each loadAvatar call receives its tile's
            // spinner.
            binding.image1Progress.visibility = View.VISIBLE
            binding.image2Progress.visibility = View.VISIBLE
            binding.image3Progress.visibility = View.VISIBLE
            binding.image4Progress.visibility = View.VISIBLE





            loadAvatar(binding.image1, model.image1, binding.image1Progress)
            loadAvatar(binding.image2, model.image2, binding.image2Progress)
            loadAvatar(binding.image3, model.image3, binding.image3Progress)
            loadAvatar(binding.image4, model.image4, binding.image4Progress)




            val user = App.okHttpClient.helper.getCurrentUser()

            // The last argument is the tile index, 0 to 3, matching image1 to image4.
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

    }


    interface PostActionListener {
        fun onItemLongClick(model: PostsModel, position: Int)
        /**
         * The type argument tells which element was tapped. This adapter passes 3 for the comment
         * count.
         */
        fun onItemClick(model: PostsModel, view: View, position: Int, type: Int)
    }

    interface PostLifecycleListener {
        fun create()
        fun onRetry()
        fun onLoadMore()
        fun onLoadStart()
    }

    interface PostInteractionListener {
        fun onVideoClick(model: PostsModel, i: Int)
        fun onImageClick(model: PostsModel, i: Int)
        fun onImagesClick(
            model: PostsModel,
            images: java.util.ArrayList<String>,
            position: Int,
            index: Int
        )
    }

    interface PostMenuListener {
        fun onCommentClick(userItem: PostsModel, i: Int)
        fun onLike(likeMenu: PostsModel, i: Int)
        fun onShareClick(shareMenu: PostsModel, i: Int)
    }


}

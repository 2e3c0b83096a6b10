package com.norrovex.app.adapter

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.R
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.CrashlyticsLogger
import com.norrovex.app.helper.VideoPlayerHelper
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.response.DataResponse
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostsAdapter constructor(context: Context) : RecyclerView.Adapter<PostsAdapter.PostViewHolder>() {
    private val TAG = "PostsAdapter"

    private val context: Context
    private var posts: MutableList<PostsModel> = ArrayList()
    private val columnCount = 0
    private var isExpanded: Boolean = false
    private var listener: PostInteractionListener? = null
    private var actionListener: PostActionListener? = null
    private var creatingPostListener: PostLifecycleListener? = null

    private var selectedPosition: Int = 0
    private var lastPosition: Int = 0
    private var currentPage: Int = 0
    private var playerView: PlayerView? = null
    private var videoPlayerHelper: VideoPlayerHelper? = null
    private var container: ViewGroup? = null
    private var actionDialog: Dialog? = null
    private var autoPlay = false
    private var paused = false

    init {
        this.context = context
        this.videoPlayerHelper = VideoPlayerHelper(context)
    }

    private fun closeFullScreenDialog(frameLayout: FrameLayout) {
        val fullScreen = playerView?.findViewById<ImageButton>(R.id.fullScreen)!!
        fullScreen.setImageResource(R.drawable.exo_controls_fullscreen_enter)
        // A context that is not an AppCompatActivity throws a ClassCastException here. The error
        // is only logged.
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
        // Index 0 puts the player beneath the other children of frameLayout.
        frameLayout.addView(playerView, 0)
        isExpanded = false
        actionDialog?.dismiss()
        actionDialog = null
        container = null
    }

    private fun setGradientBackground(target: View, startColor: Int, endColor: Int) {
        val gradientDrawable =
                GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(startColor, endColor)
                )
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        target.background = gradientDrawable
    }

    private fun castVote(poll: PollModel, p: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val response =
                    try {
                        WebService.getInstance().selectPollOption(poll.pollId)
                    } catch (e: Exception) {
                        val msg = e.message
                        // Only a certificate path failure leads to refetching certificates,
                        // rebuilding the client and retrying the vote once. Any other failure
                        // becomes a 503 response.
                        val serverError = msg != null &&
                                msg.contains("java.security.cert.CertPathValidatorException")

                        if (serverError) {
                            // Both calls must return true before the client is reset and the vote
                            // is retried.
                            if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                                WebService.resetClient()
                                runCatching {
                                    WebService.getInstance().selectPollOption(poll.pollId)
                                }.getOrNull() ?: DataResponse().apply {
                                    error = 503
                                    setMsg("Some thing went wrong please try again later!")
                                }
                            } else {
                                DataResponse().apply {
                                    error = 503
                                    setMsg("Error connecting to server!")
                                }
                            }
                        } else {
                            DataResponse().apply {
                                error = 503
                                setMsg(
                                        if (msg != null && msg.contains("was cancelled")) ""
                                        else "Some thing went wrong please try again later!"
                                )
                            }
                        }
                    }
            // The listener is called only on success with non-null data. Failures are turned into
            // a response here and are not thrown.
            if (response.success && response.data != null && actionListener != null) {
                actionListener!!.onItemLongClick(response.data!!, p)
            }
            // This is cleared after every attempt, whether it succeeded or failed.
            paused = false
        }
    }

    /**
     * Returns a rounded percentage. For example, 3 out of 8 gives 3 / 8 * 100 = 37.5, which rounds
     * to 38. If outOf is 0 and val is not, the float division gives infinity and Math.round
     * returns Int.MAX_VALUE.
     */
    private fun percentOf(`val`: Int, outOf: Long): Int {
        // A zero count returns 0 before dividing, so 0 out of 0 gives 0 rather than NaN.
        if (`val` == 0) {
            return 0
        }
        val convertedVal = `val`.toFloat()
        return Math.round(convertedVal / outOf * 100)
    }

    private fun createFullScreenDialog(frameLayout: FrameLayout) {
        actionDialog =
                object :
                        Dialog(
                                context,
                                android.R.style.Theme_Black_NoTitleBar_Fullscreen
                        ) {
                    // Leaving full screen first moves the player back into frameLayout before the
                    // dialog is dismissed.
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

    override fun onCreateViewHolder(parent: ViewGroup, visitType: Int): PostViewHolder {
        // The view type is used directly as the layout resource to inflate.
        val layoutView: View = LayoutInflater.from(context).inflate(visitType, parent, false)
        return PostViewHolder(layoutView)
    }

    fun setMediaListener(mediaListener: PostInteractionListener) {
        this.listener = mediaListener
    }

    override fun onViewRecycled(holder: PostViewHolder) {
        super.onViewRecycled(holder)
    }

    fun openFullScreenDialog() {
        if (playerView == null) {
            return
        }
        val fullScreen = playerView!!.findViewById<ImageButton>(R.id.fullScreen)
        fullScreen.setImageResource(R.drawable.exo_controls_fullscreen_exit)

        // The original parent is kept so its placeholder can be shown again when the dialog is
        // dropped while idle.
        container = playerView!!.parent as ViewGroup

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

    fun stopPlayer(playImage: ImageView?) {
        // This does nothing unless the helper currently holds a player.
        if (videoPlayerHelper != null && videoPlayerHelper!!.getPlayer() != null) {
            // Without an explicit icon, the play icon inside the current player view is reset
            // instead.
            if (playImage == null) {
                val imageView = playerView?.findViewById<ImageView>(R.id.playImage)
                imageView?.setImageResource(R.drawable.ic_video_play)
            } else {
                playImage.setImageResource(R.drawable.ic_video_play)
            }
            videoPlayerHelper!!.getPlayerContainer()?.setKeepScreenOn(false)
            videoPlayerHelper!!.pause()
        }
    }

    fun handlePlayerScroll(newState: Int) {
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

        // Playback pauses when a drag with no full-screen dialog moves the play icon's top above
        // selectedPosition, or when settling moves its bottom past lastPosition.
        if ((actionDialog == null && newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                        location.top < selectedPosition) ||
                (newState == RecyclerView.SCROLL_STATE_SETTLING && location.bottom > lastPosition)
        ) {
            Log.d("display distence", "true")
            stopPlayer(null)
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            videoPlayerHelper?.onDestroy()
            Log.d("display distence", "false")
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
                    val parent = playerView!!.parent as FrameLayout?
                    parent?.findViewById<FrameLayout>(R.id.placeLayout)?.visibility = View.VISIBLE
                    parent?.removeView(playerView)
                }
                // A negative page makes later scroll events return early until setPlayingPosition
                // sets a real page again.
                currentPage = -5
            }
        }
    }

    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface PostLifecycleListener {
        fun create()
        fun onLoadMore()
        fun onLoadStart()
        fun onRetry()
    }

    interface PostMenuListener {
        fun onCommentClick(post: PostsModel?, p: Int)
        fun onLike(post: PostsModel?, p: Int)
        fun onShareClick(post: PostsModel?, p: Int)
    }

    interface PostActionListener {
        fun onItemClick(post: PostsModel?, v: View?, actionId: Int, p: Int)
        fun onItemLongClick(post: PostsModel?, p: Int)

        companion object Instance
    }

    interface PostInteractionListener {
        fun onImageClick(post: PostsModel?, postId: Int)
        fun onImagesClick(post: PostsModel?, images: ArrayList<String?>?, photo: Int, postId: Int)
        fun onVideoClick(post: PostsModel?, postId: Int)
    }

    fun addLoadingItem() {
        val post = PostsModel()
        // A postType of -1 marks the loading placeholder row.
        post.postType = -1
        posts.add(post)
        try {
            notifyItemInserted(posts.size - 1)
        } catch (e: Exception) {
            // Do nothing
        }
    }

    fun removeLoadingItem() {
        val position: Int = posts.size - 1
        if (position == -1)
                return
        val item = posts.get(position)
        // The last row is removed only if it is the placeholder, so calling this twice is
        // harmless.
        if (item.postType == -1) {
            posts.removeAt(position)
            try {
                // After removal, size equals the index the placeholder had.
                notifyItemRemoved(posts.size)
            } catch (e: Exception) {
                // Do nothing
            }
        }
    }

    fun removeItem(p: Int) {
        try {
            // A negative index fails inside the try and is only logged.
            if (posts.size > p) {
                posts.removeAt(p)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            Log.d(TAG, "remove: " + e.message)
        }
    }

    fun removeItemById(postId: Int) {
        for (i in 0 until posts.size) {
            if (posts[i].postId == postId) {
                // Stopping at the first match avoids iterating over indices that have shifted.
                posts.removeAt(i)
                notifyItemRemoved(i)
                break
            }
        }
    }

    fun setPlayingPosition(p: Int) {
        currentPage = p
    }

    fun updateItem(p: Int, it: PostsModel?) {
        if (it != null && p < posts.size) {
            posts[p] = it
        }
    }

    fun setPosts(posts: List<PostsModel>?) {
        if (posts == null) {
            return
        }
        // Copying the list keeps later changes to the caller's list out of the adapter. Null
        // leaves the current list unchanged.
        this.posts = ArrayList(posts)
        notifyDataSetChanged()
    }

    fun updateComments(postId: Int, total: Int, content: String?) {
        for (i in 0 until posts.size) {
            val item = posts[i]
            if (item.postId == postId) {
                // Null or empty content keeps the existing optionsGson.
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

    fun updateLikes(postId: Int, total: Int, hasImp: Boolean) {
        for (i in 0 until posts.size) {
            val item = posts[i]
            if (item.postId == postId) {
                item.totalLikes = total
                if (hasImp) {
                    // "yes" marks that the viewer has reacted, and null clears the mark.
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

    companion object {
        private var lastTag = 0

        fun delegate(tag: Int) {
            lastTag = tag
        }
    }
}

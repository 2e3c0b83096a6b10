package com.norrovex.app.adapter

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.PostsModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import unnamed.CardItemBinding
import unnamed.CreatePostLayoutBinding
import unnamed.FbNativeContainerBinding
import unnamed.LayoutImagePollingBinding
import unnamed.LayoutPollingBinding
import unnamed.MediaLoader
import unnamed.AppUpdateLayoutBinding
import unnamed.PostBackgroundTextLayoutBinding
import unnamed.PostFiveImagesLayoutBinding
import unnamed.PostFourImagesLayoutBinding
import unnamed.PostImagesLayoutBinding
import unnamed.PostItemBinding2
import unnamed.PostTextLayoutBinding
import unnamed.PostTwoImagesLayoutBinding
import unnamed.SharedVideoLayoutBinding

class PostsAdapter2 : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {
    private lateinit var posts: MutableList<PostsModel>
    private var dialog: Dialog? = null
    private var isExpanded = false;
    private var autoPlay: Boolean = true
    private var paused: Boolean = false
    var currentPage: Int = 0
    var actionListener: PostMenuListener? = null
    private lateinit var actionListener2: PostActionListener
    private var creatingPostListener: PostLifecycleListener? = null
    private lateinit var context: Context
    private var timestamp: Long = 0
    private val threshold: Int

    /**
     * View types are layout resource ids, so each postType maps straight to the layout inflated
     * for it; onBindViewHolder must cast to the binding of that same layout.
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
            10 -> {
                val optionsList = posts[position].optionsList
                // A poll uses the image layout only with exactly two options whose first has an
                // image; onBindViewHolder repeats this exact test, and the two must stay identical
                // or the binding cast fails.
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

    fun addPosts(posts: List<PostsModel>?) {
        // A null batch is ignored; otherwise every row is redrawn, not just the appended range.
        if (posts == null) return
        this.posts.addAll(posts)
        notifyDataSetChanged()
    }

    fun clearPosts() {
        posts.clear()
        notifyDataSetChanged()
    }

    /**
     * Index 1 is the slot just below the header at index 0. Status 1 inserts a placeholder there,
     * status 3 replaces it only if it is still a postType 100 item, and any other status
     * overwrites index 1.
     */
    fun updateCreatingPostStatus(postsModel: PostsModel) {
        if (postsModel.creatingPostStatus == 1) {
            posts.add(1, postsModel)
            notifyItemInserted(1)
        } else if (postsModel.creatingPostStatus == 3) {
            // Needs more than two items, so a list holding only the header and the placeholder is
            // left unchanged.
            if (posts.size > 2 && posts[1].postType == 100)
                posts[1] = postsModel
            notifyItemInserted(1)
        } else {
            posts[1] = postsModel
            notifyItemChanged(1)
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getPost(position: Int): PostsModel? {
        return try {
            posts[position]
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the adapter's own list object, not a copy, so later changes to it show through.
     */
    fun getPostList(): List<PostsModel> {
        return posts
    }

    // Every item goes to the same index, so the batch ends up in reverse order.
    fun insertPosts(items: List<PostsModel>, position: Int) {
        items.forEach {
            this.posts.add(position, it)
        }
        try {
            notifyItemRangeInserted(position, items.size)
        } catch (ignored: Exception) {
        }
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        when (posts[position].postType) {
            0 -> {
                holder.bindStoryHeader(holder.binding as CreatePostLayoutBinding?)
            }
            1 -> {
                holder.bindTextPost(
                    holder.binding as PostTextLayoutBinding?,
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
                    holder.binding as PostImagesLayoutBinding?,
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
                holder.bindThreeImagesPost(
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
                holder.bindFourImagesPost(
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
                    (holder.binding as PostItemBinding2).header,
                    (holder.binding as PostItemBinding2).footer,
                    (holder.binding as PostItemBinding2).contentText, posts[position], position
                )
                holder.bind(
                    (holder.binding as PostItemBinding2), post, position
                )
            }
            // Status 1 shows only the progress view; 2 and 3 hide it and show a done or failed
            // state in the same card.
            100 -> {
                val binding = holder.binding as CardItemBinding?
                val post = posts[position]
                if (post.creatingPostStatus == 1) {
                    binding!!.progressLayout.visibility = View.VISIBLE
                    binding.rootLayout.visibility = View.GONE
                } else {
                    binding!!.progressLayout.visibility = View.GONE
                    binding.rootLayout.visibility = View.VISIBLE
                    if (post.creatingPostStatus == 2) {
                        binding.thumbnail.setImageResource(R.drawable.ic_done_black_24dp)
                        binding.captionText.text = "Post Created"
                        // Holders are recycled, so the failure tint from a status 3 bind is
                        // cleared here.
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
                            // Runs 10000 ms (10 s) later, so it removes index 1 only if a postType
                            // 100 item is still there; the placeholder may have been replaced or
                            // removed in the meantime.
                            if (posts.size > 2 && posts[1].postType == 100) {
                                posts.removeAt(1)
                                notifyItemChanged(1)
                            }
                        }, 10000)
                    }
                }
            }
            else -> {
                // The loading row (postType -1) also lands in this branch; the type check skips it
                // because it has no header or footer to bind.
                if (holder.binding is AppUpdateLayoutBinding) {
                    bindPost(
                        (holder.binding as AppUpdateLayoutBinding).header,
                        (holder.binding as AppUpdateLayoutBinding).footer, null, posts[position],
                        position
                    )
                }
            }
        }
        // Runs after every view type, including the header, loading and placeholder rows.
        preloadImages(position)
    }

    /**
     * The view type from getItemViewType decides which layout is inflated, so it fixes the binding
     * class that every cast in onBindViewHolder expects for that position.
     */
    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var contentBinding: MediaLoader? = null
        private var contentText: String? = null
        var binding: ViewDataBinding? = null

        init {
            binding = DataBindingUtil.bind(view);
        }

        private fun applyFontSize(post: PostsModel?, contentText: TextView) {
            // Throws if content is null. Up to 100 characters: fonts 1 to 3 get 24, fonts 4 and 5
            // get 26, others 22; longer text gets 18, 20 and 16. TextView.textSize is in sp.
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
            // The typeface is loaded from assets on every bind; unknown font types fall back to
            // helvetica.ttf.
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
            // metaText is optional and gets the same typeface when present.
            metaText?.typeface = roboto
        }

        private fun notifyImagesClicked(position: Int, post: PostsModel) {
            val images: ArrayList<String?> = ArrayList()
            // image1 is always added, even when empty; the other images are added only when
            // non-empty, so list order matches image1 to image4 minus the gaps.
            images.add(post.image1)
            if (!TextUtils.isEmpty(post.image2))
                images.add(post.image2)
            if (!TextUtils.isEmpty(post.image3))
                images.add(post.image3)
            if (!TextUtils.isEmpty(post.image4))
                images.add(post.image4)
            // The same value is passed as both position and imagePosition.
            listener2?.onImagesClick(post, images, position, position)
        }

        // Collapses long or many-line content to four lines behind a "See More" toggle.
        private fun setupSeeMore(
            seeMore: TextView,
            post: PostsModel,
            contentText: TextView,
            footerLayout: ViewGroup?
        ) {
            seeMore.text = "See More"
            // A holder for the toggle state that the click lambda can change; it starts as
            // collapsed on every bind.
            var isSeeMore = AtomicBoolean(true)
            // Collapses when content is over 1000 characters or splits into more than four lines;
            // for example "a\nb\nc\nd\ne" gives five parts and collapses.
            if (!TextUtils.isEmpty(post.content) && (post.content!!.length > 1000 || post.content!!.split(
                    "\n"
                ).toTypedArray().size > 4)
            ) {
                if (footerLayout != null) {
                    val params: RelativeLayout.LayoutParams =
                        footerLayout.layoutParams as RelativeLayout.LayoutParams
                    // Adds a 12dp top margin above the footer while the toggle is shown.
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
                // Both the line limit and the footer margin are reset, since a recycled holder may
                // still carry the collapsed settings.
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
    }

    interface PostMenuListener {
        fun onCommentClick(post: PostsModel, position: Int)

        fun onShareClick(post: PostsModel, position: Int)

        fun onLike(post: PostsModel, position: Int)
    }

    interface PostInteractionListener {
        fun onImageClick(post: PostsModel, position: Int)
        /**
         * imagePosition is meant as an index into images.
         */
        fun onImagesClick(
            post: PostsModel,
            images: ArrayList<String?>,
            position: Int,
            imagePosition: Int
        )

        fun onVideoClick(post: PostsModel, position: Int)
    }

    interface PostActionListener {
        fun onItemClick(
            post: PostsModel,
            view: View,
            position: Int,
            action: Int
        )

        fun onItemLongClick(post: PostsModel, position: Int)

        companion object
    }

    interface PostLifecycleListener {
        fun onLoadStart()
        fun onRetry()
        fun onLoadMore()
        fun create()
    }
}

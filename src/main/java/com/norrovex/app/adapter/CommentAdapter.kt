/*
 * Backs the comments screen with one list of CommentsModel rows: the post first, then comments and
 * status rows for loading, retry, older comments and the empty state. CommentsActivity changes
 * rows through the public mutators, each of which sends the matching RecyclerView notification,
 * and taps come back through CommentListener or a direct call to the activity's loadComments.
 * getItemViewType picks one of three holders per row. Through PollVoteHandler the adapter also
 * serves the poll listeners, sending vote requests on the activity's lifecycleScope and redrawing
 * row 0, where the post and its poll sit.
 */
package com.norrovex.app.adapter

import android.content.DialogInterface
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.CommentsActivity
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.CommentsModel
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostCommentModel
import com.norrovex.app.model.PostsModel
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import unnamed.LayoutPollingBinding
import unnamed.PostCommentLayoutBinding
import unnamed.PostCommentsViewBinding

/**
 * Comments screen list. Item 0 is the post (its type is the post type), then comments (type 30).
 * Type 31 loads older comments, 32 says there are none yet; the loading and retry rows are local
 * types.
 */
class CommentAdapter(private val activity: CommentsActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), PollVoteHandler {

    companion object {
        const val TYPE_COMMENT = 30
        const val TYPE_LOAD_MORE = 31
        const val TYPE_EMPTY = 32
        /**
         * Loading and retry rows are built inside this class by addLoadingItem and addRetryItem;
         * all four non-comment types share InfoHolder.
         */
        const val TYPE_LOADING = 40
        const val TYPE_RETRY = 41
        /**
         * Any row whose postsModel is set reports this type, whatever its own type field holds.
         */
        private const val VIEW_POST = 0
    }

    /** Callbacks CommentsActivity handles. type: 1 own comment, 2 delete only, 3 someone else's. */
    interface CommentListener {
        fun onCommentClicked(commentsModel: PostCommentModel?, position: Int, type: Int)
        fun onLikeClicked(model: CommentsModel?)
        fun onRemoveLikeClicked(model: CommentsModel?)
        fun onShareClicked(model: CommentsModel?)
        fun onErrorTryAgainClicked(model: CommentsModel?)
    }

    /** The same callbacks in the form activities/PostsItemListener implements them. */
    interface CommentActionListener {
        fun onDataChanged()
        fun onLikeClick(post: PostsModel)
        fun onUnlikeClick(post: PostsModel)
        fun onCommentsClick(post: PostsModel)
        fun onLoadMoreClick()
        fun onDeleteComment(position: Int)
        fun onShareClick(view: View)
        fun onCommentLongPress(view: View, model: PostCommentModel, position: Int, own: Boolean)
    }

    /**
     * Every displayed row, the post included; adapter positions are indexes into this list, so
     * each change must be followed by a notify call or RecyclerView's picture of the list goes
     * stale.
     */
    private val comments = ArrayList<CommentsModel>()
    private var listener: CommentListener? = null

    fun setListener(listener: CommentListener?) {
        this.listener = listener
    }

    fun getCommentList(): MutableList<CommentsModel> = comments

    fun getCommentAt(position: Int): CommentsModel? = comments.getOrNull(position)

    fun addComment(model: CommentsModel?) {
        if (model == null) return
        // A real comment removes the "none yet" row first, so the placeholder and a comment are
        // not shown together; status rows leave it in place.
        if (model.type == TYPE_COMMENT) removePlaceholder()
        comments.add(model)
        notifyItemInserted(comments.size - 1)
    }

    fun insertComment(model: CommentsModel, position: Int) {
        // Out-of-range positions are clamped rather than thrown: position 7 on a four-row list
        // inserts at 4, the end. The notified index is clamped against the new size, so it points
        // at the row just added.
        comments.add(position.coerceIn(0, comments.size), model)
        notifyItemInserted(position.coerceIn(0, comments.size - 1))
    }

    /** Inserts without notifying; the caller refreshes the range. */
    fun insertCommentSilently(model: CommentsModel, position: Int) {
        comments.add(position.coerceIn(0, comments.size), model)
    }

    fun appendComments(list: List<CommentsModel>) {
        // An empty page returns early, so the empty-state row stays when there is nothing to
        // append.
        if (list.isEmpty()) return
        removePlaceholder()
        val start = comments.size
        comments.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun removeComment(position: Int) {
        if (position < 0 || position >= comments.size) return
        comments.removeAt(position)
        notifyItemRemoved(position)
    }

    fun removeCommentAndRefresh(position: Int) {
        if (position < 0 || position >= comments.size) return
        comments.removeAt(position)
        notifyDataSetChanged()
    }

    /** Keeps only the post. */
    fun clearComments() {
        comments.clear()
        notifyDataSetChanged()
    }

    fun addLoadingItem() {
        // At most one loading row exists; a second call while one is showing is ignored, and the
        // row is appended at the end through addComment.
        if (comments.any { it.type == TYPE_LOADING }) return
        addComment(CommentsModel().apply { type = TYPE_LOADING })
    }

    fun removeLoadingItem() = removeType(TYPE_LOADING)

    fun addRetryItem() {
        // Retry works differently: any old retry row is removed and a fresh one appended, which
        // moves it to the end below rows added since.
        removeType(TYPE_RETRY)
        addComment(CommentsModel().apply { type = TYPE_RETRY })
    }

    fun removeRetryItem() = removeType(TYPE_RETRY)

    fun removePlaceholder() = removeType(TYPE_EMPTY)

    /** The "load previous comments" row sits just below the post. */
    fun addLoadMoreItem() {
        if (comments.any { it.type == TYPE_LOAD_MORE }) return
        // Position 1 puts the row directly under the post; on an empty list the clamp in
        // insertComment puts it at 0.
        insertComment(CommentsModel().apply { type = TYPE_LOAD_MORE }, 1)
    }

    private fun removeType(type: Int) {
        // Walking from the end keeps the indexes still to be visited valid after each removeAt, so
        // every matching row is removed and notified at its own index.
        for (i in comments.indices.reversed()) {
            if (comments[i].type == type) {
                comments.removeAt(i)
                notifyItemRemoved(i)
            }
        }
    }

    override fun getItemCount(): Int = comments.size

    override fun getItemViewType(position: Int): Int {
        val type = comments[position].type
        // Example: a row with type 30 and a postsModel still returns 0 and is drawn as the post.
        return if (comments[position].postsModel != null) VIEW_POST else type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Types 31, 32, 40 and 41, and any other value, fall to the else branch and share one info
        // layout.
        return when (viewType) {
            VIEW_POST -> PostHolder(DataBindingUtil.inflate(inflater, R.layout.post_comments_view, parent, false))
            TYPE_COMMENT -> CommentHolder(DataBindingUtil.inflate(inflater, R.layout.post_comment_layout, parent, false))
            else -> InfoHolder(inflater.inflate(R.layout.layout_comment_info_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = comments[position]
        when (holder) {
            is PostHolder -> bindPost(holder, item)
            is CommentHolder -> bindComment(holder, item)
            is InfoHolder -> bindInfo(holder, item)
        }
    }

    private fun bindPost(holder: PostHolder, item: CommentsModel) {
        val post = item.postsModel ?: return
        val b = holder.binding
        b.userName.text = AppHelper.unescapeJavaString(post.userName)
        b.postTime.text = timeText(post.postTimestamp)
        b.contentText.text = AppHelper.unescapeJavaString(post.content)
        b.contentText.visibility = if (TextUtils.isEmpty(post.content)) View.GONE else View.VISIBLE
        loadImage(b.userImage, post.userImage)
        if (!TextUtils.isEmpty(post.image1)) {
            b.postImage.visibility = View.VISIBLE
            loadImage(b.postImage, post.image1)
        } else {
            b.postImage.visibility = View.GONE
        }
        val liked = !TextUtils.isEmpty(post.postImpressionType)
        b.likeButton.setImageResource(if (liked) R.drawable.ic_comment_liked else R.drawable.ic_comment_like)
        b.likeCount.text = post.totalLikes.toString()
        b.commentCount.text = post.totalComments.toString()
        b.likeButton.setOnClickListener {
            // postImpressionType is checked again at tap time instead of using liked, so a like
            // changed after binding still picks the right callback.
            if (!TextUtils.isEmpty(post.postImpressionType)) listener?.onRemoveLikeClicked(item)
            else listener?.onLikeClicked(item)
        }
        b.shareButton.setOnClickListener { listener?.onShareClicked(item) }
        bindPoll(b, post)
    }

    private fun bindPoll(b: PostCommentsViewBinding, post: PostsModel) {
        // The poll views are rebuilt on every bind, so a recycled row never keeps options or
        // listeners from an earlier post.
        b.pollLayout.removeAllViews()
        val polls = post.options
        // Only post type 10 with at least two options shows a poll; anything else hides the
        // container and stops here.
        if (post.postType != 10 || polls == null || polls.size < 2) {
            b.pollLayout.visibility = View.GONE
            return
        }
        b.pollLayout.visibility = View.VISIBLE
        val poll: LayoutPollingBinding = DataBindingUtil.inflate(
            LayoutInflater.from(b.root.context), R.layout.layout_polling, b.pollLayout, true)
        val total = polls.sumOf { it.pollVotes.toLong() }
        val texts = arrayOf(poll.option1Text, poll.option2Text, poll.option3Text, poll.option4Text)
        val clicks = arrayOf(poll.option1Click, poll.option2Click, poll.option3Click, poll.option4Click)
        // The layout has four fixed slots; options past the fourth are not shown, and unused slots
        // are hidden.
        for (i in 0 until 4) {
            if (i < polls.size) {
                clicks[i].visibility = View.VISIBLE
                // Integer division truncates: 3 votes out of 8 gives 300 / 8 = 37, shown as "37%";
                // with no votes at all every option shows 0 instead of dividing by zero.
                val percent = if (total > 0) polls[i].pollVotes * 100 / total else 0
                texts[i].text = (if (polls[i].isSelected) "\u2713 " else "") + polls[i].option + "  " + percent + "%"
            } else {
                clicks[i].visibility = View.GONE
            }
        }
        val list = polls.toMutableList()
        clicks[0].setOnClickListener(PollOptionOneClickListener(this, list, post, poll, 0, total))
        clicks[1].setOnClickListener(PollOptionTwoClickListener(this, list, post, poll, 0, total))
        // The first two slots always exist after the size check above; the third and fourth get
        // listeners only when those options exist.
        if (polls.size >= 3) clicks[2].setOnClickListener(PollOptionThreeClickListener(this, list, post, poll, 0, total))
        if (polls.size == 4) clicks[3].setOnClickListener(PollOptionFourClickListener(this, list, post, poll, 0, total))
    }

    private fun bindComment(holder: CommentHolder, item: CommentsModel) {
        val comment = item.postCommentModel ?: return
        val b = holder.binding
        b.name.text = comment.name
        loadImage(b.userImage, comment.image)
        // An empty timestamp marks the comment as pending, and its time line shows the sending
        // text instead.
        val pending = TextUtils.isEmpty(comment.timestamp)
        b.timestamp.text = if (pending) activity.getString(R.string.comment_sending) else timeText(comment.timestamp)
        // A non-empty giphyLink shows that image in place of the text; both views are set either
        // way because holders are recycled.
        if (!TextUtils.isEmpty(comment.giphyLink)) {
            b.commentText.visibility = View.GONE
            b.giphyImage.visibility = View.VISIBLE
            loadImage(b.giphyImage, comment.giphyLink)
        } else {
            b.giphyImage.visibility = View.GONE
            b.commentText.visibility = View.VISIBLE
            b.commentText.text = comment.comment
        }
        // A pending comment has no id yet, so it offers no options.
        val open = View.OnClickListener {
            // The position is read at tap time because rows above may have been inserted or
            // removed since binding; NO_POSITION means the row is on its way out.
            val pos = holder.adapterPosition
            if (pending || pos == RecyclerView.NO_POSITION) return@OnClickListener
            listener?.onCommentClicked(comment, pos, optionsType(comment))
        }
        b.root.setOnClickListener(open)
        // A long press runs the same handler and returns true so the event is consumed.
        b.root.setOnLongClickListener { open.onClick(it); true }
    }

    private fun optionsType(comment: PostCommentModel): Int {
        val user = App.requireInstance().helper.user ?: return 3
        val post = comments.firstOrNull()?.postsModel
        // The author test comes first, so the post owner's own comment gets 1, not 2. Example: if
        // user 5 owns the post, a comment by user 9 gives 2 for user 5, and a user with userType 3
        // gets 2 on any comment not their own.
        return when {
            comment.userId == user.userId -> 1
            post != null && post.userId == user.userId -> 2
            user.userType == 3 -> 2
            else -> 3
        }
    }

    private fun bindInfo(holder: InfoHolder, item: CommentsModel) {
        // Only the loading row shows the spinner and hides its text; every other info row shows
        // text.
        holder.progress.visibility = if (item.type == TYPE_LOADING) View.VISIBLE else View.GONE
        holder.text.visibility = if (item.type == TYPE_LOADING) View.GONE else View.VISIBLE
        holder.text.setText(
            when (item.type) {
                TYPE_LOAD_MORE -> R.string.comment_load_previous
                TYPE_EMPTY -> R.string.comment_none_yet
                TYPE_RETRY -> R.string.comment_try_again
                else -> R.string.comment_loading
            })
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // Loading and empty rows ignore taps. A retry or load-more row is removed before
            // acting, so it cannot be tapped twice.
            if (item.type == TYPE_RETRY) {
                removeComment(pos)
                listener?.onErrorTryAgainClicked(item)
            } else if (item.type == TYPE_LOAD_MORE) {
                removeComment(pos)
                // Older comments are fetched before the first listed one.
                val first = comments.firstOrNull { it.postCommentModel != null && it.type == TYPE_COMMENT }
                activity.loadComments(first?.postCommentModel?.postCommentId ?: 0, 0, false)
            }
        }
    }

    private fun loadImage(view: ImageView, url: String?) {
        // An empty URL skips Glide and shows the temp drawable directly; otherwise temp shows
        // while Glide loads.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.temp)
        } else {
            Glide.with(view).load(url).placeholder(R.drawable.temp).into(view)
        }
    }

    private fun timeText(timestamp: String?): CharSequence {
        if (TextUtils.isEmpty(timestamp)) return ""
        return try {
            // A timestamp becomes relative text such as "5 minutes ago"; any failure, including a
            // null date hitting the !!, falls back to the raw string.
            DateUtils.getRelativeTimeSpanString(AppHelper.parseDateTime(timestamp)!!.time)
        } catch (e: Exception) {
            timestamp ?: ""
        }
    }

    // Poll callbacks used by the PollOption* listeners. The post is always item 0.

    override fun showDialogFor(message: String, onYes: DialogInterface.OnClickListener) {
        // The yes button runs onYes; the no button has no listener, so it only closes the dialog.
        AlertDialogBuilder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.yes, onYes)
            .setNegativeButton(android.R.string.no, null)
            .show()
    }

    override fun updateSelectedOptionFor(binding: ViewDataBinding, option: Int) {
        // Both update calls ignore their arguments and rebind row 0, which rebuilds the poll from
        // the PostsModel.
        notifyItemChanged(0)
    }

    override fun updatePollProgressFor(polls: MutableList<PollModel>, binding: ViewDataBinding, totalVotes: Long) {
        notifyItemChanged(0)
    }

    override fun castVoteFor(poll: PollModel, position: Int) {
        // The flag is set before the request and stays set even if the request fails.
        activity.isPollVoted = true
        // The request runs on the activity's lifecycleScope; any exception it throws shows the
        // check_internet toast.
        activity.lifecycleScope.launch {
            try {
                WebService.getInstance().selectPollOption(poll.pollId)
            } catch (e: Exception) {
                AppHelper.showShortToast(activity.getString(R.string.check_internet))
            }
        }
    }

    override fun undoVoteFor(post: PostsModel, polls: MutableList<PollModel>, index: Int) {
        // Only a selected option inside the list is changed: its count drops by one and its
        // selection is cleared, with no redraw here.
        if (index < polls.size && polls[index].isSelected) {
            polls[index].pollVotes = polls[index].pollVotes - 1
            polls[index].isSelected = false
        }
    }

    override fun removeVoteFor(postId: Int, position: Int) {
        activity.isPollVoted = true
        activity.lifecycleScope.launch {
            try {
                WebService.getInstance().removePollVote(postId)
            } catch (e: Exception) {
                AppHelper.showShortToast(activity.getString(R.string.check_internet))
            }
        }
        // Row 0 is redrawn at once, without waiting for the request to finish.
        notifyItemChanged(0)
    }

    class PostHolder(val binding: PostCommentsViewBinding) : RecyclerView.ViewHolder(binding.root)

    class CommentHolder(val binding: PostCommentLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    class InfoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.infoText)
        val progress: View = view.findViewById(R.id.infoProgress)
    }
}

/*
 * Shows one post's comment thread in a RecyclerView whose row 0 is always the post itself, with
 * comment rows loaded from CommentsRepo below it. A sent comment appears at once as a pending row
 * with no timestamp. sendCommentRequest later swaps that row for the server's rows. A
 * RefreshComment event, or the retry row, calls loadComments again to fetch comments newer than
 * lastCommentId. Option sheets, the edit dialog and the delete confirmation all share the
 * currentDialog field and pass their actions to suspend methods launched in lifecycleScope. A
 * horizontal GIF picker searches AppRepo after a one-second pause in typing, pages in steps of 20
 * and posts the chosen preview URL as a comment.
 */
package com.norrovex.app.activities

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.CommentAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.event.RefreshComment
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.CustomRecyclerView
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.WrapContentLinearLayoutManager
import com.norrovex.app.helper.addAfterTextChangedListener
import com.norrovex.app.model.CommentsModel
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.PostCommentModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.provider.Bdjfldjfkjsoiuer
import com.google.gson.Gson
import com.vanniktech.emoji.EmojiPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityCommentsBinding
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import unnamed.AppRepo
import unnamed.CommentsRepo
import unnamed.PostRepo
import unnamed.WallFragment
import java.lang.ref.WeakReference

/**
 * Implements View.OnClickListener itself, so the send, message banner, down button, comment area
 * and back taps all arrive in the one onClick below and are told apart by view id.
 */
class CommentsActivity : BaseActivity(), View.OnClickListener {
    companion object {
        private val TAG: String = CommentsActivity::class.java.simpleName

        /**
         * Stores the post as Gson JSON under "data", which onCreate and onNewIntent need or they
         * finish. If c is null, the application instance is used as the context. No "index" extra
         * is added, so onCreate sets openedDirectly and Back will open HomeActivity.
         */
        fun createIntent(c: Context?, post: PostsModel?): Intent {
            val intent = Intent(c  ?: App.requireInstance(), CommentsActivity::class.java)

            if (post != null) {
                intent.putExtra("data", Gson().toJson(post))
            }

            return intent
        }

        /**
         * Same as createIntent but adds an "index" extra. Only the presence of that key is checked
         * in this class, never its Boolean value, so passing false still stops openedDirectly from
         * being set in onCreate.
         */
        fun createIntentWithIndex(c: Context?, post: PostsModel?, index: Boolean): Intent {
            val intent = Intent(c  ?: App.requireInstance(), CommentsActivity::class.java)

            if (post != null) {
                intent.putExtra("data", Gson().toJson(post))
            }

            intent.putExtra("index", index)
            return intent
        }

        /**
         * Lives in the companion object, so it is shared by every instance and readable from other
         * classes through getCurrentPostId. onCreate, onResume and onNewIntent set it to the shown
         * post's id, and onPause, onStop and onDestroy reset it to 0. fetchComments plays the
         * new-comment sound only while it is nonzero.
         */
        @get:JvmName(name = "getCurrentPostId")
        var currentPostId = 0
            private set

        // Static-style accessors for the listener classes beside this file.
        fun getDialog(activity: CommentsActivity): Dialog? = activity.currentDialog
        fun getCommentsAdapter(activity: CommentsActivity): CommentAdapter? = activity.commentsAdapter
        fun getEmojiPopup(activity: CommentsActivity): EmojiPopup? = activity.emojiPopup
        fun getGifAdapter(activity: CommentsActivity): GiphyAdapter<GiphyBaseModel>? = activity.gifAdapter
        fun getGifQuery(activity: CommentsActivity): String? = activity.gifQuery
        fun hideMessage(activity: CommentsActivity) = activity.hideMessageView()
        fun searchGiphy(activity: CommentsActivity, query: String?, clear: Boolean) = activity.fetchGifs(query, clear)
    }

    lateinit var binding: ActivityCommentsBinding
    /**
     * Read once when the activity object is built. onCreate and onResume finish the screen if it
     * is null, and onActivityResult reads it again after request 222 succeeds.
     */
    private var currentUser: UserModel? = App.requireInstance().helper.user
    var post: PostsModel? = null
    /**
     * Set to true when the launch intent has no "index" key or has a "back" key. When true, Back
     * starts HomeActivity instead of returning a result.
     */
    private var openedDirectly = false
    /**
     * Becomes true after the first successful comments response. onBackPressed sets the
     * comment_count result only once this is true.
     */
    private var isDataLoaded = false
    /**
     * Blocks a second like or unlike while a request is running. It is cleared as soon as the
     * request returns, whatever the outcome.
     */
    private var isLikeInProgress = false
    /**
     * Holds whichever sheet or edit dialog was shown last. Each show method overwrites it, and the
     * dialog listeners dismiss whatever it holds through `!!`, so they must only run while a
     * dialog is set.
     */
    internal var currentDialog: Dialog? = null
    internal val dialog: Dialog? get() = currentDialog
    /**
     * Reset on every loadComments call: 5 when postId is 0, otherwise 20. fetchComments uses the
     * same value for the request size, the offset step and the "full page" test.
     */
    private var pageSize = 20
    private var toast: Toast? = null
    /**
     * The postCommentId of the last comment row in the adapter. It is updated after each
     * successful load, reset by onNewIntent, and passed as the postId of loadComments when a
     * RefreshComment event arrives.
     */
    private var lastCommentId = 0
    /**
     * True from postComment until sendCommentRequest finishes. It drops extra send taps and stops
     * RefreshComment reloads while the pending row is in the list.
     */
    private var isPosting = false
    internal var isRefreshing = false
    private var isKeyboardOpen = false
    /**
     * Grows by pageSize on every successful page, even a short one. It is compared with the
     * server's total to decide whether a type-31 row goes in at index 1, and onNewIntent resets it
     * to 0.
     */
    private var commentsOffset = 0
    internal var commentsAdapter: CommentAdapter? = null
    /**
     * pendingId and pendingStart keep the arguments of a failed first-page load, so the retry row
     * can replay them through onErrorTryAgainClicked. Every loadComments call clears both to 0
     * first.
     */
    internal var pendingId = 0
    internal var pendingStart = 0
    internal var emojiPopup: EmojiPopup? = null
    /**
     * Offset for the next GIF page. A fresh search sets it to 20, each later page adds 20, and
     * fetchGifs resets it to 0 when clear is true.
     */
    private var gifOffset = 0
    internal var gifAdapter: GiphyAdapter<GiphyBaseModel>? = null
    internal var gifType = "gifs"
    private var scrollListener: EndlessScrollListener? = null
    internal var isGifLoading = false
    internal var gifQuery: String? = null
    internal lateinit var namesAdapter: BindingListAdapter<String>
    /**
     * A Handler built with no arguments takes the looper of the thread creating it, which is the
     * main thread while the activity is built. It runs the debounced GIF search.
     */
    internal val handler = Handler()
    internal var isPollVoted = false
    internal var isDataChanged = false
    private var soundPool: SoundPool? = null
    private var soundId = 0
    /**
     * A single instance, so GifSearchTextWatcher can cancel the pending search with
     * removeCallbacks before scheduling a new one.
     */
    internal val gifSearchRunnable: Runnable = GifSearchRunnable(this)
    /**
     * Shared by likePost and onBackPressed. Extras build up in this one Intent, so a result set by
     * Back still carries like_count and action from an earlier like.
     */
    private val resultIntent = Intent()
    internal var loadOffset = 0
    /**
     * The server's comment total from the last successful page, plus one for each successful send.
     * onBackPressed returns it as comment_count.
     */
    private var totalComments = 0

    /**
     * Body of the debounced search. It always passes clear = true, so each typed query replaces
     * the GIF list and starts again at offset 0.
     */
    private class GifSearchRunnable(private val activity: CommentsActivity) : Runnable {
        override fun run() {
            activity.fetchGifs(activity.gifQuery, true)
        }
    }

    /**
     * Holds the activity weakly, so a posted runnable that runs after the activity is gone does
     * nothing. Appends the pending comment row, refreshes the whole list and scrolls to the last
     * index so the new row is in view.
     */
    private class InsertCommentRunnable(
        activity: CommentsActivity,
        private val comment: CommentsModel?
    ) : Runnable {
        private val aRef = WeakReference(activity)
        override fun run() {
            val activity = aRef.get() ?: return
            val commentsAdapter = activity.commentsAdapter ?: return
            commentsAdapter.addComment(comment)

            commentsAdapter.notifyDataSetChanged()
            val count = commentsAdapter.itemCount

            activity.binding.recyclerView.scrollToPosition(count - 1)
        }

    }

    /**
     * Appends one row, here the type-32 row fetchComments adds when a first load returns nothing.
     * It does not notify the adapter itself.
     */
    private class AdapterAddCommentRunnable(
        activity: CommentsActivity,
        private val model: CommentsModel?
    ) :
        Runnable {
        private val aRef = WeakReference(activity)
        override fun run() {
            val c = aRef.get() ?: return
            c.commentsAdapter?.addComment(model)
        }

    }

    /**
     * Inserts a type-31 row at index 1, just below the post row, and refreshes. fetchComments
     * posts this after a start == 0 page when more comments may remain.
     */
    private class AdapterUpdateRunnable(activity: CommentsActivity) : Runnable {
        private val aRef = WeakReference(activity)
        override fun run() {
            val c = aRef.get() ?: return
            val item = CommentsModel()
            item.type = 31
            c.commentsAdapter?.insertCommentSilently(item, 1)
            c.commentsAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Does the same as AdapterUpdateRunnable: a type-31 row at index 1, then a full refresh.
     * fetchComments posts it from the append branch when a full page came back and more remain.
     */
    private class AdapterRefreshRunnable(activity: CommentsActivity) : Runnable {
        private val aRef = WeakReference(activity)
        override fun run() {
            val c = aRef.get() ?: return
            val commentsItem = CommentsModel()
            commentsItem.type = 31
            c.commentsAdapter?.insertCommentSilently(commentsItem, 1)
            c.commentsAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Holds the activity strongly and only refreshes the list. It is used after a failed load that
     * was not the first page.
     */
    private class RefreshAdapterRunnable(private val activity: CommentsActivity) : Runnable {
        override fun run() {
            activity.commentsAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Scrolls to the last row once the layout has caught up with rows just added by
     * sendCommentRequest. It asserts the adapter is set.
     */
    private class ScrollToLastItemRunnable(activity: CommentsActivity) : Runnable {
        private val aRef = WeakReference(activity)
        override fun run() {
            val c = aRef.get() ?: return
            c.apply {
                binding.recyclerView.scrollToPosition(commentsAdapter!!.itemCount - 1)
            }
        }

    }

    /**
     * Posted when the new-comments banner is tapped, so the list moves to the newest comment after
     * the banner starts hiding.
     */
    private class ScrollToBottomRunnable(private val activity: CommentsActivity) : Runnable {
        override fun run() {
            val adapter = activity.commentsAdapter ?: return
            activity.binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Full refresh posted after fetchComments updates the like state of the post row in place.
     */
    private class NotifyDataSetChangedRunnable(activity: CommentsActivity) : Runnable {
        private val aRef = WeakReference(activity)
        override fun run() {
            val c  = aRef.get() ?: return
            c.commentsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Refresh posted at the start of every loadComments call, before any loading row is added.
     */
    private class NotifyAdapterRunnable(private val activity: CommentsActivity) : Runnable {
        override fun run() {
            activity.commentsAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * On API 21 and 22 the override configuration is dropped and the superclass call is skipped.
     * Every other API level passes it through.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        if (Build.VERSION.SDK_INT in 21..22) {
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * The Yes button runs DeleteConfirmListener. No has no listener, so the dialog only closes.
     * The position is the adapter index that is removed after the server confirms the delete.
     */
    fun showDeleteDialog(model: PostCommentModel, position: Int) {
        AlertDialogBuilder(this)
            .setTitle(R.string.delete_comment)
            .setMessage(R.string.do_you_want_to_delete)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(
                R.string.yes, DeleteConfirmListener(this, model, position))
            .setNegativeButton(android.R.string.no, null)
            .show()
    }

    /**
     * Launches deleteComment in lifecycleScope, so the request is cancelled if the activity is
     * destroyed. The weak reference keeps the dialog from holding the activity.
     */
    private class DeleteConfirmListener(
        activity: CommentsActivity,
        private val commentsModel: PostCommentModel,
        private val position: Int) :
        DialogInterface.OnClickListener {
        private val aRef = WeakReference(activity)
        override fun onClick(dialog: DialogInterface, which: Int) {
            val a = aRef.get() ?: return
            a.lifecycleScope.launch {
                a.deleteComment(commentsModel, position)
            }

        }

    }

    private class EmojiToggleListener(private val activity: CommentsActivity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            activity.onEmojiClick(view)
        }
    }

    /**
     * Replaces the text from the start of the cursor's line up to the cursor with the chosen name
     * and a space. For example, a line "hi @" with the cursor at 4 and item "abc" becomes "abc ".
     * Nothing happens when the field is empty.
     */
    private class MentionSelectedListener(private val activity: CommentsActivity) :
        BindingListAdapter.OnItemClickListener<String> {
        override fun onItemClick(view: View, item: String?, position: Int) {
            val editText = activity.binding.commentText
            val cursor = editText.selectionStart
            val lineStart = editText.layout.getLineStart(editText.layout.getLineForOffset(cursor))
            if (editText.text!!.isNotEmpty()) {
                editText.text!!.replace(lineStart, cursor, "$item ")
            }
        }

    }

    /**
     * Trims the edited text and does nothing if it is empty or no dialog is set. It dismisses the
     * dialog before launching editComment, so the progress dialog appears over the activity and
     * not over the closed sheet.
     */
    private class EditConfirmListener(
        activity: CommentsActivity,
        private val commentEdit: EditText,
        private val commentsModel: PostCommentModel,
        private val position: Int
    ) : View.OnClickListener {
        private val aRef = WeakReference(activity)
        override fun onClick(v: View) {
            val a = aRef.get() ?: return
            val updated = commentEdit.editableText.toString().trim()
            if (TextUtils.isEmpty(updated) || a.currentDialog == null) {
                return
            }

            a.currentDialog?.dismiss()

            a.lifecycleScope.launch {
                a.editComment(updated, commentsModel, position)
            }

        }

    }

    /**
     * Runs after each text change in the edit dialog. Empty text disables the button and turns it
     * gray. Text that differs from the saved comment enables it and turns it blue. Text equal to
     * the saved comment leaves the state as it was, so typing "ok!" and then deleting back to "ok"
     * keeps the button enabled.
     */
    private class UpdateButtonStateAction(
        activity: CommentsActivity,
        private val commentsModel: PostCommentModel,
        private val updateButton: TextView
    ) :
        (String) -> Unit {
        private val aRef = WeakReference(activity)

        override fun invoke(text: String) {
            if (text.isEmpty()) {
                updateButton.isEnabled = false
                updateButton.setTextColor(
                    ContextCompat.getColor(
                        aRef.get()?: return,
                        R.color.gray_600
                    )
                )
            } else if (text != commentsModel.comment) {
                updateButton.isEnabled = true
                updateButton.setTextColor(
                    ContextCompat.getColor(
                        aRef.get() ?: return,
                        R.color.blueColor
                    )
                )
            }
        }

    }

    /**
     * helper.isTheme() picks black for the header, list and footer, and black for the status bar.
     * Otherwise the header and status bar are dark red and the list and footer white. The status
     * bar is only colored on API 21 and above.
     */
    private fun applyTheme() {
        if (App.requireInstance().helper.isTheme()) {
            binding.header.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.recyclerView.setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorThemeBlack)
            )
            binding.footer.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
        } else {
            binding.header.setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorThemeDarkRed)
            )
            binding.footer.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite))
        }

        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            if (App.requireInstance().helper.isTheme()) {
                window.statusBarColor = resources.getColor(R.color.colorThemeBlack)
            } else {
                window.statusBarColor = resources.getColor(R.color.colorThemeDarkRed)
            }
        }
    }

    /**
     * Posts the chosen GIF's preview URL as a comment with empty text, through the same
     * postComment path as typed text. It returns early if the URL is empty or the activity has no
     * post.
     */
    private class GifSelectListener(activity: CommentsActivity) : GiphyAdapter.GifSelectListener {
        private val aRef = WeakReference(activity)
        override fun onGifGetSelected(gif: GiphyBaseModel?) {
            val a = aRef.get() ?: return
            val url = gif!!.giphyModel.preview!!.url
            if (url.isNullOrEmpty()) {
                return
            }

            a.postComment((a.post ?: return).postId, "", url)
        }

    }

    /**
     * Debounces the search field: each edit stores the text in gifQuery, cancels any pending
     * search and schedules one 1000 ms later. Typing "cat" quickly therefore sends a single search
     * for "cat". The spinner shows at once.
     */
    private class GifSearchTextWatcher(activity: CommentsActivity): TextWatcher {
        private val aRef = WeakReference(activity)
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            val a = aRef.get() ?: return
            a.apply {
                gifQuery = editable.toString()
                handler.removeCallbacks(gifSearchRunnable)
                handler.postDelayed(gifSearchRunnable, 1000)
                binding.progress.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Asks for the next GIF page when the endless-scroll helper reaches the end. isGifLoading
     * stops overlapping requests and is cleared only at the end of fetchGifPage.
     */
    private class LoadMoreScrollListener(
        activity: CommentsActivity,
        layoutManager: RecyclerView.LayoutManager?,
        private val lm: WrapContentLinearLayoutManager
    ) :
        EndlessScrollListener(lm) {
        private val aRef = WeakReference(activity)
        override fun onLoadMore(page: Int, totalItemsCount: Int, recyclerView: RecyclerView) {
            val a = aRef.get() ?: return
            a.apply {
                if (!isGifLoading) {
                    isGifLoading = true
                    fetchGifs(gifQuery, false)
                }
            }
        }
    }

    /**
     * Clearing the field also fires GifSearchTextWatcher, which schedules a search for the empty
     * query. fetchGifs turns that into the default "Anime" search while the panel is hidden.
     */
    private class HideGifLayoutClickListener(private val activity: CommentsActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val m = activity.binding.gifSearchText
            m.setText("")
            m.clearFocus()
            activity.binding.gifLayout.visibility = View.GONE
        }

    }

    /**
     * Opens the GIF panel, empties the list and loads the first page for the last query. That is
     * the default "Anime" search when no query has been typed.
     */
    private class GifButtonClickListener(private val activity: CommentsActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.apply {
                binding.gifLayout.visibility = View.VISIBLE
                gifAdapter?.clearItems()
                fetchGifs(gifQuery, true)
            }
        }

    }

    /**
     * The GIF list scrolls sideways. The same layout manager goes to both the GIF list and the
     * load-more listener, and the watcher on the search field drives the debounced search.
     */
    private fun setupGifs() {
        binding.gifButton.setOnClickListener(GifButtonClickListener(this))
        binding.hideGifButton.setOnClickListener(
            HideGifLayoutClickListener(
                this
            )
        )

        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.gifRecyclerView.layoutManager = layoutManager
        gifAdapter = object : GiphyAdapter<GiphyBaseModel>(
            R.layout.gifi_layout, 3
        ) {}
        gifAdapter!!.setGifSelectListener(
            GifSelectListener(
                this
            )
        )
        binding.gifRecyclerView.adapter = gifAdapter
        scrollListener = LoadMoreScrollListener(
            this,
            layoutManager,
            layoutManager
        )
        binding.gifRecyclerView.addOnScrollListener(scrollListener!!)
        binding.gifSearchText.addTextChangedListener(
            GifSearchTextWatcher(
                this
            )
        )
    }

    /**
     * Edit action of the own-comment sheet. It closes the sheet and opens the edit dialog, which
     * replaces currentDialog.
     */
    private class DismissDialogClickListener(private val activity: CommentsActivity, private val commentsModel: PostCommentModel?, private val position: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {
            activity.apply {
                currentDialog!!.dismiss()
                showEditDialog(commentsModel!!, position)
            }
        }

    }

    /**
     * Delete action of the own-comment sheet. It closes the sheet and asks for confirmation before
     * any request is made.
     */
    private class CommentActionClickListener(private val activity: CommentsActivity, private val commentsModel: PostCommentModel?, private val position: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {
            activity.apply {
                currentDialog!!.dismiss()
                showDeleteDialog(commentsModel!!, position)
            }
        }

    }

    /**
     * Copies the comment text through AppHelper and closes the sheet.
     */
    private class CopyCommentClickListener(private val activity: CommentsActivity, private val commentsModel: PostCommentModel?) :
        View.OnClickListener {
        override fun onClick(v: View) {
            activity.apply {
                AppHelper.copyTextAndToast(applicationContext, commentsModel!!.comment)
                currentDialog!!.dismiss()
            }
        }

    }

    /**
     * In the own-comment sheet this is attached to report_comment, which showCommentOptions hides,
     * so a report there only closes the sheet.
     */
    private class CancelDialogClickListener(private val activity: CommentsActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.currentDialog!!.dismiss()
        }

    }

    private class DismissDialogClickListener2(private val activity: CommentsActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.currentDialog!!.dismiss()
        }

    }

    /**
     * Bottom sheet for the user's own comments. A comment with a GIF link gets the layout without
     * the edit entry, and no edit listener is attached. Report is hidden and delete shown. The
     * window gets a transparent background, full width and content height.
     */
    internal fun showCommentOptions(commentsModel: PostCommentModel, position: Int) {
        currentDialog = Dialog(this, R.style.MaterialDialogSheetAnimComment)
        if (TextUtils.isEmpty(commentsModel.giphyLink)) {
            currentDialog?.setContentView(R.layout.layout_comment_click)
        } else {
            currentDialog?.setContentView(R.layout.layout_comment_click_without_edit)
        }

        currentDialog?.findViewById<View?>(R.id.report_comment)?.visibility = View.GONE
        currentDialog?.findViewById<View?>(R.id.delete_comment)?.visibility = View.VISIBLE

        if (TextUtils.isEmpty(commentsModel.giphyLink)) {
            currentDialog?.findViewById<View?>(R.id.edit_comment)
                ?.setOnClickListener(DismissDialogClickListener(this, commentsModel, position))
        }

        currentDialog?.findViewById<View?>(R.id.delete_comment)
            ?.setOnClickListener(CommentActionClickListener(this, commentsModel, position))
        currentDialog?.findViewById<View?>(R.id.copy_comment)
            ?.setOnClickListener(CopyCommentClickListener(this, commentsModel))
        currentDialog?.findViewById<View?>(R.id.report_comment)
            ?.setOnClickListener(CancelDialogClickListener(this))
        currentDialog?.findViewById<View?>(R.id.cancel_comment)
            ?.setOnClickListener(DismissDialogClickListener2(this))

        currentDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val lp = currentDialog?.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The cast needs lp to be set, which holds only when the dialog has a window.
        currentDialog?.window?.attributes = lp as WindowManager.LayoutParams
        currentDialog?.show()
    }

    private class CopyCommentDialogListener(private val activity: CommentsActivity, private val postComment: PostCommentModel) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.apply {
                AppHelper.copyTextAndToast(applicationContext, postComment.comment)
                currentDialog!!.dismiss()
            }
        }

    }

    private class ReportClickListener(private val activity: CommentsActivity, private val postComment: PostCommentModel) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.apply {
                currentDialog!!.dismiss()
                lifecycleScope.launch {
                    reportComment(postComment)
                }
            }
        }
    }

    private class DismissClickListener(private val activity: CommentsActivity):View.OnClickListener {
        override fun onClick(v: View) {
            activity.currentDialog!!.dismiss()
        }

    }

    private class OtherCommentClickListener(private val activity: CommentsActivity, private val commentsModel: PostCommentModel, private val position: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {
            activity.apply {
                currentDialog!!.dismiss()
                showDeleteDialog(commentsModel, position)
            }
        }

    }

    /**
     * Sheet for other people's comments: report shown, delete and edit hidden. A delete listener
     * is still attached to the hidden view. Report closes the sheet and sends reportComment in
     * lifecycleScope.
     */
    internal fun showOtherCommentOptions(commentsModel: PostCommentModel, position: Int) {
        currentDialog = Dialog(this, R.style.MaterialDialogSheetAnimComment)
        currentDialog!!.setContentView(R.layout.layout_comment_click)

        currentDialog?.findViewById<View?>(R.id.report_comment)?.visibility = View.VISIBLE
        currentDialog?.findViewById<View?>(R.id.delete_comment)?.visibility = View.GONE
        currentDialog?.findViewById<View?>(R.id.edit_comment)?.visibility = View.GONE

        currentDialog?.findViewById<View?>(R.id.delete_comment)
            ?.setOnClickListener(OtherCommentClickListener(this, commentsModel, position))
        currentDialog?.findViewById<View?>(R.id.copy_comment)
            ?.setOnClickListener(CopyCommentDialogListener(this, commentsModel))
        currentDialog?.findViewById<View?>(R.id.report_comment)
            ?.setOnClickListener(ReportClickListener(this, commentsModel))
        currentDialog?.findViewById<View?>(R.id.cancel_comment)
            ?.setOnClickListener(DismissClickListener(this))

        currentDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val lp = currentDialog?.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        currentDialog?.window?.attributes = lp as WindowManager.LayoutParams
        currentDialog?.show()
    }

    /**
     * Receives the adapter's row callbacks. type 1 opens the own-comment sheet, type 2 goes
     * straight to delete confirmation, and any other type opens the other-comment sheet.
     */
    private inner class PostsItemListener : CommentAdapter.CommentListener {
        override fun onCommentClicked(commentsModel: PostCommentModel?, position: Int, type: Int) {
            if (type == 1) {
                showCommentOptions(commentsModel!!, position)
            } else if (type == 2) {
                showDeleteDialog(commentsModel!!, position)
            } else {
                showOtherCommentOptions(commentsModel!!, position)
            }
        }

        /**
         * Likes are launched in lifecycleScope. likePost updates the row before the request, so
         * the UI changes even if the request later fails.
         */
        override fun onLikeClicked(model: CommentsModel?) {
            lifecycleScope.launch {
                likePost(model!!.postsModel!!)
            }

        }

        override fun onRemoveLikeClicked(model: CommentsModel?) {
            lifecycleScope.launch {
                unlikePost(model!!.postsModel!!)
            }

        }

        /**
         * Shares a capture of the whole window, found through the list's root view, not just the
         * list.
         */
        override fun onShareClicked(model: CommentsModel?) {
            val root = binding.recyclerView.rootView
            shareScreenshot(root)
        }

        /**
         * Replays the first-page load that failed, using the arguments fetchComments saved in
         * pendingId and pendingStart.
         */
        override fun onErrorTryAgainClicked(model: CommentsModel?) {
            isRefreshing = true
            loadComments(pendingId, pendingStart, true)
        }
    }

    /**
     * On finger-up in the comment field, closes the emoji popup if it is open. It returns false so
     * the field still handles the touch and can take focus.
     */
    private class EmojiKeyboardTouchListener(private val activity: CommentsActivity) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                if (activity.emojiPopup?.isShowing == true) {
                    activity.emojiPopup!!.toggle()
                }
            }

            return false
        }

    }

    /**
     * Opens the name list only when the character just before the cursor is '@'. For example, with
     * text "hey @" and the cursor at 5, text[4] is '@'. Names come from the comment rows in list
     * order, skipping empty names and duplicates. The list is hidden when there are none.
     */
    private class MentionTextWatcher(private val activity: CommentsActivity) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            val text = editable.toString()
            val selectionStart = activity.binding.commentText.selectionStart
            if (selectionStart > 0 && selectionStart <= text.length && text[selectionStart - 1] == '@') {
                val names: ArrayList<String> = ArrayList()

                activity.commentsAdapter?.getCommentList()?.forEach { item ->
                    val name = item.postCommentModel?.name
                    if (!name.isNullOrEmpty() && !names.contains(name)) {
                        names.add(name)
                    }
                }

                if (names.size > 0) {
                    activity.namesAdapter.updateItems(names)
                    activity.binding.usersHintList.visibility = View.VISIBLE
                } else {
                    activity.binding.usersHintList.visibility = View.GONE
                }
            } else {
                activity.binding.usersHintList.visibility = View.GONE
            }
        }
    }

    /**
     * postId goes to CommentsRepo.getComment alongside the post's own id. The first load passes 0
     * and requests 5 comments, while a refresh passes lastCommentId and requests 20. The request
     * runs in lifecycleScope, and nothing happens without a post.
     */
    internal fun loadComments(postId: Int, start: Int, showBar: Boolean) {
        if (post == null) {
            return
        }

        pendingId = 0
        pendingStart = 0

        pageSize = if (postId == 0) 5 else 20

        val customRecyclerView = findViewById<CustomRecyclerView?>(R.id.recyclerView)
        // Posted so the refresh runs after the current layout pass, not during it.
        customRecyclerView?.post(NotifyAdapterRunnable(this))

        if (showBar) {
            // The loading row is only added when showBar is true. fetchComments removes it again
            // on success.
            commentsAdapter?.addLoadingItem()

            // On the first load, scrolls to the row just below the post so the loading row can be
            // seen.
            if (postId == 0 && start == 1) {
                if (commentsAdapter!!.itemCount > 1) {
                    binding.recyclerView.scrollToPosition(1)
                }
            }
        }

        lifecycleScope.launch {
            fetchComments(postId, start)
        }
    }

    /**
     * Handles one comments response in three ways. start == 0 puts the page at the top, just under
     * the post. An empty first result with at most two rows adds a type-32 row. Any other result
     * is appended after the last known comment id. On failure, error 30 closes the screen with a
     * DELETE_ID result, while other errors show a retry row or a toast.
     */
    private suspend fun fetchComments(postId: Int, start: Int) {
        val response = CommentsRepo.getComment(pageSize, postId, start, post!!.postId)

        val data = response.data

        if (response.success && data != null) {
            // Added in full even when the page is short, so commentsOffset can run ahead of the
            // number of rows actually loaded.
            commentsOffset += pageSize
            commentsAdapter?.removeLoadingItem()

            totalComments = response.totalComments

            // An impression in the response updates the like state and like count of the post row
            // at index 0, if that row holds a post, then refreshes the list.
            if (response.impression != null) {
                val commentsModel = commentsAdapter?.getCommentAt(0)

                if (commentsModel?.postsModel != null) {
                    commentsModel.postsModel?.postImpressionType = response.impression
                    commentsModel.postsModel?.totalLikes = response.totalLikes

                    val customRecyclerView = findViewById<CustomRecyclerView?>(R.id.recyclerView)
                    customRecyclerView?.post(NotifyDataSetChangedRunnable(this))
                }
            }

            isDataLoaded = true

            if (commentsAdapter != null) {
                // Inserting at index 1 in reverse keeps the server order under the post. For data
                // [a, b, c], c then b then a each go in at index 1, giving post, a, b, c.
                if (start == 0) {
                    for (i in data.indices.reversed() ) {
                        val commentsItem = CommentsModel()
                        commentsItem.type = 30
                        commentsItem.postCommentModel = data[i]
                        commentsAdapter?.insertCommentSilently(commentsItem, 1)
                    }

                    // If the range notification throws, the item animator is turned off and a full
                    // refresh is tried. A failure there is ignored.
                    try {
                        commentsAdapter?.notifyItemRangeInserted(1, data.size)
                    } catch (e: Exception) {
                        binding.recyclerView.itemAnimator = null

                        try {
                            commentsAdapter?.notifyDataSetChanged()
                        } catch (e1: Exception) { }
                    }

                    // A full page with the offset still below the total means more comments may
                    // remain. With pageSize 20, a total of 45 and an offset of 20, a type-31 row
                    // goes in at index 1.
                    if (data.size == pageSize && commentsOffset < response.totalComments) {
                        binding.recyclerView.post(AdapterUpdateRunnable(this))
                    }

                    // Scrolls just past the inserted block: the post row, the data rows and one
                    // more.
                    binding.recyclerView.scrollToPosition(data.size + 2)
                } else if (data.isEmpty() && commentsAdapter!!.itemCount <= 2) {
                    val commentsItem = CommentsModel()
                    commentsItem.type = 32

                    val customRecyclerView = findViewById<CustomRecyclerView?>(R.id.recyclerView)
                    customRecyclerView?.post(AdapterAddCommentRunnable(this, commentsItem))
                } else {
                    if (data.size == pageSize && commentsOffset < response.totalComments) {
                        binding.recyclerView.post(AdapterRefreshRunnable(this))
                    }

                    // The id of the current last row, or 0 if it is the post row. Only comments
                    // with a higher id are appended. For example, if the last id is 40 and the
                    // data has 39, 41 and 42, then 41 and 42 are added and i is 2.
                    val last: CommentsModel = commentsAdapter!!.getCommentAt(commentsAdapter!!.itemCount - 1)!!
                    val lastCommentId: Int = if (last.postCommentModel != null) last.postCommentModel!!.postCommentId else 0

                    var i = 0
                    val commentsModels = ArrayList<CommentsModel>()

                    for (comment in data) {
                        if (comment.postCommentId <= lastCommentId) {
                            continue
                        }

                        i++
                        val commentsItem = CommentsModel()
                        commentsItem.type = 30
                        commentsItem.postCommentModel = comment
                        commentsModels.add(commentsItem)
                    }

                    commentsAdapter?.appendComments(commentsModels)

                    // A banner is shown only when comments already existed. It says "2 New
                    // Comments" for i == 2, "1 New Comment" for i == 1, and nothing for 0. The
                    // sound plays only while currentPostId is nonzero.
                    if (lastCommentId != 0) {
                        if (i > 1) {
                            showNewCommentsMessage("$i New Comments")

                            if (currentPostId != 0) {
                                playSound()
                            }
                        } else if (i == 1) {
                            showNewCommentsMessage("$i New Comment")

                            if (currentPostId != 0) {
                                playSound()
                            }
                        }
                    } else {
                        // On a first load every case scrolls to the last index. With 5 or more
                        // rows it goes to itemCount - 1, and 4, 3 or 2 rows map to 3, 2 or 1. A
                        // single row does not scroll.
                        val totalComments = commentsAdapter?.itemCount ?: 0

                        if (totalComments >= 5) {
                            binding.recyclerView.scrollToPosition(commentsAdapter!!.itemCount - 1)
                        } else if (totalComments == 4) {
                            binding.recyclerView.scrollToPosition(3)
                        } else if (totalComments == 3) {
                            binding.recyclerView.scrollToPosition(2)
                        } else if (totalComments == 2) {
                            binding.recyclerView.scrollToPosition(1)
                        }
                    }
                }

                // Records the last row's comment id as the next refresh point. A row without a
                // PostCommentModel leaves lastCommentId unchanged.
                if (commentsAdapter!!.itemCount > 1) {
                    val commentsModel = commentsAdapter!!.getCommentAt(commentsAdapter!!.itemCount - 1)

                    if (commentsModel!!.postCommentModel != null) {
                        this.lastCommentId = commentsModel.postCommentModel!!.postCommentId
                    }
                }
            }
        } else {
            // Error 30 ends the screen with DELETE_ID set to this post's id and a "Post deleted."
            // toast, before any list change.
            if (response.error == 30) {
                val intent = Intent()
                intent.putExtra("DELETE_ID", post!!.postId)
                setResult(RESULT_OK, intent)
                AppHelper.showShortToast("Post deleted.")
                finish()
                return
            }

            if (commentsAdapter != null) {
                // Only a failed first load saves its arguments and adds a retry row. Other
                // failures refresh the list and show a connection toast.
                if (start == 1) {
                    pendingId = postId
                    pendingStart = start

                    commentsAdapter?.addRetryItem()
                    binding.recyclerView.scrollToPosition(commentsAdapter!!.itemCount - 1)
                } else {
                    binding.recyclerView.post(RefreshAdapterRunnable(this))
                    AppHelper.showShortToast("Load more failed. Check your internet connection and try again.")
                }
            }
        }
    }

    /**
     * Hides the keyboard using the comment field's window token and clears isKeyboardOpen, which
     * onBackPressed checks.
     */
    private fun hideKeyboard2() {
        val view = binding.commentText
        val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(view.windowToken, 0)
        isKeyboardOpen = false
    }

    /**
     * The listener sets the banner to GONE only when the hide animation ends, so it stays tappable
     * while fading out.
     */
    internal fun hideMessageView() {
        val animationPopupHide = AnimationUtils.loadAnimation(applicationContext, R.anim.popup_hide)
        binding.messageLayout.startAnimation(animationPopupHide)
        animationPopupHide.setAnimationListener(HideMessageAnimationListener(this))
    }

    /**
     * The banner becomes VISIBLE when the show animation starts. It stays until tapped or until
     * the next send hides it.
     */
    private fun showNewCommentsMessage(message: String) {
        binding.message.text = message
        val animationPopupShow = AnimationUtils.loadAnimation(applicationContext, R.anim.popup_show)
        binding.messageLayout.startAnimation(animationPopupShow)
        animationPopupShow.setAnimationListener(MessageShowAnimationListener(this))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_send_message -> {
                binding.emojiButton.setImageResource(R.drawable.ic_emoji)

                // Trimming every character up to ' ' removes spaces, tabs, newlines and other
                // control characters, so a comment of only whitespace counts as empty.
                val comment = binding.commentText.text!!.toString().trim { it <= ' ' }

                // An empty comment, or no loaded post, puts an error on the field and sends
                // nothing.
                if (!TextUtils.isEmpty(comment) && post != null) {
                    postComment(post!!.postId, comment, "")
                } else {
                    binding.commentText.error = getString(R.string.add_comment)
                }
            }

            R.id.messageLayout -> {
                hideMessageView()
                // Posted so the scroll runs after the banner change is laid out.
                binding.recyclerView.post(ScrollToBottomRunnable(this))
            }

            R.id.downButton -> {
                binding.downButton.visibility = View.GONE
                binding.recyclerView.post(ScrollToLastItemRunnable2(this))
            }

            R.id.commentLayout -> hideKeyboard2()

            R.id.backButton -> onBackPressed()
        }
    }

    /**
     * The order matters: user check, binding and theme, sound, emoji popup and name list, then
     * reading the post from "data". The adapter is created, the post row added at index 0, and
     * only then does the first load start. Each missing piece ends in finish().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (currentUser == null) {
            finish()
            return
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_comments)
        binding.messageLayout.setOnClickListener(this)
        binding.btnSendMessage.setOnClickListener(this)
        applyTheme()

        // From API 21 the SoundPool is built with notification-communication audio attributes.
        // Older levels use the ring stream. Both allow 6 streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED).setContentType(
                    AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            soundPool = SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(6)
                .build()
        } else {
            soundPool = SoundPool(6, AudioManager.STREAM_RING, 0)
        }

        // soundId is used by playSound and by the stop call in onStop.
        soundId = soundPool!!.load(this, R.raw.sound7, 1)
        emojiPopup = EmojiPopup.Builder.fromRootView(binding.footer).build(binding.commentText)

        namesAdapter = BindingListAdapter(R.layout.names_layout, 3)
        namesAdapter.setOnItemClickListener(MentionSelectedListener(this))
        binding.usersHintList.layoutManager = LinearLayoutManager(this)
        // Posted so the animator is cleared after the first layout, which keeps list changes from
        // animating.
        binding.recyclerView.post(DisableItemAnimatorRunnable(this))
        binding.usersHintList.adapter = namesAdapter
        binding.commentText.setOnTouchListener(EmojiKeyboardTouchListener(this))

        // The post can only come from the "data" extra. Without it, or if it parses to null, the
        // activity closes.
        if (intent == null || intent.extras == null || !intent.extras!!.containsKey("data")) {
            finish()
            return
        }

        val gson = Gson()
        post = gson.fromJson(intent.extras!!.getString("data"), PostsModel::class.java)

        if (post == null) {
            finish()
            return
        }

        currentPostId = post!!.postId

        // No "index" key, or a "back" key, marks the screen as opened directly, so Back goes to
        // HomeActivity.
        if (intent != null && intent.extras != null) {
            if (!intent.extras!!.containsKey("index")) {
                openedDirectly = true
            }
        }

        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("back")) {
                openedDirectly = true
            }
        }

        updateCommentDisableText()
        commentsAdapter = CommentAdapter(this)
        commentsAdapter!!.setListener(PostsItemListener())
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.reverseLayout = false
        binding.downButton.setOnClickListener(this)
        binding.recyclerView.layoutManager = mLayoutManager
        binding.recyclerView.adapter = commentsAdapter
        val model = CommentsModel()

        // If post is somehow null here, `return finish()` works because finish returns Unit.
        post = normalizePostType(post ?: return finish())

        model.type = post!!.postType
        model.postsModel = post
        // Row 0 must be the post. fetchComments reads getCommentAt(0) for the like state, and the
        // like methods refresh index 0.
        commentsAdapter!!.addComment(model)
        binding.backButton.setOnClickListener(this)
        binding.commentLayout.setOnClickListener(this)
        // start 1 with postId 0 is the first load: a page of 5, a loading row, and a retry row if
        // it fails.
        loadComments(0, 1, true)
        binding.commentText.addTextChangedListener(MentionTextWatcher(this))
        binding.recyclerView.addOnScrollListener(CommentsScrollListener(this, mLayoutManager))
        setupGifs()
        binding.emojiButton.setOnClickListener(EmojiToggleListener(this))
    }

    /**
     * Holds the activity weakly and removes the comment list's item animator.
     */
    private class DisableItemAnimatorRunnable(activity: CommentsActivity) : Runnable {
        private val w = WeakReference(activity)
        override fun run() {
            val a = w.get() ?: return

            a.binding.recyclerView.itemAnimator = null
        }
    }

    /**
     * Unregisters from EventBus if still registered, releases the SoundPool, resets currentPostId
     * to 0 and cancels any toast kept in the field.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        soundPool?.release()

        currentPostId = 0

        if (toast != null) {
            toast!!.cancel()
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The pending row is a type-30 row with a null timestamp. sendCommentRequest uses that empty
     * timestamp to find and replace it. The row is inserted through a posted runnable, and the
     * field is cleared before the request runs.
     */
    internal fun postComment(postId: Int, text: String, giphy: String) {
        if (isPosting) {
            return
        }

        if (binding.message.visibility == View.VISIBLE) {
            hideMessageView()
        }

        isPosting = true

        val comment = PostCommentModel()
        comment.comment = text
        comment.name = currentUser?.name ?: ""
        comment.image = currentUser?.image ?: ""

        comment.timestamp = null
        comment.giphyLink = giphy

        val commentsItem = CommentsModel()
        commentsItem.type = 30
        commentsItem.postCommentModel = comment

        binding.recyclerView.post(InsertCommentRunnable(this, commentsItem))

        hideKeyboard2()
        binding.commentText.setText("")

        // GlobalScope is not bound to the activity's lifecycle, so the request and its list
        // changes still run after the screen is gone.
        GlobalScope.launch(Dispatchers.Main) {
            sendCommentRequest(postId, text, giphy)
        }
    }

    /**
     * Finishes a send started by postComment. On success, pending rows (type 30 with an empty
     * timestamp) are swapped for the server's rows. Every failure drops the last row; 503 and 7
     * show the server message, other failures a generic toast. isPosting is cleared on every
     * path.
     */
    private suspend fun sendCommentRequest(postId: Int, text: String, giphy: String) {
        val bfResponse = CommentsRepo.addComment(postId, text, giphy)
        val commentsAdded = bfResponse.data

        if (bfResponse.success && commentsAdded != null) {
            // Counts one new comment per successful send, whatever the number of rows the server
            // returns.
            totalComments++

            if (commentsAdded.isNotEmpty()) {
                if (commentsAdapter!!.itemCount > 0) {
                    val lastComment = commentsAdapter!!.getCommentAt(commentsAdapter!!.itemCount - 1)

                    // Fast path: if the last row is the pending row, only it is removed. Otherwise
                    // every type-30 row with an empty timestamp is removed.
                    if (lastComment!!.type == 30
                        && TextUtils.isEmpty(lastComment.postCommentModel!!.timestamp)
                    ) {
                        commentsAdapter!!.removeComment(commentsAdapter!!.itemCount - 1)
                    } else {
                        val commentList = commentsAdapter!!.getCommentList()

                        // Going backwards keeps removals from shifting the indices still to be
                        // visited.
                        for (i in commentList.indices.reversed()) {
                            val model = commentList[i]

                            if (model.type == 30) {
                                if (TextUtils.isEmpty(model.postCommentModel!!.timestamp)) {
                                    commentsAdapter!!.removeComment(i)
                                }
                            }
                        }
                    }

                    // Only server rows with an id above the last remaining row's id are added. If
                    // the last row is the post row, the id is 0 and all are added. With a last id
                    // of 50 and a response of 49 and 51, only 51 is added.
                    if ((commentsAdapter?.itemCount ?: 0) > 0) {
                        val last = commentsAdapter!!.getCommentAt(commentsAdapter!!.itemCount - 1)!!
                        val commentId = last.postCommentModel?.postCommentId ?: 0

                        for (i in commentsAdded.indices) {
                            if (commentsAdded[i].postCommentId > commentId) {
                                val commentsItem = CommentsModel()
                                commentsItem.type = 30
                                commentsItem.postCommentModel = commentsAdded[i]
                                commentsAdapter!!.addComment(commentsItem)
                            }
                        }
                    }
                }

                // Scrolls to the newest row only when there are more than 3 rows.
                if ((commentsAdapter?.itemCount ?: 0) > 3) {
                    binding.recyclerView.post(ScrollToLastItemRunnable(this))
                }
            }
        } else if (bfResponse.error != 503 && bfResponse.error != 7) {
            commentsAdapter?.let { it.removeComment(it.itemCount - 1) }
            AppHelper.showShortToast("Something went wrong")
        } else {
            commentsAdapter?.let { it.removeComment(it.itemCount - 1) }
            AppHelper.showShortToast(bfResponse.msg)
        }

        isPosting = false
    }

    /**
     * Shows a progress dialog that cannot be cancelled while the delete runs. On success the row
     * at position is removed and the list refreshed. A 503 shows a connection toast, and other
     * errors only close the dialog.
     */
    internal suspend fun deleteComment(commentsModel: PostCommentModel, position: Int) {
        val progress = ProgressDialog.show(
            this@CommentsActivity,
            null,
            getString(R.string.deleting),
            true,
            false
        )
        val baseResponse = CommentsRepo.deleteComment(commentsModel.postCommentId)

        if (baseResponse.success) {
            commentsAdapter?.removeCommentAndRefresh(position)
        } else if (baseResponse.error == 503) {
            AppHelper.showShortToast(getString(R.string.check_internet))
        }

        progress.dismiss()
    }

    /**
     * Clears the impression and lowers the count on the given model, then refreshes row 0 before
     * the request, so the change shows at once. A failure is not rolled back, and resultIntent is
     * not touched.
     */
    internal suspend fun unlikePost(model: PostsModel) {
        if (isLikeInProgress || post == null) {
            return
        }

        isLikeInProgress = true
        model.postImpressionType = null
        model.totalLikes = model.totalLikes - 1
        val commentsModel = CommentsModel()
        commentsModel.type = model.postType
        commentsModel.postsModel = model
        commentsAdapter!!.notifyItemChanged(0)

        val baseResponse = PostRepo.likeDislikePost(model.postId, 1)
        isLikeInProgress = false

        if (!baseResponse.success) {
            if (baseResponse.error == 503) {
                AppHelper.showShortToast(getString(R.string.check_internet))
            }

        }

    }

    /**
     * Sets the impression to "1" and raises the count before the request, then refreshes row 0. It
     * writes like_count and action into resultIntent and sets the result at once, so it holds even
     * if the user leaves before the request ends.
     */
    internal suspend fun likePost(model: PostsModel) {
        if (isLikeInProgress || post == null) {
            return
        }

        isLikeInProgress = true
        model.postImpressionType = "1"
        model.totalLikes = model.totalLikes + 1
        val commentsModel = CommentsModel()
        commentsModel.type = model.postType
        commentsModel.postsModel = model
        commentsAdapter!!.notifyItemChanged(0)
        resultIntent.putExtra("like_count", model.totalLikes)
        resultIntent.putExtra("action", true)
        setResult(RESULT_OK, resultIntent)

        val baseResponse = PostRepo.likeDislikePost(model.postId, 1)
        isLikeInProgress = false

        if (!baseResponse.success && baseResponse.error == 503) {
            AppHelper.showShortToast(baseResponse.msg)
        }
    }

    /**
     * On success the model's text is changed in place and only its row is refreshed. A 503 shows a
     * try-later toast, and the progress dialog closes in every case.
     */
    internal suspend fun editComment(message: String, model: PostCommentModel, position: Int) {
        val progress = ProgressDialog.show(this, null, "Loading...", true, false)
        val baseResponse = CommentsRepo.editComment(model.postCommentId, message)

        if (baseResponse.success) {
            model.comment = message
            commentsAdapter!!.notifyItemChanged(position)
            Toast.makeText(this, "comment successfully edited!", Toast.LENGTH_SHORT).show()
        } else if (baseResponse.error == 503) {
            AppHelper.showShortToast(getString(R.string.try_again_later))
        }

        progress.dismiss()
    }

    /**
     * Reports by comment id behind a progress dialog that cannot be cancelled. It toasts on
     * success or on a 503 and stays silent on other errors.
     */
    internal suspend fun reportComment(model: PostCommentModel) {
        val progress = ProgressDialog.show(this, null, "Reporting Comment...", true, false)
        val baseResponse = CommentsRepo.reportComment(model.postCommentId)

        if (baseResponse.success) {
            AppHelper.showShortToast("Report successfully sent!")
        } else if (baseResponse.error == 503) {
            AppHelper.showShortToast(getString(R.string.check_internet))
        }

        progress.dismiss()
    }

    /**
     * Opens an edit sheet filled with the current text, cursor at the end. It replaces
     * currentDialog, so the two cancel controls close this dialog. The update button starts in its
     * layout state until the first text change. The soft keyboard is asked to show with the
     * dialog.
     */
    internal fun showEditDialog(model: PostCommentModel, position: Int) {
        currentDialog = Dialog(this, R.style.MaterialDialogSheetAnimEditComment)
        currentDialog!!.setContentView(R.layout.layout_comment_edit_dialog)

        val commentEdit = currentDialog!!.findViewById<EditText>(R.id.edit_comment)
        val userImageView = currentDialog!!.findViewById<ImageView>(R.id.userImage)
        val updateButton = currentDialog!!.findViewById<TextView>(R.id.update_button)

        commentEdit.setText(model.comment)
        commentEdit.setSelection(commentEdit.text.length)

        commentEdit.addAfterTextChangedListener(
            UpdateButtonStateAction(
                this, model, updateButton
            )
        )

        AppHelper.loadImageWithPlaceholder(userImageView, model.image, null)
        updateButton.setOnClickListener(EditConfirmListener(this, commentEdit, model, position))
        currentDialog!!.findViewById<View>(R.id.cancel_comment)
            .setOnClickListener(CancelClickListener(this))
        currentDialog!!.findViewById<View>(R.id.cancel_comment_button)
            .setOnClickListener(CloseClickListener(this))

        currentDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val lp = currentDialog!!.window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        currentDialog!!.window!!.attributes = lp
        currentDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        currentDialog!!.show()
    }

    /**
     * Focuses the comment field before toggling the keyboard, so the input goes to that field. It
     * sets isKeyboardOpen, which Back then uses.
     */
    private fun showKeyboard() {
        binding.commentText.requestFocus()

        val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        isKeyboardOpen = true
    }

    /**
     * Hides the banner for good once its hide animation ends.
     */
    private class HideMessageAnimationListener(private val activity: CommentsActivity) : Animation.AnimationListener {
        override fun onAnimationStart(anim: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            activity.binding.messageLayout.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * Plays the loaded sound at volume 0.99 on both sides, priority 1, no loop, rate 0.99. Nothing
     * plays if the pool is missing.
     */
    private fun playSound() {
        if (soundPool != null) {
            soundPool!!.play(soundId, 0.99f, 0.99f, 1, 0, 0.99f)
        }
    }

    /**
     * Posted from the down button tap, so the scroll runs after the button is hidden.
     */
    private class ScrollToLastItemRunnable2(private val activity: CommentsActivity) :
        Runnable {
        override fun run() {
            val adapter = activity.commentsAdapter ?: return
            activity.binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * The icon shows the keyboard symbol while the emoji popup is open and the emoji symbol while
     * it is closed. Sending resets it to the emoji symbol.
     */
    fun onEmojiClick(view: View) {
        if (emojiPopup != null && emojiPopup!!.isShowing) {
            binding.emojiButton.setImageResource(R.drawable.ic_emoji)
            emojiPopup?.dismiss()
        } else {
            binding.emojiButton.setImageResource(R.drawable.ic_baseline_keyboard_24)
            emojiPopup?.toggle()
        }
    }

    /**
     * Closes the edit dialog from cancel_comment_button.
     */
    private class CloseClickListener(private val activity: CommentsActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.currentDialog!!.dismiss()
        }

    }

    /**
     * Closes the edit dialog from cancel_comment.
     */
    private class CancelClickListener(private val activity: CommentsActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.currentDialog!!.dismiss()
        }

    }

    /**
     * Makes the banner visible when the show animation starts, so the animation has a visible view
     * to run on.
     */
    private class MessageShowAnimationListener(private val activity: CommentsActivity) :
        Animation.AnimationListener {
        override fun onAnimationStart(anim: Animation) {
            activity.binding.messageLayout.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * Only a postType of 0 is changed. The highest-numbered image that is set wins: image4 gives
     * 5, image3 gives 4, image2 gives 3, image1 gives 2, and no image gives 1. For example, image1
     * and image2 set gives 3.
     */
    private fun normalizePostType(postsModel: PostsModel): PostsModel {
        if (postsModel.postType == 0) {
            if (!TextUtils.isEmpty(postsModel.image4)) {
                postsModel.postType = 5
            } else if (!TextUtils.isEmpty(postsModel.image3)) {
                postsModel.postType = 4
            } else if (!TextUtils.isEmpty(postsModel.image2)) {
                postsModel.postType = 3
            } else if (!TextUtils.isEmpty(postsModel.image1)) {
                postsModel.postType = 2
            } else {
                postsModel.postType = 1
            }
        }

        return postsModel
    }

    /**
     * postCommentType 1 hides the notice. Type 2 shows it unless the user's type is 3 or the post
     * is from a friend. Type 3 shows it unless the user's type is 3. Any other value leaves the
     * layout's default.
     */
    private fun updateCommentDisableText() {
        if (post == null) {
            return
        }

        if (post!!.postCommentType == 1) {
            binding.commentDisableText.visibility = View.GONE
        } else if (post!!.postCommentType == 2) {
            if (currentUser!!.userType != 3 && !post!!.isFriend) {
                binding.commentDisableText.visibility = View.VISIBLE
            } else {
                binding.commentDisableText.visibility = View.GONE
            }
        } else if (post!!.postCommentType == 3) {
            if (currentUser!!.userType != 3) {
                binding.commentDisableText.visibility = View.VISIBLE
            } else {
                binding.commentDisableText.visibility = View.GONE
            }
        }
    }

    /**
     * An empty query becomes "Anime". clear shows the spinner and resets the offset to 0.
     * Otherwise a loading row is added to the GIF list before the request.
     */
    internal fun fetchGifs(query: String?, clear: Boolean) {
        var query2 = query

        if (TextUtils.isEmpty(query2)) {
            query2 = "Anime"
        }

        if (clear) {
            binding.progress.visibility = View.VISIBLE
            gifOffset = 0
        } else {
            gifAdapter!!.addLoadingItem()
        }

        lifecycleScope.launch {
            fetchGifPage(query2, clear)
        }

    }

    /**
     * Asks for 20 GIFs at gifOffset, using the key from the provider class. A cleared search sets
     * the offset to 20 for the next page, and each later page adds 20, so the offsets go 0, 20,
     * 40. Without data, a load-more removes its loading row, while a cleared search keeps the old
     * list.
     */
    internal suspend fun fetchGifPage(
        query: String?, clear: Boolean
    ) {
        val dataResponse = AppRepo.giphySearch(
                gifType, query ?: "", Bdjfldjfkjsoiuer.getGiphyKey(), 20, this.gifOffset)

        dataResponse.data?.let {
            if (clear) {
                gifAdapter?.clearItems()
                gifAdapter?.updateItems(it)
                gifOffset = 20
            } else {
                gifAdapter?.removeLoadingItem()
                gifAdapter?.addItems(it)
                gifOffset += 20
            }
        }

        if (dataResponse.data == null && !clear) {
            gifAdapter?.removeLoadingItem()
        }

        binding.progress.visibility = View.GONE
        isGifLoading = false
    }

    /**
     * Copies a capture of the view into a new bitmap and draws the app name in white, 20 px text,
     * 20 px from the right edge. The text sits at height / 2 + height / 3 in integer math, so a
     * height of 1200 gives 600 + 400 = 1000. Both bitmaps are recycled after saving, and the saved
     * URI goes to a share chooser. Any exception is only printed.
     */
    internal fun shareScreenshot(view: View) {
        try {
            val view1: Bitmap = WallFragment.captureView(view)!!

            val config: Bitmap.Config = view1.config ?: Bitmap.Config.ARGB_8888

            val view2 = Bitmap.createBitmap(view1.width, view1.height, config)

            val canvas = Canvas(view2)

            canvas.drawBitmap(view1, 0f, 0f, null)

            val app_name = getString(R.string.app_name)

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            paint.textSize = 20f
            paint.style = Paint.Style.FILL

            val bounds = Rect()

            paint.getTextBounds(app_name, 0, app_name.length, bounds)

            canvas.drawText(
                app_name,
                (view1.width - bounds.width() - 20).toFloat(),
                (view1.height / 2 + view1.height /3)
                    .toFloat(),
                paint
            )

            val uri = WallFragment.saveImage(this@CommentsActivity, view2)
            if (!view1.isRecycled) view1.recycle()
            if (!view2.isRecycled) view2.recycle()

            try {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"
                share.putExtra(Intent.EXTRA_STREAM, uri)

                this@CommentsActivity.startActivity(
                    Intent.createChooser(
                        share, getString(R.string.share_image_using)
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The down button appears when the user scrolls up and the last row is not fully visible, and
     * hides once the last row is fully visible. With 10 rows, last fully visible 6 and dy -5, it
     * appears.
     */
    private class CommentsScrollListener(private val activity: CommentsActivity, private val layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
            val itemCount = activity.commentsAdapter?.itemCount ?: 0

            if (dy < 0 && lastVisiblePosition < itemCount - 1) {
                activity.binding.downButton.visibility = View.VISIBLE
            } else if (lastVisiblePosition >= itemCount - 1) {
                activity.binding.downButton.visibility = View.GONE
            }
        }
    }

    /**
     * Registers for RefreshComment events, marks this post as the one on screen and cancels its
     * notification. All of this runs before super.onResume, and the screen closes if there is no
     * user.
     */
    override fun onResume() {
        if (currentUser == null) {
            finish()
            return
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (post != null) {
            currentPostId = post!!.postId
            AppHelper.cancelNotification(this, post!!.postId)
        }

        super.onResume()
    }

    /**
     * Stops the sound and clears currentPostId, so no new-comment sound plays while stopped.
     */
    override fun onStop() {
        soundPool?.stop(soundId)
        currentPostId = 0
        super.onStop()
    }

    /**
     * Checked in order: an open GIF panel closes; otherwise, with isKeyboardOpen set, only the
     * flag is cleared. Otherwise, when opened directly, HomeActivity starts before the normal
     * back. In any other case, once comments have loaded, comment_count and post_id are added to
     * resultIntent, plus the poll options as JSON for a type-10 post after a vote.
     */
    override fun onBackPressed() {
        if (binding.gifLayout.visibility == View.VISIBLE) {
            binding.gifLayout.visibility = View.GONE
        } else if (isKeyboardOpen) {
            isKeyboardOpen = false
        } else if (openedDirectly) {
            startActivity(Intent(this@CommentsActivity, HomeActivity::class.java))
            super.onBackPressed()
        } else {
            if (post != null && commentsAdapter != null && isDataLoaded) {
                commentsAdapter!!.getCommentAt(0)
                commentsAdapter!!.getCommentAt(1)
                resultIntent.putExtra("comment_count", totalComments)
                resultIntent.putExtra("post_id", post!!.postId)

                if (post != null && post!!.postType == 10 && isPollVoted) {
                    resultIntent.putExtra("poll", Gson().toJson(post!!.options))
                }

                setResult(RESULT_OK, resultIntent)
            }

            super.onBackPressed()
        }
    }

    /**
     * Scrolls to the post row after onNewIntent rebuilds the list.
     */
    private class ScrollToTopRunnable(private val activity: CommentsActivity) : Runnable {
        override fun run() {
            activity.binding.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Reuses this instance for a new post. Every row is removed, the post row added back, and the
     * offset and last id reset before a fresh first load. openedDirectly becomes true when "index"
     * is missing or "back" is present, and otherwise keeps its old value.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null && intent.extras != null && intent.extras!!.containsKey("data")) {
            val gson = Gson()
            post = gson.fromJson(intent.extras!!.getString("data"), PostsModel::class.java)

            if (post == null) {
                finish()
                return
            }

            currentPostId = post!!.postId

            val extras = intent.extras
            if (extras == null || extras.containsKey("index")) {
                if (intent.extras?.containsKey("back") == true) {
                    openedDirectly = true
                }
            } else {
                openedDirectly = true
            }

            while ((commentsAdapter?.itemCount ?: 0) > 0) {
                commentsAdapter!!.removeComment(0)
            }
            post = normalizePostType(post!!)
            val model = CommentsModel()
            model.type = post!!.postType
            model.postsModel = post
            commentsAdapter?.addComment(model)
            commentsOffset = 0
            lastCommentId = 0

            binding.recyclerView.post(ScrollToTopRunnable(this))
            loadComments(0, 1, true)
        }
    }

    /**
     * After request 222 comes back OK, the user is read again and the keyboard opens on the
     * comment field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 222) {
            currentUser = App.requireInstance().helper.user
            showKeyboard()
        }
    }

    /**
     * Clears currentPostId while the screen is paused, so fetchComments does not play the sound.
     */
    override fun onPause() {
        currentPostId = 0
        super.onPause()
    }

    /**
     * A RefreshComment for this post fetches only comments after lastCommentId, without a loading
     * row. It is skipped while a send is pending or when the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: RefreshComment) {
        if (!isPosting && post != null && post!!.postId == event.postId && commentsAdapter != null && commentsAdapter!!.itemCount > 0) {
            loadComments(lastCommentId, 1, false)
            Log.e(TAG, "onAdShowEvent: ")
        }
    }
}

package com.norrovex.app.activities

import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.media.SoundPool
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.model.UserModel
import com.norrovex.app.room.AppDataBase
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import unnamed.ChatBinding

// This file is one part of the ChatActivity class. It covers the lifecycle callbacks,
// intent handling, and the loading of chat messages.
// Members declared in other parts of the class that this part uses:
//   private val chatListener
//   private val keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
//   fun refreshLayout(activity: ChatActivity)
//   private fun attachLayoutListener()
//   private fun findLatestMessage(): ChatModel?
//   fun getChatUserId(activity: ChatActivity): Int
//   fun getUnreadCount(activity: ChatActivity): Int
//   fun getIsLoading(activity: ChatActivity): Boolean
//   private fun loadUserFromIntent(intent: Intent)
//   fun getLastPosition(activity: ChatActivity): Int
//   private fun getMessages(n: Int, p: Boolean, o: Int, z1: Boolean, q: Boolean)
//   fun getSearchQuery(activity: ChatActivity): String
//   fun triggerSearchGiphy(activity: ChatActivity, s1: String, z1: Boolean)
//   fun getAdapter(activity: ChatActivity): ChatAdapter?
//   fun getBinding(activity: ChatActivity): ChatBinding?
//   fun getCurrentReply(activity: ChatActivity): ChatModel?
//   fun getGiphyAdapter(): GiphyAdapter<GiphyBaseModel>?
class ChatActivity : BaseActivity() {
    private var activeChatJob: Job? = null
    private var mIsLoading = false
    private var mUserName: String? = null
    private var binding: ChatBinding? = null
    private var chatAdapter: ChatAdapter? = null
    private var mUserId: Int = 0
    private var mPage: Int = 0
    private var mAtBottom = false
    private var mSearchText: String? = null
    private var mCurrentIndex: Int = 0
    private var mGifOffset = 0
    private var hasPickedImage = false
    private var currentUser: UserModel? = null
    private var soundPool: SoundPool? = null
    private var sendID = 0
    private var comID = 0
    private var hasPinned = false
    private var isLayoutListenerAttached = false
    private var mediaRecorder: MediaRecorder? = null
    private val messageIds = ArrayList<Long?>()

    private val mHandler = Handler()
    private val mHideRunnable = Runnable { refreshLayout(this) }

    private val mScrollHandler = Handler()
    private var mConversationId = ""
    private val mScrollRunnable = Runnable { getMessages(getUnreadCount(this), getIsLoading(this), getLastPosition(this)) }

    private val mReloadRunnable = Runnable {
        getGiphyAdapter()?.clearItems()
        triggerSearchGiphy(this, getSearchQuery(this), true)
    }
    private var mGiphyCatArr = "gifs"

    // region Lifecycle

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Work started for the previous conversation is stopped first. This happens even when the
        // early return below follows.
        activeChatJob?.cancel()
        // With no adapter yet, nothing is reset or reloaded for the new intent.
        chatAdapter ?: return

        loadUserFromIntent(intent)
        // This holds the current user's id and forms one side of the conversation key.
        mGifOffset = currentUser!!.getUserId()

        if (!TextUtils.isEmpty(userImage)) {
            AppHelper.loadImageWithPlaceholder(binding?.avatarImage, userImage, null)
        } else {
            binding?.avatarImage?.setImageResource(R.drawable.comment_placeholder)
        }

        binding?.userNameView?.text = mUserName
        // This must run before mConversationId is reassigned, so the listener is detached from the
        // previous conversation's node and not left attached to it.
        FirebaseHelper.getChatStatusRef().child(mConversationId).removeEventListener(chatListener)

        // The conversation key always puts the smaller user id first
        mConversationId = if (mGifOffset < mUserId) "$mGifOffset-$mUserId" else "$mUserId-$mGifOffset"
        // For ids 12 and 5 the key is "5-12" from either side, so both users listen on the same
        // node.
        FirebaseHelper.getChatStatusRef().child(mConversationId).addValueEventListener(chatListener)

        // The old conversation's messages and ids are dropped before fetching, so the two
        // conversations never mix.
        chatAdapter?.clearMessages()
        messageIds.clear()
        getMessages(0, true, 1, false)
    }

    override fun onPause() {
        super.onPause()
        // Pending scroll and Giphy reload runnables are removed so they cannot fire while paused.
        mIsLoading = false
        mScrollHandler.removeCallbacks(mScrollRunnable)
        mScrollHandler.removeCallbacks(mReloadRunnable)

        // Clearing the flag keeps the removal to one time, whether it happens here or in onStop.
        if (isLayoutListenerAttached) {
            isLayoutListenerAttached = false
            binding?.rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this.keyboardLayoutListener)
        }
    }

    override fun onResume() {
        super.onResume()
        val helper = App.requireInstance().helper
        // Without a signed-in user the screen opens login and finishes. The return skips
        // registration and loading.
        if (helper.getCurrentUser() == null) {
            LoginActivity.startLogin(this)
            finish()
            return
        }

        mIsLoading = true
        mAtBottom = false
        // This is exposed through getActiveUserId while the screen is shown. onStop resets it to
        // 0.
        activeChatUserId = mUserId

        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        helper.setActiveChatUser(mUserId)
        // Messages load only when no ids are tracked. Returning from an image pick skips one
        // reload and clears the flag.
        if (messageIds.size == 0) {
            if (!hasPickedImage) {
                val model = findLatestMessage()
                val adapter = chatAdapter!!
                // The latest chat id is used only when the adapter holds at least 15 items and a
                // latest message exists. With 10 items it is 0.
                val latestId = if (adapter.itemCount >= 15 && model != null) model.getChatId() ?: 0 else 0

                // Show cached messages from the local database while the remote ones load
                lifecycleScope.launch {
                    // This runs on lifecycleScope, so it stops when the activity is destroyed.
                    // Cached rows are prepended and the list jumps to position 0.
                    val list = AppDataBase.getInstance().chatDao().getChats(
                        getChatUserId(this@ChatActivity),
                        getCurrentReply(this@ChatActivity)?.getChatId() ?: 0
                    )
                    if (list.isNotEmpty()) {
                        getAdapter(this@ChatActivity)?.prependMessages(list)
                        getBinding(this@ChatActivity)?.chatRecyclerView?.scrollToPosition(0)
                    }
                }

                // The last argument is true only when the adapter is empty.
                getMessages(latestId, true, 1, false, chatAdapter!!.itemCount <= 0)
            } else {
                hasPickedImage = false
            }
        }

        // The tracked ids are cleared on every resume, after the check above.
        messageIds.clear()
        AppHelper.cancelNotification(this, mUserId)
        attachLayoutListener()
    }

    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(mHideRunnable)
        chatAdapter?.releaseMediaPlayer()
        mediaRecorder?.release()
        // The reference is nulled after release so the released recorder is not reused.
        mediaRecorder = null
        soundPool?.stop(comID)
        soundPool?.stop(sendID)
        activeChatUserId = 0

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (isLayoutListenerAttached) {
            binding?.rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this.keyboardLayoutListener)
            isLayoutListenerAttached = false
        }
    }

    // endregion

    private fun noOp() {}

    companion object {
        @JvmField
        var userImage: String? = null
        private var activeChatUserId = 0

        fun getActiveUserId(): Int = activeChatUserId

        fun createIntent(
            context: Context, userId: Int, userName: String, userImage: String?,
            coverImage: String?, userType: Int, userStatus: Int, userTimestamp: String
        ): Intent {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("user_name", userName)
            intent.putExtra("user_image", userImage)
            intent.putExtra("cover_image", coverImage)
            intent.putExtra("user_type", userType)
            intent.putExtra("user_status", userStatus)
            intent.putExtra("user_timestamp", userTimestamp)
            return intent
        }

        fun createIntentWithDefaults(
            context: Context, userId: Int, userName: String,
            userImage: String?, userTimestamp: String, coverImage: String?
        ): Intent {
            // Type and status default to -1.
            return createIntent(context, userId, userName, userImage, coverImage, -1, -1, userTimestamp)
        }
    }
}

package com.norrovex.app.activities

import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.model.ChatModel
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ChatBinding
import unnamed.WallpaperFragment

// This file is part 6 of 11 of ChatActivity. It holds its state fields and the
// handlers for the chat screen: loading messages from the local store, sending and
// searching, reconnect handling, scroll setup and toolbar visibility.
// Members used here but declared in other parts:
//   private val chatListener
//   fun getCurrentChat(activity: ChatActivity): ChatModel?
//   fun getUnreadCount(activity: ChatActivity): Int
//   fun getIsLoading(activity: ChatActivity): Boolean
//   fun getLastPosition(activity: ChatActivity): Int
//   fun setChatState(activity: ChatActivity, Int, Boolean, Int, Boolean, Boolean), the last two having default values
//   private fun resetInputState()
//   fun filterMessages(activity: ChatActivity, list: List<ChatModel>): List<ChatModel>
//   fun getAdapter(activity: ChatActivity): ChatAdapter?
//   fun getBinding(activity: ChatActivity): ChatBinding?
//   suspend fun giphyApiCall(query: String?, reset: Boolean)
//   suspend fun addMessage(activity: ChatActivity, String?, String?, Boolean, Boolean, Long?), the last two having default values
class ChatActivity : BaseActivity() {
    companion object {
        /**
         * Shared by all instances. loadFromDb and openProfile read it at call time.
         */
        var activeChatUserId: Int = 0

        @JvmField
        var userImage: String? = null

        fun getUserModel(activity: ChatActivity): UserModel? {
            return activity.currentUser
        }

        fun triggerRefreshView(activity: ChatActivity) {
            activity.resetInputState()
        }

        fun isLoadingMore(activity: ChatActivity): Boolean {
            return activity.isAttachmentPending
        }

        fun isConnected(activity: ChatActivity): Boolean {
            return activity.connected
        }

        fun isOnline(activity: ChatActivity): Boolean {
            return activity.hasPendingLoad
        }

        fun isAtBottom(activity: ChatActivity): Boolean {
            return activity.atBottom
        }

        fun triggerShowPinnedMessage(activity: ChatActivity) {
            activity.showPinnedMessage()
        }

        fun triggerResetInputFocus(activity: ChatActivity) {
            activity.resetInputFocus()
        }

        fun triggerOpenProfile(activity: ChatActivity) {
            activity.openProfile()
        }

        fun triggerShowReconnect(activity: ChatActivity, unreadCount: Int, isTyping: Boolean, lastPosition: Int) {
            activity.showReconnect(unreadCount, isTyping, lastPosition)
        }

        fun triggerSearchGiphy(activity: ChatActivity, query: String?, page: Boolean) {
            activity.searchGiphy(query, page)
        }

        fun triggerSendMessage(activity: ChatActivity) {
            activity.sendMessage()
        }

        fun setSendJob(activity: ChatActivity, job: Job?) {
            activity.job = job
        }

        fun setAutoScroll(activity: ChatActivity, autoScroll: Boolean) {
            activity.autoScroll = autoScroll
        }

        fun setSearchQuery(activity: ChatActivity, query: String) {
            activity.gifCategory = query
        }
    }

    private var binding: ChatBinding? = null
    private var conversationId: String = ""
    private var userName: String? = null
    private var atBottom: Boolean = false
    private var connected: Boolean = false
    private var hasPendingLoad: Boolean = false
    private var isAttachmentPending: Boolean = false
    private var autoScroll: Boolean = true
    private var hasPinned: Boolean = false
    private var avatarUrl: String? = null
    private var isLoading2: Boolean = false
    private var headerHeight: Int = 0
    private var lastPosition: Int = 0
    private var pendingCount: Int = 0
    private var giphyOffset: Int = 0
    private var pendingCount2: Int = 0
    private var layoutManager: LinearLayoutManager? = null
    private var endlessScrollListener: EndlessScrollListener? = null
    private var searchText: String? = null
    private var gifCategory: String = "gifs"
    private var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null
    private var chatAdapter: ChatAdapter? = null
    private var currentUser: UserModel? = null
    private var pinnedChat: ChatModel? = null
    private var chatTimestamp: Long = 0
    private var currentPage: Int = 0
    private var lastMediaPath: String? = null
    private var audioFilePath: String? = null
    private var job: Job? = null
    private val handler: Handler = Handler()
    /**
     * Re-applies setChatState with whatever the three getters return at the time it runs, not at
     * the time it was posted.
     */
    private val scrollRunnable: Runnable = Runnable {
        val activity = this
        val chatState: Int = getUnreadCount(activity)
        val chatState2: Boolean = getIsLoading(activity)
        val chatState3: Int = getLastPosition(activity)
        setChatState(activity, chatState, chatState2, chatState3)
    }

    private fun loadFromDb() {
        lifecycleScope.launch {
            val dao = App.getDatabase().getChatDao2()
            val activeUserId = activeChatUserId
            val chatList: List<ChatModel>? = dao.getChatList(activeUserId)
            val adapter = getAdapter(this@ChatActivity)
            // Messages are loaded only into an empty adapter from a non-empty list. Any other
            // case, including a null list, an empty list or an adapter that already holds items,
            // ends by showing the empty layout.
            if (adapter != null && chatList != null && adapter.getItemCount() == 0 && chatList.isNotEmpty()) {
                getBinding(this@ChatActivity)?.emptyLayout?.visibility = View.GONE
                binding?.messageList?.post(Runnable {
                    for (chat in chatList) {
                        // Type-3 messages with a file path get their image size set before the
                        // adapter receives them.
                        if (chat.getChatType() == 3 && chat.getFilePath() != null) {
                            chat.setImageSize(
                                WallpaperFragment.parse(chat.getFilePath()!!)
                            )
                        }
                    }
                    getAdapter(this@ChatActivity)?.setMessages(filterMessages(this@ChatActivity, chatList))
                    getBinding(this@ChatActivity)?.messageList?.i1(0)
                })
                // Returning here keeps the empty layout hidden. Without it, the line below would
                // show the empty layout over the list just filled.
                return@launch
            }
            getBinding(this@ChatActivity)?.emptyLayout?.visibility = View.VISIBLE
        }
    }

    private fun showPinnedMessage() {
        // The keyboard opens only while isAttachmentPending is false. The input state is reset
        // either way.
        if (!this.isAttachmentPending) {
            AppHelper.showSoftKeyboard(binding?.messageInput)
        }
        resetInputState()
        if (!TextUtils.isEmpty(pinnedChat?.message)) {
            hasPinned = true
            // The current user is asserted non-null here, so this throws if nobody is signed in.
            if (pinnedChat != null && pinnedChat?.senderId == App.getOkHttpClient().getHelper().getCurrentUser()!!.userId) {
                binding?.replyName?.text = "You"
            } else {
                binding?.replyName?.text = AppHelper.unescapeJavaString(userName)
            }
            binding?.replyLayout?.visibility = View.VISIBLE
            binding?.replyText?.text = pinnedChat?.message
        }
    }

    private fun resetInputFocus() {
        binding?.actionIcon?.setImageResource(R.drawable.ic_keyboard)
        binding?.focusView?.requestFocus()
    }

    private fun openProfile() {
        val intent = ProfileActivity.ProfileLauncher.createIntent(
            this,
            activeChatUserId,
            this.userName,
            userImage,
            this.avatarUrl,
            currentPage,
            this.pendingCount,
            searchText
        )
        startActivity(intent)
    }

    private fun showReconnect(unreadCount: Int, isTyping: Boolean, lastPosition: Int) {
        // At a headerHeight of 5 or less, the arguments are stored and scrollRunnable is scheduled
        // for 4000 ms later. Each call posts another run, and earlier ones are not removed here.
        // Above 5, only "Retry" is shown and nothing is scheduled.
        if (headerHeight <= 5) {
            this.pendingCount2 = unreadCount
            this.isLoading2 = isTyping
            this.lastPosition = lastPosition
            handler.postDelayed(scrollRunnable, 4000L)
            binding?.reconnectText?.text = "Reconnecting..."
            binding?.reconnectText?.visibility = View.VISIBLE
            return
        }
        binding?.reconnectText?.text = "Retry"
        binding?.reconnectText?.visibility = View.VISIBLE
    }

    private fun searchGiphy(query: String?, page: Boolean) {
        var q: String? = query
        // A null or empty query falls back to "Anime".
        if (TextUtils.isEmpty(query)) {
            q = "Anime"
        }
        // When page is true, the offset restarts at 0 and the progress bar shows. Otherwise the
        // current items are cleared and the offset is left as it is.
        if (page) {
            binding?.giphyProgress?.visibility = View.VISIBLE
            giphyOffset = 0
        } else {
            giphyAdapter?.clearItems()
        }
        lifecycleScope.launch {
            giphyApiCall(q, page)
        }
    }

    private fun sendMessage() {
        val text = binding?.messageInput?.text.toString().trim()
        // Input that is empty or only whitespace after trimming sends nothing.
        if (text.length > 0) {

            // The send runs on the IO dispatcher in GlobalScope, so it is not cancelled with this
            // activity's lifecycle. The input is cleared right away, without waiting for it to
            // finish.
            job = GlobalScope.launch(Dispatchers.IO) {

                addMessage(this@ChatActivity, text, null, false)

            }
            binding?.messageInput?.setText("")
            binding?.messageList?.i1(0)
        }
    }

    private fun bindUserInfo() {
        // Any exception thrown in this block is caught and ignored. Views set before the failure
        // keep their new values.
        try {
            binding?.titleText?.text = AppHelper.unescapeJavaString(userName)
            binding?.subtitleText?.text = " ${AppHelper.unescapeJavaString(userName)}"
            AppHelper.loadImageWithPlaceholder(binding?.avatarView, userImage, null)

            binding?.lastSeenText?.setReferenceTime(
                AppHelper.clampToCurrentTime(AppHelper.parseDateTime(searchText).time)
            )

        } catch (e: Exception) {

        }
    }

    private fun setupRecyclerView() {
        binding?.messageList?.setHasFixedSize(true)
        // Vertical with reverseLayout true, so item 0 sits at the bottom of the list.
        layoutManager = LinearLayoutManager(this, 1, true)

        val animator = binding?.messageList?.getItemAnimator()
        (animator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        this.layoutManager!!.B2(true)
        binding?.messageList?.setLayoutManager(layoutManager)
        endlessScrollListener =
            object : EndlessScrollListener(layoutManager!!) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    val chatBinding = getBinding(this@ChatActivity)
                    chatBinding?.messageList?.post(Runnable {
                        val adapter = getAdapter(this@ChatActivity)
                        // Older messages are requested only when the adapter holds more than 15
                        // items and a current chat exists. The adapter is assumed non-null here,
                        // so a null one throws.
                        if (adapter!!.getItemCount() > 15) {
                            val currentChat = getCurrentChat(this@ChatActivity)
                            if (currentChat != null) {
                                val activity = this@ChatActivity
                                setChatState(activity, currentChat.chatId!!, false, 0, false, false)
                            }
                        }
                    })
                }
            }
        binding?.messageList?.addOnScrollListener(endlessScrollListener!!)

        setChatState(this, 0, true, 1, false)

        binding?.messageList?.adapter = chatAdapter
        // When the list's bottom edge moves up, for example as the keyboard opens, the content is
        // scrolled by the lost height so the same messages stay in view. If oldBottom is 1800 and
        // bottom is 1100, it scrolls by 700 px. Growth is ignored.
        binding?.messageList?.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) binding?.messageList?.scrollBy(0, oldBottom - bottom)
        }
    }

    private fun attachListeners() {
        FirebaseHelper.getChatStatusRef().g(conversationId)
            .e(this.chatListener)
        FirebaseHelper.getChatStatusRef().g(conversationId)
            .b(this.chatListener)
    }

    private fun updateToolbarVisibility() {
        AppHelper.fadeIn(binding?.headerView)
        // A pinned type-3 chat hides attachView, and in that case emojiView is not faded in.
        if (pinnedChat != null && pinnedChat?.chatType == 3) {
            binding?.attachView?.visibility = View.GONE
        } else {
            AppHelper.fadeIn(binding?.emojiView)
            AppHelper.fadeIn(binding?.attachView)
        }
        AppHelper.hideView(binding?.bottomBar)
        AppHelper.hideView(binding?.inputBar)
    }

}

package com.norrovex.app.activities

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.ChatScrollListener
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.model.ChatModel
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.UserModel

import com.esafirm.imagepicker.features.ImagePicker
import com.vanniktech.emoji.EmojiPopup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import unnamed.ChatBinding

class ChatActivity : BaseActivity() {

    // Chat Header
    private var chatUserId = 0
    private var userId = 0

    // Data Holders
    private var conversationId = ""
    private var currentUser: UserModel? = null

    private var soundPool: SoundPool? = null
    private var sendSoundId = 0
    private var maxAudioLength = 0

    private var chatTimestamp: Long = 0


    /**
     * This Handler binds to the thread that creates the activity, so flushRunnable runs on the
     * main thread.
     */
    private val callbackHandler = Handler()
    private var flushRunnable = Runnable {
        FirebaseHelper.setTypingStatus(conversationId, typingState, false)
        setTyping(false)
    }


    private var isHeaderPending = false

    /**
     * The list is cleared first so the new search does not add its results after stale items.
     */
    private val reloadRunnable = Runnable {
        getGiphyAdapter()?.clearItems()
        triggerSearchGiphy(searchQuery, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleSharedImage(intent, intent!!.action, intent!!.type)

        binding =
            DataBindingUtil.setContentView<ChatBinding>(this, R.layout.activity_chat)
        // Dark theme: black status bar and backgrounds
        if (App.requireInstance().helper.isDarkTheme()) {
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.statusBarColor =
                    ContextCompat.getColor(this, R.color.colorThemeBlack)
            }
            binding?.mainLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorThemeBlack
                )
            )
            binding?.contentLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorThemeBlack
                )
            )
        }
        if (!AppHelper.isNetworkAvailable(this)) {
            binding?.noInternetText?.visibility = View.VISIBLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            // At most 6 sounds can play at once. Before API 21 the older constructor is used with
            // the ring stream.
            soundPool = SoundPool.Builder()
                .setAudioAttributes(attrs)
                .setMaxStreams(6)
                .build()
        } else soundPool = SoundPool(6, AudioManager.STREAM_RING, 0)
        // SoundPool.load returns a sample id and loads in the background, so playing a sample
        // right after this call may be silent.
        maxAudioLength = soundPool!!.load(this, R.raw.message_sent, 1)
        sendSoundId = soundPool!!.load(this, R.raw.sound7, 1)
        binding?.messageInput?.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        binding?.sendButton?.setOnClickListener {
            triggerSendMessage()
        }
        loadUserFromIntent(intent)
        initEmpty()

        binding?.pinnedMessageButton?.setOnClickListener { triggerShowPinnedMessage() }

        currentUser = App.requireInstance().helper.getCurrentUser()
        // Without a signed-in user there is no id for the conversation key, so the screen closes
        // before any adapter, listener or observer is set up.
        if (currentUser == null) {
            finish()
            return
        }
        // With userId 42 and chatUserId 7 the key is "7-42", and the other user's screen builds
        // the same string, so both sides read one conversation.
        userId = currentUser!!.userId
        // Conversation key: the lower user id comes first
        conversationId = if (userId < chatUserId) {
            "" + userId + "-" + chatUserId
        } else {
            "" + chatUserId + "-" + userId
        }


        val emojiBuilder =
            EmojiPopup.Builder.fromRootView(binding!!.contentLayout)
        emojiPopup = emojiBuilder.build(binding!!.messageInput)

        binding?.messageInput?.setOnTouchListener { eitText, touch ->

            binding?.emojiButton?.setImageResource(R.drawable.smile)

            if (emojiPopup!!.isShowing) {
                emojiPopup!!.dismiss()
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement after the emoji popup is dismissed.
            false
        }

        // This empty listener makes the overlay clickable, so taps on it do not reach the views
        // underneath.
        binding?.overlayLayout?.setOnClickListener { }

        binding?.closeReplyButton?.setOnClickListener {

            setHasReply(false)
            binding?.replyLayout?.visibility = View.GONE
            binding?.replyText?.setText("")
        }

        binding?.emojiButton?.setOnClickListener { view -> onEmojiClick(view) }
        chatAdapter = ChatAdapter(this)

        setupRecyclerView()

        binding?.recyclerView?.setAdapter(chatAdapter)
        setupScrollBehavior()

        binding?.backButton?.setOnClickListener {
            loadMessages()
            if (binding?.avatarImage?.visibility == View.GONE) {
                triggerRefreshView()
            }
        }

        binding?.avatarImage?.setOnClickListener { triggerOpenProfile() }
        binding?.nameText?.setOnClickListener { triggerOpenProfile() }

        setupMessageActions()

        chatAdapter?.setListener(object : ChatAdapter.OnChatActionListener {
            override fun onRequestUpdate(position: Int) {
                // Posting the update to the RecyclerView defers it until the current layout or
                // scroll work has finished. Any exception, such as from a position that is no
                // longer valid, is dropped.
                binding?.recyclerView?.post {
                    try {
                        val adapter = chatAdapter
                        if (adapter != null) {
                            adapter.m(position)
                        }
                    } catch (e: Exception) {

                    }
                }
            }

            override fun onReply(model: ChatModel, position: Int) {

                setReplyModel(model)
                triggerShowPinnedMessage()
            }

            // The failed row is removed before addMessage adds it again, so the message is not
            // shown twice. The old localChatId is reused for the new send.
            override fun onResend(chat: ChatModel, position: Int) {
                chatAdapter?.removeMessage(position)

                val job = GlobalScope.launch(Dispatchers.Main) {
                    addMessage(
                        chat.message,
                        chat.filePath,
                        chat.isgiphy == 1,
                        false,
                        chat.localChatId.toLong()
                    )
                }
                setSendJob(job)

            }

            override fun onRequestRefresh(position: Int) {
                binding?.recyclerView?.post {
                    try {
                        val adapter = chatAdapter
                        if (adapter != null) {
                            adapter.q(position)
                        }
                    } catch (e: Exception) {

                    }
                }
            }

            override fun onSelect(model: ChatModel, position: Int) {
                // The flag lives in the companion object, so it is shared by every ChatActivity
                // instance.
                if (deletionInProgress) {
                    triggerRefreshView()
                    // A message can be selected only if chatDeleteStatus is 0, or if it is 2 and
                    // the current user sent it. The && binds tighter than ||.
                    if (model.chatDeleteStatus == 0
                        || model.chatDeleteStatus == 2 && model.senderId == currentUser!!.userId
                    ) {
                        chatAdapter!!.selectItem(position)
                        deletionInProgress = true
                        setReplyModel(model)
                        refreshLayout()
                    }
                } else {
                    if (model.chatDeleteStatus == 0
                        || model.chatDeleteStatus == 2 && model.senderId == currentUser!!.userId
                    ) {
                        chatAdapter!!.selectItem(position)
                        deletionInProgress = true
                        setReplyModel(model)
                        refreshLayout()
                    }
                }
            }

        })

        binding?.cameraButton?.setOnClickListener { v ->
            ImagePicker.cameraOnly().start(this)

            AppHelper.hideKeyboard(binding!!.messageInput)

        }

        bindUserInfo()

        // Two passes undo text that was escaped twice. One pass would leave one level of escaping
        // visible.
        binding?.titleText?.text = AppHelper.unescapeJavaString(
            AppHelper.unescapeJavaString(userName)
        )
        initObservers()
        setupTextWatcher()
        attachListeners()
        loadChat()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pending runnables are removed so none of them runs after binding is set to null below.
        handler.removeCallbacks(hideRunnable)

        chatAdapter?.release()
        FirebaseHelper.getReference().child(conversationId).removeListener(chatListener)
        // The listener is removed only if it was added, and the flag is reset so it is not removed
        // twice.
        if (isLayoutListenerAttached) {
            binding?.contentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
            isLayoutListenerAttached = false
        }
        activeChatUserId = 0
        soundPool?.release()
        // Unregister is called only for a subscriber that is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        delayedHandler.removeCallbacks(scrollRunnable)
        delayedHandler.removeCallbacks(reloadRunnable)
        binding = null
    }

    fun onEmojiClick(view: View) {
        // While the popup is open, the button shows the keyboard icon, so the next tap goes back
        // to typing.
        if (emojiPopup!!.isShowing) {
            binding?.emojiButton?.setImageResource(R.drawable.smile)
            emojiPopup?.dismiss()
        } else {
            binding?.emojiButton?.setImageResource(R.drawable.ic_keyboard)
            emojiPopup?.toggle()
        }
    }

    private var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null
    private var userName: String? = null
    private var binding: ChatBinding? = null
    private var emojiPopup: EmojiPopup? = null
    private var chatAdapter: ChatAdapter? = null
    private var searchQuery: String? = null
    private var currentHeaderItem = 0
    private var endlessScrollListener: ChatScrollListener? = null
    private var gifPage = 0
    private var layoutManager: LinearLayoutManager? = null
    private var headerHeight = 0
    private var gifOffset = 0
    private var isLoading = false
    private var lastPosition = 0
    private var isReplying = false
    private var isKeyboardVisible = false
    private var isLayoutListenerAttached = false

    private val handler = Handler()
    private val hideRunnable = Runnable { onHideTimeout() }
    private val delayedHandler = Handler()
    private val scrollRunnable = Runnable {
        setChatState(getUnreadCount(), isLoading, lastPosition)

    }

    companion object {
        private var activeChatUserId = 0

        @JvmField
        var deletionInProgress: Boolean = false
    }

}

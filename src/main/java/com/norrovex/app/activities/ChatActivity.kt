package com.norrovex.app.activities

import android.app.Dialog
import android.media.MediaRecorder
import android.media.SoundPool
import android.os.Handler
import android.util.Log
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.ChatModel
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.UserModel
import com.google.firebase.database.p
import com.vanniktech.emoji.e
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.r1
import unnamed.ChatBinding

open class ChatActivity : BaseActivity() {

    private var binding: ChatBinding? = null
    private var userId = 0
    private var userName: String? = null
    private var avatarUrl: String? = null
    private var isLoading = false


    private var atBottom = true


    private var searchText: String? = null




    private var isHeaderPending = false

    private var emojiPopup: e? = null


    private var autoScroll = false
    private var job: r1? = null
    private var gifQuery: String? = null
    private var gifCategory: String ="gifs"
    private var isLayoutListenerAttached = false

    private val messageIds = ArrayList<Long>()
    private var chatTimestamp = 0L


    private val uiHandler = Handler()

    private var chatAdapter: ChatAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var scrollListener: EndlessScrollListener? = null
    private var chatUserId = 0
    private var unreadCount = 0
    private var lastPosition = 0
    private var currentHeaderItem = 0
    private var typingState = 0
    private var pageNumber = 0
    private var totalItemCount = 0
    private var visibleItemCount = 0
    private var firstVisibleItem = 0
    private var previousTotal = 0
    private var recordSeconds = 0
    private var searchQuery: String? = null
    private var lastMessageText = ""
    private var permissions: Array<String>? = null
    private var quotedChatModel: ChatModel? = null
    private var progressDialog: Dialog? = null
    private var isKeyboardVisible = false
    private var isOnline = false
    private var recordingEnabled = false
    private var isRecording = false
    private var isBlocked = false
    private var isEmojiVisible = false
    private var isGifVisible = false


    /**
     * A date header is placed after the last message of each day, so the input is expected grouped
     * by date. For dates [Today, Today, Yesterday] the result is [m0, m1, header Today, m2, header
     * Yesterday].
     */
    private fun insertDateHeaders(messages: List<ChatModel>): List<ChatModel> {
        val result = ArrayList<ChatModel>()
        // This is reset and never incremented here, so every header built in one call carries
        // index 0.
        currentHeaderItem = 0

        var lastDate: String? = null

        // Last date header already shown in the adapter (view type 11 is a date header)
        val adapter = chatAdapter
        // When the adapter's latest header has the same date as the first incoming message, the
        // adapter's final item is dropped. That day's header is then emitted again after the new
        // batch instead of appearing twice.
        if (adapter != null && adapter.itemCount > 0 && messages.isNotEmpty()) {
            val lastInAdapter = adapter.getItems().lastOrNull { it.viewType == 11 }
            if (lastInAdapter != null) {
                lastDate = lastInAdapter.headerText
                val firstNewDate = AppHelper.formatRelativeDate(this, messages[0].timestamp)
                if (lastDate == firstNewDate) {
                    adapter.removeMessageAt(adapter.itemCount - 1)
                }
            }
        }

        for (i in messages.indices) {
            val chat = messages[i]
            val currentDate = AppHelper.formatRelativeDate(this, chat.timestamp)
            // This is the date of the next message in the list. It is null for the last message,
            // which always gets a header after it.
            val prevDate = if (i + 1 < messages.size) AppHelper.formatRelativeDate(this, messages[i + 1].timestamp) else null

            if (lastDate == null) {
                result.add(chat)
                if (currentDate != prevDate) {
                    val header = ChatModel()
                    header.headerText = currentDate
                    header.setCurrentHeaderItem(currentHeaderItem)
                    header.viewType = 11
                    result.add(result.size, header)
                }
            } else if (prevDate == null || currentDate == prevDate) {
                if (prevDate != null) {
                    result.add(chat)
                    continue
                }
                val header = ChatModel()
                header.headerText = currentDate
                header.setCurrentHeaderItem(currentHeaderItem)
                header.viewType = 11
                result.add(chat)
                result.add(result.size, header)
            }else {
                result.add(chat)
                if (currentDate != prevDate) {
                    val header = ChatModel()
                    header.headerText = currentDate
                    header.setCurrentHeaderItem(currentHeaderItem)
                    header.viewType = 11
                    result.add(result.size, header)
                }
            }

            lastDate = currentDate
        }
        return result
    }





    private val chatListener = object : p {
        override fun b(snapshot: com.google.firebase.database.a) {
            // The indicator fades in only when both checks pass, on the snapshot and on its
            // "user_<chatUserId>" child. Otherwise it is hidden.
            if (snapshot.b() && snapshot.a("user_$chatUserId").b()) {
                AppHelper.fadeIn(binding?.onlineIndicator)
            } else {
                AppHelper.hideView(binding?.onlineIndicator)
            }
        }

        override fun a(error: com.google.firebase.database.b) {}
    }






    private val handler = Handler()
    private val hideRunnable = object : Runnable {
        override fun run() {
            startRecording()
        }
    }
    private var conversationId: String? = null
    private val callbackHandler = Handler()

    private var typingRunnable = object : Runnable {
        override fun run() {
            FirebaseHelper.updateTypingStatus(conversationId, typingState, false)
            recordingEnabled = false
        }
    }

    private val refreshRunnable = object : Runnable {
        override fun run() {
            setChatState(unreadCount, isLoading, lastPosition)
        }
    }


    private var sendSoundId: Int = 0
    private var soundPool: SoundPool? = null

    private var pendingText: String? = null


    /**
     * Tracks keyboard visibility from the height difference between the root view and the layout.
     */
    private val keyboardLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if(binding==null){
                return
            }
            val rootHeight = binding?.rootLayout?.rootView?.height ?: 0
            val layoutHeight = binding?.rootLayout?.height ?: 0
            val heightDiff = rootHeight - layoutHeight

            // This is a pixel threshold on the height taken from the layout. With a root of 2400
            // and a layout of 1500 the difference is 900, which counts as the keyboard being
            // shown.
            val keyboardActive = heightDiff > 300


            // While isOnline is set, tracking stops and isKeyboardVisible keeps its last value.
            if (isOnline) {
                return
            }

            if (keyboardActive) {
                // onGlobalLayout fires on every layout pass, so only changes in visibility are
                // acted on.
                if (isKeyboardVisible) {
                    return
                }
                // The flag is updated before the gif check, so the state stays correct even while
                // the gif layout is open.
                isKeyboardVisible = true
                // Leave focus alone while the gif layout is open

                if(binding?.gifLayout?.isVisible==true){

                    return
                }

                Log.e(TAG, "onGlobalLayout: keyShowed")

                // Ensure the keyboard opens with the EditText focused
                binding?.messageInput?.post {
                    binding?.messageInput?.requestFocus() // Request focus for the EditText
                }

            } else {
                if (!isKeyboardVisible) {
                    return
                }
                isKeyboardVisible = false
                if(binding?.gifLayout?.isVisible==true){

                    return
                }
                resetInputFocus()
                Log.e(TAG, "onGlobalLayout: keyHide")
            }

        }
    }

    private fun attachLayoutListener() {
        // Registering twice would run the listener twice on every layout pass.
        if (isLayoutListenerAttached) return
        binding?.rootLayout?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardLayoutListener)

        isLayoutListenerAttached = true
    }


    private val reloadRunnable = object : Runnable {
        override fun run() {
            // The list is cleared first so the search results replace the old items instead of
            // being appended to them.
            giphyAdapter?.clearItems()
            triggerSearchGiphy(searchQuery, true)
        }
    }


    var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null





    private var recorder: MediaRecorder? = null

    private var currentUser: UserModel? = null

    private var richMetaData: RichViewData? = null


    companion object{
        private val TAG: String = ChatActivity::class.java.simpleName
        /**
         * This lives in the companion, so it is shared by every ChatActivity instance.
         */
        private var activeChatUserId = 0
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var userImage: String
        /**
         * This exposes the value to Java as a plain static field, without accessors.
         */
        @JvmField
        var deletionInProgress = false

        init {
            AtomicInteger(1)
        }
    }

}

/*
 * Runs a one-to-one chat screen in a reversed RecyclerView where position 0 is the newest item,
 * with date header rows (view type 11) placed after each day's oldest message. The other user's
 * details arrive as intent extras, and with the signed-in user's id they form a conversation key
 * used for the Firebase typing and online status. History is shown from the local chat database
 * first, then merged with pages from ChatRepo.getMessages; isHeaderPending stops overlapping loads
 * and showReconnect schedules retries. A sent message is inserted locally under a temporary id and
 * sent through ChatRepo.addMessage, then swapped for the server copy or marked "Resend". A
 * horizontal Giphy panel and link previews supply extra data for sends, and companion functions
 * give listeners and runnables access to private state.
 */
package com.norrovex.app.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaRecorder
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.esafirm.imagepicker.features.ImagePicker
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.event.RefreshChat
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.FileUtils
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.helper.addAfterTextChangedListener
import com.norrovex.app.helper.richView.CompletionListener
import com.norrovex.app.helper.richView.ResultListener
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.ChatModel
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.provider.Bdjfldjfkjsoiuer
import com.norrovex.app.response.ChatAddResponse
import com.theartofdev.edmodo.cropper.CropImage
import com.vanniktech.emoji.EmojiPopup
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiResult
import unnamed.AppRepo
import unnamed.ChatBinding
import unnamed.ChatRepo
import unnamed.GifiLayoutBinding
import unnamed.ImageGenerationCallback
import unnamed.PermissionRequester
import unnamed.SelectImageBinding

open class ChatActivity : BaseActivity() {

    /**
     * Created in onCreate and set to null at the end of onDestroy, so a callback that runs later
     * finds no views; the keyboard layout listener checks for null before anything else.
     */
    private var binding: ChatBinding? = null
    /**
     * Id of the other participant, read from the "user_id" extra; if it equals the signed-in
     * user's id, loadUserFromIntent finishes the activity.
     */
    private var userId = 0
    /**
     * Raw name from the "user_name" extra; the views show it only after
     * AppHelper.unescapeJavaString.
     */
    var userName: String? = null
    /**
     * Read from the "cover_image" extra and only passed on to the profile screen.
     */
    private var avatarUrl: String? = null
    /**
     * Set to true in onResume and false in onPause through mIsLoading; handleAddMessageResponse
     * plays the sent sound only while it is true, that is, while the screen is in the foreground.
     */
    private var isLoading = false


    /**
     * Cleared in onResume through mAtBottom and read through the companion isAtBottom.
     */
    private var atBottom = true


    private var searchText: String? = null




    /**
     * Lets only one getMessages request run at a time: it is set before the coroutine starts and
     * cleared when it ends. Calls made in between return at once and are dropped, not queued.
     */
    private var isHeaderPending = false

    /**
     * Built in onCreate on top of the message input; onEmojiClick toggles it and touching the
     * input dismisses it.
     */
    private var emojiPopup: EmojiPopup? = null


    /**
     * Passed as scrollTop when a RefreshChat event reloads the chat, so it decides whether that
     * reload jumps to the newest message.
     */
    internal var autoScroll = true
    /**
     * Holds the coroutine of the latest send, from sendMessage, the Giphy click or a retry through
     * setSendJob.
     */
    internal var job: Job? = null
    private var gifQuery: String? = null
    /**
     * Either "gifs" or "stickers", set by the two panel buttons and sent as the first argument of
     * AppRepo.giphySearch; the companion setSearchQuery also writes it.
     */
    private var gifCategory: String ="gifs"
    /**
     * Keeps keyboardLayoutListener registered at most once. attachLayoutListener sets it in
     * onResume, and onPause, onStop and onDestroy clear it after removing the listener.
     */
    private var isLayoutListenerAttached = false

    /**
     * Local ids of messages sent since the last onResume. While it is non-empty, onResume skips
     * the reload; onResume and onNewIntent clear it, and handleAddMessageResponse drops the oldest
     * entry once it holds more than 50.
     */
    private val messageIds = ArrayList<Long>()
    private var chatTimestamp = 0L


    /**
     * Runs the one-second debounce of the Giphy search box (reloadRunnable).
     */
    private val uiHandler = Handler()

    private var chatAdapter: ChatAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var scrollListener: EndlessScrollListener? = null
    /**
     * Copy of userId taken in onCreate; chatListener looks for the child "user_<chatUserId>" to
     * decide whether the other user is online.
     */
    private var chatUserId = 0
    /**
     * Passed by the load-more button and refreshRunnable as the pageCount argument of getMessages.
     */
    private var unreadCount = 0
    /**
     * Written by getMessages when offline and by showReconnect, so scrollRunnable can repeat the
     * failed request with the same value.
     */
    private var lastPosition = 0
    /**
     * Stamped on every date header; insertDateHeaders resets it to 0 first.
     */
    private var currentHeaderItem = 0
    /**
     * Set to the signed-in user's id in onCreate and passed to every FirebaseHelper.setTyping
     * call.
     */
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
    internal var progressDialog: Dialog? = null
    private var isKeyboardVisible = false
    private var isOnline = false
    private var recordingEnabled = false
    private var isRecording = false
    private var isBlocked = false
    private var isEmojiVisible = false
    private var isGifVisible = false


    /**
     * Takes messages newest first and adds a date header after each day's last entry, which in the
     * reversed list sits above that day's oldest message. Trace with no header yet in the adapter
     * and dates [Today, Today, Yesterday]: m0 is added without a header because its older
     * neighbour is also Today; m1 is followed by H(Today) because its neighbour is Yesterday; m2
     * is last and gets H(Yesterday). Result: [m0, m1, H(Today), m2, H(Yesterday)].
     */
    private fun insertDateHeaders(messages: List<ChatModel>): List<ChatModel> {
        val result = ArrayList<ChatModel>()
        currentHeaderItem = 0

        var lastDate: String? = null

        // Last date header already shown in the adapter (view type 11 is a date header)
        val adapter = chatAdapter
        // When the adapter's last header has the same date as the newest incoming message, the
        // adapter's last item is removed and lastDate is preset. The loop then adds that day's
        // header after the older messages, so the day is not split by a header left in the middle.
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

        // Every branch appends the message itself; the branches only decide whether a header
        // follows it.
        for (i in messages.indices) {
            val chat = messages[i]
            val currentDate = AppHelper.formatRelativeDate(this, chat.timestamp)
            // The next element is the older neighbour, since the input runs newest first; it is
            // null for the oldest message.
            val prevDate = if (i + 1 < messages.size) AppHelper.formatRelativeDate(this, messages[i + 1].timestamp) else null

            // Only the first iteration can take this branch, and only when the adapter held no
            // header to preset lastDate.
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





    /**
     * Shows the online indicator while the conversation's status node holds a child for the other
     * user, and hides it otherwise. It is attached in attachListeners and onNewIntent and removed
     * in onDestroy.
     */
    private val chatListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            if (snapshot.exists() && snapshot.child("user_$chatUserId").exists()) {
                AppHelper.showView(binding?.onlineIndicator)
            } else {
                AppHelper.hideView(binding?.onlineIndicator)
            }
        }

        // Errors are ignored, so the indicator keeps whatever state it last had.
        override fun onCancelled(error: DatabaseError) {}
    }






    /**
     * Posts scrollRunnable for the reconnect retries; onDestroy removes hideRunnable from it.
     */
    private val handler = Handler()
    /**
     * Runs startRecording, which replaces any recorder in use with a fresh one.
     */
    private val hideRunnable = object : Runnable {
        override fun run() {
            startRecording()
        }
    }
    private var conversationId = ""
    private val callbackHandler = Handler()

    /**
     * Clears the typing flag in Firebase and resets recordingEnabled.
     */
    private var typingRunnable = object : Runnable {
        override fun run() {
            FirebaseHelper.setTyping(conversationId, typingState, false)
            recordingEnabled = false
        }
    }

    /**
     * Repeats getMessages with the stored unreadCount, isLoading and lastPosition.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            setChatState(this@ChatActivity, unreadCount, isLoading, lastPosition)
        }
    }


    /**
     * Sound id from loading R.raw.sound7 in onCreate; the sent sound that is played uses
     * maxAudioLength.
     */
    private var sendSoundId: Int = 0
    private var soundPool: SoundPool? = null

    /**
     * The text last handled by afterTextChanged; a change that leaves the text the same skips the
     * link-preview work.
     */
    private var pendingText: String? = null


    /**
     * Tracks keyboard visibility from the height difference between the root view and the layout.
     */
    private val keyboardLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Treats a gap of more than 300 px between the window's root view and the layout as an
        // open keyboard. Example: a 2000 px root over a 1200 px layout gives 800, so the keyboard
        // counts as shown. The listener acts only when that state flips, and it does nothing while
        // isOnline is true.
        override fun onGlobalLayout() {
            if(binding==null){
                return
            }
            // A missing view counts as height 0, giving a difference of 0 and a closed keyboard.
            val rootHeight = binding?.rootLayout?.rootView?.height ?: 0
            val layoutHeight = binding?.rootLayout?.height ?: 0
            val heightDiff = rootHeight - layoutHeight

            // The threshold is in raw pixels, not dp.
            val keyboardActive = heightDiff > 300


            // This return comes before isKeyboardVisible is updated, so while isOnline is true no
            // change of keyboard state is recorded.
            if (isOnline) {
                return
            }

            if (keyboardActive) {
                if (isKeyboardVisible) {
                    return
                }
                // The flag is updated before the Giphy check, so a keyboard opened for the search
                // box is still recorded as open.
                isKeyboardVisible = true
                // Leave focus alone while the gif layout is open

                if(binding?.gifLayout?.isVisible==true){

                    return
                }

                Log.e(TAG, "onGlobalLayout: keyShowed")

                // Ensure the keyboard opens with the EditText focused
                binding?.messageInput?.post {
                    // Posted so the focus request runs after the current layout pass.
                    binding?.messageInput?.requestFocus() // Request focus for the EditText
                }

            } else {
                // A closing keyboard matters only if it was recorded as open.
                if (!isKeyboardVisible) {
                    return
                }
                isKeyboardVisible = false
                if(binding?.gifLayout?.isVisible==true){

                    return
                }
                // Moves focus to focusView and puts the keyboard icon back on actionIcon, unless
                // the Giphy layout is still showing.
                resetInputFocus()
                Log.e(TAG, "onGlobalLayout: keyHide")
            }

        }
    }

    /**
     * Adds keyboardLayoutListener to rootLayout's tree observer once per resume; the flag stops a
     * second registration.
     */
    private fun attachLayoutListener() {
        if (isLayoutListenerAttached) return
        binding?.rootLayout?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardLayoutListener)

        isLayoutListenerAttached = true
    }


    /**
     * Debounced search: empties the panel, then searches searchQuery from offset 0.
     */
    private val reloadRunnable = object : Runnable {
        override fun run() {
            giphyAdapter?.clearItems()
            triggerSearchGiphy(this@ChatActivity, searchQuery, true)
        }
    }


    /**
     * Horizontal adapter of the Giphy panel; it is built in setupInputControls and refilled by
     * giphyApiCall.
     */
    var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null





    /**
     * Not read or written by any method here; recording goes through mediaRecorder.
     */
    private var recorder: MediaRecorder? = null

    /**
     * Signed-in user from the app helper; onCreate finishes the activity when it is null.
     */
    private var currentUser: UserModel? = null

    /**
     * Preview data of the link being typed. addMessage stores it as JSON on the message and passes
     * it to ChatRepo.addMessage; while it is non-null, afterTextChanged keeps the shown preview
     * for the same link.
     */
    private var richMetaData: RichViewData? = null


    /**
     * Holds the signed-in user's id (set in onCreate and onNewIntent), used in the conversation
     * key through mGifOffset and passed to FirebaseHelper.cancelTyping.
     */
    private var gifOffset = 0

    /**
     * Not read or written by any method here.
     */
    private var bgColor = 0
    private var textColor = 0
    private var isReply = false

    private var chatManager: LinearLayoutManager? = null

    private var rawDescription: String? = null

    /**
     * Not used by any method here.
     */
    private val globalHandler = Handler()

    private var endlessScrollListener: EndlessScrollListener? = null

    /**
     * Wires the input bar: white icons in the dark theme, the gif and sticker buttons that open
     * the Giphy panel, switching between a one-line input and a five-line input, the Giphy adapter
     * with paging, and the debounced search box.
     */
    private fun setupInputControls() {
        // In the dark theme the four action icons are tinted white.
        if (App.requireInstance().helper.isTheme) {
            binding?.gifButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.emojiButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.stickerButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.attachButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
        }

        // Opens the panel on gifs and searches with a null query, which searchGiphy replaces with
        // "Anime". The search box gets focus in a posted block, and the keyboard toggles unless
        // isAttachmentPending is set (read through isLoadingMore).
        binding?.gifButton?.setOnClickListener {
            binding?.giphyLayout?.visibility = View.VISIBLE
            gifCategory = "gifs"
            triggerSearchGiphy(this, null, true)
            binding?.searchEditText?.post {
                binding?.searchEditText?.requestFocus()
                if (!isLoadingMore(this)) {
                    AppHelper.toggleKeyboard(this)
                }
            }
        }

        // Same as the gif button, but with the "stickers" category.
        binding?.stickerButton?.setOnClickListener {
            binding?.giphyLayout?.visibility = View.VISIBLE
            gifCategory = "stickers"
            triggerSearchGiphy(this, null, true)
            binding?.searchEditText?.post {
                binding?.searchEditText?.requestFocus()
                if (!isLoadingMore(this)) {
                    AppHelper.toggleKeyboard(this)
                }
            }
        }

        // The focus change and the hiding both run in one post on the message field, with focus
        // moved before the panel disappears.
        binding?.closeGiphyButton?.setOnClickListener {
            binding?.messageEditText?.post {
                binding?.messageEditText?.requestFocus()
                binding?.giphyLayout?.visibility = View.GONE
            }
        }

        // Returns the field to one-line mode with a Done action, shows the four action buttons
        // again and moves the cursor to the end of the text.
        binding?.toggleInputButton?.setOnClickListener {
            binding?.messageEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            binding?.messageEditText?.maxLines = 1
            binding?.messageEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
            binding?.gifButton?.visibility = View.VISIBLE
            binding?.emojiButton?.visibility = View.VISIBLE
            binding?.stickerButton?.visibility = View.VISIBLE
            binding?.attachButton?.visibility = View.VISIBLE

            val text = binding?.messageEditText?.text?.toString()
            // setSelection runs only for non-empty text; any exception it throws is ignored.
            if (!TextUtils.isEmpty(text)) {
                try {
                    binding?.messageEditText?.setSelection(text!!.length)
                } catch (ignored: Exception) {
                }
            }

            binding?.toggleInputButton?.visibility = View.GONE
        }

        // Reloads with the stored page, mode and position; keepOnTopHeader false resets
        // headerHeight, so the retry count starts over.
        binding?.loadMoreButton?.setOnClickListener {
            getMessages(unreadCount, isLoading, lastPosition, false)
        }

        FirebaseHelper.cancelTyping(conversationId, gifOffset)

        // When the field loses focus with the Giphy panel closed and isOnline false, it falls back
        // to one-line mode with the action buttons shown.
        binding?.messageEditText?.setOnFocusChangeListener { _, hasFocus ->
            if (!isOnline && !hasFocus && binding?.giphyLayout?.visibility == View.GONE) {
                Log.e(TAG, "onGlobalLayout: noFocus")
                binding?.messageEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                binding?.messageEditText?.maxLines = 1
                binding?.messageEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
                binding?.gifButton?.visibility = View.VISIBLE
                binding?.emojiButton?.visibility = View.VISIBLE
                binding?.stickerButton?.visibility = View.VISIBLE
                binding?.attachButton?.visibility = View.VISIBLE
                binding?.toggleInputButton?.visibility = View.GONE
            }
        }

        // The first touch while the gif button is visible switches to multi-line mode (up to five
        // lines), hides the action buttons and shows the toggle. Returning false lets the EditText
        // still handle the touch, so it takes focus and places the cursor.
        binding?.messageEditText?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && binding?.gifButton?.visibility == View.VISIBLE) {
                Log.e(TAG, "onGlobalLayout: eventDown")
                binding?.gifButton?.visibility = View.GONE
                if (!isLoadingMore(this)) {
                    AppHelper.toggleKeyboard(this)
                }
                binding?.emojiButton?.visibility = View.GONE
                binding?.stickerButton?.visibility = View.GONE
                binding?.attachButton?.visibility = View.GONE
                binding?.messageEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                binding?.messageEditText?.maxLines = 5
                binding?.toggleInputButton?.visibility = View.VISIBLE
            }
            // false means the touch is not consumed here.
            false
        }

        // GIPHY setup
        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal, not reversed, so gifs load left to right.
        binding?.giphyRecyclerView?.layoutManager = manager

        // Each cell's width follows the preview width in dp, with "20" when the width is missing.
        // Example: a preview width of "100" on a screen with density 2.0 gives 200 px.
        giphyAdapter = object : GiphyAdapter<GiphyBaseModel>(R.layout.gifi_layout, 3) {
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val viewBinding = holder.binding
                if (viewBinding is GifiLayoutBinding) {
                    val current = this@ChatActivity.giphyAdapter?.getItem(position)
                    val params = viewBinding.main.layoutParams as LinearLayout.LayoutParams?
                    if (params != null) {
                        val width = current?.giphyModel?.preview?.width ?: "20"
                        // toFloat parses the width string, and roundToInt gives whole pixels.
                        params.width = AppHelper.dpToPx(width.toFloat(), this@ChatActivity).roundToInt()
                    }
                    viewBinding.main.layoutParams = params
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                // View type 1 is the horizontal loading item
                return if (viewType == 1) {
                    ViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout_loading_horizontal_item, parent, false),
                    )
                } else {
                    super.onCreateViewHolder(parent, viewType)
                }
            }
        }

        // A tap closes the panel and sends the original gif URL with its size added as query
        // parameters, e.g. URL?width=480&height=270, with empty text and giphy set to true.
        giphyAdapter?.setOnItemClickListener(object : GiphyAdapter.GifItemClickListener<GiphyBaseModel> {
            override fun onItemClick(v: View, m: GiphyBaseModel, pos: Int) {
                binding?.giphyLayout?.visibility = View.GONE
                // GlobalScope.launch is not tied to lifecycleScope, so the send coroutine is not
                // cancelled when the activity is destroyed.
                job = GlobalScope.launch(Dispatchers.Main) {
                    addMessage("",
                        "${m.giphyModel.original?.url}?width=${m.giphyModel.original?.width}&height=${m.giphyModel.original?.height}",
                        true)
                }
            }
        })

        binding?.giphyRecyclerView?.adapter = giphyAdapter

        // Pages the Giphy list as the user scrolls.
        endlessScrollListener = object : EndlessScrollListener(manager) {
            override fun onLoadMore(currentPage: Int, totalItemsCount: Int, view: RecyclerView) {
                binding?.giphyRecyclerView?.post {
                    // isConnected returns isGiphyLoading, so a page is requested only when none is
                    // loading; the flag is set here and cleared at the end of giphyApiCall.
                    if (!isConnected(this@ChatActivity)) {
                        isGiphyLoading = true
                        triggerSearchGiphy(this@ChatActivity, searchQuery, false)
                    }
                }
            }
        }
        binding?.giphyRecyclerView?.addOnScrollListener(endlessScrollListener!!)

        // Debounces the search text by one second
        binding?.searchEditText?.addAfterTextChangedListener { s ->
            if (!TextUtils.isEmpty(s) && s.length > 1) {
                // Only text of two or more characters starts a search; after one second with no
                // further change, reloadRunnable searches it.
                searchQuery = s
                uiHandler.removeCallbacks(reloadRunnable)
                uiHandler.postDelayed(reloadRunnable, 1000)
            } else {
                // Shorter or empty text only cancels the pending search; the results already shown
                // stay.
                uiHandler.removeCallbacks(reloadRunnable)
            }
        }
    }







	/**
	 * Temporary ids that the merge in getMessages skips, read through getSelectedIds; no method
	 * here adds to it.
	 */
	private val selectedIds = ArrayList<Long>()




	/**
	 * Read from the "user_type" extra and passed on to the profile screen.
	 */
	private var score = 0

	/**
	 * Not used by any method here.
	 */
	private var isNetworkType = 0

	/**
	 * Read from the "user_status" extra and passed on to the profile screen.
	 */
	private var user_status = 0

	/**
	 * Read from the "user_timestamp" extra; bindUserInfo parses it for the last-seen view, and
	 * openProfile passes it on.
	 */
	private var timestamp: String? = null


	/**
	 * Not used by any method here.
	 */
	private var isActive = false


	/**
	 * Not used by any method here.
	 */
	private var retryCount = 0

	/**
	 * Set when the launching intent has a "back" extra; onBackPressed then opens HomeActivity and
	 * finishes instead of only going back.
	 */
	private var isFromBack = false


	/**
	 * Returned by getRichTextView; no method here assigns it.
	 */
	private var richView: RichViewData? = null


	/**
	 * Holds the sound id of R.raw.message_sent from SoundPool.load, which handleAddMessageResponse
	 * plays after a successful send.
	 */
	private var maxAudioLength = 0


	/**
	 * Shows the chat menu dialog. Its checkbox reflects the sent-sound setting and writes each
	 * change back to the helper at once, with no separate save step.
	 */
	private fun showChatMenu() {
		val dialog = Dialog(this)
		dialog.setContentView(R.layout.layout_chat_menu)
		val sentMessageCheckBox = dialog.findViewById<CheckBox>(R.id.sent_sound_checkbox)
		// The box starts from the stored setting, so the dialog always shows the current value.
		sentMessageCheckBox.isChecked = App.requireInstance().helper.isMessageSentSound
		sentMessageCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    buttonView: CompoundButton?,
                    isChecked: Boolean,
                ) {
                    App.requireInstance().helper.setMessageSentSound(isChecked)
                }
            })

		// The window is full width and as tall as its content, over a transparent background.
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		val mPopupWindowLayoutParams = dialog.window?.attributes
		mPopupWindowLayoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
		mPopupWindowLayoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
		dialog.window?.attributes = mPopupWindowLayoutParams

		// On API 21 and above the dialog draws the system bars itself and makes the status bar
		// transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			dialog.window?.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
		}

		dialog.show()
	}

	/**
	 * Shows the image at path b in a bottom sheet with a caption field, emoji toggle, crop, send
	 * and close buttons. The sheet is stored in progressDialog, so the crop result in
	 * onActivityResult can dismiss it and open a new one with the cropped file.
	 */
	private fun showImageDialog(b: String) {
		val dialog = LayoutInflater.from(this@ChatActivity).inflate(R.layout.send_image_dialog, null)
		val selectImageBinding = SelectImageBinding.bind(dialog)
		val crop = selectImageBinding.crop
		crop.visibility = View.VISIBLE
		val image = selectImageBinding.image

		// ChatAdapter.loadImage draws the chosen file into the preview.
		ChatAdapter.loadImage(image, b, null)

		// A separate emoji popup tied to the caption field, rooted at this sheet's view.
		val popup = EmojiPopup.Builder.fromRootView(selectImageBinding.rootView).build(selectImageBinding.emojiEditText)

		selectImageBinding.emojiButton.setOnClickListener(EmojiPopupToggleListener(popup, selectImageBinding))

		// Cropping goes through CropImage with a file URI; its result comes back to
		// onActivityResult under code 203.
		selectImageBinding.crop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val mFile = File(b)
                    val uri = Uri.fromFile(mFile)
                    CropImage.activity(uri).start(this@ChatActivity)
                }
            })

		selectImageBinding.sendButton.setOnClickListener(CreateDialogSendClickListener(this, selectImageBinding, b))

		// Reads progressDialog when tapped, so it closes the sheet that is stored at that moment.
		selectImageBinding.closeButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val dialog = progressDialog
                    if (dialog != null) dialog.dismiss()
                }
            })

		// Replaces any earlier sheet reference without dismissing it; only the crop path in
		// onActivityResult dismisses the old one first.
		progressDialog = Dialog(this, R.style.MaterialDialogSheetAnim)
		val ruleWindow = progressDialog?.window
		// The keyboard starts hidden, and the window resizes when it opens.
		ruleWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
		progressDialog?.setContentView(dialog)
		progressDialog?.setCancelable(true)
		progressDialog?.show()

	}

	/**
	 * Deletes a message in one of two ways. A message with no server id, or an id of 0 or less,
	 * exists only locally, so it is removed from the database and the list. A confirmed message is
	 * marked deleted, saved and redrawn at once, then the server is asked to delete it, and the
	 * reply decides the toast.
	 */
	private fun deleteMessage(chatModel: ChatModel?) {
		if (chatModel == null) {
			return
		}
		// A null chat id counts as 0, so it takes the local path.
		val chatId = chatModel.getChatId()

		// Messages without a server id exist only locally
		if ((chatId ?: 0) <= 0) {
			lifecycleScope.launch {
	                val chatDao = App.getDatabase().chatDao2
	                val localChatId = chatModel.getLocalChatId()
	                // deleteChatsOlderThan gets the local id; the adapter row is removed in the
	                // same coroutine, after the database call.
	                chatDao.deleteChatsOlderThan(localChatId)
	                val adapter = getAdapter(this@ChatActivity)
	                adapter?.removeMessage(chatModel)
            }
			// The server is not contacted for a message it has never confirmed.
			return
		} else {
			// Status 1 is set and shown before the request; the server's answer only picks the
			// toast.
			chatModel.setChatDeleteStatus(1)
			lifecycleScope.launch {
	                val chatDao = App.getDatabase().chatDao2
	                chatDao.insertChat(chatModel)
            }
			chatAdapter?.updateMessage(chatModel)

			lifecycleScope.launch {
	            // runCatching turns a thrown network error into a failure result, so every outcome
	            // ends in a toast instead of a crash.
	            val result = runCatching {
	                WebService.getInstance().deleteChatMessage(
	                    chatModel.getChatId()!!
	                )
	            }
	            if (result.isSuccess) {
	                val response = result.getOrNull()!!
	                // "Message Deleted!" appears only for a successful reply while the activity is
	                // not finishing; every other case shows try_later.
	                if (response.getSuccess() && !isFinishing()) {
	                    AppHelper.showShortToast("Message Deleted!")
	                } else {
	                    AppHelper.showShortToast(
	                        getString(R.string.try_later)
	                    )
	                }
	            } else {
	                AppHelper.showShortToast(
	                    getString(R.string.try_later)
	                )
	            }
	        }
		}
	}


	/**
	 * For an ACTION_SEND intent with a MIME type, sets up a write-storage permission request whose
	 * callback opens the image sheet for image types.
	 */
	private fun handleSharedImage(intent: Intent?, action: String?, mime: String?) {
		if (Intent.ACTION_SEND == action && mime != null) {
			val mPermissionRequester = PermissionRequester.of(this@ChatActivity)
			mPermissionRequester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			mPermissionRequester.withCallback(object : ImageGenerationCallback {
	                override fun onResult(result: ApiResult) {
	                    if (mime.startsWith("image/")) {
	                        // The stream extra is cast to Uri with as, so a missing extra throws.
	                        val mUri = intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) as Uri
	                        val path = mUri.path
	                        // The URI's path is used directly as a file path, so the sheet opens
	                        // only when that path names an existing file.
	                        if (path != null && !TextUtils.isEmpty(path) && File(path).isFile) {
	                            showImageDialog(path)
	                        }
	                    }
	                }
	            })
		}
	}

	// First message in adapter order that has a server-side chat id
	private fun findLatestMessage(): ChatModel? {
		// Position 0 is the newest item, so this returns the newest confirmed message, skipping
		// headers and pending sends whose chatId is null or 0. It returns null for a missing or
		// empty adapter.
		val adapter = chatAdapter
		if (adapter != null) {
			for (chatModel in adapter.items) {
				if (chatModel.getChatId() != null && chatModel.getChatId() != 0) {
	                return chatModel;
	            }
			}
		}
		return null
	}

	/**
	 * Reads the chat partner from the intent only when it carries "user_id"; otherwise the fields
	 * keep their values. Opening a chat with oneself finishes the activity.
	 */
	private fun loadUserFromIntent(intent: Intent?) {
		if (intent != null && intent.extras != null) {
			val mBundle = intent.extras!!
			if (mBundle.containsKey("user_id")) {
				userId = mBundle.getInt("user_id")
				// Comparing against the signed-in user stops a chat with oneself before any field
				// is set.
				if (userId == App.requireInstance().helper.user.getUserId()) {
					finish()
					return
				}
				// userImage is a companion field, so it is shared by every instance of this
				// activity.
				userName = mBundle.getString("user_name")
				userImage = mBundle.getString("user_image")
				avatarUrl = mBundle.getString("cover_image")
				score = mBundle.getInt("user_type")
				user_status = mBundle.getInt("user_status")
				timestamp = mBundle.getString("user_timestamp")
				// Marks this user's chat as the open one; onStop and onDestroy reset it to 0, and
				// onResume sets it again.
				activeChatUserId = userId
				// The name is unescaped twice before it is shown here.
				binding?.nameView?.setText(AppHelper.unescapeJavaString(AppHelper.unescapeJavaString(userName)))

				AppHelper.loadImageWithPlaceholder(
					binding?.avatarView,
					userImage,
					null
				)

				// Only the presence of "back" matters, not its value.
				if (mBundle.containsKey("back")) {
					isFromBack = true
				}
			}
		}
	}

	// Same as findLatestMessage, searching from the end of the list
	private fun findLatestMessageCopy(): ChatModel? {
		val adapter = chatAdapter
		if (adapter != null) {
			// Searching from the end finds the oldest confirmed message; setupRecyclerView uses
			// its id as the cursor for loading older pages.
			for (chatModel in adapter.items.reversed()) {
				if (chatModel.getChatId() != null && chatModel.getChatId() != 0) {
	                return chatModel;
	            }
			}
		}
		return null
	}

    private var optionItems: Array<String>? = null
    private var replyText: String? = null
    private var richViewData: RichViewData? = null
    private var chatName: String? = null
    private var totalCount = 0
    private var messageText: String? = null
    private var offsetStart = 0
    private var offsetEnd = 0
    private var headerHeight = 0
    private var isScrolling = false
    private var scrollState = 0
    private var pendingCount2 = 0
    private var isLoading2 = false
    private var dialog: Dialog? = null
    internal var isGifMode = false
    private var roomId: String? = null
    private val refreshHandler = Handler()


    private var isFirstLoad = true
    private var giphyType = "gifs"

    /**
     * Loads one page from ChatRepo.getMessages. In append mode (isUpdate false) the page is older
     * history added after the existing items. In merge mode it is reconciled with what is shown:
     * matched pending rows are dropped, newer messages go on top and older ones fill in.
     * keepOnTopHeader false starts a fresh attempt and true counts a retry, and scrollTop jumps to
     * the newest item when done.
     */
    @SuppressLint("SetTextI18n")
    private fun getMessages(pageCount: Int, isUpdate: Boolean, lastPosition: Int, keepOnTopHeader: Boolean = true, scrollTop: Boolean = true) {
        if (isUpdate) {
            binding?.loadingLayout?.visibility = View.GONE
        }
        // Offline: the arguments are stored so scrollRunnable or the load-more button can repeat
        // the same request later.
        if (!AppHelper.isNetworkAvailable(this)) {
            binding?.errorText?.text = "Connect to internet and retry"
            binding?.errorText?.visibility = View.VISIBLE
            this.pendingCount2 = pageCount
            this.isLoading2 = isUpdate
            this.lastPosition = lastPosition
            return
        }
        binding?.errorText?.visibility = View.GONE

        // A second call during a running request returns here without storing its arguments.
        if (isHeaderPending) {
            return
        }
        isHeaderPending = true

        // headerHeight counts retries for showReconnect. A fresh load resets it to 0 and cancels a
        // pending retry; each retry adds 1. Trace: a first load sets 0 and fails, then
        // scrollRunnable retries at 1 through 5, each failure scheduling another try; the retry at
        // 6 fails and "Retry" is shown.
        if (!keepOnTopHeader) {
            handler.removeCallbacks(scrollRunnable)
            headerHeight = 0
        } else {
            headerHeight++
        }
        // The first page with an empty adapter shows the empty text; the adapter must already
        // exist because of the !!.
        if (pageCount == 0 && chatAdapter!!.itemCount == 0) {
            binding?.emptyText?.visibility = View.VISIBLE
        } else if (!isUpdate && lastPosition == 0) {
            // An older-page load from position 0 puts a loading row after the last item, at the
            // top of the screen; the response handler removes it again for non-zero pages.
            chatAdapter?.addLoadingItem()
        }

        lifecycleScope.launch {
            // Runs in lifecycleScope, so destroying the activity cancels the request.
            val dataResponse = ChatRepo.getMessages(getChatUserId(this@ChatActivity), pageCount, lastPosition)
            // Any failure or missing data goes to the branch below and never reaches the list.
            if (!dataResponse.success || dataResponse.data == null) {
                // This exact message, compared ignoring case, gets only a toast and no retry; a
                // 503 and every other failure both go to showReconnect.
                if ("Authentication error. Please logout and login again. If still issue then contact with support.".equals(dataResponse.msg, ignoreCase = true)) {
                    AppHelper.showShortToast(dataResponse.msg)
                } else if (dataResponse.error == 503) {
                    triggerShowReconnect(this@ChatActivity, pageCount, isUpdate, lastPosition)
                } else {
                    triggerShowReconnect(this@ChatActivity, pageCount, isUpdate, lastPosition)
                }
            } else {
                // On success the reconnect text is hidden, and the loading layout is shown only
                // for an empty page with an empty list.
                val allMessages = dataResponse.data
                binding?.reconnectText?.visibility = View.GONE
                val sts = allMessages!!.isNotEmpty()
                if (sts) {
                    binding?.loadingLayout?.visibility = View.GONE
                } else if (this@ChatActivity.chatAdapter!!.itemCount == 0) {
                    binding?.loadingLayout?.visibility = View.VISIBLE
                }

                // Append mode: the page is older history added after the existing items.
                if (!isUpdate) {
                    // Removes the loading row added before the request.
                    if (pageCount != 0 && lastPosition == 0) {
                        chatAdapter?.removeLastMessage()
                    }

                    // Image messages (chatType 3) get their size from the file path before
                    // binding.
                    for (item in allMessages) {
                        if (item.chatType == 3 && (item.filePath != null)) {
                            item.imageSize = AppHelper.parseImageSize(item.filePath!!)
                        }
                    }

                    // Headers are added with insertDateHeaders, which may first remove the last
                    // adapter item.
                    val filtererList = insertDateHeaders(allMessages)
                    chatAdapter?.addMessages(filtererList)
                    // selectedPosition takes the chat id of the oldest message in the page.
                    if (allMessages.isNotEmpty()) {
                        selectedPosition = allMessages[allMessages.size - 1].chatId!!
                    }
                } else {
                    // Merge mode starts by matching pending rows to their server copies.
                    val adapter = this@ChatActivity.chatAdapter
                    val editList = ArrayList<Pair<Int, ChatModel>>()

                    // Locally queued messages that the server now returns under their temporary id
                    adapter!!.items.forEachIndexed { index, item ->
                        if (item.chatId == null) {
                            // A pending row has no chatId; the server echoes its localChatId as
                            // tempChatId, so a match means the send went through and the server
                            // copy replaces the row.
                            val msg = allMessages.firstOrNull { it.tempChatId != null && it.tempChatId == item.localChatId }
                            if (msg != null) {
                                editList.add(Pair(index, item))
                            }
                        }
                    }

                    // Matched rows leave both the list and the database, so each message ends up
                    // shown once.
                    this@ChatActivity.chatAdapter?.removeMessages(editList)
                    val deleteItems = ArrayList<Long>()
                    editList.forEach { p ->
                        deleteItems.add(p.second.localChatId)
                    }

                    App.getDatabase().getChatDao2().deleteChatsByIds(deleteItems)

                    // Saves the page, then reads the whole cached chat back; the loop below works
                    // on that cached list, not only on this page.
                    val insertedMessages = insertIntoDb(allMessages, false)

                    // c is the newest confirmed id shown, and cc the oldest; with no confirmed
                    // message both are 0. Example: the list shows ids 50 down to 40, so c = 50 and
                    // cc = 40.
                    val cp = findLatestMessage()
                    val c = if (cp != null) cp.chatId!! else 0
                    val cc = if (cp != null) findLatestMessageCopy()?.chatId else 0

                    val al_new = ArrayList<ChatModel>()
                    val al_old = ArrayList<ChatModel>()


                    // Sorts the cached list: 55 goes to al_new; 35 goes to al_old while fewer than
                    // 20 items are shown; 45 is already covered and is skipped.
                    for (item in insertedMessages) {
                        // Temporary ids listed in selectedIds are never merged.
                        if (getSelectedIds(this@ChatActivity).contains(item.tempChatId)) {
                            continue
                        }

                        // chatId!! relies on cached rows having a server id.
                        if (item.chatId!! > c) {
                            if (item.chatType == 3 && (item.filePath != null)) {
                                item.imageSize = AppHelper.parseImageSize(item.filePath!!)
                            }

                            al_new.add(item)
                        } else if (this@ChatActivity.chatAdapter!!.itemCount < 20) {
                            // A null cc means the oldest confirmed message has a null id, so only
                            // the c bound applies.
                            if (cc == null) {
                                if (c > item.chatId!!) {
                                    al_old.add(item)
                                }
                            } else if (cc > item.chatId!! && c > item.chatId!!) {
                                al_old.add(item)
                            }
                        }
                    }

                    // Older messages go after the existing items with their own headers.
                    chatAdapter?.appendMessages(insertDateHeaders(al_old))

                    // New messages get headers only when the list had no confirmed message;
                    // otherwise they go on top as they are.
                    if (cp == null) {
                        chatAdapter?.prependMessages(insertDateHeaders(al_new))
                    } else {
                        chatAdapter?.prependMessages(al_new)
                    }

                    // selectedPosition moves only when the list sits at scroll offset 0.
                    if (allMessages.isNotEmpty() && binding?.recyclerView?.computeVerticalScrollOffset() == 0) {
                        selectedPosition = allMessages[allMessages.size - 1].chatId!!
                    }
                }

                // Jumps to position 0, the newest message.
                if (scrollTop) {
                    binding?.recyclerView?.scrollToPosition(0)
                }
            }

            // These lines run after both success and failure, so the next load is never left
            // blocked by isHeaderPending.
            binding?.emptyText?.visibility = View.GONE
            isAttachmentPending = false
            isHeaderPending = false
        }
    }

    /**
     * Wires the copy and delete actions of selection mode. Both act on pinnedChat, the message
     * chosen in onMessageSelected, and both end by leaving selection mode.
     */
    private fun setupMessageActions() {
        binding?.copyButton?.setOnClickListener {
            // The unescaped text goes to the clipboard as plain text.
            val cm = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
            val clipData = ClipData.newPlainText("text", AppHelper.unescapeJavaString(pinnedChat?.message))
            cm.setPrimaryClip(clipData)
            Toast.makeText(this, "Message Copied..", Toast.LENGTH_LONG).show()
            triggerRefreshView(this)
        }
        // Deletion asks for confirmation first; "no" leaves selection mode active.
        binding?.deleteButton?.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle("Delete message for Everyone?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        deleteMessage(pinnedChat)

                        triggerRefreshView(this)
                    }
                    .setNegativeButton(android.R.string.no, null).show()
        }
    }


    private var isAtBottom = false
    private var lastMediaPath: String? = null
    private var isTyping = false
    private var selectedPosition = 0
    private var isPaused = false
    private var hasPinned = false
    private var pinnedChat: ChatModel? = null
    private var mediaUrls: Array<String>? = null

    /**
     * Keeps the newest messages in view and drives the scroll-down button. It needs layoutManager,
     * which setupRecyclerView creates before onCreate calls this.
     */
    private fun setupScrollBehavior() {
        binding?.recyclerView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Keep the last messages in view when the keyboard shrinks the list
                if (bottom < oldBottom) {
                    // Scrolls by the height lost. Example: a bottom edge moving from 1800 to 1200
                    // scrolls by 600, so the same messages stay visible above the keyboard.
                    binding?.recyclerView?.scrollBy(0, oldBottom - bottom)
                }
            }
        })
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With the reversed layout, position 0 visible means the newest message is on
                // screen.
                if (layoutManager?.findFirstVisibleItemPosition() == 0) {
                    binding?.scrollDownContainer?.visibility = View.GONE
                    isAtBottom = true
                } else if (binding?.scrollDownContainer?.visibility == View.GONE) {
                    binding?.scrollDownContainer?.visibility = View.VISIBLE
                    isAtBottom = false
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // Jumps back to the newest message.
        binding?.scrollDownContainer?.setOnClickListener {
            binding?.recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Watches the message field for typing status, the switch from mic to send, and link previews.
     */
    private fun setupTextWatcher() {
        // The existing onComplete comment refers to the richMetaData check in afterTextChanged.
        binding?.richLinkView?.setCompletionListener(object : CompletionListener {
            override fun onComplete() {
                // Clearing richMetaData lets the next text change load a preview again, since the
                // early return above needs it non-null.
                richMetaData = null
            }
        })
        binding?.emojiconEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            // Only the first character of a typing spell sends the Firebase flag, since isTyping
            // stays true until typingStopper runs.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (charSequence.isNotEmpty() && !isTyping) {
                    isTyping = true
                    FirebaseHelper.setTyping(conversationId, typingState, true)
                }

                // Switch from the mic button to the send button once typing starts
                if (binding?.micButton?.visibility == View.VISIBLE) {
                    // The mic check makes this switch happen once; the field becomes multi-line
                    // with up to five lines.
                    binding?.micButton?.visibility = View.GONE
                    binding?.emojiconEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    binding?.emojiconEditText?.maxLines = 5
                    binding?.attachButton?.visibility = View.GONE
                    binding?.cameraButton?.visibility = View.GONE
                    binding?.stickerButton?.visibility = View.GONE
                    binding?.sendButton?.visibility = View.VISIBLE

                    // Moves the cursor to the end after the input type change.
                    if (!TextUtils.isEmpty(binding?.emojiconEditText?.text))
                        binding?.emojiconEditText?.setSelection(binding!!.emojiconEditText.text!!.length)
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // Work is skipped when the text has not changed since the last pass.
                if (editable.toString() != pendingText) {
                    pendingText = editable.toString()
                    // Only the first URL in the text is ever previewed.
                    mediaUrls = AppHelper.extractUrls(editable.toString())
                    // The preview of this link is already shown
                    if (richMetaData != null && mediaUrls != null && mediaUrls!!.isNotEmpty() && mediaUrls!![0] != null && mediaUrls!![0].startsWith(lastMediaPath!!, true)) {
                        return
                    }
                    // The preview view is collapsed to 0 px high and 1 px wide instead of GONE, so
                    // it stays in the layout.
                    val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                    layoutParams?.height = 0
                    layoutParams?.width = 1
                    binding?.richLinkView?.layoutParams = layoutParams
                    if (mediaUrls != null && mediaUrls!!.isNotEmpty()) {
                        // lastMediaPath is set before loading, so onResult can tell whether its
                        // link is still current.
                        lastMediaPath = mediaUrls!![0]
                        binding?.richLinkView?.loadLink(mediaUrls!![0], object : ResultListener {
                            override fun onError(e: Exception) {
                                // Layout changes are posted through runOnUiThread for the main
                                // thread.
                                runOnUiThread {
                                    val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                                    layoutParams?.height = 0
                                    layoutParams?.width = 1
                                    binding?.richLinkView?.layoutParams = layoutParams
                                }
                            }

                            // lifecycleScope.launch runs on the main dispatcher, so the layout
                            // change happens on the UI thread.
                            override fun onResult(topResult: Boolean, richViewData: RichViewData?) {
                                // Ignore results for a link that is no longer the first one in the text
                                if (mediaUrls != null && mediaUrls!!.isNotEmpty() && mediaUrls!![0] == lastMediaPath) {
                                    lifecycleScope.launch {
                                        // Only a successful result with data makes the preview
                                        // full size and stores richMetaData for the next send.
                                        if (topResult && richViewData != null) {
                                            richMetaData = richViewData
                                            val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                                            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                            layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                            binding?.richLinkView?.layoutParams = layoutParams
                                        } else {
                                            val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                                            layoutParams?.height = 0
                                            layoutParams?.width = 1
                                            binding?.richLinkView?.layoutParams = layoutParams
                                        }
                                    }
                                }
                            }
                        })
                    } else {
                        val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                        layoutParams?.height = 0
                        layoutParams?.width = 1
                        binding?.richLinkView?.layoutParams = layoutParams
                    }
                }

                Log.i(TAG, "afterTextChanged() called with: editable = [$editable]")
                // Each change restarts the three-second timer. Example: edits at 0 s, 1 s and 2 s
                // clear the typing flag at 5 s.
                callbackHandler.removeCallbacks(typingStopper)
                callbackHandler.postDelayed(typingStopper, 3000)
            }
        })
    }

    /**
     * Leaves selection and reply mode and restores the normal input bar. deletionInProgress is a
     * companion field, so clearing it affects every instance.
     */
    private fun resetInputState() {
        deletionInProgress = false
        hasPinned = false
        AppHelper.hideView(binding?.audioButton)
        AppHelper.hideView(binding?.galleryButton)
        if (binding?.hintText?.visibility == View.GONE) AppHelper.showView(binding?.hintText)
        AppHelper.hideView(binding?.replyContainer)
        if (binding?.attachmentIcon?.visibility == View.GONE) AppHelper.showView(binding?.attachmentIcon)

        // The adapter selection is cleared only when a message was chosen; pinnedChat itself keeps
        // its value.
        if (pinnedChat != null) chatAdapter?.clearSelection()
    }


    // Clears the typing status a while after the last text change
    private var typingStopper = object : Runnable {
        // Posted on callbackHandler three seconds after the last text change.
        override fun run() {
            FirebaseHelper.setTyping(conversationId, typingState, false)
            isTyping = false
        }
    }


    /**
     * Returned by the companion isOnline; no method here sets it.
     */
    private var hasPendingLoad: Boolean = false
    /**
     * Cleared by onAttachmentClick and after every getMessages response; while it is set, the
     * keyboard is not toggled or shown.
     */
    private var isAttachmentPending: Boolean = false
    private var pendingCount: Int = 0
    /**
     * Offset of the next Giphy page; searchGiphy resets it to 0 for a new search and giphyApiCall
     * moves it forward by 20.
     */
    private var giphyOffset: Int = 0
    private var currentPage: Int = 0
    private var audioFilePath: String? = null
    /**
     * Repeats the request stored by showReconnect or by the offline branch. setChatState's
     * defaults make it a retry (keepOnTopHeader true, so headerHeight grows) that scrolls to the
     * newest item.
     */
    private val scrollRunnable: Runnable = Runnable {
        val activity = this
        val chatState: Int = getUnreadCount(activity)
        val chatState2: Boolean = getIsLoading(activity)
        val chatState3: Int = getLastPosition(activity)
        setChatState(activity, chatState, chatState2, chatState3)
    }

    /**
     * Fills an empty list from the local cache of the open chat, with image sizes and date
     * headers, then scrolls to the newest item. If the adapter already has items or the cache is
     * empty, the empty layout is shown instead.
     */
    private fun loadFromDb() {
        lifecycleScope.launch {
            val dao = App.getDatabase().getChatDao2()
            val activeUserId = activeChatUserId
            // Reads by activeChatUserId, which loadUserFromIntent has just set.
            val chatList: List<ChatModel>? = dao.getChatList(activeUserId)
            val adapter = getAdapter(this@ChatActivity)
            if (adapter != null && chatList != null && adapter.getItemCount() == 0 && chatList.isNotEmpty()) {
                getBinding(this@ChatActivity)?.emptyLayout?.visibility = View.GONE
                // Posted to the list, so the adapter is filled from the UI thread's queue.
                binding?.messageList?.post(Runnable {
                    for (chat in chatList) {
                        if (chat.getChatType() == 3 && chat.getFilePath() != null) {
                            chat.setImageSize(
                                AppHelper.parseImageSize(chat.getFilePath()!!)
                            )
                        }
                    }
                    getAdapter(this@ChatActivity)?.setMessages(insertDateHeaders(chatList))
                    getBinding(this@ChatActivity)?.messageList?.scrollToPosition(0)
                })
                return@launch
            }
            getBinding(this@ChatActivity)?.emptyLayout?.visibility = View.VISIBLE
        }
    }

    private fun showPinnedMessage() {
        // The keyboard opens for the reply unless an attachment is pending.
        if (!this.isAttachmentPending) {
            AppHelper.showSoftKeyboard(binding?.messageInput)
        }
        // resetInputState clears hasPinned, so it must run before the flag is set again below.
        resetInputState()
        // A message with no text opens no reply bar.
        if (!TextUtils.isEmpty(pinnedChat?.message)) {
            hasPinned = true
            // The reply bar shows "You" for the user's own messages and the partner's name
            // otherwise.
            if (pinnedChat != null && pinnedChat?.senderId == App.requireInstance().helper.user!!.userId) {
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

    /**
     * Opens the profile of the open chat's user with the details from the intent.
     */
    private fun openProfile() {
        val intent = ProfileActivity.ProfileLauncher.createIntent(
            this,
            activeChatUserId,
            this.userName,
            userImage,
            this.avatarUrl,
            score,
            user_status,
            timestamp
        )
        startActivity(intent)
    }

    private fun showReconnect(unreadCount: Int, isTyping: Boolean, lastPosition: Int) {
        // At a headerHeight of 5 or less, the arguments are stored and scrollRunnable is scheduled
        // for 4000 ms later. Each call posts another run, and earlier ones are not removed here.
        // Above 5, "Retry" is shown and nothing is scheduled; tapping it loads again.
        if (headerHeight <= 5) {
            // The stored arguments are what scrollRunnable reads through the companion getters.
            this.pendingCount2 = unreadCount
            this.isLoading2 = isTyping
            this.lastPosition = lastPosition
            handler.postDelayed(scrollRunnable, 4000L)
            binding?.reconnectText?.text = "Reconnecting..."
            binding?.reconnectText?.visibility = View.VISIBLE
            return
        }
        // Past five retries, only a tap retries. That tap also counts as a retry, so the counter
        // keeps rising and "Retry" stays until a fresh load (keepOnTopHeader false) sets it back
        // to 0.
        binding?.reconnectText?.text = "Retry"
        binding?.reconnectText?.setOnClickListener { scrollRunnable.run() }
        binding?.reconnectText?.visibility = View.VISIBLE
    }

    private fun searchGiphy(query: String?, page: Boolean) {
        var q: String? = query
        // An empty query searches "Anime" instead.
        if (TextUtils.isEmpty(query)) {
            q = "Anime"
        }
        // When page is true, the offset restarts at 0 and the progress bar shows. Otherwise the
        // next page is loaded under a loading item.
        if (page) {
            binding?.giphyProgress?.visibility = View.VISIBLE
            giphyOffset = 0
        } else {
            giphyAdapter?.addLoadingItem()
        }
        // The page flag also acts as giphyApiCall's clear flag: a new search replaces the items, a
        // next page appends.
        lifecycleScope.launch {
            giphyApiCall(q!!, page)
        }
    }

    private fun sendMessage() {
        // A null input becomes the text "null" here, because toString runs on a nullable value.
        val text = binding?.messageInput?.text.toString().trim()
        // Blank or whitespace-only text is not sent.
        if (text.length > 0) {

            // The send runs in GlobalScope on the main thread, so it is not cancelled with the
            // activity.
            job = GlobalScope.launch(Dispatchers.Main) {

                addMessage(text, null, false)

            }
            // The field is cleared and the list scrolled at once, without waiting for the network.
            binding?.messageInput?.setText("")
            binding?.messageList?.scrollToPosition(0)
        }
    }

    private fun bindUserInfo() {
        // Any exception, such as an unparseable timestamp, is swallowed; views already set keep
        // their values, and the last-seen time stays unset.
        try {
            binding?.titleText?.text = AppHelper.unescapeJavaString(userName)
            binding?.subtitleText?.text = " ${AppHelper.unescapeJavaString(userName)}"
            AppHelper.loadImageWithPlaceholder(binding?.avatarView, userImage, null)

            binding?.lastSeenText?.setReferenceTime(
                AppHelper.clampToCurrentTime(AppHelper.parseDateTime(timestamp).time)
            )

        } catch (e: Exception) {

        }
    }

    /**
     * Builds the message list: a vertical layout drawn in reverse so position 0 sits at the
     * bottom, no change animations, paging of older messages, and the first load.
     */
    private fun setupRecyclerView() {
        binding?.messageList?.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this, 1, true)

        // Turning off change animations avoids cross-fades when a row is updated in place, such as
        // a pending message being confirmed.
        val animator = binding?.messageList?.getItemAnimator()
        (animator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        this.layoutManager!!.reverseLayout = true
        binding?.messageList?.setLayoutManager(layoutManager)
        // Replaces the Giphy listener in this field; the Giphy list keeps the listener already
        // added to it.
        endlessScrollListener =
            object : EndlessScrollListener(layoutManager!!) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    val chatBinding = getBinding(this@ChatActivity)
                    chatBinding?.messageList?.post(Runnable {
                        val adapter = getAdapter(this@ChatActivity)
                        // Older pages are requested only once more than 15 items are shown,
                        // starting from the oldest confirmed message's id.
                        if (adapter!!.getItemCount() > 15) {
                            val currentChat = findLatestMessageCopy()
                            if (currentChat != null) {
                                val activity = this@ChatActivity
                                // Append mode from position 0 adds a loading row, and
                                // keepOnTopHeader false and scrollTop false start a fresh attempt
                                // without jumping back to the newest message.
                                setChatState(activity, currentChat.chatId!!, false, 0, false, false)
                            }
                        }
                    })
                }
            }
        binding?.messageList?.addOnScrollListener(endlessScrollListener!!)

        // The first load runs in merge mode from page 0 and scrolls to the newest item.
        setChatState(this, 0, true, 1, false)

        binding?.messageList?.adapter = chatAdapter
        // Same anchoring as in setupScrollBehavior, for this list view.
        binding?.messageList?.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) binding?.messageList?.scrollBy(0, oldBottom - bottom)
        }
    }

    private fun attachListeners() {
        // Removing first means a repeated call does not add the listener twice.
        FirebaseHelper.getChatStatusRef().child(conversationId)
            .removeEventListener(this.chatListener)
        FirebaseHelper.getChatStatusRef().child(conversationId)
            .addValueEventListener(this.chatListener)
    }

    /**
     * Switches the header to selection mode and hides the input. The attach action stays hidden
     * for image messages (chatType 3).
     */
    private fun updateToolbarVisibility() {
        AppHelper.showView(binding?.headerView)
        if (pinnedChat != null && pinnedChat?.chatType == 3) {
            binding?.attachView?.visibility = View.GONE
        } else {
            AppHelper.showView(binding?.emojiView)
            AppHelper.showView(binding?.attachView)
        }
        AppHelper.hideView(binding?.bottomBar)
        AppHelper.hideView(binding?.inputBar)
    }

    private var attachmentPaths: Array<String>? = null
    private var voiceLength: Long = 0
    private var hasPickedImage = false
    private var mediaRecorder: MediaRecorder? = null

    /**
     * Records from the microphone into a new file in the app's external files folder. Any recorder
     * in use is stopped and released first, and errors from that are ignored.
     */
    private fun startRecording() {
        try {
            mediaRecorder?.stop()
            mediaRecorder?.release()
        } catch (e: Exception) {
        }
        // The source, format, file and encoder are set in that order before prepare.
        mediaRecorder = MediaRecorder()
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        // A 3GPP container with the AAC encoder.
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        val externalFilesDir = App.requireInstance().getExternalFilesDir(null)
        // The folder is created if missing.
        audioFilePath = externalFilesDir?.absolutePath + "/NorroVex Social/Media/Audio/Sent/"
        val directory = File(audioFilePath!!)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // The file name is the current time in milliseconds plus ".mp3".
        audioFilePath = audioFilePath + System.currentTimeMillis() + ".mp3"
        mediaRecorder?.setOutputFile(audioFilePath)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        // If prepare or start fails, the error is only logged, and mediaRecorder keeps the
        // unprepared recorder.
        try {
            mediaRecorder?.prepare()
            mediaRecorder?.start()
        } catch (e: IOException) {
            Log.d("woo", "failed $e")
        }
    }


    /**
     * Set once, from the first confirmed send, and readable from outside.
     */
    var chatId: String? = null
        private set
    private var gifPage = 0

    private var isUploading = false

    /**
     * Stops a second Giphy page from loading while one is running; it is read through isConnected
     * and cleared by giphyApiCall.
     */
    private var isGiphyLoading = false
    private var pendingTempImage: String? = null
    /**
     * Repeats getMessages with the stored arguments and the default retry flags.
     */
    private val loadMoreScroller = Runnable {
        getMessages(getUnreadCount(this), getIsLoading(this), getLastPosition(this))
    }

    /**
     * Newest confirmed chat id found by addMessage and sent with each new message.
     */
    private var lastChatId = 0
    private var scrollPosition = 0

    private suspend fun addMessageCoroutine(response: ChatAddResponse) {
        // Replace the temporary message with the one confirmed by the server
        val msgId = response.tempChatId

        // Rows are found by the temporary id, so only the pending row of this send is changed.
        chatAdapter?.getById(msgId)?.let {
            val chatDao = App.getDatabase().getChatDao2()
            // chatMessage!! relies on the caller's non-null check.
            it.chatId = response.chatMessage!!.chatId
            it.messageStatus = "sent"
            it.filePath = response.chatMessage.filePath
            // chatId is taken only while it is still empty.
            if (chatId.isNullOrEmpty())
                chatId = response.chatMessage.chatId.toString()
            chatDao.insertChat(it)
            chatAdapter?.updateMessage(it)

            hasPickedImage = false
        }
    }


    /**
     * Sends one message. It adds a date header if needed, inserts a pending row at the top under a
     * local id, clears the reply bar, and calls ChatRepo.addMessage. Then it confirms the row or
     * marks it for resend. localChatId is given when retrying, so the row keeps its id.
     */
    suspend fun addMessage(
        text: String?,
        path: String?,
        giphy: Boolean,
        firstGiphy: Boolean = false,
        localChatId: Long? = null
    ) {
        // The "no messages" text is hidden as soon as anything is sent.
        binding?.noMessagesText?.visibility = View.GONE
        // The label formatRelativeDate gives for a null timestamp is compared with the newest
        // item's label; a new header goes on top only when they differ.
        val todayDate = AppHelper.formatRelativeDate(this, null)
        val count = chatAdapter?.itemCount ?: 0
        if (count > 0) {
            // Item 0 may itself be a header with an empty timestamp; then lastDate is null and no
            // header is added.
            val lastItem = chatAdapter?.getMessageAt(0)
            val lastDate = if (!TextUtils.isEmpty(lastItem?.timestamp)) {
                AppHelper.formatRelativeDate(this, lastItem?.timestamp)
            } else {
                null
            }
            if (!TextUtils.isEmpty(lastDate)) {
                if (!todayDate.equals(lastDate)) {
                    // Date header item
                    val header = ChatModel()
                    header.headerText = todayDate
                    header.currentHeaderItem = currentHeaderItem
                    header.viewType = 11
                    chatAdapter?.insertMessage(header, 0)
                }
            }
        } else {
            val header = ChatModel()
            header.headerText = todayDate
            header.currentHeaderItem = currentHeaderItem
            header.viewType = 11
            chatAdapter?.insertMessage(header, 0)
        }
        // Looks for the newest confirmed id, skipping headers and pending rows.
        if ((chatAdapter?.itemCount ?: 0) > 0) {
            // The range stops before the last item; when nothing earlier has an id, lastChatId
            // keeps its earlier value.
            for (i in 0 until chatAdapter!!.items.size - 1) {
                if (chatAdapter?.items?.get(i)?.chatId != null && chatAdapter?.items?.get(i)?.chatId != 0) {
                    lastChatId = chatAdapter?.items?.get(i)?.chatId ?: 0
                    break
                }
            }
        }

        // chatId 0 marks the row as unconfirmed until the server answers.
        val model = ChatModel()
        model.message = text ?: ""
        model.chatId = 0
        if (richMetaData != null) {
            model.metaDataString = Gson().toJson(richMetaData)
        }
        // A reply keeps the whole quoted message on the new one.
        if (hasPinned) {
            pinnedChat?.let { model.replyModel = it }
        }
        model.recipientId = userId
        model.senderId = App.requireInstance().helper.user.userId
        model.chatId = 0
        // With a path the type is 3, or 4 with view type 4 when firstGiphy is set, and the status
        // reads "Sending..." for a gif or "Uploading..." for a file. Without a path it is plain
        // text, type 1.
        val chatType = if (!TextUtils.isEmpty(path)) {
            model.tempImagePath = path
            if (giphy) {
                model.isgiphy = 1
                model.messageStatus = "Sending..."
            } else {
                model.messageStatus = "Uploading..."
            }
            val type = if (firstGiphy) {
                model.viewType = 4
                4
            } else {
                3
            }
            model.chatType = type
            type
        } else {
            model.messageStatus = "Sending..."
            1
        }
        model.voiceLength = voiceLength
        model.conversationId = conversationId
        model.timestamp = AppHelper.getUtcTimestamp()
        // insertChat returns the new row id, which becomes both tempChatId and localChatId; the
        // server echoes tempChatId so the row can be matched later.
        val localId = localChatId ?: run {
            val chatDao = App.getDatabase().getChatDao2()
            chatDao.insertChat(model)
        }

        model.tempChatId = localId

        model.localChatId = localId
        // The pending row goes to position 0, the newest slot, and the list scrolls to it.
        chatAdapter?.insertMessage(model, 0)
        binding?.attachmentLayout?.visibility = View.GONE
        binding?.chatRecyclerView?.scrollToPosition(0)

        // The reply target is read and the reply bar cleared before the network call, so a second
        // send does not quote the same message.
        val replyChatId = if (hasPinned && pinnedChat != null) {
            val id = pinnedChat?.chatId ?: 0
            pinnedChat = null
            binding?.replyLayout?.visibility = View.GONE
            hasPinned = false
            id
        } else 0

        // Recording the id makes the next onResume skip its reload.
        messageIds.add(localId)

        val response = ChatRepo.addMessage(
            userId,
            text,
            lastChatId,
            localId,
            chatType,
            path,
            giphy,
            replyChatId,
            richMetaData,
            this@ChatActivity
        )

        // Success with a message for this recipient confirms the row. Success without one shows
        // the server's message, or try_later when it is empty, and marks the row "Resend". On
        // failure a 503 or any other code marks it "Resend"; code 7 shows the server message and
        // leaves the row as it is.
        if (response.success) {
            if (response.success && response.chatMessage != null && response.chatMessage.recipientId == userId) {
                // The row update runs first, then the companion step with the sent text, both in
                // one main-thread coroutine.
                GlobalScope.launch(Dispatchers.Main) {
                    addMessageCoroutine(response)
                    addMessageCoroutine(this@ChatActivity, response, text)
                }
            } else {
                var msg = response.msg
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.try_later)
                }
                AppHelper.showShortToast(msg)
                onFailedToSend(response.tempChatId)
            }
        } else {
            if (response.error == 503) {
                AppHelper.showShortToast(getString(R.string.try_later))

                onFailedToSend(localId)
            } else if (response.error == 7) {
                AppHelper.showShortToast(response.msg)
            } else {
                AppHelper.showShortToast("Something went wrong...")

                onFailedToSend(localId)
            }
        }
    }


    /**
     * Asks AppRepo.giphySearch for 20 items of gifCategory at giphyOffset, with the key from
     * Bdjfldjfkjsoiuer.getGiphyKey. Example: a new search at offset 0 fills items 0 to 19 and sets
     * the offset to 20; the next page asks from 20 and moves it to 40.
     */
    private suspend fun giphyApiCall(url: String, clear: Boolean) {
        val res = AppRepo
            .giphySearch(gifCategory, url, Bdjfldjfkjsoiuer.getGiphyKey(), 20, giphyOffset)


        // With no data the offset stays the same, so the next scroll asks for the same page again.
        if (res.data != null) {
            if (giphyAdapter != null) {
                // A next page removes the loading row before adding items.
                if (!clear) {
                    giphyAdapter?.removeLoadingFooter()
                    giphyAdapter?.addItems(res.data as List<GiphyBaseModel>)
                    giphyOffset += 20
                } else {
                    // A new search empties the list before setting the first page.
                    giphyAdapter?.clear()
                    giphyAdapter?.setItems(res.data as List<GiphyBaseModel>)
                    giphyOffset = 20
                }
            }
        }

        // Runs in every case, so the loading row, progress bar and page guard never stay stuck.
        giphyAdapter?.removeLoadingFooter()
        binding?.giphyProgressBar?.visibility = View.GONE
        isGiphyLoading = false
    }

    private var firstVisibleIndex = 0
    private var extraText: String? = null
    private var draftText: String = ""

    /**
     * Handles a send confirmed by the server. It plays the sent sound, puts the server copy in
     * place of the pending row, adds any newer messages the server returned, and updates the
     * conversation summary in the other chat table.
     */
    suspend fun handleAddMessageResponse(response: ChatAddResponse, content: String?) {
        // The sound plays only when the setting is on and the screen is in the foreground
        // (isLoading), at 0.99 volume on both sides, priority 1, no loop and rate 0.99.
        if (App.requireInstance().helper.isMessageSentSound() && this.soundPool != null && isLoading && this.soundPool != null) {
            this.soundPool!!.play(
                this.maxAudioLength,
                0.99f,
                0.99f,
                1,
                0,
                0.99f
            )
        }

        // The DAO call gets the temporary id before the server copy is stored.
        App.Companion.getDatabase().getChatDao2().deleteChatsOlderThan(response.tempChatId)

        // Without a chat message nothing more happens; the sound and the database call above have
        // already run.
        val sentMessage: ChatModel = response.getChatMessage() ?: return
        sentMessage.shapeType = 7

        // Only server messages newer than this id are added, so messages already shown are not
        // repeated.
        val latestMessage = findLatestMessage()

        val latestChatId = if (latestMessage != null) latestMessage.chatId!! else 0

        val refreshList = ArrayList<ChatModel>()

        var tempImagePath: String?
        val firstMessage = this.chatAdapter?.getMessageAt(0)
        // The pending copy of the sent message is the first adapter item
        if (this.chatAdapter != null && firstMessage != null && response.tempChatId == firstMessage.tempChatId) {
            // The server copy keeps the local image path, so the picture does not reload from the
            // network.
            tempImagePath = this.chatAdapter?.getMessageAt(0)?.tempImagePath
            sentMessage.tempImagePath = tempImagePath

            if (response.getChatModels() != null) {
                // Fits the sent message into the newer messages by id. Example: newest shown 100,
                // sent 105, server models [106, 104, 103]: 106 is added, and at 104 the pending
                // row is removed and 105 added before it, giving [106, 105, 104, 103] on top.
                var sentMessageAdded = false
                for (chat in response.getChatModels()) {
                    if (chat.getChatId()!! > latestChatId) {
                        if (chat.chatType == 3 && chat.getFilePath() != null) {
                            chat.setImageSize(AppHelper.parseImageSize(chat.getFilePath()!!))
                        }
                        if (!sentMessageAdded && chat.chatId!! < sentMessage.chatId!!) {
                            sentMessageAdded = true
                            this.chatAdapter?.removeMessageAt(0)
                            refreshList.add(sentMessage)
                        }

                        refreshList.add(chat)
                    }
                }
                // If every model is newer than the sent one, e.g. [107, 106], the sent copy is
                // saved and replaces row 0 in place, and the newer ones go above it.
                if (!sentMessageAdded) {
                    // The insert runs on the IO dispatcher in this branch.
                    withContext(Dispatchers.IO) {
                        App.Companion.getDatabase().getChatDao2().insertChat(sentMessage)
                    }
                    this.chatAdapter?.replaceMessageAt(sentMessage, 0)
                }

                // The merged messages are saved before they are shown.
                insertIntoDb(refreshList, false)

                if (this.chatAdapter != null) {
                    this.chatAdapter!!.prependMessages(refreshList)
                }
            }

            // With at most one item, the list is moved back to the top.
            if ((this.chatAdapter?.getItemCount() ?: 0) <= 1) {
                binding?.recyclerView?.scrollToPosition(0)
            }
        } else if (this.chatAdapter != null) {
            // The pending row is no longer at position 0, for example because newer rows arrived,
            // so it is found by its temporary id.
            var sentMessageAdded = false
            for (chat in response.getChatModels()) {
                if (chat.getChatId()!! > latestChatId) {
                    if (chat.chatType == 3 && chat.getFilePath() != null) {
                        chat.setImageSize(AppHelper.parseImageSize(chat.getFilePath()!!))
                    }
                    if (!sentMessageAdded && chat.chatId!! < sentMessage.chatId!!) {
                        val adapterMessages = this.chatAdapter!!.getItems()
                        for (i in adapterMessages.indices) {
                            val adapterMessage = adapterMessages[i]
                            if (adapterMessage != null && response.getTempChatId() == adapterMessage.getTempChatId()) {
                                tempImagePath = adapterMessages[i].getTempImagePath()
                                sentMessage.setTempImagePath(tempImagePath)
                                this.chatAdapter?.removeMessageAt(i)
                                break
                            }
                        }

                        refreshList.add(sentMessage)
                        sentMessageAdded = true
                    }

                    refreshList.add(chat)
                }
            }
            if (!sentMessageAdded) {
                // This insert runs on the calling dispatcher, unlike the IO call in the branch
                // above.
                App.Companion.getDatabase().getChatDao2().insertChat(sentMessage)
                val adapterMessages = this.chatAdapter!!.getItems()
                for (i in adapterMessages.indices) {
                    val adapterMessage = adapterMessages[i]
                    if (adapterMessage != null && response.getTempChatId() == adapterMessage.getTempChatId()) {
                        sentMessage.setTempImagePath(adapterMessages[i].getTempImagePath())
                        this.chatAdapter!!.replaceMessageAt(sentMessage, i)
                        break
                    }
                }
            }

            // Saves and shows the merged messages, as in the first branch.
            insertIntoDb(refreshList, false)

            if (this.chatAdapter != null) {
                this.chatAdapter!!.prependMessages(refreshList)
            }
        } else {
            Log.e(TAG, "onResponse: message updating failed")
        }

        // Compares the newest stored message of this chat with the summary row in the other chat
        // table, and rewrites the summary when their chat ids differ.
        val latestLocalMessage: ChatModel? = App.Companion.getDatabaseWithContext(this)
            .getChatDao2().getChat(this.userId)
        val lastChat = App.Companion.getDatabaseWithContext(this).getChatDao()
            .getLastChatByUser(this.userId)
        if (latestLocalMessage != null && lastChat != null && latestLocalMessage.chatId != lastChat.chatId) {
            // The sender is set to the signed-in user before the seen flag is chosen from it.
            lastChat.setSenderId(
                App.requireInstance().helper.getUser()!!.userId
            )

            // The old summary row is deleted by conversation before the rewritten one is inserted.
            App.Companion.getDatabaseWithContext(this).getChatDao().deleteChatByConversation(
                lastChat.getConversationId() ?: ""
            )

            lastChat.setMessage(latestLocalMessage.getMessage())

            if (lastChat.getSenderId() == App.requireInstance().helper
                    .getUser()?.userId
            ) {
                lastChat.setChatSeen(0)
            } else {
                lastChat.setChatSeen(1)
            }

            // The sent text replaces the message copied from the stored row.
            lastChat.setMessage(content)

            // A missing chat id is stored as 0.
            lastChat.setChatId(if (latestLocalMessage.getChatId() != null) latestLocalMessage.getChatId()!! else 0)
            lastChat.setConversationId(latestLocalMessage.getConversationId())
            lastChat.setTimestamp(latestLocalMessage.getTimestamp())
            lastChat.setChatType(latestLocalMessage.chatType)
            lastChat.setRecipientId(latestLocalMessage.recipientId)
            lastChat.setChatDeleteStatus(latestLocalMessage.getChatDeleteStatus())

            App.Companion.getDatabase().getChatDao().insertChat(lastChat)
        }

        // One entry is dropped per call, so the list stays near 50 ids.
        if (this.messageIds.size > 50) {
            this.messageIds.removeAt(0)
        }
    }




    /**
     * Delivered on the main thread while the activity is registered, between onResume and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: RefreshChat) {
        // Only events for the open chat reload; the merge starts from the newest confirmed id, or
        // 0, and autoScroll decides the scroll.
        if (event.userId == userId) {
            getMessages(findLatestMessage()?.let { it.chatId!! } ?: 0, true, 1, false, autoScroll)
        }
    }

    /**
     * Saves messages to the local cache. With clear set, the chat's cache is replaced and the
     * input is returned. Otherwise the messages are inserted and the whole cached chat is read
     * back, and deleteChats is called with the 30th row's chat id once 30 or more rows exist. The
     * list returned is the one read before that call. Example: 35 cached rows all come back, and
     * deleteChats gets row 29's id.
     */
    private suspend fun insertIntoDb(msgs: List<ChatModel>, clear: Boolean): MutableList<ChatModel> {

        if (!clear) {
            App.getDatabase().getChatDao2().insertChats(msgs)
        } else {
            // The old rows go before the new ones are inserted.
            App.getDatabase().getChatDao2().deleteChat(activeChatUserId)
            App.getDatabase().getChatDao2().insertChats(msgs)
            return msgs.toMutableList()
        }

        val chatList =
            App.getDatabase().getChatDao2().getChatList(activeChatUserId)
        // Trim the cached history once it holds 30 or more messages
        if (chatList != null && chatList.size >= 30) {
            // Index 29 is the 30th row.
            val deletelastChatId = chatList[29].chatId
            deletelastChatId?.also {
                App.getDatabase().getChatDao2().deleteChats(
                    it,
                    activeChatUserId
                )
            }
        }
        return chatList.toMutableList()
    }

    /**
     * Marks the pending row of a failed send as "Resend", saves it, and redraws it; onMessageRetry
     * then handles a tap on it. Position 0 is checked first, since a fresh send sits there, and
     * then every row. Nothing happens when the adapter is empty or no row matches.
     */
    private suspend fun onFailedToSend(chatId: Long) {
        if (chatAdapter != null && chatAdapter!!.itemCount > 0) {
            val items = chatAdapter!!.items

            if (items[0].tempChatId != null && chatId == items[0].tempChatId!!) {
                items[0].messageStatus = "Resend"
                App.getDatabase().getChatDao2().insertChat(items[0])
                chatAdapter!!.replaceMessageAt(items[0], 0)
            } else {
                for (i in items.indices) {
                    if (items[i].tempChatId != null && chatId == items[i].tempChatId!!) {
                        items[i].messageStatus = "Resend"
                        App.getDatabase().getChatDao2().insertChat(items[i])
                        chatAdapter?.replaceMessageAt(items[i], i)
                        break
                    }
                }
            }
        }
    }

    /**
     * Handles three results: a picked image (code 200), a crop (code 203), and an ImagePicker
     * camera shot, which is passed on to cropping. Any OK result sets hasPickedImage, so the next
     * onResume skips its reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            hasPickedImage = true
            if (requestCode == 200) {
                if (data == null) return
                // The picked URI is read with CropImage.getPickImageResultUri; a null URI ends the
                // handling.
                val result = CropImage.getPickImageResultUri(this, data!!) ?: return
                var imagePath = FileUtils.getPathFromContentUri(this, result)
                // When the content URI has no file path, the image is copied out with
                // FileUtils.copyToMoviesDir.
                if (imagePath.isNullOrEmpty()) {
                    Log.d("old method", "failed")
                    imagePath = FileUtils.copyToMoviesDir(this, result)
                }
                Log.d("old method", "success")

                val imageUri = Uri.fromFile(File(imagePath))

                // The image is compressed with limits of 1000 and 1000 before the sheet opens.
                val croppedImagePath =
                    ImageUtils.compressImage(
                        this,
                        imageUri,
                        1000, 1000
                    )
                if (!TextUtils.isEmpty(croppedImagePath)) {
                    showImageDialog(croppedImagePath!!)
                } else {
                    AppHelper.showShortToast("Failed to open image")
                }

            } else if (requestCode == 203) {
                // A crop result with no path, or a path that is not a file, only shows a toast.
                val result = CropImage.getActivityResult(data)

                if (TextUtils.isEmpty(result?.uri?.path)
                    || !File(result!!.uri.path ?: "").isFile
                ) {
                    AppHelper.showShortToast("Failed to open image")
                    return
                }
                // The old sheet is closed first, so only the sheet with the cropped image stays.
                progressDialog?.dismiss()
                progressDialog = null
                showImageDialog(result.uri.path!!)
            } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                // A camera shot goes to cropping, which comes back here under code 203.
                ImagePicker.getFirstImageOrNull(data)?.let {
                    val imagePath = it.path
                    CropImage.activity(Uri.fromFile(File(imagePath))).start(this)
                }

            }
        }
    }

    /**
     * Asks for storage permission and then opens the CropImage picker, whose result returns under
     * code 200.
     */
    fun onAttachmentClick(view: View) {
        AppHelper.hideKeyboard(view)
        isAttachmentPending = false

        val requester = PermissionRequester.from(this)
        requester.addPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        requester.request(object : ImageGenerationCallback {
            override fun onResult(result: ApiResult) {

                if (result.isGranted()) {

                    CropImage.startPickImageActivity(this@ChatActivity)
                }
            }
        })
    }

    /**
     * In selection mode the back button only leaves that mode.
     */
    fun onBackClick(view: View) {
        if (deletionInProgress)
            resetInputState()
        else
            onBackPressed()
    }

    /**
     * Order of checks: leave selection mode; else, when opened with "back", go to HomeActivity and
     * finish; else close the overlay; else go back as usual.
     */
    override fun onBackPressed() {
        AppHelper.hideKeyboard(binding?.messageInput)

        if (deletionInProgress)
            resetInputState()
        else if (isFromBack) {
            startActivity(HomeActivity.createIntent(this))
            finish()
        } else {
            val isMenuVisible = binding?.overlayLayout
            if (isMenuVisible != null && isMenuVisible.getVisibility() == View.VISIBLE) {
                binding?.overlayLayout?.setVisibility(View.GONE)
                return
            } else
                super.onBackPressed()
        }
    }



    // Chat Header

    // Data Holders




    private var flushRunnable = Runnable {
        // Same as typingStopper: clears the Firebase typing flag and isTyping.
        FirebaseHelper.setTyping(conversationId, typingState, false)
        isTyping = false
    }




    /**
     * Order matters here: the user is read from the intent before setupInputControls, and
     * currentUser must be known before the conversation key is built. The adapter is created
     * before setupRecyclerView attaches it, and listeners, observers, Firebase and the cache load
     * come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A shared image is handled before the layout is set.
        handleSharedImage(intent, intent!!.action, intent!!.type)

        binding =
            DataBindingUtil.setContentView<ChatBinding>(this, R.layout.activity_chat)
        // Dark theme: black status bar and backgrounds
        if (App.requireInstance().helper.isTheme()) {
            // Dark theme: black status bar on API 21 and above, and black backgrounds.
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
        // Only the notice is shown; getMessages does its own network check.
        if (!AppHelper.isNetworkAvailable(this)) {
            binding?.noInternetText?.visibility = View.VISIBLE
        }
        // On API 21 and above the pool is built with notification-communication attributes; older
        // versions use the ring stream. Both allow six streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            soundPool = SoundPool.Builder()
                .setAudioAttributes(attrs)
                .setMaxStreams(6)
                .build()
        } else soundPool = SoundPool(6, AudioManager.STREAM_RING, 0)
        // SoundPool.load returns ids at once and loads the sounds in the background.
        maxAudioLength = soundPool!!.load(this, R.raw.message_sent, 1)
        sendSoundId = soundPool!!.load(this, R.raw.sound7, 1)
        binding?.messageInput?.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        binding?.sendButton?.setOnClickListener {
            triggerSendMessage(this)
        }
        // Fills userId and the profile fields that setupInputControls and the conversation key
        // need.
        loadUserFromIntent(intent)
        setupInputControls()

        binding?.pinnedMessageButton?.setOnClickListener { triggerShowPinnedMessage(this) }

        currentUser = App.requireInstance().helper.getUser()
        if (currentUser == null) {
            finish()
            return
        }
        // chatListener reads this copy.
        chatUserId = this.userId
        val userId = currentUser!!.userId
        // Both fields hold the signed-in user's id from here on.
        typingState = userId
        gifOffset = userId
        // Conversation key: the lower user id comes first
        conversationId = if (userId < chatUserId) {
            "" + userId + "-" + chatUserId
        } else {
            "" + chatUserId + "-" + userId
        }


        // The emoji popup is rooted at contentLayout and types into the message input.
        val emojiBuilder =
            EmojiPopup.Builder.fromRootView(binding!!.contentLayout)
        emojiPopup = emojiBuilder.build(binding!!.messageInput)

        binding?.messageInput?.setOnTouchListener { eitText, touch ->

            binding?.emojiButton?.setImageResource(R.drawable.smile)

            // Touching the input closes the emoji popup and resets its icon; returning false lets
            // the touch through to the field.
            if (emojiPopup!!.isShowing) {
                emojiPopup!!.dismiss()
            }
            false
        }

        // The empty listener makes the overlay take clicks, so they do not reach views below it.
        binding?.overlayLayout?.setOnClickListener { }

        // Closing the reply bar clears hasPinned and the quoted text but keeps pinnedChat.
        binding?.closeReplyButton?.setOnClickListener {

            hasPinned = false
            binding?.replyLayout?.visibility = View.GONE
            binding?.replyText?.setText("")
        }

        binding?.emojiButton?.setOnClickListener { view -> onEmojiClick(view) }
        // Created here so setupRecyclerView can attach it.
        chatAdapter = ChatAdapter(this)

        setupRecyclerView()

        binding?.recyclerView?.setAdapter(chatAdapter)
        setupScrollBehavior()

        // After going back, the input state is reset when the avatar image is hidden.
        binding?.backButton?.setOnClickListener {
            onBackPressed()
            if (binding?.avatarImage?.visibility == View.GONE) {
                triggerRefreshView(this)
            }
        }

        binding?.avatarImage?.setOnClickListener { triggerOpenProfile(this) }
        binding?.nameText?.setOnClickListener { triggerOpenProfile(this) }

        setupMessageActions()

        chatAdapter?.setListener(object : ChatAdapter.OnChatActionListener {
            // The notify call is posted so it runs outside the current layout pass; any exception
            // is ignored.
            override fun onPrefetch(position: Int) {
                binding?.recyclerView?.post {
                    try {
                        val adapter = chatAdapter
                        if (adapter != null) {
                            adapter.notifyItemChanged(position)
                        }
                    } catch (e: Exception) {

                    }
                }
            }

            override fun onMessageSwiped(model: ChatModel, position: Int) {

                // A swipe makes the message the reply target and opens the reply bar.
                pinnedChat = model
                triggerShowPinnedMessage(this@ChatActivity)
            }

            // The failed row is removed before addMessage adds it again, so the message is not
            // shown twice. The old localChatId is reused for the new send. A picture goes again
            // from its local copy, as filePath is set only when the server confirms a send.
            override fun onMessageRetry(chat: ChatModel, position: Int) {
                // The failed row is removed before the send is repeated.
                chatAdapter?.removeMessageAt(position)

                val job = GlobalScope.launch(Dispatchers.Main) {
                    addMessage(
                        chat.message,
                        chat.tempImagePath,
                        chat.isgiphy == 1,
                        false,
                        chat.localChatId.toLong()
                    )
                }
                // The job is kept through setSendJob, as with other sends.
                setSendJob(this@ChatActivity, job)

            }

            override fun onMessageRemoved(position: Int) {
                // Posted and guarded in the same way as onPrefetch.
                binding?.recyclerView?.post {
                    try {
                        val adapter = chatAdapter
                        if (adapter != null) {
                            adapter.notifyItemRemoved(position)
                        }
                    } catch (e: Exception) {

                    }
                }
            }

            override fun onMessageSelected(model: ChatModel, position: Int) {
                // Both branches select in the same way; the first also resets the previous
                // selection first.
                if (deletionInProgress) {
                    triggerRefreshView(this@ChatActivity)
                    // && binds tighter than ||, so a message qualifies when its status is 0, or
                    // when it is 2 and was sent by the signed-in user.
                    if (model.chatDeleteStatus == 0
                        || model.chatDeleteStatus == 2 && model.senderId == currentUser!!.userId
                    ) {
                        chatAdapter!!.selectMessage(position)
                        deletionInProgress = true
                        pinnedChat = model
                        updateToolbarVisibility()
                    }
                } else {
                    if (model.chatDeleteStatus == 0
                        || model.chatDeleteStatus == 2 && model.senderId == currentUser!!.userId
                    ) {
                        chatAdapter!!.selectMessage(position)
                        deletionInProgress = true
                        pinnedChat = model
                        updateToolbarVisibility()
                    }
                }
            }

        })

        // The camera result is cropped by onActivityResult before the image sheet opens.
        binding?.cameraButton?.setOnClickListener { v ->
            ImagePicker.cameraOnly().start(this)

            AppHelper.hideKeyboard(binding!!.messageInput)

        }

        // Fills the header from the intent data read above.
        bindUserInfo()

        binding?.titleText?.text = AppHelper.unescapeJavaString(
            AppHelper.unescapeJavaString(userName)
        )
        // Wires the menu button to the chat menu.
        initObservers()
        setupTextWatcher()
        attachListeners()
        // The cache load comes last, once the adapter and the list are ready.
        loadFromDb()
    }

    /**
     * Releases what this activity set up: the recording runnable, media player, Firebase listener,
     * keyboard listener, open-chat marker, sound pool, EventBus registration and queued runnables.
     * The binding is cleared last, so the steps before it can still reach views.
     */
    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacks(hideRunnable)

        chatAdapter?.releaseMediaPlayer()
        // Uses the same conversation key that was used when the listener was added.
        FirebaseHelper.getChatStatusRef().child(conversationId).removeEventListener(chatListener)
        if (isLayoutListenerAttached) {
            binding?.contentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardLayoutListener)
            isLayoutListenerAttached = false
        }
        // activeChatUserId is shared, so 0 means no chat is open.
        activeChatUserId = 0
        // Releasing the pool frees the loaded sounds.
        soundPool?.release()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        delayedHandler.removeCallbacks(scrollRunnable)
        delayedHandler.removeCallbacks(reloadRunnable)
        // Cleared last, after the steps that use views.
        binding = null
    }

    // The chat menu (sent-message sound) opens from the toolbar menu button
    private fun initObservers() {
        // The menu dialog opens from here.
        binding?.menuButton?.setOnClickListener { showChatMenu() }
    }

    /**
     * The icon shows what a tap will switch to: the keyboard icon while the emoji popup is open,
     * and the smile otherwise.
     */
    fun onEmojiClick(view: View) {
        if (emojiPopup!!.isShowing) {
            binding?.emojiButton?.setImageResource(R.drawable.smile)
            emojiPopup?.dismiss()
        } else {
            binding?.emojiButton?.setImageResource(R.drawable.ic_keyboard)
            emojiPopup?.toggle()
        }
    }

    private var isReplying = false

    private val delayedHandler = Handler()


    private var activeChatJob: Job? = null
    /**
     * These properties read and write the same fields under other names, so a change through
     * either name is seen by both.
     */
    private var mIsLoading: Boolean get() = isLoading; set(value) { isLoading = value }
    private var mUserName: String? get() = userName; set(value) { userName = value }
    private var mUserId: Int get() = userId; set(value) { userId = value }
    private var mPage: Int = 0
    private var mAtBottom: Boolean get() = atBottom; set(value) { atBottom = value }
    private var mSearchText: String? = null
    private var mCurrentIndex: Int = 0
    /**
     * Reads the signed-in user's id stored in gifOffset.
     */
    private var mGifOffset: Int get() = gifOffset; set(value) { gifOffset = value }
    private var sendID = 0
    private var comID = 0

    private val mHandler = Handler()
    /**
     * Updates the toolbar for selection mode; onStop removes it from mHandler.
     */
    private val mHideRunnable = Runnable { updateToolbarVisibility() }

    private val mScrollHandler = Handler()
    private var mConversationId: String get() = conversationId; set(value) { conversationId = value }
    /**
     * Same request as loadMoreScroller; onPause removes it from mScrollHandler.
     */
    private val mScrollRunnable = Runnable { getMessages(getUnreadCount(this), getIsLoading(this), getLastPosition(this)) }

    /**
     * Same as reloadRunnable; onPause removes it from mScrollHandler.
     */
    private val mReloadRunnable = Runnable {
        giphyAdapter?.clearItems()
        triggerSearchGiphy(this, searchQuery, true)
    }
    private var mGiphyCatArr = "gifs"

    // region Lifecycle

    override fun onNewIntent(intent: Intent) {
        // Reuses this activity for the chat named in the new intent: it reloads the user, rebuilds
        // the conversation key, moves the Firebase listener and reloads the list from scratch.
        super.onNewIntent(intent)
        // The running chat job is cancelled before the switch.
        activeChatJob?.cancel()
        // Before onCreate has made the adapter, the new intent is ignored.
        chatAdapter ?: return

        loadUserFromIntent(intent)
        // The signed-in user's id again, used in the key below.
        mGifOffset = currentUser!!.getUserId()

        if (!TextUtils.isEmpty(userImage)) {
            AppHelper.loadImageWithPlaceholder(binding?.avatarImage, userImage, null)
        } else {
            binding?.avatarImage?.setImageResource(R.drawable.comment_placeholder)
        }

        binding?.userNameView?.text = mUserName
        // The listener leaves the old key before the key changes; e.g. ids 42 and 7 give the new
        // key "7-42".
        FirebaseHelper.getChatStatusRef().child(mConversationId).removeEventListener(chatListener)

        // The conversation key always puts the smaller user id first
        mConversationId = if (mGifOffset < mUserId) "$mGifOffset-$mUserId" else "$mUserId-$mGifOffset"
        // The listener is added again under the new key.
        FirebaseHelper.getChatStatusRef().child(mConversationId).addValueEventListener(chatListener)

        // The old chat's rows and sent ids are dropped before a fresh merge load from page 0.
        chatAdapter?.clearMessages()
        messageIds.clear()
        getMessages(0, true, 1, false)
    }

    override fun onPause() {
        // Marks the screen as not in front, which mutes the sent sound, and stops pending reload
        // and search runnables.
        super.onPause()
        mIsLoading = false
        mScrollHandler.removeCallbacks(mScrollRunnable)
        mScrollHandler.removeCallbacks(mReloadRunnable)

        // The flag is cleared so onResume can attach the listener again.
        if (isLayoutListenerAttached) {
            isLayoutListenerAttached = false
            binding?.rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this.keyboardLayoutListener)
        }
    }

    /**
     * Restores foreground state and reloads only when nothing was sent or picked since the last
     * resume.
     */
    override fun onResume() {
        super.onResume()
        val helper = App.requireInstance().helper
        // Without a signed-in user the login screen opens and this activity finishes.
        if (helper.getUser() == null) {
            LoginActivity.start(this)
            finish()
            return
        }

        // From here the sent sound may play again.
        mIsLoading = true
        mAtBottom = false
        activeChatUserId = mUserId

        // Registers for RefreshChat events only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The unseen marker and the notification of this chat are cleared on every return.
        helper.removeChatUnseen(mUserId)
        // Sends since the last resume skip this reload; their results update the list themselves.
        if (messageIds.size == 0) {
            // Coming back from the picker skips one reload and clears the flag.
            if (!hasPickedImage) {
                val model = findLatestMessage()
                val adapter = chatAdapter!!
                // The merge starts from the newest confirmed id only with 15 or more items shown,
                // else from 0. Example: 10 items give 0; 20 items with newest id 500 give 500.
                val latestId = if (adapter.itemCount >= 15 && model != null) model.getChatId() ?: 0 else 0

                // Show cached messages from the local database while the remote ones load
                lifecycleScope.launch {
                    // Cached rows newer than the newest confirmed id go on top while the network
                    // request runs.
                    val list = App.getDatabase().getChatDao2().getChats(
                        getChatUserId(this@ChatActivity),
                        findLatestMessage()?.getChatId() ?: 0
                    )
                    if (list.isNotEmpty()) {
                        getAdapter(this@ChatActivity)?.prependMessages(list)
                        getBinding(this@ChatActivity)?.chatRecyclerView?.scrollToPosition(0)
                    }
                }

                // It scrolls to the top only when the list is empty.
                getMessages(latestId, true, 1, false, chatAdapter!!.itemCount <= 0)
            } else {
                hasPickedImage = false
            }
        }

        // The sent ids are cleared on every resume, so the skip applies only once.
        messageIds.clear()
        AppHelper.cancelNotification(this, mUserId)
        // Adds the keyboard listener again after onPause removed it.
        attachLayoutListener()
    }

    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(mHideRunnable)
        chatAdapter?.releaseMediaPlayer()
        // The recorder is released and dropped, so startRecording begins with a fresh one.
        mediaRecorder?.release()
        mediaRecorder = null
        soundPool?.stop(comID)
        soundPool?.stop(sendID)
        // No chat counts as open while the screen is stopped.
        activeChatUserId = 0

        // Events are not received while stopped.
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

    /**
     * Shared state and accessors. activeChatUserId, userImage and deletionInProgress are static,
     * so every instance sees the same values. The other functions read or call private members for
     * listeners, runnables and other classes.
     */
    companion object {
        private val TAG: String = ChatActivity::class.java.simpleName
        /**
         * User id of the chat in the foreground, or 0.
         */
        private var activeChatUserId = 0
        @JvmField
        var userImage: String? = null
        @JvmField
        var deletionInProgress = false

        init {
            AtomicInteger(1)
        }

        /**
         * Forwards to getMessages. The last two flags default to true, so a caller that leaves
         * them out counts as a retry and scrolls to the newest message.
         */
        fun setChatState(activity: ChatActivity, i1: Int, z1: Boolean, i2: Int, z2: Boolean = true, z3: Boolean = true) {
                return activity.getMessages(i1, z1, i2, z2, z3)
            }

        fun getRichTextView(activity: ChatActivity): RichViewData? {
                return activity.richView
            }

        fun getPendingText2(activity: ChatActivity): String? {
                return activity.pendingText
            }

        /**
         * The temporary ids that getMessages skips when merging.
         */
        fun getSelectedIds(activity: ChatActivity): ArrayList<Long> {
                return activity.selectedIds
            }

        /**
         * Same value as the activeUserId property.
         */
        fun getActiveChatUserId(): Int {
                return activeChatUserId
            }

        fun getChatUserId(activity: ChatActivity): Int {
                return activity.userId
            }

        /**
         * Returns pendingCount2, the page stored by showReconnect or the offline branch.
         */
        fun getUnreadCount(activity: ChatActivity): Int {
                return activity.pendingCount2
            }

        /**
         * Returns isLoading2, the stored isUpdate flag of the failed request.
         */
        fun getIsLoading(activity: ChatActivity): Boolean {
                return activity.isLoading2
            }

        /**
         * Returns the stored lastPosition of the failed request.
         */
        fun getLastPosition(activity: ChatActivity): Int {
                return activity.lastPosition
            }

        fun getAdapter(activity: ChatActivity): ChatAdapter? {
            return activity.chatAdapter
        }

        fun getBinding(activity: ChatActivity): ChatBinding? {
            return activity.binding
        }

        fun getUserModel(activity: ChatActivity): UserModel? {
            return activity.currentUser
        }

        fun triggerRefreshView(activity: ChatActivity) {
            activity.resetInputState()
        }

        /**
         * Returns isAttachmentPending.
         */
        fun isLoadingMore(activity: ChatActivity): Boolean {
            return activity.isAttachmentPending
        }

        /**
         * Returns isGiphyLoading.
         */
        fun isConnected(activity: ChatActivity): Boolean {
            return activity.isGiphyLoading
        }

        /**
         * Returns hasPendingLoad.
         */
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

        /**
         * Writes gifCategory, the Giphy category, not the search text.
         */
        fun setSearchQuery(activity: ChatActivity, query: String) {
            activity.gifCategory = query
        }
        /**
         * Same value as getActiveChatUserId.
         */
        val activeUserId: Int get() = activeChatUserId

        /**
         * Builds the intent whose extras loadUserFromIntent reads; it sets no "back" extra.
         */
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

        /**
         * Fills user type and status with -1.
         */
        fun createIntentWithDefaults(
            context: Context, userId: Int, userName: String,
            userImage: String?, userTimestamp: String, coverImage: String?
        ): Intent {
            return createIntent(context, userId, userName, userImage, coverImage, -1, -1, userTimestamp)
        }
    }
}

/*
 * Shows one group's chat. The group arrives as Gson JSON in the "group" extra and is parsed by
 * loadGroupFromIntent. The message list is filled first from the Room cache (loadFromDb) and then
 * from the server through getMessages and getGroupMessagesFromApi, where the isLoading flag allows
 * one load at a time and a 4-second poll retries failures. Outgoing text, GIF and image messages
 * go into the adapter and the database under a temporary id before the network call; a later
 * server page replaces those rows by matching its tempChatId to their localChatId. The companion's
 * activeInstances holds the open group's id from onCreate, onNewIntent and onResume until onStop
 * or onDestroy reset it to 0.
 */
package com.norrovex.app.activities

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.GroupChatAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.event.RefreshGroupChat
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.FileUtils
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.helper.richView.CompletionListener
import com.norrovex.app.helper.richView.ResultListener
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.provider.Bdjfldjfkjsoiuer
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.norrovex.app.response.GroupChatAddResponse
import com.norrovex.app.response.PendingRequestsResponse
import com.norrovex.app.room.AppDataBase
import com.theartofdev.edmodo.cropper.CropImage
import com.vanniktech.emoji.EmojiPopup
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import unnamed.ApiResult
import unnamed.AppRepo
import unnamed.DialogRequestsBinding
import unnamed.GifiLayoutBinding
import unnamed.GroupChatBinding
import unnamed.GroupChatRepo
import unnamed.ImageGenerationCallback
import unnamed.UserRequestBinding
import unnamed.PermissionRequester
import unnamed.SelectImageBinding

/**
 * Screen state lives in mutable fields shared by the listeners below. UI work runs on the main
 * thread, and network and database work runs in coroutines launched on lifecycleScope.
 */
class GroupChatActivity : BaseActivity() {

    /**
     * Static state here is shared by every instance. activeInstances is written in onCreate,
     * onNewIntent and onResume and is reset to 0 in onStop and onDestroy, so other screens can
     * tell which group is open.
     */
    companion object {

        /**
         * Id of the group whose chat is open, 0 when none; read as requestCode.
         */
        val requestCode: Int
            get() = activeInstances

        /**
         * Builds the same intent as createIntent and getStartIntent: the model is serialized with
         * Gson into the "group" extra, which loadGroupFromIntent parses back.
         */
        fun CreateIntent(context: Context, list: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra("group", Gson().toJson(list))
            return intent
        }

        fun getLoadCount(): Int {
            return loadCount
        }

        private var loadCount = 0

        @JvmStatic
        fun createIntent(context: Context, groupListModel: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra("group", Gson().toJson(groupListModel))
            return intent
        }

        // Id of the group whose chat is currently open, 0 when none
        private var activeInstances = 0

        /**
         * Public to read, but the setter is private to this class.
         */
        var currentGroupId: Int = 0
            private set

        fun getStartIntent(context: Context, model: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra("group", Gson().toJson(model))
            return intent
        }
    }



    /**
     * Set by updateChatInputState. It becomes false when the newest message is type 21 or 15
     * addressed to the current user and true for an ordinary newest message. Tapping the group
     * name opens GroupInfoActivity only while it is true.
     */
    private var isConnected = false
    private var menuOptions: Array<String>? = null
    private var draftMessage: String? = null
    private var groupKey: String? = null
    private lateinit var gifAdapter: ItemListAdapter<GiphyBaseModel>
    private val TAG: String = javaClass.simpleName
    /**
     * onDestroy sets this to null, which is why every access goes through ?. and does nothing
     * after the activity is destroyed.
     */
    var binding: GroupChatBinding? = null
    /**
     * Assigned by loadGroupFromIntent and replaced in onAdShowEvent when the database copy
     * differs. Reading it before onCreate has parsed the extra throws.
     */
    private lateinit var groupListModel: GroupListModel
    /**
     * Created in setupRecyclerView. getMessages, onNewIntent and the event handler all assume it
     * already exists.
     */
    lateinit var adapter: GroupChatAdapter
    /**
     * Offset that scheduleReconnect saves for messagePollRunnable and the retry button to replay.
     */
    private var currentPage = 0
    private var linkPreview: RichViewData? = null
    /**
     * Guard against overlapping loads. getMessages sets it, and getGroupMessagesFromApi clears it
     * when the response has been handled.
     */
    private var isLoading = false
    /**
     * scheduleReconnect stores the failed load's isLoadMore flag here, and messagePollRunnable
     * passes it back unchanged.
     */
    private var isRefreshing = false
    /**
     * scheduleReconnect stores the failed load's isInitial flag here, and messagePollRunnable
     * passes it back unchanged.
     */
    private var isEmojiVisible = false
    /**
     * Giphy paging offset. A fresh search resets it to 0, the first page sets it to 20, and every
     * appended page adds 20.
     */
    private var gifOffset = 0
    /**
     * chatId of the last, oldest row of the most recent server or cache list. Endless scrolling
     * uses it as the offset for the next older page.
     */
    private var unreadCount = 0
    /**
     * Created while the activity is constructed on the main thread, so the posted poll and GIF
     * search runnables run on the main thread.
     */
    private val handler = Handler()
    /**
     * Temporary ids of messages sent from this screen. While it is non-empty, onResume skips its
     * refresh, and server rows whose tempChatId is in it are kept out of prepended pages.
     */
    val pendingIds = ArrayList<Long>()
    private var currentHeaderItem = 0
    /**
     * Any RESULT_OK in onActivityResult sets this, so the next onResume skips one refresh and
     * clears it instead.
     */
    var isSending = false
    private var addCall: Call<GroupChatAddResponse>? = null
    /**
     * chatId of the newest server-confirmed message, found by addMessage and sent as last_chat_id.
     */
    private var lastChatId = 0
    var progressDialog: Dialog? = null
    private lateinit var emojiPopup: EmojiPopup
    private var isTyping = false
    /**
     * The message chosen by long press or swipe. Copy, delete and reply act on it, and
     * buildMessageParams sends its id as reply_to_chat_id.
     */
    private var replyModel: GroupChatModel? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set when the intent carries a "back" extra. Back then opens HomeActivity instead of
     * returning to the previous screen.
     */
    private var isBackNavigation = false
    /**
     * Marks a reply as armed. bindReplyPreview sets it, and buildMessageParams or the close-reply
     * button clears it. addMessage attaches replyModel only while it is true.
     */
    private var isFirstLoad = true
    /**
     * Request code used for GroupInfoActivity. A RESULT_OK returned under it finishes this screen.
     */
    private val finishRequestCode = 1000
    var soundPool: SoundPool? = null
    /**
     * Holds the sample id returned by SoundPool.load for the incoming-message sound, which
     * getGroupMessagesFromApi plays.
     */
    private var alertStreamId = 0
    private var confirmDeliver = false
    private var scrollOffset = 0
    private var totalItemCount = 0
    private var forceScroll = true
    /**
     * The last keyboard state seen by keyboardLayoutListener, so broadcasts go out only when the
     * state changes.
     */
    private var isKeyboardVisible = false
    /**
     * First URL handed to the link preview. Preview results for any other URL are dropped.
     */
    private var lastMediaUrl: String? = null
    /**
     * Last GIF search text longer than one character. reloadTask and the endless GIF scroll search
     * with it.
     */
    private var searchQuery = "gifs"
    // Giphy kind searched by the GIF panel: "gifs" or "stickers"
    private var mediaType = "gifs"
    // Last text seen by the input watcher and the URLs found in it
    private var pendingText: String? = null
    private var selectedNames: Array<String>? = null
    // True while the newest message (position 0) is in view
    var isAdmin = true

    // The keyboard went down: the input loses focus, so its focus listener collapses it
    private fun onKeyboardClosed() {
        binding?.messageInput?.clearFocus()
    }

    // Detects the soft keyboard from the root layout height and broadcasts its state
    private val keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // With a resizing window, an open keyboard shrinks rootLayout compared with the root view.
        // For example, root 2000 and layout 1200 give a difference of 800, which counts as shown;
        // differences of 300 px or less count as closed.
        val heightDiff = binding?.rootLayout?.rootView!!.height - binding?.rootLayout!!.height
        // The content view's top offset is subtracted from the height difference to get the
        // reported keyboard height: 800 - 60 = 740.
        val contentViewTop = window.findViewById<View>(Window.ID_ANDROID_CONTENT).top
        val broadcastManager = LocalBroadcastManager.getInstance(this@GroupChatActivity)
        if (heightDiff <= 300) {
            // Only changes of state act. Repeated layout passes in the same state return here.
            if (!isKeyboardVisible) return@OnGlobalLayoutListener
            isKeyboardVisible = false
            // While bottomPanel is visible, only the flag is updated: focus is not cleared and no
            // broadcast is sent.
            if (binding?.bottomPanel?.visibility == View.VISIBLE) return@OnGlobalLayoutListener
            onKeyboardClosed()
            val intent = Intent("KeyboardWillHide")
            Log.e(TAG, "onGlobalLayout: keyHide")
            broadcastManager.sendBroadcast(intent)
        } else {
            if (isKeyboardVisible) return@OnGlobalLayoutListener
            isKeyboardVisible = true
            if (binding?.bottomPanel?.visibility == View.VISIBLE) return@OnGlobalLayoutListener
            Log.e(TAG, "onGlobalLayout: keyShowed")
            // Posted so the focus request runs after the current layout pass has finished.
            binding?.messageInput?.post {
                binding?.messageInput?.requestFocus()
            }
            val keyboardHeight = heightDiff - contentViewTop
            val intent = Intent("KeyboardWillShow")
            intent.putExtra("KeyboardHeight", keyboardHeight)
            broadcastManager.sendBroadcast(intent)
        }
    }
    private lateinit var layoutManager: LinearLayoutManager
    private var isActive = false
    private var hasPendingRequests = false
    /**
     * Replays the last failed load with the values scheduleReconnect saved. Its isLoading argument
     * of true makes getMessages increment pendingCount, which is how scheduleReconnect limits the
     * automatic retries.
     */
    private val messagePollRunnable: Runnable = object : Runnable {
        override fun run() {
            getMessages(currentPage, isEmojiVisible, isRefreshing, true, true)
        }
    }
    private lateinit var membersAdapter: BindingListAdapter<UserModel>

    /**
     * The GIF search watcher posts this with a 1000 ms delay and removes it on every keystroke, so
     * only the last query within a pause is searched.
     */
    private val reloadTask = object : Runnable {
        override fun run() {
            gifAdapter.clearItems()
            searchGiphy(searchQuery, true)
        }
    }
    /**
     * The join-requests dialog. onPause and onDestroy cancel it, and actionApiCall dismisses it
     * once no requests remain.
     */
    private var actionDialog: Dialog? = null

    /**
     * Sends an action on a member request and removes it from the list on success.
     */
    private fun actionApiCall(status: Int, userId: Int, positionForUpdate: Int) {
        // The progress dialog cannot be cancelled by the user, so it blocks the screen until the
        // request returns.
        val dialog = ProgressDialog.show(this, null, "Proceeding request", true, false)
        // Launched on lifecycleScope, so the coroutine is cancelled if the activity is destroyed.
        this.lifecycleScope.launch {
            val response: BaseResponse = try {
                WebService.getInstance().updateGroupMemberRequest(userId, status)
            } catch (e: Exception) {
                // Certificate failures are recognised by the exception text. Both fetchCer(true)
                // calls must return true, and the second runs only if the first did. Retrofit is
                // then rebuilt and the request retried once; a failed retry turns into a 503
                // response.
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // refresh the certificate, rebuild the client and retry once
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching {
                            WebService.getInstance().updateGroupMemberRequest(userId, status)
                        }.getOrNull() ?: BaseResponse().apply {
                            setError(503)
                            setMsg("Some thing went wrong please try again later!")
                        }
                    } else {
                        BaseResponse().apply {
                            setError(503)
                            setMsg("Error connecting to server!")
                        }
                    }
                } else if (e.message?.contains("was cancelled") == true) {
                    BaseResponse().apply {
                        setError(503)
                        setMsg("")
                    }
                } else {
                    BaseResponse().apply {
                        setError(503)
                        setMsg("Some thing went wrong please try again later!")
                    }
                }
            }
            // The row is removed only on success. A failure leaves the list unchanged and shows no
            // message.
            if (response.success) {
                membersAdapter.removeItem(positionForUpdate)
            }

            // The badge shows how many requests remain. When the count reaches 0, the badge is
            // hidden and the dialog closes.
            binding?.unreadText?.text = membersAdapter.itemCount.toString()
            if (membersAdapter.itemCount == 0) {
                binding?.badgeLayout?.visibility = View.GONE
                actionDialog?.dismiss()
            }
            dialog?.cancel()

        }

    }

    /**
     * Inserts date header items between messages.
     */
    private fun insertDateHeaders(chatMessages: List<GroupChatModel>): List<GroupChatModel> {
        // Input is newest-first and the list uses a reversed layout, so a header placed after the
        // last message of a date appears above that date's group on screen.
        val result = ArrayList<GroupChatModel>()
        var lastHeaderDate: String? = null
        currentHeaderItem = 0
        // Runs only when an older page is appended to a non-empty list. The scan starts from the
        // end, where the oldest items are, and finds the last header. If its label equals the date
        // of the first incoming message, the adapter's last item is removed so that date is not
        // headed twice.
        if (adapter.itemCount > 0 && !chatMessages.isEmpty()) {
            var hasHeader = false
            val currentItems = adapter.messageList
            //get last date header
            var i = currentItems.size - 1
            while (i >= 0) {
                if (currentItems[i].chatType == 2) {
                    hasHeader = true
                    break
                }
                i--
            }
            if (hasHeader) {
                lastHeaderDate = currentItems[i].headerText
                val firstItemTime = AppHelper.formatRelativeDate(this, chatMessages[0].getTimestamp())
                if (lastHeaderDate == firstItemTime) {
                    adapter.removeMessageAt(adapter.itemCount - 1)
                }
            }
        }
        var i = 0
        val length = chatMessages.size
        // For dates [Today, Today, Yesterday] with no earlier header the result is [m0, m1, Header
        // Today, m2, Header Yesterday]. A header follows message i when the next message has
        // another date or i is the last message.
        while (i < length) {
            val chatTime = AppHelper.formatRelativeDate(this, chatMessages[i].getTimestamp())
            val nextTime = if (i + 1 < chatMessages.size) AppHelper.formatRelativeDate(this, chatMessages[i + 1].getTimestamp()) else null
            // This branch applies only to the first message when no earlier header was found in
            // the adapter.
            if (lastHeaderDate == null) {
                result.add(chatMessages[i])
                if (chatTime != nextTime) {
                    val header = GroupChatModel()
                    header.setHeaderText(chatTime)
                    header.setCurrentHeaderItem(currentHeaderItem)
                    header.setChatType(2)
                    result.add(result.size, header)
                }
                lastHeaderDate = chatTime
            } else if (nextTime != null && chatTime != nextTime) {
                result.add(chatMessages[i])
                if (chatTime != nextTime) {
                    val header = GroupChatModel()
                    header.setHeaderText(chatTime)
                    header.setCurrentHeaderItem(currentHeaderItem)
                    header.setChatType(2)
                    result.add(result.size, header)
                }
                lastHeaderDate = chatTime
            } else if (nextTime == null) {
                val header = GroupChatModel()
                header.setHeaderText(chatTime)
                header.setCurrentHeaderItem(currentHeaderItem)
                header.setChatType(2)
                result.add(chatMessages[i])
                result.add(result.size, header)
                lastHeaderDate = chatTime
            } else {
                result.add(chatMessages[i])
            }
            i++
        }
        return result
    }




    /**
     * Preview data from the last successful link fetch. buildMessageParams sends it as
     * group_chat_metadata and clears it, and dismissing the preview clears it too.
     */
    private var metaDataHolder: RichViewData? = null
    private var isKeyboardHidden: Boolean = false
    private var pendingRequest: Call<GroupChatAddResponse>? = null

    /**
     * The composer has two modes. Collapsed shows the four icons with a one-line input. Expanded
     * hides the icons, allows up to 5 lines of multi-line text and shows showIconsButton. A touch
     * or typed text expands the composer; showIconsButton or losing focus while the GIF panel is
     * hidden collapses it.
     */
    private fun chatLayoutHandling() {
        // Image picker
        binding?.imageButton?.setOnClickListener {
            // Opens the camera-only picker from this activity and hides the keyboard.
            com.esafirm.imagepicker.features.ImagePicker.cameraOnly().start(this)
            AppHelper.hideKeyboard(binding?.messageInput)
        }

        // Tint the input icons white
        if (App.getInstance().helper.isTheme()) {
            binding?.gifButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.imageButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.stickerButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.moreButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
        }

        // Standard input config
        binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        // GIF panel
        binding?.gifButton?.setOnClickListener {
            binding?.gifPanel?.visibility = View.VISIBLE
            // mediaType is set before searching so giphyApiCall queries GIFs. A null query falls
            // back to "Anime" in searchGiphy.
            mediaType = "gifs"
            searchGiphy(null, true)
            // Posted so focus and the keyboard toggle happen after the panel has become visible.
            binding?.gifSearchInput?.post {
                binding?.gifSearchInput?.requestFocus()
                if (!isKeyboardHidden) {
                    AppHelper.toggleKeyboard(this)
                }
            }
        }

        // Sticker panel
        binding?.stickerButton?.setOnClickListener {
            // Same flow as the GIF button, with mediaType set to "stickers".
            binding?.gifPanel?.visibility = View.VISIBLE
            mediaType = "stickers"
            searchGiphy(null, true)
            binding?.gifSearchInput?.post {
                binding?.gifSearchInput?.requestFocus()
                if (!isKeyboardHidden) {
                    AppHelper.toggleKeyboard(this)
                }
            }
        }

        // Close the GIF panel
        binding?.closeGifPanelButton?.setOnClickListener {
            // Focus returns to the message input and the panel is hidden in the same posted step.
            binding?.messageInput?.post {
                binding?.messageInput?.requestFocus()
                binding?.gifPanel?.visibility = View.GONE
            }
        }

        // Collapse the input and show the icons again
        binding?.showIconsButton?.setOnClickListener {
            binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            binding?.messageInput?.maxLines = 1
            binding?.gifButton?.visibility = View.VISIBLE
            binding?.imageButton?.visibility = View.VISIBLE
            binding?.stickerButton?.visibility = View.VISIBLE
            binding?.moreButton?.visibility = View.VISIBLE
            // Despite its name, this holds the input text. The cursor is moved to its end, and any
            // exception from setSelection is ignored.
            val context = binding?.messageInput?.text?.toString()
            if (!TextUtils.isEmpty(context)) {
                try {
                    binding?.messageInput?.setSelection(context!!.length)
                } catch (e: Exception) {
                }
            }
            binding?.showIconsButton?.visibility = View.GONE
        }

        // Input focus change
        binding?.messageInput?.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (!b && binding?.gifPanel?.visibility == View.GONE) {
                Log.e(TAG, "onGlobalLayout: noFocus")
                binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                binding?.messageInput?.maxLines = 1
                binding?.gifButton?.visibility = View.VISIBLE
                binding?.imageButton?.visibility = View.VISIBLE
                binding?.stickerButton?.visibility = View.VISIBLE
                binding?.moreButton?.visibility = View.VISIBLE
                binding?.showIconsButton?.visibility = View.GONE
            }
        }

        // Link preview dismissed
        binding?.linkPreview?.setCompletionListener(object : CompletionListener {
            override fun onComplete() {
                metaDataHolder = null
            }
        })

        // Touch down expands the input
        binding?.messageInput?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Expands only from the collapsed mode, detected by gifButton being visible.
                // Returning false lets the EditText still handle the touch for cursor placement
                // and the keyboard.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    Log.e(TAG, "onGlobalLayout: eventDown")
                    if (binding?.gifButton?.visibility == View.VISIBLE) {
                        binding?.gifButton?.visibility = View.GONE
                        if (!isKeyboardHidden) {
                            AppHelper.toggleKeyboard(this@GroupChatActivity)
                        }
                        binding?.imageButton?.visibility = View.GONE
                        binding?.stickerButton?.visibility = View.GONE
                        binding?.moreButton?.visibility = View.GONE
                        binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        binding?.messageInput?.maxLines = 5
                        binding?.showIconsButton?.visibility = View.VISIBLE
                    }
                }
                return false
            }
        })

        // Text change: link preview + URL detection
        binding?.messageInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // The first typed character expands the composer and moves the cursor to the end
                // of the text.
                if (binding?.gifButton?.visibility == View.VISIBLE) {
                    binding?.gifButton?.visibility = View.GONE
                    binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    binding?.messageInput?.maxLines = 5
                    binding?.imageButton?.visibility = View.GONE
                    binding?.stickerButton?.visibility = View.GONE
                    binding?.moreButton?.visibility = View.GONE
                    binding?.showIconsButton?.visibility = View.VISIBLE
                    val context = binding?.messageInput?.text
                    if (!TextUtils.isEmpty(context)) {
                        binding?.messageInput?.setSelection(binding?.messageInput?.text!!.length)
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // Callbacks that repeat the same text are ignored, so the URL check runs once per
                // distinct text.
                if (editable.toString() != pendingText) {
                    pendingText = editable.toString()
                    selectedNames = AppHelper.extractUrls(editable.toString())

                    // The preview is kept when it is already loaded for the same first URL,
                    // compared ignoring case.
                    if (metaDataHolder != null && selectedNames != null && selectedNames!!.isNotEmpty() && selectedNames!![0].equals(lastMediaUrl, ignoreCase = true)) {
                        return
                    }

                    // The preview is collapsed to 0 height and 1 width while a new link is fetched
                    // or when no link remains.
                    var layoutBuilder = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                    layoutBuilder?.height = 0
                    layoutBuilder?.width = 1
                    binding?.linkPreview?.layoutParams = layoutBuilder

                    if (selectedNames != null && selectedNames!!.isNotEmpty()) {
                        Log.e("found", "URL")
                        lastMediaUrl = selectedNames!![0]
                        // runOnUiThread is used because the listener may be called on a worker
                        // thread.
                        binding?.linkPreview?.setLink(selectedNames!![0], object : ResultListener {
                            override fun onError(e: Exception) {
                                this@GroupChatActivity.runOnUiThread {
                                    Log.e(TAG, "")
                                    val layoutBuilder = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                                    layoutBuilder?.height = 0
                                    layoutBuilder?.width = 1
                                    binding?.linkPreview?.layoutParams = layoutBuilder
                                }
                            }

                            override fun onResult(success: Boolean, data: RichViewData?) {
                                // A result is applied only if the text's first URL still equals
                                // lastMediaUrl, so slow answers for earlier URLs are discarded.
                                if (selectedNames != null && selectedNames!!.isNotEmpty() && selectedNames!![0] == lastMediaUrl) {
                                    this@GroupChatActivity.runOnUiThread {
                                        Log.e(TAG, "")
                                        // Only a success with data shows the preview at
                                        // wrap_content size; every other result hides it again.
                                        if (success) {
                                            if (data != null) {
                                                metaDataHolder = data
                                                val shownParams = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                                                shownParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                                                shownParams?.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                                                binding?.linkPreview?.layoutParams = shownParams
                                                return@runOnUiThread
                                            }
                                        }
                                        val hiddenParams = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                                        hiddenParams?.height = 0
                                        hiddenParams?.width = 1
                                        binding?.linkPreview?.layoutParams = hiddenParams
                                    }
                                }
                            }
                        })
                    } else {
                        layoutBuilder = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                        layoutBuilder?.height = 0
                        layoutBuilder?.width = 1
                        binding?.linkPreview?.layoutParams = layoutBuilder
                    }
                }
            }
        })

        // GIF list
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding?.gifList?.layoutManager = linearLayoutManager
        // Each cell is sized to its GIF's preview width.
        gifAdapter = object : ItemListAdapter<GiphyBaseModel>(R.layout.gifi_layout, 3) {
            override fun onBindViewHolder(holder: ItemListAdapter.BindingViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                if (holder.binding is GifiLayoutBinding) {
                    val giphyModel = gifAdapter.getItemAt(position) as GiphyBaseModel
                    val thisBinding = holder.binding as GifiLayoutBinding
                    val linearParams = thisBinding.main.layoutParams as LinearLayout.LayoutParams
                    // A missing width falls back to "0". The width is converted from dp, so "100"
                    // on a 3x screen gives a 300 px cell.
                    val width = giphyModel.giphyModel.preview?.width ?: "0"
                    linearParams.width = AppHelper.dpToPx(width.toFloat(), this@GroupChatActivity).roundToInt()
                    thisBinding.main.layoutParams = linearParams
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemListAdapter.BindingViewHolder {
                val holder: ItemListAdapter.BindingViewHolder
                // viewType 1 gets the horizontal loading row layout; all other types use the base
                // binding holder.
                if (viewType == 1) {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_horizontal_item, parent, false)
                    holder = ItemListAdapter.BindingViewHolder(v)
                } else {
                    holder = super.onCreateViewHolder(parent, viewType)
                }
                return holder
            }
        }.also { it.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<GiphyBaseModel> {
            override fun onItemClick(v: View, model: GiphyBaseModel, pos: Int) {
                binding?.gifPanel?.visibility = View.GONE
                lifecycleScope.launch {
                    // Sends the original GIF URL with its size appended, for example
                    // ".../x.gif?width=480&height=270", as a Giphy attachment with empty text.
                    val message = "${model.giphyModel.original?.url}?width=${model.giphyModel.original?.width}&height=${model.giphyModel.original?.height}"
                    addMessage("", message, true, null)
                }
            }
        }) }
        binding?.gifList?.adapter = gifAdapter

        // GIF endless scroll
        val endlessGifScrollListener = object : EndlessScrollListener(linearLayoutManager) {
            // Posted to the list so the load runs after the scroll callback returns. Nothing is
            // requested while isTyping is set.
            override fun onLoadMore(pos: Int, total: Int, view: RecyclerView) {
                binding?.gifList?.post {
                    if (!isTyping) {
                        // giphyApiCall clears this flag once the page has arrived.
                        isTyping = true
                        searchGiphy(searchQuery, false)
                    }
                }
            }
        }
        binding?.gifList?.addOnScrollListener(endlessGifScrollListener)

        // GIF search text
        binding?.gifSearchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // This local value shadows the field. Only trimmed queries longer than one
                // character schedule a search; shorter ones cancel a pending one.
                val searchQuery = binding?.gifSearchInput?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(searchQuery) && searchQuery!!.length > 1) {
                    this@GroupChatActivity.searchQuery = searchQuery
                    handler.removeCallbacks(reloadTask)
                    // Each keystroke removes and reposts the task, so the search runs 1000 ms
                    // after typing stops.
                    handler.postDelayed(reloadTask, 1000)
                } else {
                    handler.removeCallbacks(reloadTask)
                }
            }
        })
    }

    // Group chat screen. It covers the mute menu, the send-image dialog,
    // the message list lookups, and the loading of messages, which runs on the lifecycle scope.

    private var emojiCodes: Array<String>? = null
    private lateinit var mLayoutManager: LinearLayoutManager
    private var pendingCount = 0
    private var hasMedia = false

    private val reloadRunnable: Runnable = Runnable {
    }

    /**
     * The group checkbox reflects and toggles membership of the muted-group set for this groupId.
     * The sound checkbox is the inverse of isMessageSentSound, so checked means no sound.
     */
    private fun showMuteMenu() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_mute_menu)
        val muteSoundCheck = dialog.findViewById<CheckBox>(R.id.checkbox)
        val muteGroupCheck = dialog.findViewById<CheckBox>(R.id.sent_sound_checkbox)

        // Each isChecked value is set before its listener is attached, so loading the current
        // state does not write it back.
        muteGroupCheck.isChecked = App.requireInstance().helper.isMutedGroup(groupListModel.groupId)
        muteGroupCheck.setOnCheckedChangeListener { _, checked ->
            if (checked) App.requireInstance().helper.addMutedGroup(groupListModel.groupId)
            else App.requireInstance().helper.removeMutedGroup(groupListModel.groupId)
        }

        muteSoundCheck.isChecked = !App.requireInstance().helper.isMessageSentSound

        muteSoundCheck.setOnCheckedChangeListener { _, checked ->
            App.requireInstance().helper.isMessageSentSound = !checked
        }
        // Transparent background and full width. On Lollipop and later the dialog draws behind the
        // system bars with a transparent status bar.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = wmlp
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog.window?.statusBarColor = resources.getColor(android.R.color.transparent)
        }
        dialog.show()
    }


    /**
     * The caption dialog is stored in progressDialog and replaced on each call. The close button
     * dismisses it, and SendClickListener receives the image path. The emoji popup is built on
     * this dialog's own root and caption field.
     */
    private fun showSendImageDialog(imagePath: String) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.send_image_dialog, null)
        val sendImageBinding = SelectImageBinding.bind(contentView)
        sendImageBinding.crop.visibility = View.VISIBLE
        ChatAdapter.loadImage(sendImageBinding.image, imagePath, null)

        val popup = EmojiPopup.Builder.fromRootView(sendImageBinding.rootLayout).build(sendImageBinding.captionInput)
        sendImageBinding.emojiButton.setOnClickListener(EmojiPopupToggleListener(popup, sendImageBinding))
        sendImageBinding.sendButton.setOnClickListener(SendClickListener(this, sendImageBinding, imagePath))
        sendImageBinding.closeButton.setOnClickListener {
            progressDialog?.dismiss()
        }
        progressDialog = Dialog(this, R.style.MaterialDialogSheetAnim)
        progressDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        progressDialog?.setContentView(contentView)
        progressDialog?.setCancelable(true)
        progressDialog?.show()
    }

    /**
     * Returns false when the "group" extra is absent, and the callers then finish. The "back"
     * extra can only set isBackNavigation to true, never reset it.
     */
    private fun loadGroupFromIntent(intent: Intent?): Boolean {
        if (intent?.extras?.containsKey("group") != true) {
            return false
        }
        if (intent.extras!!.containsKey("back")) {
            isBackNavigation = true
        }
        groupListModel = Gson().fromJson(
            intent.extras?.getString("group"),
            GroupListModel::class.java
        )
        return true
    }

    /**
     * Index 0 is the newest row, and rows not yet confirmed by the server have no chatId. The
     * result is therefore the newest confirmed message, or null if there is none.
     */
    fun findFirstChatWithId(): GroupChatModel? {
        adapter.messageList.forEach {
            if (it.chatId != null) {
                return it
            }
        }

        return null
    }

    /**
     * The isLoading parameter shadows the field: true means the call comes from the poll. The
     * arguments are passed on reordered, so getMessages(0, true, true, false, true) becomes
     * getGroupMessagesFromApi(page 0, isFirstLoad = true, prepend = true, scrollToBottom = true).
     */
    private fun getMessages(
        offset: Int,
        isInitial: Boolean,
        isLoadMore: Boolean,
        isLoading: Boolean,
        isMsgSend: Boolean
    ) {
        if (isInitial) {
            binding?.loadingLayout?.visibility = View.GONE
        }
        binding?.loadingText?.visibility = View.GONE
        // A second request while one is in flight is dropped after the views above have been
        // hidden.
        if (this.isLoading) {
            return
        }
        this.isLoading = true
        // Any call that is not from the poll cancels a pending retry and resets the retry count.
        if (!isLoading) {
            handler.removeCallbacks(messagePollRunnable)
            pendingCount = 0
        } else {
            pendingCount += 1
        }
        // For the first page into an empty list the empty text is shown. An older-page load, with
        // neither isInitial nor isLoadMore set, adds a loading row, which getGroupMessagesFromApi
        // removes with removeLastMessage.
        if (offset == 0 && adapter.itemCount == 0) {
            binding?.emptyText?.visibility = View.VISIBLE
        } else if (!isInitial && !isLoadMore) {
            adapter.addLoadingItem()
        }

        lifecycleScope.launch { getGroupMessagesFromApi(offset, isLoadMore, isInitial, isMsgSend) }
    }



    // Members used here that are declared elsewhere in this class:
    // val groupListModel: GroupListModel
    // val currentGroupChat: GroupChatModel?
    // val layoutManager: LinearLayoutManager
    // var isAdmin: Boolean
    // fun refreshState()
    // fun updateProgress(requestId: Int, status: Int, position: Int)
    // fun deleteMessage(model: GroupChatModel?)
    // companion: REQUEST_CODE
    // init: finishRequestCode, reloadRunnable


    private lateinit var bottomSheetRecyclerView: RecyclerView


    /**
     * The most recent addGroupMessage call, stored by addMessage.
     */
    private var pendingCall: Call<GroupChatAddResponse>? = null

    /**
     * True while a message is selected by long press. refreshChatViews clears it, and back press
     * exits the selection first.
     */
    private var isLoading2: Boolean = false









    private var draftText: String? = null




    private var optionsDialog: Dialog? = null

    /**
     * Shows the loader, builds a fresh dialog and adapter, and fetches the requests. The dialog
     * appears only when the fetch succeeds; on failure only the loader is hidden.
     */
    private fun showPendingRequestsDialog() {
        showLoader(binding?.loaderLayout, "Fetching users request.")
        val dialog = DialogRequestsBinding.bind(LayoutInflater.from(this@GroupChatActivity).inflate(R.layout.dialog_requests, null))
        // A new dialog replaces actionDialog on every call.
        actionDialog = Dialog(this@GroupChatActivity, R.style.MaterialDialogSheetAnim)
        dialog.closeButton.setOnClickListener { actionDialog?.dismiss() }
        if (App.getInstance().helper.isTheme()) {
            dialog.divider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            dialog.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
        }
        bottomSheetRecyclerView = dialog.recycleView
        val layoutManager = LinearLayoutManager(this@GroupChatActivity)
        bottomSheetRecyclerView.layoutManager = layoutManager
        bottomSheetRecyclerView.setHasFixedSize(true)
        membersAdapter = object : BindingListAdapter<UserModel>(R.layout.item_request_list,3) {

            public override fun onBindViewHolder(bindingViewHolder: BindingListAdapter.BindingViewHolder, position: Int) {
                super.onBindViewHolder(bindingViewHolder, position)
                // The item is captured at bind time. The accept (status 1) and reject (status 0)
                // handlers remove the row at its position when tapped.
                val currentModel = membersAdapter.getItemAt(position)  as UserModel
                val binding = bindingViewHolder.binding
                if(binding is UserRequestBinding) {
                    binding.acceptButton.setOnClickListener { actionApiCall(1, currentModel.groupRequestId, bindingViewHolder.adapterPosition) }
                    binding.rejectButton.setOnClickListener { actionApiCall(0, currentModel.groupRequestId, bindingViewHolder.adapterPosition) }
                }
            }
        }
        bottomSheetRecyclerView.adapter = membersAdapter
        GlobalScope.launch(Dispatchers.Main) {
            val response: PendingRequestsResponse
            // Errors are mapped the same way as in actionApiCall: a certificate retry,
            // cancellation, or a general 503 response.
            response = try {
                WebService.getInstance().getGroupJoinRequests(groupListModel.groupId)
            } catch (e: Exception) {
                // Certificate failure: refresh the connection and retry the request
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching { WebService.getInstance().getGroupJoinRequests(groupListModel.groupId) }.getOrNull()
                                ?: PendingRequestsResponse::class.java.newInstance().apply {
                                    error = 503
                                    msg = "Some thing went wrong please try again later!"
                                }
                    } else {
                        PendingRequestsResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Error connecting to server!"
                        }
                    }
                } else if (e.message?.contains("was cancelled") == true) {
                    PendingRequestsResponse::class.java.newInstance().apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    PendingRequestsResponse::class.java.newInstance().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }
            if (response.success) {
                // The adapter is filled before the dialog is shown.
                membersAdapter.updateItems(response.userModel)
                actionDialog?.show()
                response.userModel.size
            }
            hideLoader(binding?.loaderLayout)
        }
        // Dispatchers.Main posts the coroutine, so these lines run first and the content view is
        // set before show() is called.
        actionDialog?.setContentView(dialog.root)
        actionDialog?.setCancelable(true)
    }

    /**
     * Wraps a string as a request part with the multipart/form-data media type; OkHttp encodes it
     * as UTF-8.
     */
    private fun  createTextRequestBody(data: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), data)
    }

    private fun setupMessageActions() {
        // Copies replyModel's text after unescaping it, then ends the selection. replyModel must
        // be set, which a long press does.
        binding?.copyButton?.setOnClickListener {
            val model = replyModel
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", AppHelper.unescapeJavaString(model!!.message))
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@GroupChatActivity, "Message Copied..", Toast.LENGTH_LONG).show()


            refreshChatViews()

        }
        // After confirmation, deleteMessage runs on the selected message and the selection ends.
        binding?.deleteButton?.setOnClickListener {
            AlertDialog.Builder(this)
                    .setMessage("Delete message for Everyone?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes) { dialog, id ->
                        val model = replyModel
                        deleteMessage(model)

                        refreshChatViews()
                    }
                    .setNegativeButton(android.R.string.no, null)
                    .show()
        }
    }

    private fun setupScrollListeners() {
        binding?.chatRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, i: Int, i2: Int) {
                // Position 0 is the newest message because the layout is reversed. The button is
                // shown only on the change from hidden, and isAdmin tracks whether the newest
                // message is in view.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    binding?.scrollDownButton?.visibility = View.GONE
                    isAdmin = true
                } else if (binding?.scrollDownButton != null && binding?.scrollDownButton?.visibility == View.GONE) {
                    binding?.scrollDownButton?.visibility = View.VISIBLE
                    isAdmin = false
                }
                super.onScrolled(recyclerView, i, i2)
            }
        })
        // Position 0 is the newest message, so this jumps to the bottom.
        binding?.scrollDownButton?.setOnClickListener { v -> binding?.chatRecyclerView?.scrollToPosition(0) }
    }

    /**
     * Leaves selection mode: clears isLoading2, hides the selection buttons, shows the title and
     * info again and clears the adapter's selection. replyModel itself is kept.
     */
    private fun refreshChatViews() {
        if (hasPendingRequests) {
            AppHelper.showView(binding?.requestsButton)
        }
        isLoading2 = false
        AppHelper.hideView(binding?.copyButton)
        AppHelper.hideView(binding?.replyButton)
        AppHelper.hideView(binding?.deleteButton)

        if (binding?.titleText != null && binding?.titleText?.visibility == View.GONE)
            AppHelper.showView(binding?.titleText)
        if (binding?.infoButton != null && binding?.infoButton?.visibility == View.GONE)
            AppHelper.showView(binding?.infoButton)
        if (replyModel != null) {
            adapter.clearSelection()
        }
    }




    private lateinit var groupKey2: String

    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private var dialog: Dialog? = null
    /**
     * Holds the sample id of the sent-message sound returned by SoundPool.load in setupViews.
     */
    var unreadCount2 = 0


    /**
     * Shows cached rows only while the adapter is still empty. With no cache and no rows, the
     * empty state is shown.
     */
    private fun loadFromDb() {
        lifecycleScope.launch {
            val c: List<GroupChatModel> = App.getDatabase()
                .groupChatDao
                .getGroupChats(groupListModel.groupId)

            if (adapter.itemCount == 0 && c.isNotEmpty()) {
                binding?.emptyState?.visibility = View.GONE
                val b = c[c.size - 1]
                // This runs on the chat list's message queue, so sizes and insertion happen after
                // the current frame. Rows the server added meanwhile are kept instead.
                binding?.chatList?.post {
                    if (adapter.itemCount > 0) return@post
                    // The oldest cached row's chatId becomes the offset for the next older page.
                    unreadCount = b.chatId ?: 0
                    for (model in c) {
                        // Image rows (type 3) with a file path get their size parsed from that
                        // path before binding.
                        if (model.chatType == 3 && !TextUtils.isEmpty(model.filePath)) {
                            model.imageSize = AppHelper.parseImageSize(model.filePath!!)
                        }
                    }
                    if (c.isNotEmpty()) {
                        // The newest cached row, at index 0, decides whether the input is enabled.
                        updateChatInputState(c[0])
                    }
                    adapter.appendMessages(
                        insertDateHeaders(c)
                    )
                    binding?.chatList?.scrollToPosition(0)
                }
            } else if (adapter.itemCount == 0) {
                adapter.clearMessages()
                binding?.emptyState?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * i1 is the group id, s1 the text, i2 the last confirmed chat id, l1 the temporary id, i3 the
     * chat type, s2 a file path or Giphy URL, and z1 marks s2 as Giphy.
     */
    private fun buildMessageParams(
        i1: Int,
        s1: String,
        i2: Int,
        l1: Long,
        i3: Int,
        s2: String?,
        z1: Boolean
    ): MutableMap<String, RequestBody> {
        // Uses ArrayMap on API 19 and later and HashMap below it.
        val map: MutableMap<String, RequestBody> =
            if (Build.VERSION.SDK_INT < 19) hashMapOf() else ArrayMap()

        // An armed reply is sent once: its id is added, then replyModel and the reply bar are
        // cleared. The flag is disarmed for every send.
        if (isFirstLoad) {
            replyModel?.let { m ->
                map["reply_to_chat_id"] = createTextRequestBody(m.chatId.toString())
                replyModel = null
                binding?.replyLayout?.visibility = View.GONE
            }
        }
        isFirstLoad = false

        // Any loaded link preview is serialized with Gson into group_chat_metadata and consumed.
        metaDataHolder?.let { preview ->
            val description = preview.subtitle
            if (!TextUtils.isEmpty(description) && description!!.length > 50) {
                preview.linkUrl = description.substring(0, 50)
                preview.onTitleChanged("")
            }
            val json = Gson().toJson(preview)
            map["group_chat_metadata"] = createTextRequestBody(json)
            metaDataHolder = null
        }

        map["group_id"] = createTextRequestBody(i1.toString())
        map["chat_type"] = createTextRequestBody(i3.toString())
        map["chat_content"] = createTextRequestBody(s1)
        map["last_chat_id"] = createTextRequestBody(i2.toString())
        map["temp_chat_id"] = createTextRequestBody(l1.toString())

        // A non-Giphy, non-empty path becomes file parts under the key "file". A Giphy URL is sent
        // as a plain "giphy" text part.
        if (!z1) {
            if (!(s2.isNullOrEmpty())) {
                val map1 = HashMap<String, String>()
                map1["file"] = s2
                map.putAll(AppHelper.buildFileRequestBodies(map1, this))
            }
        } else if (s2 != null) {
            map["giphy"] = createTextRequestBody(s2)
        }

        return map
    }

    /**
     * Shows the keyboard unless hasMedia is set and ends the selection. A reply is armed only for
     * a message with text, and the name shows "You" when its recipientId is the current user.
     */
    private fun bindReplyPreview() {
        if (!hasMedia) {
            AppHelper.showSoftKeyboard(binding?.messageInput)
        }
        refreshChatViews()
        if (!TextUtils.isEmpty(replyModel?.message)) {
            isFirstLoad = true
            if (replyModel != null &&
                replyModel!!.recipientId == App.getInstance().helper.user.userId
            ) {
                binding?.replyName?.text = "You"
            } else {
                binding?.replyName?.text =
                    AppHelper.unescapeJavaString(replyModel?.recipientName)
            }
            binding?.replyLayout?.visibility = View.VISIBLE
            binding?.replyText?.text = replyModel?.message
        }
    }

    @Synchronized
    fun onFailedToSend(o: Long) {
        lifecycleScope.launch {
            val adapter = adapter
            if (adapter.itemCount > 0) {
                val list = adapter.messageList
                val tempChatId = list[0].tempChatId
                if (tempChatId != null && o == tempChatId) {
                    list[0].messageStatus = "Resend"
                    App.getDatabase().groupChatDao.insertGroupChat(list[0])
                    adapter.updateMessageAt(list[0], 0)
                } else {
                    for (i in list.indices) {
                        val tempChatId1 = list[i].tempChatId
                        if (tempChatId1 == null || o != tempChatId1) {
                            continue
                        }
                        list[i].messageStatus = "Resend"
                        App.getDatabase().groupChatDao.insertGroupChat(list[i])
                        adapter.updateMessageAt(list[i], i)
                        break
                    }
                }
            }
        }
    }

    /**
     * Restores the smile icon and puts focus back on the compose field.
     */
    private fun resetComposer() {
        binding?.emojiButton?.setImageResource(R.drawable.ic_smile)
        binding?.composeField?.requestFocus()
    }

    /**
     * With the poll passing true, pendingCount rises by one per attempt. After the first failure
     * there are four automatic retries at 4-second intervals (counts 1 to 4); once the count
     * exceeds 3, "Retry" is shown instead and polling stops.
     */
    private fun scheduleReconnect(i1: Int, z1: Boolean, z2: Boolean) {
        if (pendingCount <= 3) {
            currentPage = i1
            isEmojiVisible = z1
            isRefreshing = z2
            handler.postDelayed(messagePollRunnable, 4000L)
            binding?.reconnectText?.text = "Reconnecting..."
            binding?.reconnectText?.visibility = View.VISIBLE
        } else {
            binding?.reconnectText?.text = "Retry"
            binding?.reconnectText?.visibility = View.VISIBLE
        }
    }

    /**
     * A null or blank query searches "Anime". n = true starts a fresh search; false appends the
     * next page behind a loading row.
     */
    private fun searchGiphy(s1: String?, n: Boolean) {
        val m: String =
            if (s1 != null && s1.isNotBlank()) s1 else "Anime"
        // A new search shows the progress bar and restarts paging; otherwise the next page is loaded
        if (n) {
            binding?.gifProgress?.visibility = View.VISIBLE
            gifOffset = 0
        } else {
            gifAdapter.addLoadingItem()
        }
        lifecycleScope.launch {
            giphyApiCall(m, n)
        }
    }

    private fun sendMessage() {
        val s1 = binding?.messageInput?.text?.toString()?.trim()
        // Blank input is ignored. The field is cleared after addMessage has inserted the local row
        // and enqueued the call.
        if (!s1.isNullOrEmpty()) {
            lifecycleScope.launch {
                addMessage(s1, null, false, null)
                binding?.messageInput?.setText("")
                binding?.chatList?.scrollToPosition(0)
            }
        }
    }


    private var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null
    private var giphyRecyclerView: RecyclerView? = null
    private var addMessageCall: Call<GroupChatAddResponse>? = null

    private val tag: String = javaClass.simpleName
    private val chatIds: ArrayList<Long> = ArrayList()



    // Sound Pool



    private fun isChatActive(): Boolean = isLoading2

    /**
     * Called from onCreate, onNewIntent and onAdShowEvent, so it releases any earlier SoundPool
     * and sets every listener again.
     */
    private fun setupViews() {
        // Init SoundPool
        soundPool?.release()
        // Lollipop and later build the pool with delayed-communication notification attributes;
        // older versions use the ring stream. Both allow up to 6 streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            soundPool = SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(6)
                .build()
        } else {
            soundPool = SoundPool(6, AudioManager.STREAM_RING, 0)
        }
        unreadCount2 = soundPool!!.load(this, R.raw.message_sent, 1)
        alertStreamId = soundPool!!.load(this, R.raw.sound7, 1)

        binding?.groupNameText?.text = groupListModel.groupName
        binding?.groupTitleText?.text = groupListModel.groupName

        // Passes isLoading = false, so the retry count is reset and any pending poll removed.
        binding?.retryText?.setOnClickListener {
            getMessages(currentPage, isEmojiVisible, isRefreshing, false, true)
        }

        ImageLoader.loadImageWithSpinner(binding?.groupImageLayout, groupListModel.groupImage)
        ImageLoader.loadImageWithSpinner(binding?.headerImageLayout, groupListModel.groupImage)

        binding?.sendButton?.setOnClickListener { sendMessage() }
        binding?.settingsButton?.setOnClickListener { showGroupMenu(it) }

        binding?.groupNameText?.setOnClickListener {
            if (isConnected) {
                startActivityForResult(GroupInfoActivity.createIntent(this, groupListModel), finishRequestCode)
            }
        }

        binding?.attachImageButton?.setOnClickListener {
            AppHelper.hideKeyboard(binding?.emojiconEditText)
            hasMedia = false
            // Once the storage permission request completes, the callback opens the image chooser,
            // whose result arrives in onActivityResult under request code 200.
            val permissionRequester = PermissionRequester.`with`(this)
            permissionRequester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionRequester.setCallback(object : ImageGenerationCallback {
                override fun onResult(apiResult: ApiResult) {
                    CropImage.startPickImageActivity(this@GroupChatActivity)
                }
            })
        }

        binding?.backButton?.setOnClickListener {
            onBackPressed()
        }

        binding?.overlayLayout?.setOnClickListener {
            refreshChatViews()
        }

        emojiPopup = EmojiPopup.Builder.fromRootView(binding?.rootLayout).build(binding!!.emojiconEditText)

        // Touching the input switches the icon to the keypad and closes the emoji popup; returning
        // false lets the touch through.
        binding?.emojiconEditText?.setOnTouchListener { _, _ ->
            binding?.emojiButton?.setImageResource(R.drawable.ic_keypad)
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss()
            }
            false
        }

        binding?.emojiButton?.setOnClickListener {
            if (emojiPopup.isShowing()) {
                binding?.emojiButton?.setImageResource(R.drawable.ic_keypad)
                emojiPopup.dismiss()
            } else {
                binding?.emojiButton?.setImageResource(R.drawable.round_tag_faces_24)
                emojiPopup.toggle()
            }
        }

        binding?.replyButton?.setOnClickListener { onSendClick() }
        // Disarms the reply and hides its bar; replyModel itself stays set.
        binding?.closeReplyButton?.setOnClickListener {
            isFirstLoad = false
            binding?.replyLayout?.visibility = View.GONE
            binding?.replyText?.text = ""
        }
    }

    private fun setupRecyclerView() {
        binding?.chatRecyclerView?.setHasFixedSize(true)
        // reverseLayout = true puts position 0, the newest message, at the bottom.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        (binding?.chatRecyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        layoutManager.stackFromEnd = true

        binding?.chatRecyclerView?.layoutManager = layoutManager
        adapter = GroupChatAdapter(this, groupListModel)

        val endlessScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                binding?.chatRecyclerView?.post {
                    // Older pages load only when more than 15 rows are present, using the oldest
                    // known chatId as the offset.
                    if (adapter.itemCount > 15) {
                        getMessages(unreadCount, false, false, false, true)
                    }
                }
            }
        }
        binding?.chatRecyclerView?.addOnScrollListener(endlessScrollListener)

        // The first load starts before the adapter is attached; the adapter was already created
        // above.
        getMessages(0, true, true, false, true)
        binding?.chatRecyclerView?.adapter = adapter

        // When the list shrinks, for example when the keyboard opens, it scrolls by the lost
        // height so the bottom stays in view: bottom 1800 to 1100 scrolls 700.
        binding?.chatRecyclerView?.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                binding?.chatRecyclerView?.scrollBy(0, oldBottom - bottom)
            }
        }

        adapter.setOnItemClickListener(object : GroupChatAdapter.OnMessageActionListener {
            override fun onItemLongClick(messageModel: GroupChatModel, position: Int) {
                // groupStatus 2 blocks selection with a toast.
                if (groupListModel.groupStatus == 2) {
                    AppHelper.showShortToast("Group disabled you can't add or delete messages.")
                } else {
                    val userModel = App.requireInstance().helper.user
                    // A new selection needs no active one, and the message must be undeleted
                    // (status 0) or have status 2 and be the user's own.
                    if (!isChatActive() && (messageModel.chatDeleteStatus == 0 || (messageModel.chatDeleteStatus == 2 && messageModel.senderId == userModel.userId))) {
                        adapter.selectMessage(position)
                        isLoading2 = true
                        replyModel = messageModel
                        val userModel2 = App.requireInstance().helper.user
                        // Delete is offered to the sender, the group admin, or a user of type 3.
                        updateToolbarVisibility(messageModel.senderId == userModel2.userId || groupListModel.groupAdminId == userModel2.userId || userModel2.userType == 3)
                    }
                }
            }

            override fun onItemSwipe(messageModel: GroupChatModel, position: Int) {
                replyModel = messageModel
                onSendClick()
            }

            // The failed row is removed and sent again under its localChatId, so addMessage reuses
            // that id instead of inserting a new database row.
            override fun onRetry(messageModel: GroupChatModel, position: Int) {
                adapter.removeMessageAt(position)
                lifecycleScope.launch {
                    addMessage(messageModel.message, messageModel.filePath, messageModel.isgiphy == 1, messageModel.localChatId)
                }
            }

            // Posted, with any exception from loadMore ignored.
            override fun onReachedPosition(position: Int) {
                binding?.chatRecyclerView?.post {
                    try {
                        adapter.loadMore(position)
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            }
        })
    }

    private fun onSendClick() {
        bindReplyPreview()
    }

    /**
     * Called with the newest message. Type 12 disables the input as a disabled group. Types 21 and
     * 15 addressed to the current user disable it and clear isConnected. Any other type re-enables
     * it. Type 12 leaves isConnected unchanged.
     */
    private fun updateChatInputState(model: GroupChatModel) {
        if (model.chatType == 12) {
            binding?.emojiconEditText?.setFocusable(false)
            binding?.emojiconEditText?.setEnabled(false)
            AppHelper.hideKeyboard(binding?.emojiconEditText)
            binding?.statusMessageText?.text = getString(R.string.group_disabled_message)
            binding?.statusMessageText?.visibility = View.VISIBLE
        } else if ((model.chatType == 21 || model.chatType == 15) && model.recipientId == App.requireInstance().helper.user.userId) {
            binding?.emojiconEditText?.setFocusable(false)
            isConnected = false
            binding?.emojiconEditText?.setEnabled(false)
            AppHelper.hideKeyboard(binding?.emojiconEditText)
            binding?.statusMessageText?.visibility = View.VISIBLE
            binding?.statusMessageText?.text = getString(R.string.group_left_message)
        } else {
            isConnected = true
            binding?.sendButton?.visibility = View.VISIBLE
            binding?.statusMessageText?.visibility = View.GONE
            binding?.emojiconEditText?.setEnabled(true)
            binding?.emojiconEditText?.setFocusableInTouchMode(true)
        }
    }


    private var gifRecyclerView: RecyclerView? = null
    private var imageDialog: Dialog? = null

    private var pageNumber: Int = 0

    private var isLoadingMore: Boolean = false
    private var isGifPanelOpen: Boolean = false
    private var isLastPage: Boolean = false
    private var isScrolledUp: Boolean = false
    private var isMuted: Boolean = false

    private var pendingImagePath: String? = null
    private var cameraImagePath: String? = null
    private var lastSeenTime: String? = null
    private var typingText: String? = null
    private var permissions: Array<String>? = null

    /* ========================================================= */
    /* TOOLBAR VISIBILITY */
    /* ========================================================= */

    private fun updateToolbarVisibility(isAdmin: Boolean) {
        if (hasPendingRequests) {
            AppHelper.hideView(binding?.pendingRequestsView)
        }
        if (isAdmin) {
            AppHelper.showView(binding?.deleteButton)
        }

        if (replyModel!!.chatType == 3) {
            binding?.copyButton?.visibility = View.GONE
        } else {
            AppHelper.showView(binding?.copyButton)
            AppHelper.showView(binding?.replyButton)
        }

        AppHelper.hideView(binding?.groupInfoView)
        AppHelper.hideView(binding?.settingsButton)
    }

    /* ========================================================= */
    /* GROUP MENU */
    /* ========================================================= */

    private fun showGroupMenu(v: View) {
        val popup = PopupMenu(this@GroupChatActivity, v)
        popup.menuInflater.inflate(R.menu.group_settings, popup.menu)
        popup.show()
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.mute -> showMuteMenu()

                    R.id.settings -> startActivityForResult(
                        GroupInfoActivity.createIntent(this@GroupChatActivity, groupListModel),
                        finishRequestCode
                    )
                }
                return false
            }
        })

        popup.setOnDismissListener { }
    }

    /* ========================================================= */
    /* MESSAGE OPERATIONS */
    /* ========================================================= */

    suspend fun addMessage(
        message: String?,
        hasAttachment: String?,
        isGiphy: Boolean,
        chatId: Long?
    ) {
        // A group with status 2 refuses sending with a toast.
        if (groupListModel.groupStatus == 2) {
            AppHelper.showShortToast("Group disabled by group admin.")
            return
        }

        binding?.emptyMessageText?.visibility = View.GONE

        // The label for a null timestamp is used as the new message's date and compared with the
        // newest row's label.
        var ts = AppHelper.formatRelativeDate(this@GroupChatActivity, null)
        var header: GroupChatModel? = null

        // A date header goes on top when the list is empty or the newest message has another date
        if (adapter.itemCount > 0) {
            val existing = adapter.getMessageAt(0)!!
            if (!TextUtils.isEmpty(existing.timestamp)) {
                val existingDate = AppHelper.formatRelativeDate(this@GroupChatActivity, existing.timestamp)

                if (!TextUtils.isEmpty(existingDate)) {
                    if (existingDate != ts) {
                        header = GroupChatModel()
                        header.headerText = ts
                        header.currentHeaderItem = currentHeaderItem
                        header.chatType = 2
                        adapter.insertMessage(header, 0)
                    }
                }
            }
        } else {
            header = GroupChatModel()
            header.headerText = ts
            header.currentHeaderItem = currentHeaderItem
            header.chatType = 2
            adapter.insertMessage(header, 0)
        }

        // The first message that already has a server chat id
        if (adapter.itemCount > 0) {
            for (i in 0 until adapter.messageList.size) {
                if (adapter.messageList[i].chatId != null) {
                    lastChatId = adapter.messageList[i].chatId!!
                    break
                }
            }
        }

        var model = GroupChatModel()

        if (linkPreview != null) {
            model.metaDataString = Gson().toJson(linkPreview)
        }

        model.message = message
        model.chatId = null

        // The reply is attached to the local row only while it is armed.
        if (isFirstLoad && replyModel != null) {
            model.replyModel = replyModel
        }

        var type = 1

        // No attachment gives type 1 "Sending...". An attachment gives type 3, with "Sending..."
        // and isgiphy = 1 for Giphy and "Uploading..." for files.
        if (TextUtils.isEmpty(hasAttachment)) {
            model.chatType = 1
            model.messageStatus = "Sending..."
        } else {
            type = 3
            model.tempImagePath = hasAttachment
            model.filePath = hasAttachment

            if (isGiphy) {
                model.messageStatus = "Sending..."
                model.isgiphy = 1
            } else {
                model.messageStatus = "Uploading..."
            }

            model.chatType = 3
        }

        val user = App.getInstance().helper.user!!

        model.senderId = user.userId
        model.groupId = groupListModel.groupId
        model.timestamp = AppHelper.getUtcTimestamp()

        var tempId: Long

        // A retry reuses the given id. A new message's database row id becomes its temporary id.
        if (chatId != null) {
            tempId = chatId
        } else {
            tempId = App.getDatabase().groupChatDao.insertGroupChat(model)
        }

        model.tempChatId = tempId
        model.localChatId = tempId

        // Inserting at 0 pushes any header just inserted to index 1, so the header shows above the
        // message.
        adapter.insertMessage(model, 0)

        binding?.previewLayout?.visibility = View.GONE
        binding?.chatRecyclerView?.scrollToPosition(0)

        App.getInstance().helper.user

        // message must not be null; the GIF path passes "".
        val call = WebService.getInstance().addGroupMessage(
            buildMessageParams(
                groupListModel.groupId,
                message!!,
                lastChatId,
                tempId,
                type,
                hasAttachment,
                isGiphy
            )
        )

        pendingCall = call
        // The temporary id goes into pendingIds and to the callback, which matches the response to
        // this row.
        pendingIds.add(tempId)

        call?.enqueue(AddMessageCallback(this@GroupChatActivity, tempId))
    }

    /**
     * A server-confirmed message is marked deleted (deleteBy 1 when recipientId is the current
     * user, else 2), removed from the database, redrawn and deleted on the server on the IO
     * dispatcher. A local-only message is deleted by localChatId and removed from the list.
     * Callers pass the selected replyModel.
     */
    fun deleteMessage(model: GroupChatModel?) {
        if ((model != null) && (model.chatId ?: 0) > 0) {
            if (model.recipientId == App.getInstance().helper.user.userId) {
                model.chatDeleteStatus = 1
                model.deleteBy = 1
            } else {
                model.chatDeleteStatus = 1
                model.deleteBy = 2
            }

            App.getDatabaseWithContext(this@GroupChatActivity).groupChatDao.removeGroupChat(model)
            adapter.updateMessageByChatId(model)
            GlobalScope.launch(Dispatchers.IO) { deleteMessageCoroutine(model) }
        } else {
            lifecycleScope.launch {
                App.getDatabase().groupChatDao.deleteByKey(model!!.localChatId)
                adapter.removeMessage(model)
            }
        }
    }




    private suspend fun getGroupMessagesFromApi(page: Int, isFirstLoad: Boolean, prepend: Boolean, scrollToBottom: Boolean) {
        val response = GroupChatRepo.getGroupMessages(groupListModel.groupId, page, isFirstLoad)
        if (!response.success || response.data == null) {
            // 503 schedules a reconnect, 20 finishes the screen, and the exact authentication
            // message is shown as a toast. Any other error also reconnects.
            when (response.error) {
                503 -> {
                    binding?.loadingText?.visibility = View.GONE
                    isLoading = false
                    scheduleReconnect(page, prepend, isFirstLoad)
                }

                20 -> {
                    finish()
                }

                else -> {
                    if ("Authentication error. Please logout and login again. If still issue then contact with support."
                            .equals(response.msg, ignoreCase = true)) {
                        AppHelper.showShortToast(response.msg)
                    } else {
                        scheduleReconnect(page, prepend, isFirstLoad)
                    }
                }
            }
        } else {
            val chatList = response.data!!
            if (chatList.isNotEmpty()) {
                binding?.emptyLayout?.visibility = View.GONE
            } else if (adapter.itemCount == 0) {
                binding?.emptyLayout?.visibility = View.VISIBLE
            }
            // An older page: the loading row is removed, image sizes are parsed, and headers are
            // merged with the existing list.
            if (!prepend) {
                if (page != 0 && !isFirstLoad) adapter.removeLastMessage()
                for (m in chatList) {
                    if (m.chatType == 3 && !TextUtils.isEmpty(m.filePath)) {
                        m.imageSize = AppHelper.parseImageSize(m.filePath!!)
                    }
                }
                adapter.appendMessages(insertDateHeaders(chatList))
            } else {
                val oldChats = adapter.messageList
                // Unsent local messages that the server response now contains
                val chatsToRemove = oldChats.withIndex()
                    .filter { (_, item) ->
                        val m = item as GroupChatModel
                        m.chatId == null && chatList.any { n ->
                            n.tempChatId != null && n.tempChatId == m.localChatId
                        }
                    }
                    .map { (index, m) -> index to (m as GroupChatModel) }
                // Rows are removed from both the adapter and the cache by localChatId.
                adapter.removeMessages(chatsToRemove)
                App.database.groupChatDao.deleteByIds(chatsToRemove
                    .map { it.second.localChatId })
                // insertIntoDb returns the whole cached list for the group after the upsert, not
                // only chatList.
                val dbList = insertIntoDb(chatList, false)
                val lastMessage = findFirstChatWithId()
                val lastChatId = lastMessage?.chatId ?: 0
                // Only rows newer than the newest confirmed message are kept, minus this screen's
                // pending sends. With lastChatId 120, rows 118, 121 and 122 leave 121 and 122.
                val filterList = dbList.filter {
                    (it.chatId ?: 0) > lastChatId && !pendingIds.contains(it.tempChatId)
                }

                for (m in filterList) {
                    if (m.chatType == 3 && !TextUtils.isEmpty(m.filePath))
                        m.imageSize = AppHelper.parseImageSize(m.filePath!!)
                }
                // Headers are added only when no confirmed message exists yet; otherwise new rows
                // are prepended without headers.
                if (lastMessage == null) {
                    adapter.prependMessages(insertDateHeaders(filterList))
                } else {
                    adapter.prependMessages(filterList)
                }

                // The incoming sound plays only for a nonzero page with new rows, sound enabled,
                // and the screen resumed.
                if (page != 0 && filterList.isNotEmpty() && App.getInstance().helper.isMessageSentSound && isActive)
                    soundPool?.play(alertStreamId, 0.99f, 0.99f, 1, 0, 0.99f)

                if (scrollToBottom) binding?.chatRecyclerView?.scrollToPosition(0)

            }
            // The last row is the oldest, so a page of chatIds 150 down to 131 sets the offset to
            // 131.
            if (chatList.isNotEmpty()) unreadCount = chatList[chatList.size - 1].chatId ?: 0
        }

        binding?.loadingText?.visibility = View.GONE
        isLoading = false
    }


    /**
     * Requests 20 items at gifOffset. A fresh search replaces the list and sets the offset to 20;
     * a page appends and adds 20 (20, 40, 60). Null data leaves the offset unchanged, and isTyping
     * is cleared either way.
     */
    private suspend fun giphyApiCall(keyword: String, fresh: Boolean) {
        val giphyResponse = AppRepo.giphySearch(mediaType,
            keyword, Bdjfldjfkjsoiuer.getGiphyKey(), 20, gifOffset)
        if (!fresh) gifAdapter.removeLoadingItemIfNeeded()

        if (giphyResponse.data != null) {
            gifOffset = if (fresh) {
                gifAdapter.clearItems()
                gifAdapter.updateItems(giphyResponse.data)
                20
            } else {
                gifAdapter.notifyDataSetChanged()
                gifAdapter.addItems(giphyResponse.data)
                20 + gifOffset
            }
        }
        binding?.gifProgressBar?.visibility = View.GONE
        isTyping = false
        gifAdapter.notifyDataSetChanged()
    }

    /**
     * The first row updates the input state. deleteAll replaces the group's rows. Otherwise the
     * rows are upserted and read back, so the returned list is the merged cache; once it has at
     * least 30 rows, the chatId at index 29 is passed to updateStatusById.
     */
    suspend fun insertIntoDb(chatList: List<GroupChatModel>, deleteAll: Boolean): List<GroupChatModel> {
        if (chatList.isNotEmpty()) updateChatInputState(chatList[0])

        if (deleteAll) {
            App.database.groupChatDao.deleteById(groupListModel.groupId)
            App.database.groupChatDao.insertAll(chatList)
            return chatList.toList()
        }

        App.database.groupChatDao.upsertAll(chatList)
        val data = App.database.groupChatDao.getGroupChats(groupListModel.groupId)
        if (data != null && data.size >= 30) {
            val chatId = data[29].chatId
            if (chatId != null)
                App.database.groupChatDao.updateStatusById(chatId, groupListModel.groupId)

        }
        return data.toList()
    }














    private var retrofitCall: Call<GroupChatAddResponse>? = null



    // When set, back press restores the chat views instead of leaving
    private var isOverlayVisible = false




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any successful result sets isSending, so the next onResume skips its refresh.
        if (resultCode == RESULT_OK) {
            isSending = true

            when (requestCode) {
                // A chooser result: the path is taken from the content URI or the content is
                // copied. The image is then compressed with 1000, 1000 and opened in the caption
                // dialog.
                200 -> {
                    // Picked image: resolve its file path, copying the content when no path is available
                    val uri = CropImage.getPickImageResultUri(this, data)
                    var path = FileUtils.getPathFromContentUri(this, uri)
                    if (path == null || path.isEmpty()) {
                        path = FileUtils.copyToMoviesDir(this, uri)
                    }
                    val src = Uri.fromFile(File(path))
                    path = ImageUtils.compressImage(this@GroupChatActivity, src, 1000, 1000)

                    if (!TextUtils.isEmpty(path)) {
                        showSendImageDialog(path!!)

                    } else AppHelper.showShortToast("Failed to open image")
                }


                // A crop result: it is compressed the same way, and used only if it is an existing
                // file. Any open caption dialog is dismissed first.
                203 -> {

                    val result = CropImage.getActivityResult(data)
                    var src = result.uri

                    var path = ImageUtils.compressImage(this, src, 1000, 1000)

                    if (!TextUtils.isEmpty(path) && (File(path).isFile)) {
                        progressDialog?.dismiss()
                        progressDialog = null



                        showSendImageDialog(path!!)

                    } else AppHelper.showShortToast("Failed to open image")
                }

                finishRequestCode -> finish()
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: RefreshGroupChat) {
        if (event.userId ==  groupListModel.groupId) {
            if (!event.isDelete) {
                val m = findFirstChatWithId()
                val lastId = m?.chatId?.toInt() ?: 0

                lifecycleScope.launch {
                    val latestGroup = App.database.groupListDao.getGroupById(groupListModel.groupId)
                    if (latestGroup != null && groupListModel != latestGroup) {

                        groupListModel = latestGroup
                        setupViews()

                        if (groupListModel.getGroupStatus() == 3) {
                            binding?.messageInput?.isFocusable = false
                            binding?.messageInput?.isEnabled = false

                            AppHelper.hideKeyboard(
                                binding?.messageInput
                            )
                            binding?.deletedText?.text = getString(R.string.group_deleted_message)
                            binding?.deletedText?.visibility =
                                View.VISIBLE
                        }
                    }

                }

                // The load is started before the database coroutine has finished.
                getMessages(lastId, true, true, false, forceScroll)
            } else if (event.chatModel != null) {
                var i = 0
                for (chatModel in adapter.messageList) {
                    if (chatModel.chatId == event.chatModel.chatId) {
                        adapter.updateMessageAt(chatModel,i)
                    }
                    ++i
                }
            }
        }
    }


    /**
     * A selection is cleared first. Otherwise, with isBackNavigation set, HomeActivity opens and
     * this screen finishes; otherwise the default back runs.
     */
    override fun onBackPressed() {
        AppHelper.hideKeyboard(binding?.sendButton)
        when {
            isLoading2 -> {
                refreshChatViews()
            }
            isBackNavigation -> {
                startActivity(HomeActivity.createIntent(this))
                finish()
            }
            else -> {
                super.onBackPressed()
            }
        }

    }

    /**
     * The order matters: setupViews, then setupRecyclerView, which creates the adapter used by the
     * later steps, then loadFromDb, and chatLayoutHandling last, which creates gifAdapter. Without
     * the extra or a logged-in user the screen finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_chat)


        if (loadGroupFromIntent(intent)) {
            val application = App.getInstance()
            if (application.helper.user != null) {
                activeInstances = groupListModel.groupId

                if (application.helper.isTheme) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        val window = window
                        window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeBlack)
                    }
                    binding?.chatRoot?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
                    binding?.chatLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))

                }

                setupViews()
                setupRecyclerView()
                setupScrollListeners()
                setupMessageActions()
                loadFromDb()


                // Only the group admin with pending requests sees the badge. The "list" extra
                // opens the dialog at once.
                if (groupListModel.getGroupAdminId() == application.helper.user.userId && groupListModel.getRequestCount() > 0) {
                    hasPendingRequests = true
                    binding?.requestCountText?.text = groupListModel.getRequestCount().toString()
                    binding?.requestsLayout?.setOnClickListener {
                        showPendingRequestsDialog()
                    }
                    binding?.requestsLayout?.visibility = View.VISIBLE
                } else {
                    binding?.requestsLayout?.visibility = View.GONE

                }

                intent?.extras?.run {
                    if (containsKey("list")) {
                        showPendingRequestsDialog()
                    }
                }

                // groupStatus 3 disables the input and shows the deleted-group text.
                if (groupListModel.getGroupStatus() == 3) {
                    binding?.messageInput?.isFocusable = false
                    binding?.messageInput?.isEnabled = false

                    AppHelper.hideKeyboard(
                        binding?.messageInput
                    )
                    binding?.deletedText?.text = getString(R.string.group_deleted_message)
                    binding?.deletedText?.visibility = View.VISIBLE
                }

                chatLayoutHandling()
            } else finish()
        } else finish()
    }

    /**
     * Releases the dialog, the poll, the sounds and the EventBus registration, and clears the
     * open-group id.
     */
    override fun onDestroy() {
        super.onDestroy()
        actionDialog?.cancel()
        actionDialog = null
        activeInstances = 0
        handler.removeCallbacks(messagePollRunnable)
        soundPool?.release()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        binding = null
    }

    /**
     * Reuses the existing adapter and listeners: the list is cleared and page 0 loaded. loadFromDb
     * then fills rows only if the list is still empty.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (loadGroupFromIntent(intent)) {
            val application = App.getInstance()
            if (application.helper.user != null) {
                activeInstances = groupListModel.groupId

                setupViews()

                adapter.clearMessages()
                getMessages(0, true, true,false, true)

                setupMessageActions()

                loadFromDb()

                if (groupListModel.getGroupAdminId() == application.helper.user.userId && groupListModel.getRequestCount() > 0) {
                    hasPendingRequests = true
                    binding?.requestCountText?.text = groupListModel.getRequestCount().toString()
                    binding?.requestsLayout?.setOnClickListener {
                        showPendingRequestsDialog()
                    }
                    binding?.requestsLayout?.visibility = View.VISIBLE
                } else {
                    binding?.requestsLayout?.visibility = View.GONE

                }

                intent?.extras?.run {
                    if (containsKey("list")) {
                        showPendingRequestsDialog()
                    }
                }

                if (groupListModel.getGroupStatus() == 3) {
                    binding?.messageInput?.isFocusable = false
                    binding?.messageInput?.isEnabled = false

                    AppHelper.hideKeyboard(
                        binding?.messageInput
                    )
                    binding?.deletedText?.text = getString(R.string.group_deleted_message)
                    binding?.deletedText?.visibility = View.VISIBLE
                }


            } else finish()
        } else finish()


    }

    /**
     * The keyboard listener is attached only while the screen is resumed.
     */
    override fun onPause() {
        super.onPause()
        isActive = false
        actionDialog?.cancel()
        actionDialog = null

        val observer = binding?.chatLayout?.viewTreeObserver
        observer?.removeOnGlobalLayoutListener(keyboardLayoutListener)

    }

    /**
     * Without a user, it goes to login. Otherwise it registers for events and refreshes from the
     * newest confirmed id, unless sends are pending or a picker just returned. It scrolls to the
     * bottom only when the list is empty, then cancels this group's notification.
     */
    override fun onResume() {
        super.onResume()
        isActive = true

        val application = App.getInstance()
        if (application.helper.user == null) {
            LoginActivity.start(this)
            finish()
        } else {
            activeInstances = groupListModel.groupId


            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)

            if (pendingIds.size == 0) {
                if (!isSending) {
                    val m = findFirstChatWithId()
                     val lastId = m?.chatId ?: 0
                    getMessages(lastId, true, true, false, adapter.itemCount <= 0)
                } else isSending = false
            }
            val observer = binding?.chatLayout?.viewTreeObserver
            observer?.addOnGlobalLayoutListener(keyboardLayoutListener)

            AppHelper.cancelNotification(this, activeInstances)
        }

    }

    /**
     * Clears the open-group id, stops the sounds, removes the poll and unregisters from events.
     */
    override fun onStop() {
        isActive = false
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        soundPool?.stop(unreadCount)
        soundPool?.stop(alertStreamId)
        handler.removeCallbacks(messagePollRunnable)
        activeInstances = 0

        val observer = binding?.chatLayout?.viewTreeObserver
        observer?.removeOnGlobalLayoutListener(keyboardLayoutListener)

        super.onStop()
    }
}

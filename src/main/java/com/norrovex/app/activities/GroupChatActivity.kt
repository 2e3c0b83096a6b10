package com.norrovex.app.activities

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.GroupChatAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.GroupChatAddResponse
import com.google.gson.Gson
import com.vanniktech.emoji.e
import kotlinx.coroutines.launch
import retrofit2.Call
import unnamed.GroupChatBinding

class GroupChatActivity : BaseActivity() {

    companion object {

        var requestCode = 0
            private set

        /**
         * Passes the group to the activity as JSON under the "group" extra. A null list is
         * serialized by Gson as the string "null".
         */
        fun CreateIntent(context: Context, list: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra("group", Gson().toJson(list))
            return intent
        }
    }

    private var isConnected = false
    private var menuOptions: Array<String>? = null
    private var draftMessage: String? = null
    private var groupKey: String? = null
    private lateinit var gifAdapter: GiphyAdapter<GiphyBaseModel>
    private val TAG: String = javaClass.simpleName
    private var binding: GroupChatBinding? = null
    private lateinit var groupListModel: GroupListModel
    private lateinit var adapter: GroupChatAdapter
    private var currentPage = 0
    private var linkPreview: RichViewData? = null
    private var isLoading = false
    private var isRefreshing = false
    private var isEmojiVisible = false
    private var gifOffset = 0
    private var unreadCount = 0
    private val handler = Handler()
    private val pendingIds = ArrayList<Long>()
    private var currentHeaderItem = 0
    private var isSending = false
    private var addCall: Call<GroupChatAddResponse>? = null
    private var lastChatId = 0
    private var progressDialog: Dialog? = null
    private var emojiPopup: e? = null
    private var isTyping = false
    private var replyModel: GroupChatModel? = null
    private var recyclerView: RecyclerView? = null
    private var isBackNavigation = false
    private var isFirstLoad = true
    private val finishRequestCode = 1000
    private var soundPool: SoundPool? = null
    private var alertStreamId = 0
    private var confirmDeliver = false
    private var scrollOffset = 0
    private var totalItemCount = 0
    private var forceScroll = true
    private var isKeyboardVisible = false
    private var lastMediaUrl: String? = null
    private var searchQuery = "gifs"

    // Detects the soft keyboard from the root layout height and broadcasts its state
    private val keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // The 300 px threshold separates a soft keyboard from small height changes such as system
        // bars; the listener acts only when the visibility state flips.
        val heightDiff = binding?.rootLayout?.rootView!!.height - binding?.rootLayout!!.height
        val contentViewTop = window.findViewById<View>(Window.ID_ANDROID_CONTENT).top
        val broadcastManager = LocalBroadcastManager.getInstance(this@GroupChatActivity)
        if (heightDiff <= 300) {
            if (!isKeyboardVisible) return@OnGlobalLayoutListener
            isKeyboardVisible = false
            // The flag is still updated while the bottom panel is open, but no close event is
            // sent, so the panel's layout is not treated as a keyboard change.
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
            // Focus is requested after the current layout pass rather than inside it.
            binding?.messageInput?.post {
                binding?.messageInput?.requestFocus()
            }
            // The content view's top offset is subtracted so the height covers only the keyboard.
            // For example, root 2000 and layout 1100 give a difference of 900, and with content
            // top 60 the broadcast height is 840.
            val keyboardHeight = heightDiff - contentViewTop
            val intent = Intent("KeyboardWillShow")
            intent.putExtra("KeyboardHeight", keyboardHeight)
            broadcastManager.sendBroadcast(intent)
        }
    }
    private var layoutManager: LinearLayoutManager? = null
    private var isActive = false
    private var hasPendingRequests = false
    /**
     * Each poll passes the current page and loading flags at run time, not the values from when
     * the runnable was created.
     */
    private val messagePollRunnable: Runnable = object : Runnable {
        override fun run() {
            updateMessages(currentPage, isLoading, isRefreshing, true, true)
        }
    }
    private lateinit var membersAdapter: BindingListAdapter<UserModel>

    /**
     * Clears the GIF list and reloads it for the current search query, which defaults to "gifs".
     */
    private val reloadTask = object : Runnable {
        override fun run() {
            gifAdapter.clearItems()
            applyMessageState(searchQuery, true)
        }
    }
    private var actionDialog: Dialog? = null

    /**
     * Sends an action on a member request and removes it from the list on success.
     */
    private fun actionApiCall(status: Int, userId: Int, positionForUpdate: Int) {
        // The progress dialog cannot be cancelled by the user, so it stays up until the coroutine
        // cancels it.
        val dialog = ProgressDialog.show(this, null, "Proceeding request", true, false)
        this.lifecycleScope.launch {
            // Every failure becomes a BaseResponse with error 503, so the code below only has to
            // check success.
            val response: BaseResponse = try {
                WebService.getApiService().updateGroupMemberRequest(status, userId)
            } catch (e: Exception) {
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // refresh the certificate, rebuild the client and retry once
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching {
                            WebService.getApiService().updateGroupMemberRequest(status, userId)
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
            if (response.success) {
                membersAdapter.removeItem(positionForUpdate)
            }

            // The badge count is refreshed even when the request failed. The dialog closes once no
            // requests remain.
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
        val result = ArrayList<GroupChatModel>()
        var lastHeaderDate: String? = null
        currentHeaderItem = 0
        // This scans the adapter backwards for its most recent header. If that header matches the
        // first new message's date, the adapter's last item is dropped, so the new batch's header
        // covers that date once.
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
        while (i < length) {
            val chatTime = AppHelper.formatRelativeDate(this, chatMessages[i].getTimestamp())
            val nextTime = if (i + 1 < chatMessages.size) AppHelper.formatRelativeDate(this, chatMessages[i + 1].getTimestamp()) else null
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

}

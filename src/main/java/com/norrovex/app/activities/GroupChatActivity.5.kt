package com.norrovex.app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.ArrayMap
import android.view.ViewTreeObserver
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.google.gson.Gson
import com.vanniktech.emoji.e
import kotlinx.coroutines.launch
import unnamed.GroupChatBinding
import unnamed.ImageSizeParser
import unnamed.pq1
import java.util.ArrayList
import java.util.HashMap

class GroupChatActivity : BaseActivity() {

    private var binding: GroupChatBinding? = null
    private lateinit var gifAdapter: GiphyAdapter<GiphyBaseModel>

    private val pendingIds = ArrayList<Long>()
    private lateinit var groupKey2: String
    private var gifOffset = 0

    private lateinit var handler: Handler
    private lateinit var messagePollRunnable: Runnable
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private var isActive = false
    private var currentPage = 0
    private var isEmojiVisible = false
    private var isRefreshing = false
    private var pendingCount = 0
    private var isConnected = false

    private var emojiCodes: Array<String>? = null
    private var hasMedia = false
    private var lastMediaUrl: String? = null
    private var mmetaData: RichViewData? = null
    private var isFirstLoad = false
    private var replyModel: GroupChatModel? = null
    private var isSending = false

    private var dialog: Dialog? = null
    private var emojiPopup: e? = null
    private var soundPool: SoundPool? = null
    private var unreadCount2 = 0
    private var isTyping = false
    private var isLoading2 = false

    companion object {
        private var activeInstances = 0

        fun getRequestCode(): Int = activeInstances

        fun createIntent(context: Context, model: GroupListModel): Intent =
            Intent(context, GroupChatActivity::class.java).apply {
                // The group travels as Gson JSON under "group", so the receiving side must parse
                // it back the same way.
                putExtra("group", Gson().toJson(model))
            }
    }

    private fun loadFromDb() {
        lifecycleScope.launch {
            val c: List<GroupChatModel> = App.getDatabase()
                .groupChatDao()
                .getGroupChats(getGroupListModel(this@GroupChatActivity).groupId)

            if (getAdapter(this@GroupChatActivity).itemCount == 0 && c.isNotEmpty()) {
                binding?.emptyState?.visibility = View.GONE
                // The last stored message sets the current position, and a null chatId becomes 0.
                val b = c[c.size - 1]
                // This runs on the chat list's message queue, so sizes and insertion happen after
                // the current frame.
                binding?.chatList?.post {
                    setCurrentPosition(this@GroupChatActivity, b.chatId ?: 0)
                    for (model in c) {
                        // Type 3 messages with a file path get their image size measured before
                        // they are added.
                        if (model.chatType == 3 && !TextUtils.isEmpty(model.filePath)) {
                            model.imageSize = ImageSizeParser.getImageSize(model.filePath!!)
                        }
                    }
                    if (c.isNotEmpty()) {
                        insertModel(this@GroupChatActivity, c[0])
                    }
                    getAdapter(this@GroupChatActivity).addMessages(
                        filterMessages(this@GroupChatActivity, c)
                    )
                    binding?.chatList?.scrollToPosition(0)
                }
            } else {
                getAdapter(this@GroupChatActivity).clearMessages()
                binding?.emptyState?.visibility = View.VISIBLE
            }
        }
    }

    private fun buildMessageParams(
        i1: Int,
        s1: String,
        i2: Int,
        l1: Long,
        i3: Int,
        s2: String?,
        z1: Boolean
    ): MutableMap<String, pq1> {
        // ArrayMap from android.util exists only from API 19, so older devices fall back to a
        // HashMap.
        val map: MutableMap<String, pq1> =
            if (Build.VERSION.SDK_INT < 19) hashMapOf() else ArrayMap()

        // isFirstLoad is set only by bindReplyPreview, and it is cleared after every build, so the
        // reply id goes with exactly one message. The reply model and the reply bar are cleared at
        // the same time.
        if (isFirstLoad) {
            replyModel?.let { m ->
                map["reply_to_chat_id"] = createTextRequestBody(m.chatId.toString())
                replyModel = null
                binding?.replyLayout?.visibility = View.GONE
            }
        }
        isFirstLoad = false

        mmetaData?.let { preview ->
            val description = preview.description
            // Only descriptions longer than 50 characters are cut. A 120-character description
            // puts its first 50 characters into linkUrl, and one of exactly 50 is left untouched.
            if (!TextUtils.isEmpty(description) && description!!.length > 50) {
                preview.linkUrl = description.substring(0, 50)
                preview.onTitleChanged("")
            }
            // The whole preview is serialized after the trim, so the changed fields are what the
            // server receives.
            val json = Gson().toJson(mmetaData)
            map["group_chat_metadata"] = createTextRequestBody(json)
        }

        map["group_id"] = createTextRequestBody(i1.toString())
        map["chat_type"] = createTextRequestBody(i3.toString())
        map["chat_content"] = createTextRequestBody(s1)
        map["last_chat_id"] = createTextRequestBody(i2.toString())
        map["temp_chat_id"] = createTextRequestBody(l1.toString())

        // When z1 is false, s2 is a local path sent as a multipart "file" part, and nothing is
        // sent if s2 is null or empty. When z1 is true, s2 goes as the plain "giphy" text field.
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

    private fun bindReplyPreview() {
        if (!hasMedia) {
            AppHelper.showSoftKeyboard(binding?.messageInput)
        }
        refreshChatViews()
        if (!TextUtils.isEmpty(replyModel?.message)) {
            isFirstLoad = true
            // The reply shows "You" when its recipient is the signed-in user.
            if (replyModel != null &&
                replyModel!!.recipientId == App.getOkHttpClient().getUserPrefs().getUser().userId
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

    /**
     * The lock covers only launching the coroutine. Its body runs later on lifecycleScope, outside
     * the lock.
     */
    @Synchronized
    private fun onFailedToSend(o: Long) {
        lifecycleScope.launch {
            val adapter = getAdapter(this@GroupChatActivity)
            if (adapter.itemCount > 0) {
                val list = adapter.getMessageList()
                val tempChatId = list[0].tempChatId
                // Index 0 is checked first. Otherwise the list is scanned, and only the first
                // message with this temp id is marked.
                if (tempChatId != null && o == tempChatId) {
                    list[0].messageStatus = "Resend"
                    // The "Resend" status is written to the database before the adapter refreshes,
                    // so a reload from the database keeps it.
                    App.getDatabase().groupChatDao().insertGroupChat(list[0])
                    adapter.updateMessage(list[0], 0)
                } else {
                    for (i in list.indices) {
                        val tempChatId1 = list[i].tempChatId
                        if (tempChatId1 == null || o != tempChatId1) {
                            continue
                        }
                        list[i].messageStatus = "Resend"
                        App.getDatabase().groupChatDao().insertGroupChat(list[i])
                        adapter.updateMessage(list[i], i)
                        break
                    }
                }
            }
        }
    }

    private fun resetComposer() {
        binding?.emojiButton?.setImageResource(2131231150)
        binding?.composeField?.requestFocus()
    }

    private fun scheduleReconnect(i1: Int, z1: Boolean, z2: Boolean) {
        // While pendingCount is at most 3, the poll runs again after 4 seconds with the page and
        // flags saved here. Above 3, nothing is scheduled and only "Retry" is shown.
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

    private fun searchGiphy(s1: String?, n: Boolean) {
        // A null or blank query searches "Anime" instead.
        val m: String =
            if (s1 != null && s1.isNotBlank()) s1 else "Anime"
        // A new search shows the progress bar and restarts paging; otherwise the next page is loaded
        if (n) {
            binding?.gifProgress?.visibility = View.VISIBLE
            gifOffset = 0
        } else {
            gifAdapter.showLoadingMore()
        }
        lifecycleScope.launch {
            fetchGiphy(m, n)
        }
    }

    private fun sendMessage() {
        // The text is trimmed, so whitespace-only input sends nothing. The field is cleared only
        // after addMessage returns.
        val s1 = binding?.messageInput?.text?.toString()?.trim()
        if (!s1.isNullOrEmpty()) {
            lifecycleScope.launch {
                addMessage(s1, null, false, null)
                binding?.messageInput?.setText("")
                binding?.chatList?.scrollToPosition(0)
            }
        }
    }
}

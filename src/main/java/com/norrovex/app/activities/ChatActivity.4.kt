package com.norrovex.app.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.ChatModel
import com.norrovex.app.room.AppDataBase
import com.vanniktech.emoji.e
import kotlinx.coroutines.launch
import unnamed.ActivityChatBinding
import unnamed.ChatRepo
import unnamed.ImageSizeParser

open class ChatActivity : BaseActivity() {
    private var optionItems: Array<String>? = null
    private var replyText: String? = null
    private var richViewData: RichViewData? = null
    private var chatName: String? = null
    private var binding: ActivityChatBinding? = null
    private var emojiPopup: e? = null
    private var chatAdapter: ChatAdapter? = null
    private var totalCount = 0
    private var messageText: String? = null
    private var isHeaderPending = false
    private var offsetStart = 0
    private var offsetEnd = 0
    private var headerHeight = 0
    private var isScrolling = false
    private var scrollState = 0
    private var pendingCount2 = 0
    private var isLoading2 = false
    private var lastPosition = 0
    private var dialog: Dialog? = null
    private var searchQuery: String? = null
    private var isGifMode = false
    private var roomId: String? = null
    private val handler = Handler()
    private val refreshHandler = Handler()

    private val scrollRunnable = Runnable { getMessages(getUnreadCount(), getIsLoading(), getLastPosition()) }

    private var isFirstLoad = true
    private var giphyType = "gifs"

    @SuppressLint("SetTextI18n")
    private fun getMessages(pageCount: Int, isUpdate: Boolean, lastPosition: Int, keepOnTopHeader: Boolean = true, scrollTop: Boolean = true) {
        if (isUpdate) {
            binding?.loadingLayout?.visibility = View.GONE
        }
        if (!AppHelper.isNetworkAvailable(this)) {
            binding?.errorText?.text = "Connect to internet and retry"
            binding?.errorText?.visibility = View.VISIBLE
            // Offline, the arguments are stored and the call returns before isHeaderPending is
            // set, so a later call is not blocked.
            this.pendingCount2 = pageCount
            this.isLoading2 = isUpdate
            this.lastPosition = lastPosition
            return
        }
        binding?.errorText?.visibility = View.GONE

        // Only one fetch runs at a time. A call made while this flag is set is dropped.
        if (isHeaderPending) {
            return
        }
        isHeaderPending = true

        // Passing keepOnTopHeader=false cancels a queued scrollRunnable and resets the
        // headerHeight counter. Otherwise each call adds one to it.
        if (!keepOnTopHeader) {
            handler.removeCallbacks(scrollRunnable)
            headerHeight = 0
        } else {
            headerHeight++
        }
        if (pageCount == 0 && chatAdapter!!.itemCount == 0) {
            binding?.emptyText?.visibility = View.VISIBLE
        } else if (!isUpdate && lastPosition == 0) {
            chatAdapter?.addLoadingItem()
        }

        lifecycleScope.launch {
            val dataResponse = ChatRepo.getMessages(getChatUserId(), pageCount, lastPosition)
            if (!dataResponse.success || dataResponse.data == null) {
                // The authentication message is only toasted. Every other failure, 503 included,
                // offers a reconnect with the same arguments.
                if ("Authentication error. Please logout and login again. If still issue then contact with support.".equals(dataResponse.msg, ignoreCase = true)) {
                    AppHelper.showShortToast(dataResponse.msg)
                } else if (dataResponse.error == 503) {
                    triggerShowReconnect(pageCount, isUpdate, lastPosition)
                } else {
                    triggerShowReconnect(pageCount, isUpdate, lastPosition)
                }
            } else {
                val allMessages = dataResponse.data
                val sts = allMessages!!.isNotEmpty()
                if (sts) {
                    binding?.loadingLayout?.visibility = View.GONE
                } else if (this@ChatActivity.chatAdapter!!.itemCount == 0) {
                    binding?.loadingLayout?.visibility = View.VISIBLE
                }

                if (!isUpdate) {
                    if (pageCount != 0 && lastPosition == 0) {
                        chatAdapter?.removeLastMessage()
                    }

                    for (item in allMessages) {
                        // Image messages (chatType 3) with a filePath get imageSize from
                        // ImageSizeParser before they reach the adapter.
                        if (item.chatType == 3 && (item.filePath != null)) {
                            item.imageSize = ImageSizeParser.parse(item.filePath!!)
                        }
                    }

                    val filtererList = filterMessages(allMessages)
                    chatAdapter?.addMessages(filtererList)
                    if (allMessages.isNotEmpty()) {
                        setSelectedPosition(allMessages[allMessages.size - 1].chatId!!)
                    }
                } else {
                    val adapter = this@ChatActivity.chatAdapter
                    val editList = ArrayList<Pair<Int, ChatModel>>()

                    // Locally queued messages that the server now returns under their temporary id
                    adapter!!.items.forEachIndexed { index, item ->
                        if (item.chatId == null) {
                            val msg = allMessages.firstOrNull { it.tempChatId != null && it.tempChatId == item.localChatId }
                            if (msg != null) {
                                editList.add(Pair(index, item))
                            }
                        }
                    }

                    this@ChatActivity.chatAdapter?.removeMessages(editList)
                    val deleteItems = ArrayList<Long>()
                    editList.forEach { p ->
                        deleteItems.add(p.second.localChatId)
                    }

                    AppDataBase.getInstance().chatDao().deleteChatsByIds(deleteItems)

                    val insertedMessages = insertIntoDb(allMessages, false)

                    // c is the reply's chatId, or 0 with no reply. cc is the current chat's id
                    // when a reply exists, else 0. With no reply, every item with chatId above 0
                    // counts as new.
                    val cp = getCurrentReply()
                    val c = if (cp != null) cp.chatId!! else 0
                    val cc = if (cp != null) getCurrentChat()?.chatId else 0

                    val al_new = ArrayList<ChatModel>()
                    val al_old = ArrayList<ChatModel>()


                    for (item in insertedMessages) {
                        // Items whose tempChatId is among the selected ids are left out.
                        if (getSelectedIds().contains(item.tempChatId)) {
                            continue
                        }

                        // With c=100 and cc=120, item 150 is new. Item 90 is older and is kept
                        // only while the adapter holds under 20 items. Item 110 fails c > chatId
                        // and is skipped.
                        if (item.chatId!! > c) {
                            if (item.chatType == 3 && (item.filePath != null)) {
                                item.imageSize = ImageSizeParser.parse(item.filePath!!)
                            }

                            al_new.add(item)
                        } else if (this@ChatActivity.chatAdapter!!.itemCount < 20) {
                            if (cc == null) {
                                if (c > item.chatId!!) {
                                    al_old.add(item)
                                }
                            } else if (cc > item.chatId!! && c > item.chatId!!) {
                                al_old.add(item)
                            }
                        }
                    }

                    chatAdapter?.appendMessages(filterMessages(al_old))

                    // New items skip filterMessages when a reply is set.
                    if (cp == null) {
                        chatAdapter?.prependMessages(filterMessages(al_new))
                    } else {
                        chatAdapter?.prependMessages(al_new)
                    }

                    // The last message is reselected only when the scroll offset is 0.
                    if (allMessages.isNotEmpty() && getScrollOffset() == 0) {
                        setSelectedPosition(allMessages[allMessages.size - 1].chatId!!)
                    }
                }

                if (scrollTop) {
                    binding?.recyclerView?.scrollToPosition(0)
                }
            }

            // This runs after both success and failure, so the empty text is hidden and
            // loading-more is cleared either way.
            binding?.emptyText?.visibility = View.GONE
            setLoadingMore(false)
        }
    }

    private fun setupMessageActions() {
        binding?.copyButton?.setOnClickListener {
            val cm = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
            // The pinned message is unescaped before it goes on the clipboard.
            val clipData = ClipData.newPlainText("text", AppHelper.unescapeJavaString(pinnedChat?.message))
            cm.setPrimaryClip(clipData)
            Toast.makeText(this, "Message Copied..", Toast.LENGTH_LONG).show()
            triggerRefreshView()
        }
        binding?.deleteButton?.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle("Delete message for Everyone?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        processReply(pinnedChat)

                        triggerRefreshView()
                    }
                    .setNegativeButton(android.R.string.no, null).show()
        }
    }

    private val reloadRunnable: Runnable = object : Runnable {
        override fun run() {
            giphyAdapter?.reset()
            triggerSearchGiphy(searchQuery, true)
        }
    }


    companion object {
        private lateinit var TAG: String
    }
}

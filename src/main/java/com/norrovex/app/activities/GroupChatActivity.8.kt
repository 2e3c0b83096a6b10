package com.norrovex.app.activities

import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.text.TextUtils
import android.view.View
import com.norrovex.app.App
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.GroupChatAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.provider.Bdjfldjfkjsoiuer
import com.norrovex.app.response.DataResponse
import com.norrovex.app.room.AppDataBase
import com.google.gson.Gson
import unnamed.AppRepo
import unnamed.GroupChatBinding
import unnamed.GroupChatRepo
import unnamed.ImageSizeParser
import unnamed.vj1

class GroupChatActivity : BaseActivity() {
    private lateinit var adapter: GroupChatAdapter

    private lateinit var groupListModel: GroupListModel
    private var binding: GroupChatBinding? = null
    private var currentPage = 0
    private var isLoading = false
    private var lastMediaUrl: String? = null
    private lateinit var gifAdapter: GiphyAdapter<GiphyBaseModel>
    private var soundPool: SoundPool? = null
    private var alertStreamId = 0
    private var isTyping = false
    private var gifOffset = 0
    private var isActive = false

    private suspend fun getGroupMessagesFromApi(page: Int, isFirstLoad: Boolean, prepend: Boolean, scrollToBottom: Boolean) {
        val response = GroupChatRepo.getGroupMessages(groupListModel.groupId, page, isFirstLoad)
        if (!response.success || response.data == null) {
            when (response.error) {
                503 -> {
                    binding?.loadingText?.visibility = View.GONE
                    isLoading = false
                    scheduleReconnect(page, prepend, isFirstLoad)
                }

                // Error 20 closes the screen.
                20 -> {
                    finish()
                }

                else -> {
                    // An authentication error only shows a toast and does not retry. Any other
                    // error schedules a reconnect.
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
            if (!prepend) {
                if (page != 0 && !isFirstLoad) adapter.removeLastMessage()
                for (m in chatList) {
                    if (m.chatType == 3 && !TextUtils.isEmpty(m.filePath)) {
                        m.imageSize = ImageSizeParser.parse(m.filePath!!)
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
                adapter.removeMessages(chatsToRemove)
                // The matched local copies are also deleted from the database so they do not come
                // back when the stored chats are read again.
                AppDataBase.requireInstance().groupChatDao().deleteByIds(chatsToRemove
                    .map { it.second.localChatId })
                val dbList = insertIntoDb(chatList, false)
                val lastMessage = findFirstChatWithId()
                val lastChatId = lastMessage?.chatId ?: 0
                // Keeps only messages newer than the newest one already shown with a server id and
                // not still pending. A null chatId counts as 0, so such rows are dropped.
                val filterList = dbList.filter {
                    (it.chatId ?: 0) > lastChatId && !pendingIds.contains(it.tempChatId)
                }

                for (m in filterList) {
                    if (m.chatType == 3 && !TextUtils.isEmpty(m.filePath))
                        m.imageSize = ImageSizeParser.parse(m.filePath!!)
                }
                // Date headers are added only when no shown message has a server id yet.
                if (lastMessage == null) {
                    adapter.prependMessages(insertDateHeaders(filterList))
                } else {
                    adapter.prependMessages(filterList)
                }

                // The alert sound plays only for pages other than 0, only when new messages remain
                // after filtering, and only while the screen is active.
                if (page != 0 && filterList.isNotEmpty() && !App.okHttpClient.d().w() && isActive)
                    soundPool?.play(alertStreamId, 0.99f, 0.99f, 1, 0, 0.99f)

                if (scrollToBottom) binding?.chatRecyclerView?.i1(0)

            }
            // The chatId of the last message in the response is stored, or 0 when it is null.
            if (chatList.isNotEmpty()) unreadCount = chatList[chatList.size - 1].chatId ?: 0
        }

        // This runs after both success and failure, so a later load is not blocked by isLoading.
        binding?.loadingText?.visibility = View.GONE
        isLoading = false
    }

    private val pendingIds = ArrayList<Long>()

    private suspend fun giphyApiCall(keyword: String, fresh: Boolean) {
        val giphyResponse = AppRepo.giphySearch(lastMediaUrl,
            keyword, Bdjfldjfkjsoiuer.f(), 20, gifOffset)

        if (giphyResponse.data != null) {
            // A fresh search restarts at one page of 20 and later pages add 20, so a fresh search
            // plus two more pages gives 60. When data is null the offset stays the same, so the
            // next request asks for the same page.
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

    private suspend fun insertIntoDb(chatList: List<GroupChatModel>, deleteAll: Boolean): List<GroupChatModel> {
        if (chatList.isNotEmpty()) updateChatInputState(chatList[0])

        // This replaces every stored chat of the group with the given list. The result is built
        // from the input list, not re-read from the database.
        if (deleteAll) {
            App.database.groupChatDao().deleteById(groupListModel.groupId)
            App.database.groupChatDao().insertAll(chatList)
            return vj1.C(chatList)
        }

        AppDataBase.requireInstance().groupChatDao().upsertAll(chatList)
        val data = App.database.groupChatDao().getGroupChats(groupListModel.groupId)
        // With 30 or more stored rows, the row at index 29 of getGroupChats is updated by its
        // chatId.
        if (data != null && data.size >= 30) {
            val chatId = data[29].chatId
            if (chatId != null)
                AppDataBase.requireInstance().groupChatDao().updateStatusById(chatId, groupListModel.groupId)

        }
        return vj1.C(data)
    }

    private var isRefreshing = false

    private var unreadCount = 0

    private var currentHeaderItem = 0

    private var isSending = false

    companion object {
        @JvmStatic
        fun createIntent(context: Context, groupListModel: GroupListModel?): Intent {
            return Intent(context, GroupChatActivity::class.java).apply {
                putExtra("group", Gson().toJson(groupListModel))
            }
        }

        val requestCode = -1
    }
}

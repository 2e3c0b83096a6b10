package com.norrovex.app.activities

import android.media.SoundPool
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrovex.app.App
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.model.ChatModel
import com.norrovex.app.response.ChatAddResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ChatBinding
import unnamed.ImageSizeParser

// This excerpt is one part of the chat screen class. It handles the server's reply to a sent message:
// it puts the confirmed message into the adapter, saves it locally and refreshes the inbox entry.
// Members used here but declared in other parts:
//   private fun findLatestMessage(): ChatModel?
//   suspend fun insertIntoDb(list: List<ChatModel>, flag: Boolean)
class ChatActivity : BaseActivity() {
    companion object {
        private val TAG: String? = ChatActivity::class.java.getSimpleName()
   }
    private var isLoading = false
    private var binding: ChatBinding? = null
    private var emojiPopup: com.vanniktech.emoji.e? = null
    private var chatAdapter: ChatAdapter? = null
    private var userId: Int = 0
    private var currentPage = 0
    private var searchText: String? = null
    private var currentHeaderItem = 0
    private var firstVisibleIndex = 0
    private var layoutManager: LinearLayoutManager? = null
    private val messageIds: ArrayList<Long> = ArrayList<Long>()
    private var lastPosition = 0
    private var soundPool: SoundPool? = null
    private var maxAudioLength = 0
    private var extraText: String? = null
    private var draftText: String = ""

    suspend fun handleAddMessageResponse(response: ChatAddResponse, content: String?) {
        if (App.Companion.requireInstance().getHelper().isSoundEnabled() && this.soundPool != null && isLoading && this.soundPool != null) {
            this.soundPool!!.play(
                this.maxAudioLength,
                0.99f,
                0.99f,
                1,
                0,
                0.99f
            )
        }

        // This runs before the null check below, so it happens even when the response carries no
        // chat message.
        App.Companion.getDatabase().getChatDao2().deleteChatsOlderThan(response.tempChatId)

        // An empty reply ends here, after the sound and the local delete have already run.
        val sentMessage: ChatModel = response.getChatMessage() ?: return
        sentMessage.shapeType = 7

        val latestMessage = findLatestMessage()

        // With no local message this is 0, so every returned chat with a positive id is kept
        // below.
        val latestChatId = if (latestMessage != null) latestMessage.chatId!! else 0

        val refreshList = ArrayList<ChatModel>()

        var tempImagePath: String?
        val firstMessage = this.chatAdapter?.getMessageAt(0)
        // The pending copy of the sent message is the first adapter item
        if (this.chatAdapter != null && firstMessage != null && response.tempChatId == firstMessage.tempChatId) {
            tempImagePath = this.chatAdapter?.getMessageAt(0)?.tempImagePath
            sentMessage.tempImagePath = tempImagePath

            if (response.getChatModels() != null) {
                var sentMessageAdded = false
                for (chat in response.getChatModels()) {
                    if (chat.getChatId()!! > latestChatId) {
                        if (chat.chatType == 3 && chat.getFilePath() != null) {
                            chat.setImageSize(ImageSizeParser.parse(chat.getFilePath()!!))
                        }
                        // The sent message goes into the list just before the first kept chat
                        // whose id is lower than its own. It is added at most once.
                        if (!sentMessageAdded && chat.chatId!! < sentMessage.chatId!!) {
                            sentMessageAdded = true
                            // The pending copy at position 0 is dropped because the confirmed
                            // message will come back in through prependMessages.
                            this.chatAdapter?.removeMessageAt(0)
                            refreshList.add(sentMessage)
                        }

                        refreshList.add(chat)
                    }
                }
                // If no kept chat is older than the sent message, it bypasses refreshList. It is
                // stored directly and replaces the pending copy in place.
                if (!sentMessageAdded) {
                    withContext(Dispatchers.IO) {
                        App.Companion.getDatabase().getChatDao2().insertChat(sentMessage)
                    }
                    this.chatAdapter?.replaceMessageAt(sentMessage, 0)
                }

                insertIntoDb(refreshList, false)

                if (this.chatAdapter != null) {
                    this.chatAdapter!!.prependMessages(refreshList)
                }
            }

            if ((this.chatAdapter?.getItemCount() ?: 0) <= 1) {
                binding?.recyclerView?.i1(0)
            }
        } else if (this.chatAdapter != null) {
            // Here the pending copy is not the first item, so the adapter is searched by
            // tempChatId instead.
            var sentMessageAdded = false
            for (chat in response.getChatModels()) {
                if (chat.getChatId()!! > latestChatId) {
                    if (chat.chatType == 3 && chat.getFilePath() != null) {
                        chat.setImageSize(ImageSizeParser.parse(chat.getFilePath()!!))
                    }
                    if (!sentMessageAdded && chat.chatId!! < sentMessage.chatId!!) {
                        val adapterMessages = this.chatAdapter!!.getItems()
                        for (i in adapterMessages.indices) {
                            val adapterMessage = adapterMessages[i]
                            if (adapterMessage != null && response.getTempChatId() == adapterMessage.getTempChatId()) {
                                // The confirmed message inherits the pending copy's local image
                                // path so the image still shows after the swap.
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
                App.Companion.getDatabase().getChatDao2().insertChat(sentMessage)
                // If no pending copy matches tempChatId, the message stays stored but the adapter
                // is left unchanged.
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

            insertIntoDb(refreshList, false)

            if (this.chatAdapter != null) {
                this.chatAdapter!!.prependMessages(refreshList)
            }
        } else {
            Log.e(TAG, "onResponse: message updating failed")
        }

        val latestLocalMessage: ChatModel? = App.Companion.getDatabaseWithContext(this)
            .getChatDao2().getChat(this.userId)
        val lastChat = App.Companion.getDatabaseWithContext(this).getChatDao()
            .getLastChatByUser(this.userId)
        // The inbox entry is rewritten only when its chatId differs from the newest locally stored
        // chat for this user.
        if (latestLocalMessage != null && lastChat != null && latestLocalMessage.chatId != lastChat.chatId) {
            lastChat.setSenderId(
                App.Companion.requireInstance().getHelper().getUser()!!.userId
            )

            // The old entry is removed by conversation before it is re-inserted. A null
            // conversation id is passed as an empty string.
            App.Companion.getDatabaseWithContext(this).getChatDao().deleteChatByConversation(
                lastChat.getConversationId() ?: ""
            )

            lastChat.setMessage(latestLocalMessage.getMessage())

            if (lastChat.getSenderId() == App.Companion.requireInstance().getHelper()
                    .getUser()?.userId
            ) {
                lastChat.setChatSeen(0)
            } else {
                lastChat.setChatSeen(1)
            }

            // This replaces the text set above, so the entry ends up showing the content that was
            // just sent.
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

        // At most one id is removed per call, so the list only trims back toward 50 gradually.
        if (this.messageIds.size > 50) {
            this.messageIds.removeAt(0)
        }
    }
}

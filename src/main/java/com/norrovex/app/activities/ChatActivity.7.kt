package com.norrovex.app.activities

import android.media.MediaRecorder
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.norrovex.app.App
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.ChatModel
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.provider.Bdjfldjfkjsoiuer
import com.norrovex.app.response.ChatAddResponse
import com.norrovex.app.R
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppRepo
import unnamed.ChatBinding
import unnamed.ChatRepo

open class ChatActivity : BaseActivity() {

    private var attachmentPaths: Array<String>? = null
    private var binding: ChatBinding? = null
    private var voiceLength: Long = 0
    private var hasPickedImage = false
    private var isAttachmentPending = false
    var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null
        private set
    private var emojiPopup: com.vanniktech.emoji.e? = null
    private var mediaRecorder: MediaRecorder? = null
    private var atBottom = true
    private var pendingText: String? = null
    private var audioFilePath: String? = null
    private var connected = false
    private var pinnedChat: ChatModel? = null
    private var chatAdapter: ChatAdapter? = null
    private val handler = Handler()
    private val callbackHandler = Handler()

    /**
     * Any earlier recorder is stopped and released first. Stopping one that never started throws,
     * so that error is ignored.
     */
    private fun startRecording() {
        try {
            mediaRecorder?.stop()
            mediaRecorder?.release()
        } catch (e: Exception) {
        }
        mediaRecorder = MediaRecorder()
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        // MediaRecorder requires the output format before the output file and encoder. This order
        // must stay.
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        val externalFilesDir = App.getInstance().getExternalFilesDir(null)
        audioFilePath = externalFilesDir?.absolutePath + "/NorroVex Social/Media/Audio/Sent/"
        // The directory must exist before prepare(), or prepare fails on the missing path.
        val directory = File(audioFilePath!!)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // The file name is the current time in milliseconds, so each recording gets its own file
        // in the Sent folder.
        audioFilePath = audioFilePath + System.currentTimeMillis() + ".mp3"
        mediaRecorder?.setOutputFile(audioFilePath)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        try {
            mediaRecorder?.prepare()
            mediaRecorder?.start()
        } catch (e: IOException) {
            Log.d("woo", "failed $e")
        }
    }

    private var richMetaData: RichViewData? = null

    var chatId: String? = null
        private set
    private var gifPage = 0
    private var gifCategory = "gifs"
    private var isFromBack = false
    private var conversationId = ""
    private var giphyOffset = 0
    private var currentHeaderItem = 0

    private var lastMediaPath: String? = null
    private var isUploading = false
    private val messageIds = arrayListOf<Long>()
    private var selectedPosition = 0

    private var searchText: String? = null
    private var isGiphyLoading = false
    private var currentPage = 0
    private var pendingTempImage: String? = null
    private val loadMoreScroller = Runnable {
        fetchMessagesPage(getUnreadCount(this), getIsLoading(this), getLastPosition(this))
    }

    private var userId = 0
    private var lastChatId = 0
    private var scrollPosition = 0

    /**
     * Finds the optimistic message by tempChatId. It stores the server chatId and paths in both
     * the database row and the adapter. The first confirmed id becomes this activity's chatId only
     * while none is set.
     */
    private suspend fun addMessageCoroutine(response: ChatAddResponse) {
        // Replace the temporary message with the one confirmed by the server
        val msgId = response.tempChatId

        chatAdapter?.getById(msgId)?.let {
            val chatDao = App.getDatabase().chatDao()
            it.chatId = response.chatMessage!!.chatId
            it.messageStatus = "sent"
            it.originalImagePath = response.chatMessage.originalImagePath
            if (chatId.isNullOrEmpty())
                chatId = response.chatMessage.chatId.toString()
            it.thumbnailPath = response.chatMessage.thumbnailPath
            chatDao.update(it)
            chatAdapter?.updateItem(it)

            hasPickedImage = false
        }
    }

    private var hasPinned: Boolean = false

    /**
     * Adapter index 0 is the newest item, so headers and new messages are inserted at 0.
     */
    @Synchronized
    private suspend fun addMessage(
        text: String?,
        path: String?,
        giphy: Boolean,
        firstGiphy: Boolean = false,
        localChatId: Long?
    ) {
        binding?.noMessagesText?.visibility = View.GONE
        val todayDate = AppHelper.getDateHeader(this, null)
        val count = chatAdapter?.itemCount ?: 0
        // A date header is added when the list is empty, or when the newest item's date header
        // differs from today's. No header is added when that item has no readable date.
        if (count > 0) {
            val lastItem = chatAdapter?.getItem(0)
            val lastDate = if (!TextUtils.isEmpty(lastItem?.timestamp)) {
                AppHelper.getDateHeader(this, lastItem?.timestamp)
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
                    chatAdapter?.addItem(header, 0)
                }
            }
        } else {
            val header = ChatModel()
            header.headerText = todayDate
            header.currentHeaderItem = currentHeaderItem
            header.viewType = 11
            chatAdapter?.addItem(header, 0)
        }
        // Takes the newest item with a real server id, nonzero and not null, as lastChatId for the
        // send request.
        if ((chatAdapter?.itemCount ?: 0) > 0) {
            for (i in 0 until chatAdapter!!.items.size - 1) {
                if (chatAdapter?.items?.get(i)?.chatId != null && chatAdapter?.items?.get(i)?.chatId != 0) {
                    lastChatId = chatAdapter?.items?.get(i)?.chatId ?: 0
                    break
                }
            }
        }

        val model = ChatModel()
        model.message = text
        // chatId 0 marks a message the server has not confirmed yet.
        model.chatId = 0
        if (richMetaData != null) {
            model.metaDataString = Gson().toJson(richMetaData)
        }
        if (hasPinned) {
            pinnedChat?.let { model.replyModel = it }
        }
        model.recipientId = userId
        model.senderId = App.getInstance().getSession().getUser().userId
        model.chatId = 0
        // chatType is 1 for text and 3 for a media path. It is 4 when firstGiphy is set, which
        // also switches the view type to 4.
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
        model.timestamp = AppHelper.getCurrentTimestamp()
        // A passed localChatId reuses an existing row. Otherwise a new row is inserted and its id
        // is used as both temp and local id.
        val localId = localChatId ?: run {
            val chatDao = App.getDatabase().chatDao()
            chatDao.insert(model)
        }

        model.tempChatId = localId

        model.localChatId = localId
        chatAdapter?.addItem(model, 0)
        binding?.attachmentLayout?.visibility = View.GONE
        binding?.chatRecyclerView?.i1(0)

        // The reply target is read, then the pin is cleared, so only this message is sent as a
        // reply.
        val replyChatId = if (hasPinned && pinnedChat != null) {
            val id = pinnedChat?.chatId ?: 0
            pinnedChat = null
            binding?.replyLayout?.visibility = View.GONE
            hasPinned = false
            id
        } else 0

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

        // A success counts only when the returned message is addressed to the current recipient.
        // Otherwise the server text, or a fallback string, is shown and the message is marked
        // failed.
        if (response.success) {
            if (response.success && response.chatMessage != null && response.chatMessage.recipientId == userId) {
                // Adapter and database updates run on the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    addMessageCoroutine(response)
                }
            } else {
                var msg = response.msg
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.try_later)
                }
                AppHelper.showMessage(msg)
                onFailedToSend(response.tempChatId)
            }
        } else {
            if (response.error == 503) {
                AppHelper.showMessage(getString(R.string.try_later))

                onFailedToSend(localId)
            } else if (response.error == 7) {
                AppHelper.showMessage(response.msg)
            } else {
                AppHelper.showMessage("Something went wrong...")

                onFailedToSend(localId)
            }
        }
    }


    /**
     * Pages are 20 items. A cleared load resets the offset to 20. Each append adds 20, so the
     * offsets go 20, 40, 60.
     */
    private suspend fun giphyApiCall(url: String, clear: Boolean) {
        val res = AppRepo
            .giphySearch(gifCategory, url, Bdjfldjfkjsoiuer.getGiphyKey(), 20, giphyOffset)


        if (res.data != null) {
            if (giphyAdapter != null) {
                if (!clear) {
                    giphyAdapter?.removeLoadingFooter()
                    giphyAdapter?.addItems(res.data as List<GiphyBaseModel>)
                    giphyOffset += 20
                } else {
                    giphyAdapter?.clear()
                    giphyAdapter?.setItems(res.data as List<GiphyBaseModel>)
                    giphyOffset = 20
                }
            }
        }

        // These run even when data is null, so the footer, the progress bar and the loading flag
        // never stay stuck.
        giphyAdapter?.removeLoadingFooter()
        binding?.giphyProgressBar?.visibility = View.GONE
        isGiphyLoading = false
    }
}

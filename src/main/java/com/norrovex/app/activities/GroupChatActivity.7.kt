package com.norrovex.app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.GroupChatAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.response.GroupChatAddResponse
import com.google.gson.Gson
import com.vanniktech.emoji.EmojiPopup
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.w0
import retrofit2.Call
import unnamed.GroupChatBinding

class GroupChatActivity : BaseActivity() {

    private var binding: GroupChatBinding? = null
    private lateinit var groupListModel: GroupListModel
    private lateinit var adapter: GroupChatAdapter
    private lateinit var gifAdapter: GiphyAdapter<GiphyBaseModel>
    private lateinit var emojiPopup: EmojiPopup
    private var linkPreview: RichViewData? = null
    private var pendingCall: Call<GroupChatAddResponse>? = null
    private var replyModel: GroupChatModel? = null
    private var gifRecyclerView: RecyclerView? = null
    private var progressDialog: Dialog? = null
    private var imageDialog: Dialog? = null

    private val pendingIds = ArrayList<Long>()
    private var lastChatId: Int = 0
    private var currentHeaderItem: Int = 0
    private var pageNumber: Int = 0
    private var unreadCount: Int = 0

    private var isActive: Boolean = false
    private var isLoading: Boolean = false
    private var isLoadingMore: Boolean = false
    private var isGifPanelOpen: Boolean = false
    private var hasPendingRequests: Boolean = false
    private var isLastPage: Boolean = false
    private var isScrolledUp: Boolean = false
    private var isFirstLoad: Boolean = false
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
            AppHelper.fadeIn(binding?.deleteButton)
        }

        // replyModel must be set here. For chatType 3 the copy button is hidden and the reply
        // button is not faded in.
        if (replyModel!!.chatType == 3) {
            binding?.copyButton?.visibility = View.GONE
        } else {
            AppHelper.fadeIn(binding?.copyButton)
            AppHelper.fadeIn(binding?.replyButton)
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
                        GroupInfoActivity.getStartIntent(this@GroupChatActivity, groupListModel),
                        groupInfoRequestCode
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

    @Synchronized
    suspend fun addMessage(
        message: String?,
        hasAttachment: String?,
        isGiphy: Boolean,
        chatId: Long?
    ) {
        // A group with status 2 rejects the send before any row or view is touched.
        if (groupListModel.groupStatus == 2) {
            AppHelper.showToast("Group disabled by group admin.")
            return
        }

        binding?.emptyMessageText?.visibility = View.GONE

        var ts = AppHelper.formatRelativeDate(this@GroupChatActivity, null)
        var header: GroupChatModel? = null

        // A date header goes on top when the list is empty or the newest message has another date
        if (adapter.itemCount > 0) {
            // No header is added when the newest item's timestamp is empty or formats to an empty
            // date.
            val existing = adapter.getMessageAt(0)!!
            if (!TextUtils.isEmpty(existing.timestamp)) {
                val existingDate = AppHelper.formatRelativeDate(this@GroupChatActivity, existing.timestamp)

                if (!TextUtils.isEmpty(existingDate)) {
                    if (existingDate != ts) {
                        header = GroupChatModel()
                        header.headerText = ts
                        header.currentHeaderItem = currentHeaderItem
                        header.chatType = 2
                        // The header goes in at index 0 before the message, so the new message
                        // ends at 0 with its header at 1.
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
            // The list is newest-first, so this takes the newest message that has a server chat
            // id. Headers and unsent messages have a null chatId and are skipped. If none has one,
            // lastChatId keeps its previous value.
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

        // The reply target is attached only when isFirstLoad is also true.
        if (isFirstLoad && replyModel != null) {
            model.replyModel = replyModel
        }

        var type = 1

        // A null or empty attachment makes a text message of type 1. Otherwise it is type 3, and
        // the path goes into both tempImagePath and filePath.
        if (TextUtils.isEmpty(hasAttachment)) {
            model.chatType = 1
            model.messageStatus = "Sending..."
        } else {
            type = 3
            model.tempImagePath = hasAttachment
            model.filePath = hasAttachment

            // Giphy items only report "Sending..."; other attachments report "Uploading...".
            if (isGiphy) {
                model.messageStatus = "Sending..."
                model.isgiphy = 1
            } else {
                model.messageStatus = "Uploading..."
            }

            model.chatType = 3
        }

        val user = App.getInstance().getHelper().getUser()!!

        model.senderId = user.userId
        model.groupId = groupListModel.groupId
        model.timestamp = AppHelper.getUtcTimestamp()

        var tempId: Long

        // A non-null chatId is reused as the local id, so no new database row is inserted;
        // otherwise the id comes from the inserted row.
        if (chatId != null) {
            tempId = chatId
        } else {
            tempId = App.getDatabase().groupChatDao().insertGroupChat(model)
        }

        // Both fields hold the same id. The callback gets it too, so the server reply can be
        // matched to this row.
        model.tempChatId = tempId
        model.localChatId = tempId

        adapter.insertMessage(model, 0)

        binding?.previewLayout?.visibility = View.GONE
        binding?.chatRecyclerView?.i1(0)

        App.getInstance().getHelper().getUser()

        val call = WebService.apiService().addGroupChat(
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
        // Holds the local ids of sends still waiting for a server reply.
        pendingIds.add(tempId)

        call?.enqueue(AddMessageCallback(this@GroupChatActivity, tempId))
    }

    fun deleteMessage(model: GroupChatModel?) {
        // Only messages with a positive server chatId are marked deleted and sent to the server. A
        // null or zero id means the message exists only locally, so only its row and list item are
        // removed.
        if ((model != null) && (model.chatId ?: 0) > 0) {
            // deleteBy is 1 when the current user is the recipient, otherwise 2.
            if (model.recipientId == App.getInstance().getHelper().getUser().userId) {
                model.chatDeleteStatus = 1
                model.deleteBy = 1
            } else {
                model.chatDeleteStatus = 1
                model.deleteBy = 2
            }

            App.getDatabaseInstance(this@GroupChatActivity).groupChatDao().removeGroupChat(model)
            adapter.updateMessageByChatId(model)
            GlobalScope.launch(w0.c(), block = DeleteMessageCoroutine(model, null))
        } else {
            lifecycleScope.launch {
                App.getDatabase().groupChatDao().deleteByKey(model!!.localChatId)
                adapter.removeMessage(model)
            }
        }
    }

    companion object {
        /**
         * Only this class can write it; others may only read it.
         */
        var currentGroupId: Int = 0
            private set

        fun getStartIntent(context: Context, model: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            // The group travels as a JSON string under the "group" key; a null model is written as
            // "null".
            intent.putExtra("group", Gson().toJson(model))
            return intent
        }
    }
}

package com.norrovex.app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.GroupChatAdapter
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.GroupChatAddResponse
import com.google.gson.Gson
import com.vanniktech.emoji.EmojiPopup
import kotlinx.coroutines.launch
import retrofit2.Call
import unnamed.GroupChatBinding
import unnamed.SelectImageBinding

// Group chat screen. It covers the mute menu, the send-image dialog,
// the message list lookups, and the loading of messages, which runs on the lifecycle scope.
class GroupChatActivity : BaseActivity() {

    private var binding: GroupChatBinding? = null
    private var progressDialog: Dialog? = null
    private var gifAdapter: GiphyAdapter<GiphyBaseModel>? = null
    private var emojiCodes: Array<String>? = null
    private lateinit var membersAdapter: BindingListAdapter<UserModel>
    private lateinit var adapter: GroupChatAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var groupListModel: GroupListModel
    private val pendingIds = ArrayList<Long>()
    private var linkPreview: RichViewData? = null
    private var isActive = false
    private var isLoading = false
    private var isBackNavigation = false
    private var pendingCount = 0
    private var currentHeaderItem = 0
    private var hasMedia = false
    private var isTyping = false
    private var groupKey: String? = null

    private val handler = Handler(Looper.getMainLooper())
    private val messagePollRunnable: Runnable = Runnable {
    }
    private var addCall: Call<GroupChatAddResponse>? = null
    private val reloadRunnable: Runnable = Runnable {
    }
    private var recyclerView: RecyclerView? = null

    private fun showMuteMenu() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_mute_menu)
        val muteSoundCheck = dialog.findViewById<CheckBox>(R.id.checkbox)
        // Going by the listeners below, "checkbox" drives the sent sound and "sent_sound_checkbox"
        // drives the group mute.
        val muteGroupCheck = dialog.findViewById<CheckBox>(R.id.sent_sound_checkbox)

        // The saved state is applied before the listener is attached, so the initial value is not
        // written back.
        muteGroupCheck.isChecked = App.requireInstance().helper.isMutedGroup(groupListModel.groupId)
        muteGroupCheck.setOnCheckedChangeListener { _, checked ->
            if (checked) App.requireInstance().helper.addMutedGroup(groupListModel.groupId)
            else App.requireInstance().helper.removeMutedGroup(groupListModel.groupId)
        }

        muteSoundCheck.isChecked = App.requireInstance().helper.isMessageSentSound

        muteSoundCheck.setOnCheckedChangeListener { _, checked ->
            App.requireInstance().helper.isMessageSentSound = checked
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = wmlp
        // Setting statusBarColor needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog.window?.statusBarColor = resources.getColor(android.R.color.transparent)
        }
        dialog.show()
    }

    companion object {

        /**
         * Companion state is shared by every instance of this activity.
         */
        private var loadCount = 0


        fun getRequestCode(): Int {
            return loadCount
        }


        fun createIntent(context: Context, groupListModel: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra("group", Gson().toJson(groupListModel))
            return intent
        }

    }

    private fun showSendImageDialog(imagePath: String) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.send_image_dialog, null)
        val sendImageBinding = SelectImageBinding.bind(contentView)
        sendImageBinding.crop.visibility = View.VISIBLE
        ChatAdapter.loadImage(sendImageBinding.image, imagePath, null)

        val popup = EmojiPopup.Builder.fromRootView(sendImageBinding.rootLayout).build(sendImageBinding.captionInput)
        sendImageBinding.emojiButton.setOnClickListener(emojiToggleListener(popup, sendImageBinding))
        sendImageBinding.sendButton.setOnClickListener(sendClickListener(sendImageBinding, imagePath))
        // This reads progressDialog at click time, so it dismisses whichever dialog the field
        // holds then.
        sendImageBinding.closeButton.setOnClickListener {
            progressDialog?.dismiss()
        }
        progressDialog = Dialog(this, R.style.MaterialDialogSheetAnim)
        // ADJUST_RESIZE keeps the caption input above the keyboard, and STATE_HIDDEN stops the
        // keyboard opening when the dialog shows.
        progressDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        progressDialog?.setContentView(contentView)
        progressDialog?.setCancelable(true)
        progressDialog?.show()
    }

    private fun loadGroupFromIntent(intent: Intent?): Boolean {
        if (intent?.extras?.containsKey("group") != true) {
            return false
        }
        // Only the key's presence counts, whatever its value.
        if (intent.extras!!.containsKey("back")) {
            isBackNavigation = true
        }
        groupListModel = Gson().fromJson(
            this.intent.extras?.getString("group"),
            GroupListModel::class.java
        )
        return true
    }

    /**
     * Returns the first message in list order with a non-null chatId, or null when the list is
     * empty or none has one.
     */
    private fun findFirstChatWithId(): GroupChatModel? {
        adapter.messageList.forEach {
            if (it.chatId != null) {
                return it
            }
        }

        return null
    }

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
        // A call made while a load is in flight is dropped here, after the loading views above
        // were already hidden.
        if (this.isLoading) {
            return
        }
        // Set before launching so any re-entrant call during the load returns early. The parameter
        // of the same name only picks the counter branch below.
        this.isLoading = true
        // A load that is not a repeat cancels the queued poll and restarts the count. A repeat
        // load adds one to it.
        if (!isLoading) {
            handler.removeCallbacks(messagePollRunnable)
            pendingCount = 0
        } else {
            pendingCount += 1
        }
        // The empty text shows only for the first page of an empty list. Other calls that are
        // neither initial nor load-more add a loading row instead.
        if (offset == 0 && adapter.itemCount == 0) {
            binding?.emptyText?.visibility = View.VISIBLE
        } else if (!isInitial && !isLoadMore) {
            adapter.addLoadingItem()
        }

        lifecycleScope.launch { loadMessages(offset, isLoadMore, isInitial, isMsgSend) }
    }


}

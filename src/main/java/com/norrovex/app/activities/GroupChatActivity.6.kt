package com.norrovex.app.activities

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.GroupChatAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.response.GroupChatAddResponse
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage
import com.vanniktech.emoji.EmojiPopup
import kotlinx.coroutines.launch
import retrofit2.Call
import unnamed.ApiResult
import unnamed.GroupChatBinding
import unnamed.ImageGenerationCallback
import unnamed.PermissionRequester

class GroupChatActivity : BaseActivity() {

    private var binding: GroupChatBinding? = null
    private lateinit var adapter: GroupChatAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var emojiPopup: EmojiPopup
    private var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null
    private var giphyRecyclerView: RecyclerView? = null
    private var addMessageCall: Call<GroupChatAddResponse>? = null
    private var dialog: Dialog? = null

    private var groupKey: String? = null
    private val tag: String
    private val chatIds: ArrayList<Long>

    private var unreadCount = 0
    private var lastChatId = 0

    private var isLoading = false
    private var isLoading2 = false
    private var isRefreshing = false
    private var isConnected = false

    // Sound Pool
    private var soundPool: SoundPool? = null
    private var alertStreamId = 0
    private var unreadCount2 = 0

    private lateinit var groupListModel: GroupListModel
    private var forceScroll = false

    companion object {
        fun getRequestCode(): Int = chatRequestCode()

        fun createIntent(context: Context, model: GroupListModel): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            // The group is passed as JSON under the "group" extra. The receiver must parse it back
            // into a GroupListModel.
            intent.putExtra("group", Gson().toJson(model))
            return intent
        }
    }

    private fun isChatActive(): Boolean = isLoading2

    private fun setupViews() {
        // Init SoundPool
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
        // SoundPool.load returns a sound ID to pass to play, not a stream ID. Loading is
        // asynchronous, so playing before it finishes gives no sound.
        unreadCount2 = soundPool!!.load(this, R.raw.message_sent, 1)
        alertStreamId = soundPool!!.load(this, R.raw.sound7, 1)

        binding?.groupNameText?.text = groupListModel.groupName
        binding?.groupTitleText?.text = groupListModel.groupName

        binding?.retryText?.setOnClickListener {
            getMessages(getCurrentPage(), isLoading(), isRefreshing(), false, true)
        }

        ImageLoader.loadImageWithSpinner(binding?.groupImageLayout, groupListModel.groupImage)
        ImageLoader.loadImageWithSpinner(binding?.headerImageLayout, groupListModel.groupImage)

        binding?.sendButton?.setOnClickListener { onEmojiButtonClick(it) }

        binding?.groupNameText?.setOnClickListener {
            // Group info opens only while getCanLoadMore() is true. getLoadLimit() is used as the
            // request code.
            if (getCanLoadMore()) {
                startActivityForResult(GroupInfoActivity.createIntent(this, groupListModel), getLoadLimit())
            }
        }

        binding?.attachImageButton?.setOnClickListener {
            AppHelper.hideKeyboard(binding?.emojiconEditText)
            setHasMedia(false)
            val permissionRequester = PermissionRequester.`with`(this)
            permissionRequester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionRequester.setCallback(object : ImageGenerationCallback {
                override fun onResult(apiResult: ApiResult) {
                    CropImage.m(this@GroupChatActivity)
                }
            })
        }

        binding?.backButton?.setOnClickListener {
            onBackPressed()
        }

        binding?.overlayLayout?.setOnClickListener {
            onOverlayClick()
        }

        // The non-null assertion requires the binding to be inflated before setupViews runs.
        emojiPopup = EmojiPopup.Builder.fromRootView(binding?.rootLayout).build(binding!!.emojiconEditText)

        binding?.emojiconEditText?.setOnTouchListener { _, _ ->
            binding?.emojiButton?.setImageResource(R.drawable.ic_keypad)
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss()
            }
            // Returning false lets the touch reach the EditText, so it still takes focus and opens
            // the keyboard.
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
        binding?.closeReplyButton?.setOnClickListener {
            setIsReplyMode(false)
            binding?.replyLayout?.visibility = View.GONE
            binding?.replyText?.text = ""
        }
    }

    private fun setupRecyclerView() {
        binding?.chatRecyclerView?.setHasFixedSize(true)
        // The layout is reversed, so adapter position 0 sits at the bottom of the screen.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        (binding?.chatRecyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        layoutManager.B2(true)

        binding?.chatRecyclerView?.layoutManager = layoutManager
        adapter = GroupChatAdapter(this, groupListModel)

        val endlessScrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Adapter changes are posted because RecyclerView throws if its adapter is changed
                // during a scroll or layout callback.
                binding?.chatRecyclerView?.post {
                    // Older pages are fetched only once more than 15 items are shown, so a short
                    // first page does not trigger paging on its own.
                    if (adapter.itemCount > 15) {
                        getMessages(getUnreadCount(), false, false, false, true)
                    }
                }
            }
        }
        binding?.chatRecyclerView?.addOnScrollListener(endlessScrollListener)

        getMessages(0, true, true, false, true)
        binding?.chatRecyclerView?.adapter = adapter

        // When the visible height shrinks, as when the soft keyboard opens, the list scrolls by
        // the lost height so the newest messages stay in view. For example, oldBottom 2000 and
        // bottom 1200 scroll the list by 800 pixels. Growth is ignored.
        binding?.chatRecyclerView?.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                binding?.chatRecyclerView?.scrollBy(0, oldBottom - bottom)
            }
        }

        adapter.setOnItemClickListener(object : GroupChatAdapter.OnMessageActionListener {
            override fun onItemLongClick(messageModel: GroupChatModel, position: Int) {
                // Status 2 blocks all edits, matching the disabled-group toast.
                if (groupListModel.groupStatus == 2) {
                    AppHelper.showShortToast("Group disabled you can't add or delete messages.")
                } else {
                    val userModel = App.requireInstance().helper.user
                    // Long-press selection needs isChatActive() to be false. The message's
                    // chatDeleteStatus must be 0, or 2 when the current user sent it.
                    if (!isChatActive() && (messageModel.chatDeleteStatus == 0 || (messageModel.chatDeleteStatus == 2 && messageModel.senderId == userModel.userId))) {
                        adapter.selectMessage(position)
                        setIsEditing(true)
                        setReplyModel(messageModel)
                        val userModel2 = App.requireInstance().helper.user
                        // The action panel shows only for the sender, the group admin, or a user
                        // whose userType is 3.
                        setPanelVisible(messageModel.senderId == userModel2.userId || groupListModel.groupAdminId == userModel2.userId || userModel2.userType == 3)
                    }
                }
            }

            override fun onItemSwipe(messageModel: GroupChatModel, position: Int) {
                setReplyModel(messageModel)
                onSendClick()
            }

            override fun onRetry(messageModel: GroupChatModel, position: Int) {
                // The failed item is removed before the resend. The resend reuses the same
                // localChatId.
                adapter.removeMessageAt(position)
                lifecycleScope.launch {
                    addMessage(messageModel.message, messageModel.filePath, messageModel.isgiphy == 1, messageModel.localChatId)
                }
            }

            override fun onReachedPosition(position: Int) {
                binding?.chatRecyclerView?.post {
                    // Any failure while loading more is swallowed, so a bad position never crashes
                    // the chat screen.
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
     * Type 12 disables input without touching isConnected. Types 21 and 15 disable it only when
     * the current user is the recipient. Every other type re-enables typing and sets isConnected.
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
}

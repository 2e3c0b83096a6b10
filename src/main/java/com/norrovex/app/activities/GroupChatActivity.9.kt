package com.norrovex.app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.GroupChatAdapter
import com.norrovex.app.event.RefreshGroupChat
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.FileUtils
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.response.GroupChatAddResponse
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage
import com.vanniktech.emoji.EmojiPopup
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import unnamed.GroupChatBinding
import java.io.File
import java.util.ArrayList

class GroupChatActivity : BaseActivity() {

    private var binding: GroupChatBinding? = null
    private lateinit var adapter: GroupChatAdapter

    private var forceScroll = false

    private var emojiPopup: EmojiPopup? = null
    private lateinit var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener

    private lateinit var groupListModel: GroupListModel


    private var isLoading = false
    companion object {
        // Id of the group whose chat is currently open, 0 when none
        private var activeInstances = 0
        fun getRequestCode(): Int {
            return activeInstances
        }

        fun createIntent(context: Context, groupListModel: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            val json = Gson().toJson(groupListModel)
            intent.putExtra("group", json)
            return intent
        }
    }

    private val finishRequestCode = 0
    private var isConnected: Boolean = false

    private var retrofitCall: Call<GroupChatAddResponse>? = null
    private val pendingIds = ArrayList<Long>()

    private var isLoading2: Boolean = false
    private var unreadCount = 0
    private var isSending = false
    private var progressDialog: Dialog? = null
    private var soundPool: SoundPool? = null
    private var unreadCount2 = 0
    private var replyModel: GroupChatModel? = null
    private val handler = Handler()
    private val messagePollRunnable = Runnable {}

    private var isTyping = false
    private var alertStreamId = 0

    private var isBackNavigation = false
    private var hasPendingRequests: Boolean  = false
    // When set, back press restores the chat views instead of leaving
    private var isOverlayVisible = false
    private var actionDialog: Dialog? = null

    private var isActive = false

    var gifAdapter: GiphyAdapter<GiphyBaseModel>? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // onActivityResult runs before onResume, so this makes the next onResume skip its
            // refetch once and clear the flag.
            isSending = true

            when (requestCode) {
                200 -> {
                    // Picked image: resolve its file path, copying the content when no path is available
                    val uri = CropImage.getPickImageResultUri(this, data)
                    var path = FileUtils.getPathFromContentUri(this, uri)
                    if (path == null || path.isEmpty()) {
                        path = FileUtils.copyToMoviesDir(this, uri)
                    }
                    val src = Uri.fromFile(File(path))
                    // The picked image gets the same compression bounds as the crop result in the
                    // 203 branch.
                    path = ImageUtils.compressImage(this@GroupChatActivity, src, 1000, 1000)

                    if (!TextUtils.isEmpty(path)) {
                        showSendImageDialog(path!!)

                    } else AppHelper.showShortToast("Failed to open image")
                }


                203 -> {

                    val result = CropImage.getActivityResult(data)
                    var src = result.uri

                    var path = ImageUtils.compressImage(this, src, 1000, 1000)

                    // The path must be non-empty and point to an existing file before it is
                    // offered for sending.
                    if (!TextUtils.isEmpty(path) && (File(path).isFile)) {
                        progressDialog?.dismiss()
                        progressDialog = null



                        showSendImageDialog(path!!)

                    } else AppHelper.showShortToast("Failed to open image")
                }

                // A RESULT_OK with request code 0 closes the chat.
                finishRequestCode -> finish()
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: RefreshGroupChat) {
        // Only events for the open group are handled. Others are ignored.
        if (event.userId ==  groupListModel.groupId) {
            if (!event.isDelete) {
                val m = findFirstChatWithId()
                // Fetching resumes after the newest chat id the adapter holds, or from 0 when it
                // holds none.
                val lastId = m?.chatId?.toInt() ?: 0

                // The group refresh runs in a coroutine, so the getMessages call below starts
                // without waiting for it.
                lifecycleScope.launch {
                    val latestGroup = App.database.groupListDao().getGroupById(groupListModel.groupId)
                    if (latestGroup != null && groupListModel != latestGroup) {

                        groupListModel = latestGroup
                        setupViews()

                        // Status 3 locks the input and shows the deleted-group message, the same
                        // as in onCreate and onNewIntent.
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

                getMessages(lastId, true, true, false, forceScroll)
            } else if (event.chatModel != null) {
                // The loop keeps its own index because updateMessageAt needs the position. It does
                // not stop at the first match, so every entry with that chat id is updated.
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


    override fun onBackPressed() {
        // The keyboard is hidden before any of the three back paths runs.
        AppHelper.hideKeyboard(binding?.sendButton)
        when {
            // The checks run in order: an open overlay is closed first, and only then is
            // navigation to home or the default back considered.
            isOverlayVisible -> {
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_chat)


        // The screen finishes if the group cannot be read from the intent or no user is signed in.
        if (loadGroupFromIntent(intent)) {
            val application = App.getInstance()
            if (application.helper.currentUser != null) {
                activeInstances = groupListModel.groupId

                if (application.helper.isDarkTheme) {
                    // Setting the status bar color needs API 21 or later. The backgrounds are
                    // themed on every version.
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


                // The request badge shows only for the group admin, and only while requests are
                // pending.
                if (groupListModel.getGroupAdminId() == application.helper.currentUser.userId && groupListModel.getRequestCount() > 0) {
                    hasPendingRequests = true
                    binding?.requestCountText?.text = groupListModel.getRequestCount().toString()
                    binding?.requestsLayout?.setOnClickListener {
                        refreshMessages()
                    }
                    binding?.requestsLayout?.visibility = View.VISIBLE
                } else {
                    binding?.requestsLayout?.visibility = View.GONE

                }

                intent?.extras?.run {
                    // A "list" extra opens the pending-requests dialog right away.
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

                // onResume and onPause read keyboardListener, which is lateinit, so it must be
                // assigned before onCreate returns.
                setupChatLayoutHandling()
            } else finish()
        } else finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        actionDialog?.cancel()
        actionDialog = null
        // Clearing the open-group id means getRequestCode returns 0 once this screen is gone.
        activeInstances = 0
        handler.removeCallbacks(messagePollRunnable)
        soundPool?.release()
        // This is guarded because onStop may already have unregistered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        binding = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (loadGroupFromIntent(intent)) {
            val application = App.getInstance()
            if (application.helper.currentUser != null) {
                // The new group replaces the old one, so the adapter is cleared and messages are
                // refetched from id 0 with forced scrolling.
                activeInstances = groupListModel.groupId

                setupViews()

                adapter.clearMessages()
                getMessages(0, true, true,false, true)

                setupMessageActions()

                loadFromDb()

                if (groupListModel.getGroupAdminId() == application.helper.currentUser.userId && groupListModel.getRequestCount() > 0) {
                    hasPendingRequests = true
                    binding?.requestCountText?.text = groupListModel.getRequestCount().toString()
                    binding?.requestsLayout?.setOnClickListener {
                        refreshMessages()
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

    override fun onPause() {
        super.onPause()
        isActive = false
        actionDialog?.cancel()
        actionDialog = null

        val observer = binding?.chatLayout?.viewTreeObserver
        // This pairs with the listener added in onResume, so it does not react to layout changes
        // while paused.
        observer?.removeOnGlobalLayoutListener(keyboardListener)

    }

    override fun onResume() {
        super.onResume()
        isActive = true

        val application = App.getInstance()
        if (application.helper.currentUser == null) {
            LoginActivity.start(this)
            finish()
        } else {
            // onStop reset the open-group id, so it is set again on each return to the foreground.
            activeInstances = groupListModel.groupId


            // EventBus throws if the same subscriber registers twice, hence the check.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)

            // No refetch happens while ids are pending. A return from sending an image skips
            // exactly one refetch.
            if (pendingIds.size == 0) {
                if (!isSending) {
                    val m = findFirstChatWithId()
                     val lastId = m?.chatId ?: 0
                    // Scrolling is forced only when the adapter is empty.
                    getMessages(lastId, true, true, false, adapter.itemCount <= 0)
                } else isSending = false
            }
            val observer = binding?.chatLayout?.viewTreeObserver
            observer?.addOnGlobalLayoutListener(keyboardListener)

            AppHelper.showToastWithDuration(this, activeInstances)
        }

    }

    override fun onStop() {
        // Unregistering here stops events from reaching a stopped screen. The layout listener is
        // removed again in case onPause did not run first.
        isActive = false
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        soundPool?.stop(unreadCount)
        soundPool?.stop(alertStreamId)
        handler.removeCallbacks(messagePollRunnable)
        activeInstances = 0

        val observer = binding?.chatLayout?.viewTreeObserver
        observer?.removeOnGlobalLayoutListener(keyboardListener)

        super.onStop()
    }
}

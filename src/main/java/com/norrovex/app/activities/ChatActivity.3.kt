package com.norrovex.app.activities

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.ChatModel
import com.theartofdev.edmodo.cropper.CropImage
import com.vanniktech.emoji.EmojiPopup
import kotlinx.coroutines.launch
import kotlinx.coroutines.r1
import unnamed.ApiResult
import unnamed.ChatBinding
import unnamed.ImageGenerationCallback
import unnamed.PermissionRequester
import unnamed.SelectImageBinding
import java.io.File

open class ChatActivity : BaseActivity() {

	private val uiHandler = Handler()

	private val callbackHandler: Handler = Handler()

	private var progressDialog: Dialog? = null

	private var job: r1? = null

	private var binding: ChatBinding? = null

	private var isLoading = false

	private val selectedIds = ArrayList<Long>()

	private var userId = 0

	private var userName: String? = null

	private var avatarUrl: String? = null

	private var score = 0

	private var isNetworkType = 0

	private var user_status = 0

	private var timestamp: String? = null

	private var chatTimestamp: Long = 0

	private var isActive = false

	private var pendingText: String? = null

	private var retryCount = 0

	private var isFromBack = false

	private var chatAdapter: ChatAdapter? = null

	private var richView: RichViewData? = null

	private var searchText: String? = null

	private var maxAudioLength = 0

	companion object {
        @JvmField
        var userImage: String? = null
        private var activeChatUserId = 0
        @JvmField
        var deletionInProgress = false

        /**
         * These accessors expose private instance state and the private message loader to code
         * outside the class.
         */
        fun setChatState(activity: ChatActivity, i1: Int, z1: Boolean, i2: Int, z2: Boolean, z3: Boolean) {
                return activity.getMessages(i1, z1, i2, z2, z3)
            }

        fun getRichTextView(activity: ChatActivity): RichViewData? {
                return activity.richView
            }

        fun getPendingText2(activity: ChatActivity): String? {
                return activity.pendingText
            }

        fun getSelectedIds(activity: ChatActivity): ArrayList<Long> {
                return activity.selectedIds
            }

        fun getActiveChatUserId(): Int {
                return activeChatUserId
            }

        fun getChatUserId(activity: ChatActivity): Int {
                return activity.userId
            }

        fun getUnreadCount(activity: ChatActivity): Int {
                return activity.retryCount
            }

        fun getIsLoading(activity: ChatActivity): Boolean {
                return activity.isLoading
            }

        fun getLastPosition(activity: ChatActivity): Int {
                return activity.maxAudioLength
            }
    }

	private fun showChatMenu() {
		val dialog = Dialog(this)
		dialog.setContentView(R.layout.layout_chat_menu)
		val sentMessageCheckBox = dialog.findViewById<CheckBox>(R.id.sent_sound_checkbox)
		sentMessageCheckBox.isChecked = App.okHttpClient.helper.isSentSoundEnabled
		// The setting is written on every toggle, not when the dialog closes.
		sentMessageCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    buttonView: CompoundButton?,
                    isChecked: Boolean,
                ) {
                    App.okHttpClient.helper.isSentSoundEnabled = isChecked
                }
            })

		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		val mPopupWindowLayoutParams = dialog.window?.attributes
		mPopupWindowLayoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
		mPopupWindowLayoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
		dialog.window?.attributes = mPopupWindowLayoutParams

		// Status bar colour and system bar drawing exist only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			dialog.window?.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
		}

		dialog.show()
	}

	private fun showImageDialog(b: String) {
		val dialog = LayoutInflater.from(this@ChatActivity).inflate(R.layout.send_image_dialog, null)
		val selectImageBinding = SelectImageBinding.bind(dialog)
		val crop = selectImageBinding.crop
		crop.visibility = View.VISIBLE
		val image = selectImageBinding.image

		ChatAdapter.loadImage(image, b, null)

		val popup = EmojiPopup.Builder.fromRootView(selectImageBinding.rootView).build(selectImageBinding.emojiEditText)

		selectImageBinding.emojiButton.setOnClickListener(EmojiPopupToggleListener(popup, selectImageBinding))

		selectImageBinding.crop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // b is treated as a filesystem path. The crop result comes back to this
                    // activity.
                    val mFile = File(b)
                    val uri = Uri.fromFile(mFile)
                    CropImage.activity(uri).start(this@ChatActivity)
                }
            })

		selectImageBinding.sendButton.setOnClickListener(CreateDialogSendClickListener(this, selectImageBinding, b))

		selectImageBinding.closeButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val dialog = getDialog(this@ChatActivity)
                    if (dialog != null) dialog.dismiss()
                }
            })

		progressDialog = Dialog(this, R.style.MaterialDialogSheetAnim)
		val ruleWindow = progressDialog?.window
		// The keyboard starts hidden, and the window resizes when it opens so the send controls
		// stay on screen.
		ruleWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
		progressDialog?.setContentView(dialog)
		progressDialog?.setCancelable(true)
		progressDialog?.show()

	}

	private fun deleteMessage(chatModel: ChatModel?) {
		if (chatModel == null) {
			return
		}
		val chatId = chatModel.getChatId()

		// Messages without a server id exist only locally
		if ((chatId ?: 0) <= 0) {
			// Only the local database copy and the adapter row are touched. No server call is
			// made.
			lifecycleScope.launch {
	                val chatDao = App.database.chatDao2
	                val localChatId = chatModel.getLocalChatId()
	                chatDao.deleteChatsOlderThan(localChatId)
	                val adapter = getAdapter(this@ChatActivity)
	                adapter?.removeMessage(chatModel)
            }
			return
		} else {
			// The delete mark is stored and shown before the server call, so the message looks
			// deleted at once. A failed call does not clear the mark.
			chatModel.setChatDeleteStatus(1)
			lifecycleScope.launch {
	                val chatDao = App.getInstance(this@ChatActivity).chatDao2
	                chatDao.insertChat(chatModel)
            }
			chatAdapter?.updateMessage(chatModel)

			lifecycleScope.launch {
	            // Thrown errors become a failure result, so a network error and an unsuccessful
	            // response both show the same try-later toast.
	            val result = runCatching {
	                WebService.getInstance().deleteChatMessage(
	                    chatModel.getChatId()!!
	                )
	            }
	            if (result.isSuccess) {
	                val response = result.getOrNull()!!
	                if (response.getSuccess() && !isFinishing()) {
	                    AppHelper.showShortToast("Message Deleted!")
	                } else {
	                    AppHelper.showShortToast(
	                        getString(R.string.try_later)
	                    )
	                }
	            } else {
	                AppHelper.showShortToast(
	                    getString(R.string.try_later)
	                )
	            }
	        }
		}
	}


	private fun handleSharedImage(intent: Intent?, action: String?, mime: String?) {
		if (Intent.ACTION_SEND == action && mime != null) {
			// The storage permission is requested first, and the file is read only inside the
			// result callback.
			val mPermissionRequester = PermissionRequester.of(this@ChatActivity)
			mPermissionRequester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			mPermissionRequester.withCallback(object : ImageGenerationCallback {
	                override fun onResult(result: ApiResult) {
	                    // Only image MIME types are handled. Other shared types pass through the
	                    // permission request and then do nothing.
	                    if (mime.startsWith("image/")) {
	                        val mUri = intent?.getParcelableExtra(Intent.EXTRA_STREAM) as Uri
	                        val path = mUri.path
	                        // Only a path that names an existing regular file is passed on. Other
	                        // paths, such as the path part of a content URI, are dropped without
	                        // notice.
	                        if (path != null && !TextUtils.isEmpty(path) && File(path).isFile) {
	                            handleStatus(this@ChatActivity, path)
	                        }
	                    }
	                }
	            })
		}
	}

	// First message in adapter order that has a server-side chat id
	private fun findLatestMessage(): ChatModel? {
		val adapter = chatAdapter
		if (adapter != null) {
			for (chatModel in adapter.items) {
				if (chatModel.getChatId() != null && chatModel.getChatId() != 0) {
	                return chatModel;
	            }
			}
		}
		return null
	}

	private fun loadUserFromIntent(intent: Intent?) {
		if (intent != null && intent.extras != null) {
			val mBundle = intent.extras!!
			if (mBundle.containsKey("user_id")) {
				userId = mBundle.getInt("user_id")
				// Opening a chat with the signed-in user closes the screen before any other field
				// is set.
				if (userId == App.okHttpClient.helper.user.getUserId()) {
					finish()
					return
				}
				userName = mBundle.getString("user_name")
				// userImage is a companion field, so each chat loaded overwrites it for every
				// instance.
				userImage = mBundle.getString("user_image")
				avatarUrl = mBundle.getString("cover_image")
				score = mBundle.getInt("user_type")
				user_status = mBundle.getInt("user_status")
				timestamp = mBundle.getString("user_timestamp")
				// Records which chat is open so other code can read it through
				// getActiveChatUserId.
				activeChatUserId = userId
				// Unescaping runs twice, which removes two levels of escaping from the name.
				binding?.nameView?.setText(AppHelper.unescapeJavaString(AppHelper.unescapeJavaString(userName)))

				AppHelper.loadImageWithPlaceholder(
					binding?.avatarView,
					userImage,
					null
				)

				// Only the presence of the key matters. Its value is never read.
				if (mBundle.containsKey("back")) {
					isFromBack = true
				}
			}
		}
	}

	// Same as findLatestMessage, searching from the end of the list
	private fun findLatestMessageCopy(): ChatModel? {
		val adapter = chatAdapter
		if (adapter != null) {
			for (chatModel in adapter.items.reversed()) {
				if (chatModel.getChatId() != null && chatModel.getChatId() != 0) {
	                return chatModel;
	            }
			}
		}
		return null
	}
}

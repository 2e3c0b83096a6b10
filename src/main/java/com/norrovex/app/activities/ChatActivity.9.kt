package com.norrovex.app.activities

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.norrovex.app.App
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.event.RefreshChat
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.FileUtils
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.ChatModel
import com.norrovex.app.room.AppDataBase
import com.esafirm.imagepicker.features.ImagePicker
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiResult
import unnamed.ChatBinding
import unnamed.ImageGenerationCallback
import unnamed.PermissionRequester

open class ChatActivity : BaseActivity() {

    private var chatAdapter: ChatAdapter? = null
    private var userId: Int = 0
    private var currentPage: Int = 0
    private var isLoading: Boolean = false
    private var searchText: String? = null
    private var autoScroll: Boolean = true
    private var isAttachmentPending: Boolean = false
    private var isFromBack: Boolean = false
    private var binding: ChatBinding? = null
    private var progressDialog: Dialog? = null
    private var lastPosition: Int = 0
    private var hasPickedImage = false

    companion object {
        private var activeChatUserId: Int = 0

        @JvmField
        var deletionInProgress = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: RefreshChat) {
        // Only events for the open conversation trigger a reload; it starts after the newest known
        // chatId, or from 0 when nothing is loaded yet.
        if (event.userId == userId) {
            getMessages(findLatestMessage()?.let { it.chatId!! } ?: 0, true, 1, false, autoScroll)
        }
    }

    /**
     * With clear set, the user's stored chats are replaced and msgs is returned untrimmed.
     * Otherwise msgs is added and the stored list is read back. Both paths key on
     * activeChatUserId, not userId.
     */
    private suspend fun insertIntoDb(msgs: List<ChatModel>, clear: Boolean): MutableList<ChatModel> {

        if (!clear) {
            AppDataBase.Companion.getInstance().chatDao().insertChats(msgs)
        } else {
            App.Companion.getDatabase().chatDao().deleteChat(activeChatUserId)
            App.Companion.getDatabase().chatDao().insertChats(msgs)
            return msgs.toMutableList()
        }

        val chatList =
            App.Companion.getDatabase().chatDao().getChatList(activeChatUserId)
        // Trim the cached history once it holds 30 or more messages
        if (chatList != null && chatList.size >= 30) {
            // Index 29 is the 30th stored entry, and its chatId is the boundary passed to
            // deleteChats.
            val deletelastChatId = chatList[29].chatId
            deletelastChatId?.also {
                AppDataBase.Companion.getInstance().chatDao().deleteChats(
                    it,
                    activeChatUserId
                )
            }
        }
        // This list was read before the trim, so it can still hold the deleted rows.
        return chatList.toMutableList()
    }

    private suspend fun onFailedToSend(chatId: Long) {
        // The first item is checked before scanning the rest. Only the first entry whose
        // tempChatId matches is marked "Resend", saved and redrawn.
        if (chatAdapter != null && chatAdapter!!.itemCount > 0) {
            val items = chatAdapter!!.items

            if (items[0].tempChatId != null && chatId == items[0].tempChatId!!) {
                items[0].messageStatus = "Resend"
                App.Companion.getDatabase().chatDao().insertChat(items[0])
                chatAdapter!!.replaceMessageAt(items[0], 0)
            } else {
                for (i in items.indices) {
                    if (items[i].tempChatId != null && chatId == items[i].tempChatId!!) {
                        items[i].messageStatus = "Resend"
                        App.Companion.getDatabase().chatDao().insertChat(items[i])
                        chatAdapter?.replaceMessageAt(items[i], i)
                        break
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Set for any successful result, before the request code is checked.
            hasPickedImage = true
            if (requestCode == 200) {
                if (data == null) return
                val result = CropImage.getPickImageResultUri(this, data!!) ?: return
                var imagePath = FileUtils.getPathFromContentUri(this, result)
                if (imagePath.isNullOrEmpty()) {
                    Log.d("old method", "failed")
                    // When the content Uri cannot be resolved to a path, the file is copied so a
                    // real path exists.
                    imagePath = FileUtils.copyToMoviesDir(this, result)
                }
                Log.d("old method", "success")

                val imageUri = Uri.fromFile(File(imagePath))

                val croppedImagePath =
                    ImageUtils.compressImage(
                        this,
                        imageUri,
                        1000, 1000
                    )
                if (!TextUtils.isEmpty(croppedImagePath)) {
                    showImageDialog(croppedImagePath!!)
                } else {
                    AppHelper.showShortToast("Failed to open image")
                }

            } else if (requestCode == 203) {
                val result = CropImage.getActivityResult(data)

                if (TextUtils.isEmpty(result?.uri?.path)
                    || !File(result!!.uri.path ?: "").isFile
                ) {
                    AppHelper.showShortToast("Failed to open image")
                    return
                }
                // The progress dialog is dismissed before the cropped image is shown.
                progressDialog?.dismiss()
                progressDialog = null
                showImageDialog(result.uri.path!!)
            } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                ImagePicker.getFirstImageOrNull(data)?.let {
                    val imagePath = it.path
                    // The chosen image goes to the cropper, and its result comes back here as a
                    // crop result.
                    CropImage.activity(Uri.fromFile(File(imagePath))).start(this)
                }

            }
        }
    }

    fun onAttachmentClick(view: View) {
        AppHelper.hideKeyboard(view)
        isAttachmentPending = false

        val requester = PermissionRequester.from(this)
        requester.addPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        requester.request(object : ImageGenerationCallback() {
            override fun onResult(result: ApiResult) {

                // The picker opens only once permission is granted. A denial does nothing.
                if (result.isGranted()) {

                    CropImage.startPickImageActivity(this@ChatActivity)
                }
            }
        })
    }

    fun onBackClick(view: View) {
        if (deletionInProgress)
            resetInputState()
        else
            onBackPressed()
    }

    override fun onBackPressed() {
        AppHelper.hideKeyboard(binding?.messageInput)

        // Leaving deletion mode takes priority. A chat opened with isFromBack returns to
        // HomeActivity, and a visible overlay is closed before the screen can be left.
        if (deletionInProgress)
            resetInputState()
        else if (isFromBack) {
            startActivity(HomeActivity.newIntent(this))
            finish()
        } else {
            val isMenuVisible = binding?.overlayLayout
            if (isMenuVisible != null && isMenuVisible.getVisibility() == View.VISIBLE) {
                binding?.overlayLayout?.setVisibility(View.GONE)
                return
            } else
                super.onBackPressed()
        }
    }


}

package com.norrovex.app.activities

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.GroupChatAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.GroupChatAddResponse
import com.norrovex.app.response.PendingRequestsResponse
import com.google.gson.Gson
import com.vanniktech.emoji.e
import unnamed.ke0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.jq1
import unnamed.pq1
import unnamed.ItemRequestListBinding
import unnamed.ActivityGroupChatBinding
import unnamed.DialogRequestsBinding

// Members used here that are declared elsewhere in this class:
// val groupListModel: GroupListModel
// val currentGroupChat: GroupChatModel?
// val layoutManager: LinearLayoutManager
// var isAdmin: Boolean
// fun refreshState()
// fun updateProgress(requestId: Int, status: Int, position: Int)
// fun deleteMessage(model: GroupChatModel?)
// companion: REQUEST_CODE
// init: finishRequestCode, reloadRunnable
class GroupChatActivity : BaseActivity() {

    private lateinit var adapter: GroupChatAdapter

    private lateinit var bottomSheetRecyclerView: RecyclerView


    private var pendingCall: retrofit2.b<GroupChatAddResponse>? = null

    private var currentPage: Int = 0
    private var isFirstLoad: Boolean = false
    private var isLoading: Boolean = false
    private var isLoading2: Boolean = false
    private var isConnected: Boolean = false


    private var emojiPopup: e? = null
    private var replyModel: GroupChatModel? = null
    private var emojiCodes: Array<String>? = null
    private val finishRequestCode: Int


    private var isEmojiVisible: Boolean = false
    private var linkPreview: RichViewData? = null


    private var binding: ActivityGroupChatBinding? = null
    private var gifAdapter: GiphyAdapter<GiphyBaseModel>? = null
    private lateinit var membersAdapter: BindingListAdapter<UserModel>



    private var draftText: String? = null
    private var isSending: Boolean = false

    private var isTyping: Boolean = false

    private val reloadRunnable: Runnable

    private var hasPendingRequests: Boolean = false

    private var optionsDialog: Dialog? = null
    private var actionDialog: Dialog? = null
    private var isActive: Boolean = false

    companion object {
        fun getRequestCode():Int{
            return REQUEST_CODE
        }
        fun createIntent(context: Context, model: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            // The group travels as JSON under "group". A null model is written as the JSON literal
            // null.
            intent.putExtra("group", Gson().toJson(model))
            return intent
        }


    }
    private fun showPendingRequestsDialog() {
        showLoader(binding?.loaderLayout, "Fetching users request.")
        val dialog = DialogRequestsBinding.bind(LayoutInflater.from(this@GroupChatActivity).inflate(R.layout.dialog_requests, null))
        actionDialog = Dialog(this@GroupChatActivity, R.style.MaterialDialogSheetAnim)
        dialog.closeButton.setOnClickListener { actionDialog?.dismiss() }
        // Only the dark theme overrides these colours. Otherwise the layout's own colours stay.
        if (App.getInstance().getPreferences().isDarkTheme()) {
            dialog.divider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            dialog.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
        }
        bottomSheetRecyclerView = dialog.recycleView
        val layoutManager = LinearLayoutManager(this@GroupChatActivity)
        bottomSheetRecyclerView.layoutManager = layoutManager
        bottomSheetRecyclerView.setHasFixedSize(true)
        membersAdapter = object : BindingListAdapter<UserModel>(R.layout.item_request_list,3) {

            public override fun onBindViewHolder(bindingViewHolder: BindingListAdapter.BindingViewHolder, position: Int) {
                super.onBindViewHolder(bindingViewHolder, position)
                // The item and position are captured at bind time. The accept (status 1) and
                // reject (status 0) handlers act on the row as it was when bound.
                val currentModel = membersAdapter.getItemAt(position)  as UserModel
                val binding = bindingViewHolder.binding
                if(binding is ItemRequestListBinding) {
                    binding.acceptButton.setOnClickListener { updateProgress(currentModel.groupRequestId,1,position) }
                    binding.rejectButton.setOnClickListener { updateProgress(currentModel.groupRequestId,0,position) }
                }
            }
        }
        bottomSheetRecyclerView.adapter = membersAdapter
        GlobalScope.launch(Dispatchers.Main) {
            val response: PendingRequestsResponse
            // The catch yields the value of its last expression: a cancelled call gives a 503
            // response with an empty message, and any other failure gives 503 with the generic
            // message.
            response = try {
                WebService.api().getPendingRequests(groupListModel.groupId)
            } catch (e: Exception) {
                // Certificate failure: refresh the connection and retry the request
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.refreshConnection(true) && WebService.refreshConnection(true)) {
                        WebService.resetClient()
                        runCatching { WebService.api().getPendingRequests(groupListModel.groupId) }.getOrNull()
                                ?: PendingRequestsResponse::class.java.newInstance().apply {
                                    error = 503
                                    msg = "Some thing went wrong please try again later!"
                                }
                    }
                    PendingRequestsResponse::class.java.newInstance().apply {
                        error = 503
                        msg = "Error connecting to server!"
                    }
                }
                if (e.message?.contains("was cancelled") == true) {
                    PendingRequestsResponse::class.java.newInstance().apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    PendingRequestsResponse::class.java.newInstance().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }
            // The sheet opens only on success. On failure it stays built but hidden, and the
            // loader is still cleared below.
            if (response.success) {
                membersAdapter.setItems(response.userModel)
                actionDialog?.show()
                response.userModel.size
            }
            // Runs on every outcome, so the loader shown at the start of this method never stays
            // up.
            hideLoader(binding?.loaderLayout)
        }
        // This runs before the launched block reaches show(). Dispatchers.Main posts the block
        // instead of running it inline, and the request suspends it, so the dialog has its content
        // before it appears.
        actionDialog?.setContentView(dialog.root)
        actionDialog?.setCancelable(true)
    }

    private fun  createTextRequestBody(data: String): pq1 {
        return pq1.d(jq1.d("multipart/form-data"), data)
    }

    private fun setupMessageActions() {
        binding?.copyButton?.setOnClickListener {
            val model = currentGroupChat
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Requires currentGroupChat to be set while the copy button is visible, because the !!
            // throws otherwise. The message is unescaped so the clipboard holds readable text.
            val clip = ClipData.newPlainText("text", AppHelper.unescapeJavaString(model!!.message))
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@GroupChatActivity, "Message Copied..", Toast.LENGTH_LONG).show()


            // Clears the selection state after copying, as is also done after a confirmed delete.
            refreshState()

        }
        binding?.deleteButton?.setOnClickListener {
            ke0(this)
                    .q("Delete message for Everyone?")
                    .z(android.R.drawable.ic_dialog_alert)
                    .G(R.string.yes) { dialog, id ->
                        val model = currentGroupChat
                        // Deletion runs only from the dialog's positive button. Choosing no
                        // dismisses the dialog without touching the message.
                        deleteMessage(model)

                        refreshState()
                    }
                    .D(android.R.string.no, null)
                    .s()
        }
    }

    private fun setupScrollListeners() {
        binding?.chatRecyclerView?.k(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, i: Int, i2: Int) {
                if (layoutManager.Y1() == 0) {
                    binding?.scrollDownButton?.visibility = View.GONE
                    isAdmin = true
                } else if (binding?.scrollDownButton != null && binding?.scrollDownButton?.visibility == View.GONE) {
                    binding?.scrollDownButton?.visibility = View.VISIBLE
                    isAdmin = false
                }
                super.onScrolled(recyclerView, i, i2)
            }
        })
        binding?.scrollDownButton?.setOnClickListener { v -> binding?.chatRecyclerView?.i1(0) }
    }

    private fun refreshChatViews() {
        // The requests button is only shown here, never hidden, so it stays visible once pending
        // requests have appeared.
        if (hasPendingRequests) {
            AppHelper.showView(binding?.requestsButton)
        }
        isLoading2 = false
        AppHelper.hideView(binding?.copyButton)
        AppHelper.hideView(binding?.replyButton)
        AppHelper.hideView(binding?.deleteButton)

        // Title and info are re-shown only if they are GONE, which leaves any other visibility
        // state alone.
        if (binding?.titleText != null && binding?.titleText?.visibility == View.GONE)
            AppHelper.showView(binding?.titleText)
        if (binding?.infoButton != null && binding?.infoButton?.visibility == View.GONE)
            AppHelper.showView(binding?.infoButton)
        // Selection in the adapter is cleared only while a reply target is held.
        if (replyModel != null) {
            adapter.clearSelection()
        }
    }

}

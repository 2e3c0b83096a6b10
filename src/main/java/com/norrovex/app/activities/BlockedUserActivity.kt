/*
 * Shows the users the signed-in user has blocked, and lets them unblock one. onCreate sets up the
 * adapter and recycler view, then loadBlockList fetches the list through WebService inside
 * lifecycleScope. A row tap reaches onBlockClick, which opens a confirm dialog through
 * showUnblockDialog. Confirming calls unblockUser, which reloads the whole list on success. The
 * dialog and cancelButton fields are written by showUnblockDialog and read by onTouch, so onTouch
 * relies on a dialog having been shown first.
 */
package com.norrovex.app.activities

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BlockListAdapter
import com.norrovex.app.api.WebService
import unnamed.ActivityBlockedUserBinding
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.BlockModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

// BlockModel's Java field Companion, read through a typed value (Kotlin resolves BlockModel.Companion to the class).
private val blockTypes: BlockModel.Companion = BlockModel.Companion

/**
 * Serves as the adapter's row click listener and as the touch listener for the dialog's cancel
 * button.
 */
class BlockedUserActivity : BaseActivity(), BlockListAdapter.OnBlockClickListener, View.OnTouchListener {

    private lateinit var binding: ActivityBlockedUserBinding
    /**
     * Created in onCreate before the first loadBlockList call, which dereferences it with !!.
     */
    private var adapter: BlockListAdapter? = null
    /**
     * Replaced with a new Dialog on every showUnblockDialog call, so both touch handlers dismiss
     * only the most recent one.
     */
    private var dialog: Dialog? = null
    private var blockModelList = ArrayList<BlockModel>()
    /**
     * Points at the cancel button of the latest dialog so onTouch can change its background.
     */
    private var cancelButton: TextView? = null

    private fun loadBlockList() {

        val user = App.instance.helper.user

        lifecycleScope.launch {
            // The try is an expression, so response is always set: either the server reply or a
            // locally built DataResponse with error 503 and a message.
            val response = try {
                WebService.instance.getInstance().getBlockedUsers(user.userId, user.authToken!!)
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops when the lifecycle ends instead
                // of being turned into an error response.
                if (e is CancellationException) throw e
                // On a certificate failure the client is refreshed and the request is tried once more
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        // If the retry also throws, runCatching turns it into null and the elvis
                        // branch supplies the fallback response.
                        runCatching {
                            WebService.instance.getInstance().getBlockedUsers(user.userId, user.authToken!!)
                        }.getOrNull() ?: DataResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    } else {
                        DataResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Error connecting to server!"
                        }
                    }
                } else if (e.message?.contains("was cancelled") == true) {
                    // This case sets an empty message, unlike the other fallbacks.
                    DataResponse::class.java.newInstance().apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    DataResponse::class.java.newInstance().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }

            if (response.success) {

                // The data is cast without a check and passed to the adapter with updateBlocks.
                val list = response.data as List<BlockModel>
                adapter!!.updateBlocks(list)

            } else {
                AppHelper.showShortToast(getString(R.string.try_later))
            }

            // Reached after both success and failure, so the spinner never stays visible once a
            // response exists.
            binding.progressBar.visibility = View.GONE
        }


    }

    private fun showUnblockDialog(blockModel: BlockModel) {

        // A fresh dialog is inflated for each tapped row.
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.layout_unblock_dialog)
        val followImage = dialog!!.findViewById<ImageView>(R.id.follow_image)
        val followName = dialog!!.findViewById<TextView>(R.id.follow_name)
        cancelButton = dialog!!.findViewById(R.id.cancel_button)
        val unfollowButton = dialog!!.findViewById<TextView>(R.id.unfollow_button)

        AppHelper.loadImageWithPlaceholder(followImage, blockModel.image, null)
        // The stored name is unescaped before display.
        followName.text = AppHelper.unescapeJavaString(blockModel.name)


        // The cancel button uses the activity's own onTouch, which reads the cancelButton and
        // dialog fields set above.
        cancelButton?.setOnTouchListener(this)

        // The unblock request is sent and the dialog closes on ACTION_UP, only when the finger
        // lifts inside the button. Returning true consumes every event, so
        // no click listener on this view ever fires.
        unfollowButton.setOnTouchListener { _, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    unfollowButton.setBackgroundResource(R.drawable.right_button_shape)
                }

                MotionEvent.ACTION_UP -> {
                    unfollowButton.setBackgroundResource(android.R.color.transparent)
                    // Only a lift inside the view's bounds counts as a press. With width 200, a
                    // lift at x = 250 only clears the background and sends nothing.
                    if (event.x >= 0 && event.x < unfollowButton.width && event.y >= 0 && event.y < unfollowButton.height) {
                        unblockUser(blockModel)
                        dialog!!.dismiss()
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    unfollowButton.setBackgroundResource(android.R.color.transparent)
                }
            }
            true
        }

        // The transparent window background and full-width attributes let the layout's own shapes
        // define the dialog's look.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        val layoutParams = dialog!!.window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = layoutParams
        dialog!!.show()

    }

    /**
     * Does nothing when there is no current user.
     */
    private fun unblockUser(blockModel: BlockModel) {

        val user = App.instance.helper.user

        user?.let {
            lifecycleScope.launch {
                val response = try {
                    // Sends the row's potentialUserId with the BLOCK_TYPE_SELF value taken from
                    // the companion.
                    WebService.instance.getInstance().unblockUser(blockModel.potentialUserId, blockTypes.getBLOCK_TYPE_SELF())
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    // On a certificate failure the client is refreshed and the request is tried once more
                    if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                        if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)) {
                            WebService.instance.initRetrofit()
                            runCatching {
                                WebService.instance.getInstance().unblockUser(blockModel.potentialUserId, blockTypes.getBLOCK_TYPE_SELF())
                            }.getOrNull() ?: BaseResponse::class.java.newInstance().apply {
                                error = 503
                                msg = "Some thing went wrong please try again later!"
                            }
                        } else {
                            BaseResponse::class.java.newInstance().apply {
                                error = 503
                                msg = "Error connecting to server!"
                            }
                        }
                    } else if (e.message?.contains("was cancelled") == true) {
                        BaseResponse::class.java.newInstance().apply {
                            error = 503
                            msg = ""
                        }
                    } else {
                        BaseResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                // On success the whole list is fetched again from the server instead of removing
                // the row locally. A failed response shows a short toast.
                if (response.success) {
                    loadBlockList()
                    AppHelper.showShortToast("User unblocked Successfully!")
                } else {
                    AppHelper.showShortToast(getString(R.string.try_later))
                }
            }
        }
    }

    /**
     * The position is ignored; only the model is needed to fill the dialog.
     */
    override fun onBlockClick(position: Int, blockModel: BlockModel) {
        showUnblockDialog(blockModel)
    }

    /**
     * Closes the screen; the View argument is not used.
     */
    fun onBackClick(view: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_user)
        // The binding gives typed access to the recycler view, its empty view and the progress
        // bar.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_blocked_user)
        adapter = BlockListAdapter(ArrayList(), this, this)
        binding.blockesUserRecyclerview.layoutManager = LinearLayoutManager(this)
        // binding.emptyView is registered with the recycler view as its empty-state view.
        binding.blockesUserRecyclerview.setEmptyView(binding.emptyView)
        // Tells RecyclerView that adapter changes don't change its own size, which saves layout
        // passes.
        binding.blockesUserRecyclerview.setHasFixedSize(true)
        binding.blockesUserRecyclerview.adapter = adapter
        loadBlockList()
    }

    /**
     * On DOWN the left-shape highlight is shown. On UP the dialog is dismissed wherever the finger
     * lifts, unlike the unblock button, which checks the bounds. Returning true consumes every
     * event.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                cancelButton!!.setBackgroundResource(R.drawable.left_button_shape)
            }

            MotionEvent.ACTION_UP -> {
                cancelButton!!.setBackgroundResource(android.R.color.transparent)

                dialog!!.dismiss()
            }
        }
        return true

    }


}

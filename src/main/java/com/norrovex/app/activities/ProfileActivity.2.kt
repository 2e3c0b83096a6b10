package com.norrovex.app.activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.BlockModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import unnamed.ProfileBinding
import unnamed.UserAnimeListFragment

/**
 * Profile screen. It is registered as click, follow, touch and anime-list item listener, so those
 * callbacks all arrive here.
 */
class ProfileActivity : BaseActivity(), View.OnClickListener, FollowAdapter.FollowListener, View.OnTouchListener,
    BindingListAdapter.OnItemClickListener<AnimeModel> {


    private lateinit var profileBinding: ProfileBinding
    private var userId: Int = 0
    private var email: String? = null

    private var isBlocked = false
    private var isLoading = false
    private var isFriend = false;
    private var dialog: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var reportDialog: Dialog? = null
    private var blockType: Int = 0
    private var currentUser: UserModel? = null
    private var statusText: TextView? = null
    private var followInProgress = false
    private var followStatus: Int = 0
    private var animeListFragment: UserAnimeListFragment? = null

    /**
     * Builds a new dialog on every call and replaces the one held in `dialog`.
     */
    private fun showBlockDialog() {
        dialog = Dialog(this)
        dialog?.setContentView(R.layout.layout_admin_block_dialog)
        val selfBlock = dialog?.findViewById<AppCompatCheckBox>(R.id.self_block_checkbox)
        val appBlock = dialog?.findViewById<AppCompatCheckBox>(R.id.app_block_checkbox)
        val appAndDeviceBlock = dialog?.findViewById<AppCompatCheckBox>(R.id.app_and_device_block_checkbox)
        val durationLayout = dialog?.findViewById<TextInputLayout>(R.id.durationLayout)
        val durationSpinner = dialog?.findViewById<AutoCompleteTextView>(R.id.durationSpinner)
        val blockBtn = dialog?.findViewById<TextView>(R.id.block_button)
        // The box is checked before any listener is attached, so this neither changes blockType
        // nor toggles the duration field. Any type other than self, including app, shows
        // app-and-device checked.
        if (blockType == BlockModel.BLOCK_TYPE_SELF) {
            selfBlock?.isChecked = true
        } else {
            appAndDeviceBlock?.isChecked = true
        }
        // Reads the field at click time, so it sends whichever type the checkbox listeners last
        // stored.
        blockBtn?.setOnClickListener {
            blockUser(blockType)
            dialog?.dismiss()
        }
        val durationList = ArrayList<String>()
        durationList.add("1 hour")
        durationList.add("12 hours")
        durationList.add("24 hours")
        durationList.add("4 days")
        durationList.add("1 week")
        durationList.add("Permanent")
        val adapter = ArrayAdapter(this, R.layout.spinner_item, durationList)
        durationSpinner?.setAdapter(adapter)

        // Looked up in the activity's views, not the dialog's; if absent, the safe call does
        // nothing.
        val stateBtn = findViewById<AutoCompleteTextView>(R.id.state_btn)
        stateBtn?.setText(durationList[0], false)

        // Each listener acts only on checking, and it unchecks the other two, so at most one box
        // stays checked. Unchecking a box leaves blockType as it was. Self block hides the
        // duration field.
        selfBlock?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                durationLayout?.visibility = View.GONE
                blockType = BlockModel.BLOCK_TYPE_SELF
                appBlock?.isChecked = false
                appAndDeviceBlock?.isChecked = false
            }
        }

        appBlock?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                durationLayout?.visibility = View.VISIBLE
                blockType = BlockModel.BLOCK_TYPE_APP
                selfBlock?.isChecked = false
                appAndDeviceBlock?.isChecked = false
            }
        }
        appAndDeviceBlock?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                durationLayout?.visibility = View.VISIBLE
                blockType = BlockModel.BLOCK_TYPE_APP_AND_DEVICE
                appBlock?.isChecked = false
                selfBlock?.isChecked = false
            }
        }

        // A transparent window background plus full width lets the layout's own background fill
        // the screen width.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = dialog?.window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams
        // statusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor =
                ContextCompat.getColor(this, android.R.color.transparent)
        }
        dialog?.show()
    }

    private fun blockUser(blockType: Int) {
        // Without a loaded profile the call is skipped.
        if (currentUser == null) return

        // Runs in lifecycleScope, so leaving the screen cancels the request.
        lifecycleScope.launch {
            // Every failure becomes a response with error 503, so the code below handles a single
            // shape.
            val responseMsg: BaseResponse = try {
                WebService.getApi().blockUser(userId, blockType)
            } catch (e: Exception) {
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // Refreshes the certificate and retries once; the response shown still comes from the first error
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.rebuildClient()
                        runCatching { WebService.getApi().blockUser(userId, blockType) }.getOrNull()
                            ?: BaseResponse().apply {
                                error = 503
                                msg = "Some thing went wrong please try again later!"
                            }
                    } else {
                        BaseResponse().apply {
                            error = 503
                            msg = "Error connecting to server!"
                        }
                    }
                }
                // The catch block yields the value of this last if. A cancelled request gets an
                // empty message.
                if (e.message?.contains("was cancelled") == true) {
                    BaseResponse().apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }

            // After a successful block, the more and follow controls are hidden and the title is
            // shown instead.
            if (responseMsg.success) {
                binding?.moreIcon?.visibility = View.GONE
                binding?.followUnfollowButton?.visibility = View.GONE
                binding?.titleText?.visibility = View.VISIBLE

                Toast.makeText(this@ProfileActivity, responseMsg.msg, Toast.LENGTH_SHORT).show()
            } else AppHelper.showShortToast(responseMsg.msg)
        }
    }


    private fun updateUserState(blockType: Int, status: Int) {
        lifecycleScope.launch {
            ClearProfileCoroutine(blockType, status)
        }
    }

    private fun showFriendDialog(msg: String) {
        dialog = Dialog(this)
        dialog?.setContentView(R.layout.friend_profile_dialog)
        val infoMsgTv: TextView = dialog!!.findViewById(R.id.friend_info_text)
        infoMsgTv.text = AppHelper.unescapeJavaString(msg)
        // The font is loaded from assets on every call. createFromAsset throws if "five.otf" is
        // missing.
        val typeface = Typeface.createFromAsset(App.instance.assets, "five.otf")
        infoMsgTv.typeface = typeface
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Unlike the safe calls elsewhere, this throws if the dialog has no window.
        val layoutParams = dialog!!.window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = layoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor =
                ContextCompat.getColor(this, android.R.color.transparent)
        }
        dialog?.show()
    }


}

package com.norrovex.app.activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import kotlinx.coroutines.launch
import unnamed.ArticleDetailBinding
import unnamed.UserReportDialogBinding

/**
 * Profile screen. It also serves as the click, touch, follow and list item listener for its own
 * views.
 */
class ProfileActivity : BaseActivity(), View.OnClickListener, FollowAdapter.FollowListener, View.OnTouchListener, BindingListAdapter.OnItemClickListener<AnimeModel> {
    private var userId = 0
    private var currentUser: UserModel? = null
    private var binding: ArticleDetailBinding? = null
    private var userType = 0
    private var confirmDialog: Dialog? = null
    private var duration = 0
    private var animeList: List<AnimeModel>? = null
    private var blockedState = 0
    private var statusText: TextView? = null
    private var followInProgress = false

    /**
     * Reports userId with the reason code held in duration (1 to 5) and shows a toast for the
     * result. Any exception becomes a local 503 response, so a thrown call ends in the failure
     * toast, provided BaseResponse reports such a response as unsuccessful.
     */
    private fun reportApi() {
        lifecycleScope.launch {
            var response: BaseResponse
            try {
                response = WebService.getInstance().reportUser(userId, duration)
            } catch (e: Exception) {
                val message = e.message
                // A certificate path failure triggers a certificate fetch and a single retry. The
                // && short-circuits, so the second fetch runs only if the first returned true, and
                // the retry runs only if both did.
                if (message != null && message.contains("java.security.cert.CertPathValidatorException")) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        // Recreated before the retry. runCatching turns any exception from the
                        // retry into null.
                        WebService.recreateApi()
                        // The retried response is not used; the fallback below is reported instead.
                        val retried = runCatching {
                            WebService.getInstance().reportUser(userId, duration)
                        }.getOrNull()
                        if (retried == null) {
                            val fallback = BaseResponse()
                            fallback.setError(503)
                            fallback.setMsg("Some thing went wrong please try again later!")
                        }
                    }
                    val connectionError = BaseResponse()
                    connectionError.setError(503)
                    connectionError.setMsg("Error connecting to server!")
                }
                // Every exception path ends here and overwrites response. A message containing
                // "was cancelled" leaves the text empty, but the failure toast below is still
                // shown.
                response = BaseResponse()
                response.setError(503)
                response.setMsg(
                    if (message != null && message.contains("was cancelled"))
                        ""
                    else
                        "Some thing went wrong please try again later!"
                )
            }

            if (response.success) {
                AppHelper.showShortToast("User reported successfully")
            } else {
                AppHelper.showShortToast("Failed to report try again later.")
            }
        }
    }

    private fun showReportDialog() {
        // Reset on every open so a reason picked in an earlier dialog does not count. Submit
        // accepts only values above 0.
        duration = 0
        val view = LayoutInflater.from(this).inflate(R.layout.user_report_dialog, null)
        val reportBinding = UserReportDialogBinding.bind(view)
        confirmDialog = Dialog(this, R.style.MaterialDialogSheetAnim)
        reportBinding.cancelButton.setOnClickListener { confirmDialog?.dismiss() }
        reportBinding.submitButton.setOnClickListener {
            // A value of 0 means no reason has been checked since the dialog opened.
            if (duration > 0) {
                confirmDialog!!.dismiss()
                reportApi()
            } else {
                AppHelper.showShortToast("Select reporting reason.")
            }
        }
        // The five reason boxes act as a single choice. Each one sets its own code (other 1,
        // typeImage 2, typeSexual 3, spam 4, violation 5) and unchecks the rest. Unchecking fires
        // the other listeners with isChecked false, and those only recolour their own box, so the
        // new code stays. Unchecking the chosen box also leaves duration unchanged.
        reportBinding.other.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                duration = 1
                reportBinding.typeSexual.isChecked = false
                reportBinding.violation.isChecked = false
                reportBinding.typeImage.isChecked = false
                reportBinding.spam.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        reportBinding.typeImage.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                duration = 2
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                reportBinding.typeSexual.isChecked = false
                reportBinding.violation.isChecked = false
                reportBinding.other.isChecked = false
                reportBinding.spam.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        reportBinding.typeSexual.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                duration = 3
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                reportBinding.typeImage.isChecked = false
                reportBinding.violation.isChecked = false
                reportBinding.other.isChecked = false
                reportBinding.spam.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        reportBinding.spam.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                duration = 4
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                reportBinding.typeImage.isChecked = false
                reportBinding.violation.isChecked = false
                reportBinding.other.isChecked = false
                reportBinding.typeSexual.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        reportBinding.violation.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                duration = 5
                reportBinding.submitButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                reportBinding.typeImage.isChecked = false
                reportBinding.spam.isChecked = false
                reportBinding.other.isChecked = false
                reportBinding.typeSexual.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
        }
        confirmDialog?.setContentView(view)
        confirmDialog?.setCancelable(true)
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            confirmDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            confirmDialog?.window?.setStatusBarColor(
                ContextCompat.getColor(
                    this,
                    R.color.blackTransparent
                )
            )
        }
        // A transparent window background leaves only the inflated layout visible.
        confirmDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        confirmDialog?.show()
    }

    /**
     * Throws if currentUser is null, so call it only after the user has loaded. userType is read
     * from the field, not from currentUser.
     */
    private fun updateViewVisibility() {
        val userModel = currentUser
        userModel!!.getUserType()
        // User type 3 hides the status view and highlights the name.
        val isSpecialType = userType == 3
        // User's own profile.
        val isOwnProfile = currentUser!!.getUserId() == userId
        if (isSpecialType) {
            binding?.statusView?.visibility = View.GONE
            binding?.contentText?.setTextColor(resources.getColor(R.color.colorThemeDarkRed))
            binding?.contentLayout?.visibility = View.VISIBLE
        } else if (App.okHttpClient.getHelper().isDarkMode()) {
            binding?.contentText?.setTextColor(
                ContextCompat.getColor(
                    this@ProfileActivity,
                    R.color.colorWhite
                )
            )
        }
        if (isOwnProfile) {
            binding?.moreIcon?.visibility = View.GONE
            binding?.authorText?.visibility = View.GONE
            binding?.statusView?.visibility = View.GONE
        } else if (blockedState == 0) {
            binding?.statusView?.visibility = View.VISIBLE
            binding?.moreIcon?.visibility = View.GONE
            if (binding?.statusView?.visibility == View.VISIBLE) {
                val relativeLayoutParams = binding?.authorText?.layoutParams as RelativeLayout.LayoutParams?
                relativeLayoutParams?.addRule(RelativeLayout.LEFT_OF, R.id.blocked_text)
                binding?.authorText?.layoutParams = relativeLayoutParams
            }
        } else {
            binding?.statusView?.visibility = View.INVISIBLE
        }
        // This runs last so type 3 hides statusView even when the branch above made it visible.
        // moreIcon stays INVISIBLE, so it still takes up space.
        if (isSpecialType) {
            binding?.statusView?.visibility = View.GONE
            binding?.moreIcon?.visibility = View.INVISIBLE
        }
    }

}

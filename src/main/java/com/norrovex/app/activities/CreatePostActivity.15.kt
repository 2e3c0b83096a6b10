package com.norrovex.app.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppBillingHelper
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.helper.SpacingItemDecoration
import com.norrovex.app.model.ImageSelectModel
import com.norrovex.app.model.UserModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.CreatePostBinding
import unnamed.LayoutImagePollingBinding

class CreatePostActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: CreatePostBinding
    private val selectedImages = ArrayList<ImageSelectModel>()
    private var currentUser: UserModel? = null

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var publicCheckBox: CheckBox? = null
    private var friendsCheckBox: CheckBox? = null
    private var onlyMeCheckBox: CheckBox? = null

    private var postType = 1
    private var imageCountHint = 0
    private var maxImages = 0
    private var finishOnExit = false
    private var editMode = false
    private var isAnonymous = false
    private var isPollShown = false
    private var isSaved = false
    private var allowComments = true
    private var privacyLevel = 1
    private var imageLimit = 0
    private var selectedIndex = 0
    private var replaceIndex = 0
    private var accentColor = 800080
    private var backgroundColorIndex = 0
    private var hasPendingChanges = false
    private var isDraft = false

    private var intentAction: String? = null
    private var intentType: String? = null
    private var image1Path: String? = null
    private var image2Path: String? = null
    private var image3Path: String? = null
    private var image4Path: String? = null
    private var draftText4: String? = null

    private var pollingBinding: LayoutImagePollingBinding? = null

    fun onCommentDisableLayoutClick(view: View) {
        hideKeyboard()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        selectedIndex = resources.displayMetrics.heightPixels
        App.instance.helper.currentSystemTime = 0

        super.onCreate(savedInstanceState)

        // Without a logged-in user the activity ends before setContentView, so binding is never
        // initialised and nothing below may run.
        if (App.instance.helper.me == null) {
            LoginActivity.start(this)
            finish()
            return
        }

        intentAction = intent.action
        intentType = intent.type

        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_post)
        binding.closeCreatePost.setOnClickListener(this)

        applyTheme()

        val spacing = resources.getDimensionPixelSize(R.dimen.spacing)
        
        // Focusing any of the four option fields refreshes the poll.
        val requestPollShow = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) refreshPoll()
        }
        
        binding.option1.setOnFocusChangeListener(requestPollShow)
        binding.option2.setOnFocusChangeListener(requestPollShow)
        binding.option3.setOnFocusChangeListener(requestPollShow)
        binding.option4.setOnFocusChangeListener(requestPollShow)

        binding.privacyInfoBtn.setOnClickListener {
            showInfoMessage("Pin you post on top of wall for 24 hours. If other users also pined there post, your post will be showed randomly. You can pin only one post in 24 hours.")
        }

        binding.recycleView.addItemDecoration(SpacingItemDecoration(spacing))
        binding.recycleView.layoutManager = GridLayoutManager(this, 4)

        binding.editPrivacyButton.setOnClickListener(this)
        binding.pollImage1.setOnClickListener { applyPrivacyState(1, false) }
        binding.pollImage2.setOnClickListener { applyPrivacyState(2, false) }
        // Options 3 and 4 only apply while the poll is shown; otherwise a tap falls back to state
        // 1.
        binding.pollImage3.setOnClickListener { if (isPollShown) applyPrivacyState(3, false) else applyPrivacyState(1, false) }
        binding.pollImage4.setOnClickListener { if (isPollShown) applyPrivacyState(4, false) else applyPrivacyState(1, false)  }

        binding.option1Image.setOnClickListener { updateOptionCount(1) }
        binding.option2Image.setOnClickListener { updateOptionCount(2) }
        binding.option3Image.setOnClickListener { updateOptionCount(3) }
        binding.option4Image.setOnClickListener { updateOptionCount(4) }

        currentUser = App.instance.helper.me
        if (currentUser == null) return

        binding.pinPost.setColorFilter(ContextCompat.getColor(this, R.color.textSecondary))
        // Pinning is a pro feature; each click toggles the pin state
        binding.pinPost.setOnClickListener {
            val billingClient = AppBillingHelper.getInstance()
            if (billingClient != null && billingClient.isPurchaseActive) {
                // Each click flips the state reported by isPending(), and the icon tint follows:
                // grey when off, no filter when on.
                if (isPending()) {
                    setPollingEnabled(false)
                    binding.pinPost.setColorFilter(ContextCompat.getColor(this@CreatePostActivity, R.color.textSecondary))
                } else {
                    binding.pinPost.colorFilter = null
                    setPollingEnabled(true)
                    AppHelper.showShortToast("Post will be pined")
                }
            } else {
                AppHelper.showToastWithDuration(this@CreatePostActivity, "Pin post only available for pro users.", Toast.LENGTH_LONG)
            }
        }

        binding.option1.addTextChangedListener(OptionTextWatcher(binding.option1))
        binding.option2.addTextChangedListener(OptionTextWatcher(binding.option2))
        binding.option3.addTextChangedListener(OptionTextWatcher(binding.option3))
        binding.option4.addTextChangedListener(OptionTextWatcher(binding.option4))

        setupQuestionInput()
        setupFromIntent()

        intent?.extras?.let {
            if (it.containsKey("image_pick")) {
                finishOnExit = intent.extras!!.getBoolean("image_pick")
            }
        }

        // The image_pick extra opens the media picker as soon as the screen is created.
        if (finishOnExit) launchMediaPicker()

        // In edit mode the incoming share intent is not processed.
        if (!editMode) checkWritePermissionAndStart(intent, intentAction, intentType)

        bindUserInfo()
        setupTouchListener()
        setupQuestionWatcher()

        binding.postTextEdt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The scroll is posted so it runs after the pending layout pass, once the focused
                // field has its final size.
                binding.bodyContainer.post { binding.bodyContainer.fullScroll(View.FOCUS_DOWN) }
            }
        }

        attachTextWatcher()
        setupMediaBottomSheet()
        setupPrivacyBottomSheet()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only results for request code 11111 are handled; any other code is left to the
        // superclass call above.
        if (requestCode == 11111) {
            for (i in grantResults.indices) {
                val permission = permissions[i]
                // This is overwritten on every pass, so only the last entry in grantResults
                // decides whether the shared image is loaded.
                isDraft = grantResults[i] == PackageManager.PERMISSION_GRANTED
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    shouldShowRequestPermissionRationale(permission)
                }
            }

            if (isDraft) {
                if (Intent.ACTION_SEND == intentAction && intentType != null) {
                    if (intentType!!.startsWith("image/")) {
                        // The cast throws if the share intent carries no EXTRA_STREAM value, so an
                        // image share must include one.
                        val fileUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                        val compressedUri = ImageUtils.compressImage(this, fileUri, 700, 700)
                        val selectModel = ImageSelectModel()
                        selectModel.image = compressedUri

                        if (hasPendingChanges) {
                            // With pending changes, the shared image replaces the entry at
                            // replaceIndex instead of being added.
                            selectedImages[replaceIndex] = selectModel
                        } else {
                            // The image is inserted before the last entry so that entry always
                            // stays at the end. This needs at least one entry, because an empty
                            // list gives index -1.
                            selectedImages.add(selectedImages.size - 1, selectModel)
                            // This caps the list: with 4 entries, the insert makes 5 and the last
                            // entry is dropped, leaving 4.
                            if (selectedImages.size >= 5) {
                                selectedImages.removeAt(selectedImages.size - 1)
                            }
                        }
                        // The layout is rebuilt from the new list size after every insert or
                        // replace.
                        inflatePostLayout(selectedImages.size)
                    }
                }
            }
        }
    }

    fun onRemovePollClick(view: View) {
        isPollShown = false
        binding.textImageButton.visibility = View.VISIBLE
        image1Path = null
        image2Path = null
        image3Path = null
        image4Path = null
        // Removing the poll returns the post to type 1 and drops every stored option image path.
        postType = 1

        binding.pollingOptions.visibility = View.GONE
        binding.addMore.visibility = View.GONE
        binding.backgroundLayout.visibility = View.VISIBLE
        // The inflated poll views are removed and pollingBinding is cleared together, so no
        // binding points at detached views.
        binding.pollLayoutContainer.removeAllViews()
        imageLimit = 0
        pollingBinding = null

        updateCounters()

        binding.option4Image.setImageResource(0)
        binding.option4Image.visibility = View.GONE
        binding.option3Image.setImageResource(0)
        binding.option3Image.visibility = View.GONE
        binding.option2Image.setImageResource(0)
        binding.option2Image.visibility = View.GONE
        binding.option1Image.setImageResource(0)
        binding.option1Image.visibility = View.GONE

        applyIconSize(binding.pollImage1)
        applyIconSize(binding.pollImage2)
        applyIconSize(binding.pollImage3)
        applyIconSize(binding.pollImage4)

        binding.option1.setText("")
        binding.option2.setText("")
        binding.option3.setText("")
        binding.option4.setText("")

        // Options three and four are hidden again, so a new poll starts with two visible options.
        binding.optionThreeLayout.visibility = View.GONE
        binding.optionFourLayout.visibility = View.GONE
    }
}

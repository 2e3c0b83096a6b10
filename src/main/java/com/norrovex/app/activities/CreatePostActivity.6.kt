package com.norrovex.app.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norrovex.app.R
import com.norrovex.app.model.ImageSelectModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.ActivityCreatePostBinding
import unnamed.ApiResult
import unnamed.ImageGenerationCallback
import unnamed.PermissionRequester

/**
 * Screen for composing a post: two bottom sheets choose media or poll and privacy, and the image
 * pickers are opened from here.
 */
class CreatePostActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityCreatePostBinding
    private var lastSavedQuestionText: String? = null
    private var videoPath: String? = null
    private var isShowingRichLink = false
    private var hasPendingUpload = false
    private var hasSensitiveContent = false
    private var isPollMode = false
    private var isVideoPost = false
    /**
     * Starts at 1, the value the public option sets; friends sets 2 and only me sets 3.
     */
    private var privacyLevel = 1
    private var selectedImageCount = 0
    private var pendingPollCount = 0
    private var pendingSingleImageIndex = 0
    private var backgroundColorIndex = 0
    private var currentMode = 0
    private var selectedColor = 800080
    private var isUploadFlow = false
    private var rawRichLinkUrl: String? = null
    private var fetchedRichLink: String? = null
    private var commentCheckBox: CheckBox? = null

    private var mediaBottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var privacyBottomSheetBehavior: BottomSheetBehavior<*>? = null

    private fun setupMediaBottomSheet() {
        mediaBottomSheetBehavior = BottomSheetBehavior.from(binding.mediaBottomSheet)
        // The root height is 0 until the root view has been laid out, so this value depends on
        // when setup runs.
        mediaBottomSheetBehavior!!.t0(binding.root.height)
        mediaBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_HIDDEN)

        val chooseImageLayout: RelativeLayout = findViewById(R.id.choose_image_layout_bottom_sheet)
        val captureImageLayout: RelativeLayout = findViewById(R.id.capture_image_layout_bottom_sheet)
        val addPollLayout: RelativeLayout = findViewById(R.id.pollingLayout_bottom_sheet)
        val videoLayout: RelativeLayout = findViewById(R.id.videoLayout)
        val clickView: RelativeLayout = findViewById(R.id.bottom_sheet_parent_layout)
        findViewById<View>(R.id.clicked_view)
        findViewById<View>(R.id.clicked_view3)
        val pollClickedView: View = findViewById(R.id.clicked_view2)
        val downArrowView: ImageView = findViewById(R.id.down_arrow)

        downArrowView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onMediaSheetClosed()
                mediaBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_COLLAPSED)
            }

        })

        chooseImageLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mediaBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_COLLAPSED)
                binding.pollingOptions.visibility = View.GONE
                if (!isEditMode) {
                    openGallery()
                }
            }

        })

        captureImageLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mediaBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_COLLAPSED)
                binding.pollingOptions.visibility = View.GONE
                if (!isEditMode) {
                    handleBackPress()
                }
            }

        })

        videoLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mediaBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_COLLAPSED)
                binding.pollingOptions.visibility = View.GONE
                // The video picker opens only when WRITE_EXTERNAL_STORAGE is granted and the
                // screen is not in edit mode; otherwise this click only collapses the sheet and
                // hides the poll options.
                val requester = PermissionRequester.forAllPermissions(this@CreatePostActivity)
                requester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                requester.request(object : ImageGenerationCallback {
                    override fun onResult(result: ApiResult) {
                        if (result.isGranted()) {
                            if (!isEditMode) {
                                // Let the user pick an mp4 video
                                if (Build.VERSION.SDK_INT < 19) {
                                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                                    intent.type = "video/*"
                                    // Both branches use request code 67, so one result handler
                                    // covers either picker.
                                    startActivityForResult(Intent.createChooser(intent, "Mp4 videos"), 67)
                                } else {
                                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                                    intent.type = "video/*"
                                    val mimeTypes = arrayOf("video/mp4")
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                                    startActivityForResult(intent, 67)
                                }
                            }
                        }
                    }
                })
            }

        })


        clickView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mediaBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_COLLAPSED)
                onMediaSheetClosed()
            }

        })

        addPollLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Whatever images were chosen are dropped; the list is left with exactly one
                // entry, whose image is empty, and the indicator shows 1.
                selectedImages.clear()
                val imageSelectModel = ImageSelectModel()
                imageSelectModel.setImage("")
                selectedImages.add(imageSelectModel)
                updateImageIndicator(selectedImages.size)
                onMediaSheetClosed()
                mediaBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_COLLAPSED)
                binding.pollingOptions.visibility = View.VISIBLE
                // A selected video has to be discarded before a poll can be added
                if (!TextUtils.isEmpty(getQuestion())) {
                    videoPickedFromCamera = true
                    setQuestionText(resources.getString(R.string.discard_video_post))
                    return
                }
                pollClickedView.visibility = View.GONE
                binding.editTextParentLayout.visibility = View.GONE
                binding.question.visibility = View.VISIBLE
                // With the background layout showing, the poll takes over its slot and style 10;
                // otherwise the category style stays and the image row is shown.
                if (binding.backgroundLayout.visibility == View.VISIBLE) {
                    setSelectedPollOption(pollCount)
                    setTextStyle(10)
                    binding.backgroundLayout.visibility = View.GONE
                } else {
                    setTextStyle(category)
                    binding.chooseImageLayout.visibility = View.VISIBLE
                }
            }

        })

    }

    private fun setupPrivacyBottomSheet() {
        privacyBottomSheetBehavior = BottomSheetBehavior.from(binding.privacyBottomSheet)
        privacyBottomSheetBehavior!!.t0(binding.root.height)
        privacyBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_HIDDEN)
        // The checkbox fields must be bound before any option below is tapped, because each
        // listener dereferences them with !!.
        bindCheckBoxes()
        updatePrivacyViews()

        val publicLayout: View = findViewById(R.id.public_parent)
        val friendLayout: View = findViewById(R.id.friends_parent)
        val onlyMeLayout: View = findViewById(R.id.only_me_parent)
        val bottomSheetBackButton: View =
            findViewById(R.id.back_button_bottom_sheet)

        publicLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each option checks exactly one of the three boxes and clears the other two, so
                // only one stays checked.
                privacyLevel = 1
                binding.commentDisableText.text = "Public"
                binding.commentDisableIcon.setImageResource(2131231183)
                privacyPublicCheckBox!!.isChecked = true
                privacySensitiveCheckBox!!.isChecked = false
                privacyOnlyMeCheckBox!!.isChecked = false
                binding.postButton.setTextColor(
                    ContextCompat.getColor(
                        this@CreatePostActivity,
                        R.color.colorWhite
                    )
                )
            }
        })

        friendLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                privacyLevel = 2
                binding.commentDisableIcon.setImageResource(2131231179)
                binding.commentDisableText.text = "Friends"
                privacyPublicCheckBox!!.isChecked = false
                privacySensitiveCheckBox!!.isChecked = true
                privacyOnlyMeCheckBox!!.isChecked = false
                binding.postButton.setTextColor(
                    ContextCompat.getColor(
                        this@CreatePostActivity,
                        R.color.colorWhite
                    )
                )
            }
        })

        onlyMeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                privacyLevel = 3
                binding.commentDisableIcon.setImageResource(2131231159)
                binding.commentDisableText.text = "Only me"
                privacyPublicCheckBox!!.isChecked = false
                privacySensitiveCheckBox!!.isChecked = false
                privacyOnlyMeCheckBox!!.isChecked = true
                binding.postButton.setTextColor(
                    ContextCompat.getColor(
                        this@CreatePostActivity,
                        R.color.colorWhite
                    )
                )
            }
        })

        bottomSheetBackButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                privacyBottomSheetBehavior!!.x0(BottomSheetBehavior.STATE_HIDDEN)
            }

        })
    }

    private fun collapseWidth(page: ImageView) {
        val pageParams: RelativeLayout.LayoutParams =
            page.layoutParams as RelativeLayout.LayoutParams
        // The cast requires the image to sit in a RelativeLayout; any other parent throws
        // ClassCastException.
        pageParams.width = 0
        // Assigning the params back makes the view lay out again; changing the field alone would
        // not.
        page.layoutParams = pageParams
    }

    private fun resetRichLinkView() {
        val layoutParams: LinearLayout.LayoutParams =
            binding.richLinkView.layoutParams as LinearLayout.LayoutParams
        // Height 0 and width 1 hide the preview without removing it; the parent must be a
        // LinearLayout for the cast.
        layoutParams.height = 0
        layoutParams.width = 1
        binding.richLinkView.layoutParams = layoutParams
        // The fetched link becomes null while the raw URL becomes non-null, so a null check on
        // rawRichLinkUrl does not detect a reset.
        fetchedRichLink = null
        rawRichLinkUrl = ""
    }

    private fun showHintDialog(hint: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Inflated without a parent, so layout params on the root of dialog_hint are ignored.
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_hint, null)
        val textView: TextView = view.findViewById(R.id.text)
        textView.text = hint
        builder.setView(view)
        // The dialog has no buttons; it closes by back press or a tap outside, since AlertDialog
        // is cancelable by default.
        builder.create().show()
    }

    private fun hideKeyboard() {
        try {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With nothing focused, currentFocus is null and the !! throws; the catch below turns
            // that into a no-op.
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {

        }

    }

    private fun openImagePicker(remainingQuota: Int, isFromUpload: Boolean) {
        val maxSelectable: Int
        if (isFromUpload) {
            // The upload flow always allows a single image.
            isUploadFlow = true
            maxSelectable = 1
        } else {
            isUploadFlow = false
            // Otherwise the cap is 5 minus the count passed in, e.g. 2 gives 3 and 5 gives 0.
            maxSelectable = 5 - remainingQuota
        }
        // The passed count is stored in both flows, even when the cap is fixed at 1.
        selectedImageCount = remainingQuota
        val picker = com.esafirm.imagepicker.features.l.b(this)
        picker.o(true)
        picker.m()
        picker.l(maxSelectable)
        picker.r(getString(R.string.app_name))
        picker.j(false)
        picker.q(R.style.AppThemeSplash)
        picker.d(false)
        picker.p()
    }

    private fun openSingleImagePicker(position: Int) {
        // The position is stored before the picker opens; isUploadFlow and selectedImageCount are
        // left unchanged on this path.
        pendingSingleImageIndex = position
        val picker = com.esafirm.imagepicker.features.l.b(this)
        picker.o(true)
        picker.m()
        picker.l(1)
        picker.r(getString(R.string.app_name))
        picker.j(false)
        picker.q(R.style.AppThemeSplash)
        picker.d(false)
        picker.p()
    }

}

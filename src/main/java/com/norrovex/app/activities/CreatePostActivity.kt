package com.norrovex.app.activities

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.MetaData
import com.norrovex.app.helper.richView.OnCompletionListener
import com.norrovex.app.helper.richView.ResultListener
import com.norrovex.app.model.ImageSelectModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.ActivityCreatePostBinding
import unnamed.LayoutImagePollingBinding

/**
 * Screen for writing a post. It also handles clicks on its own views.
 */
class CreatePostActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityCreatePostBinding
    private var postType = 1
    private val selectedImages = ArrayList<ImageSelectModel>()
    private var post: PostsModel? = null
    private var privacyLevel = 1
    private var fontIndex = 1
    private var imageLimit = 30
    private var accentColor = 800080
    private var textAlignment = 1

    private var backgroundColorIndex = 0
    private var selectedIndex = 0
    private var pollOptionCount = 0
    private var textColor = 0
    private var backgroundColor = 0
    private var selectedBackground = 0
    private var imageCount = 0

    private var isPosting = false
    private var finishOnExit = false
    private var hasUnsavedChanges = false
    private var currentUser: UserModel? = null
    private var isAnonymous = false
    private var hasPendingUpload = false
    private var isPollShown = false
    private var isDraft = false
    private var editMode = false
    private var isUploading = false
    private var isEdited = false
    private var isFirstLoad = true

    private var intentAction: String? = null
    private var intentType: String? = null
    private var postId: String? = null
    private var groupId: String? = null
    private var sharedText: String? = null
    private var linkTitle = ""
    private var firstOption: String? = null
    private var secondOption: String? = null
    private var thirdOption: String? = null
    private var fourthOption: String? = null

    // Links found in the question text, the last text handled and the last link previewed
    private var tags: Array<String>? = null
    private var postText: String? = null
    private var lastLinkUrl: String? = null
    private var questionText: String? = null

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var colorSheetBehavior: BottomSheetBehavior<*>? = null
    private var pollingBinding: LayoutImagePollingBinding? = null
    private var firstOptionCheckBox: CheckBox? = null
    private var secondOptionCheckBox: CheckBox? = null
    private var thirdOptionCheckBox: CheckBox? = null

    private fun setupQuestionWatcher() {
        binding.questionWithImage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                    // Past 6 lines the text shrinks to 20sp. Blank text leaves the size unchanged.
                    if (binding.questionWithImage.lineCount > 6) {
                        binding.questionWithImage.textSize = 20f
                    } else {
                        binding.questionWithImage.textSize = 22f
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun setUserInfo() {
        // currentUser must be set before this is called.
        binding.userName.text = AppHelper.formatName(
            currentUser!!.getName()
        )
        AppHelper.loadImage(
            binding.userImage,
            currentUser!!.getImage(),
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.userImage.setImageResource(R.drawable.comment_placeholder)
                    // Returning false lets Glide go on with its own failure handling after the
                    // placeholder is set.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide put the loaded image into the view.
                    return false
                }
            })
    }

    /**
     * Wires the main text field: it resizes the text, shows or hides the background chooser,
     * enables the post button and drives the YouTube link preview.
     */
    private fun setupQuestionInput() {
        binding.richLinkView.setCompletionListener(object : OnCompletionListener {
            override fun onComplete() {
                // Clearing this turns off the early return in afterTextChanged, so the same first
                // link can be fetched again.
                questionText = null
            }
        })
        binding.question.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                    // Text over 100 characters uses the smaller size, whatever the line count.
                    if (s.length > 100) {
                        binding.question.textSize = 18f
                    } else {
                        binding.question.textSize = 22f
                    }
                    // The background chooser is hidden once the text passes 9 lines. It comes back
                    // only through the length branch below.
                    if (binding.question.lineCount > 9) {
                        if (binding.backgroundLayout.visibility == View.VISIBLE) {
                            binding.backgroundLayout.visibility = View.GONE
                        }
                    }
                    // Every change to non-blank text drops the selected background index and the
                    // pending-upload flag.
                    if (selectedIndex != 0) {
                        selectedIndex = 0
                    }
                    hasPendingUpload = false
                    // A length of exactly 249 matches neither branch, so the background layout
                    // keeps its current visibility.
                    if (s.length > 249) {
                        if (binding.backgroundLayout.visibility == View.VISIBLE) {
                            binding.backgroundLayout.visibility = View.GONE
                        }
                    } else if (s.length < 249 && postType != 10) {
                        if (selectedImages.size == 1) {
                            if (App.getInstance().getPreferences().getPostBackground() != 0) {
                                // Any nonzero saved value sets postType 9, including 17, for which
                                // nothing is drawn.
                                postType = 9
                                // Values 1..11 are built-in backgrounds, anything else but 0 and 17 is a color
                                val background = App.getInstance().getPreferences().getPostBackground()
                                when (background) {
                                    1 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.three)
                                    }
                                    2 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.four)
                                    }
                                    3 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.five)
                                    }
                                    4 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.new_bg_one)
                                    }
                                    5 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.new_bg_two)
                                    }
                                    6 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.new_bg_three)
                                    }
                                    7 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.new_bg_four)
                                    }
                                    8 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.new_bg_five)
                                    }
                                    9 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.new_bg_six)
                                    }
                                    10 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.new_bg_seven)
                                    }
                                    11 -> {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundResource(R.drawable.new_bg_eight)
                                    }
                                    else -> if (background != 0 && background != 17) {
                                        showColorBackground()
                                        binding.colorBackground.setBackgroundColor(background)
                                    }
                                }
                            }
                        }
                        // The background chooser comes back only when it is hidden, selectedImages
                        // has one entry, chooseImageLayout is visible and the text is under 10
                        // lines. The 10-line limit matches the hide rule above.
                        if (binding.backgroundLayout.visibility == View.GONE && selectedImages.size == 1) {
                            if (binding.chooseImageLayout.visibility == View.VISIBLE) {
                                if (binding.question.lineCount < 10) {
                                    binding.backgroundLayout.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                    // Non-blank text enables the post button, using the theme's
                    // selectableItemBackground for the ripple.
                    binding.post.setTextColor(
                        ContextCompat.getColor(
                            this@CreatePostActivity,
                            R.color.colorWhite
                        )
                    )
                    val outValue = TypedValue()
                    theme.resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        outValue,
                        true
                    )
                    binding.post.setBackgroundResource(outValue.resourceId)
                    binding.post.isClickable = true
                } else {
                    // Blank text disables the button only when selectedImages has exactly one
                    // entry. Otherwise the button keeps its state.
                    if (selectedImages.size == 1) {
                        binding.post.setTextColor(
                            ContextCompat.getColor(
                                this@CreatePostActivity,
                                R.color.colorIcon
                            )
                        )
                        binding.post.setBackgroundResource(android.R.color.transparent)
                        binding.post.isClickable = false
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Extraction and fetching run only when the text differs from the last text
                // handled. Repeated calls with equal text just hide the progress bar.
                if (s.toString() != postText) {
                    postText = s.toString()
                    tags = AppHelper.extractLinks(s.toString())
                    // The first link is already previewed
                    if (questionText != null && tags != null &&
                        tags!!.isNotEmpty() &&
                        tags!![0] != null &&
                        tags!![0].equals(lastLinkUrl!!, ignoreCase = true)
                    ) {
                        // questionText is set only in onResult, after lastLinkUrl was assigned, so
                        // lastLinkUrl is non-null whenever this check gets past questionText.
                        // Returning here keeps the current preview and skips a second fetch.
                        return
                    }
                    // Only YouTube links that are not user pages get a rich preview
                    if (tags != null && tags!!.isNotEmpty() &&
                        !TextUtils.isEmpty(tags!![0]) &&
                        !tags!![0].contains("/user/") &&
                        (tags!![0].contains("youtu.be") || tags!![0].contains("youtube.com"))
                    ) {
                        // The old preview is cleared before loading so it does not stay on screen
                        // while the new link is fetched.
                        resetLinkPreview()
                        binding.linkProgress.visibility = View.VISIBLE
                        // Recorded before the fetch so later results can be matched against the
                        // current first link.
                        lastLinkUrl = tags!![0]
                        binding.richLinkView.setLink(
                            tags!![0],
                            object : ResultListener {
                                override fun onError(e: Exception) {
                                    // The error callback is handled as possibly off the main
                                    // thread, so its view changes are posted to it.
                                    runOnUiThread {
                                        binding.linkProgress.visibility = View.GONE
                                        resetLinkPreview()
                                    }
                                }

                                override fun onResult(
                                    status: Boolean,
                                    metaData: MetaData?
                                ) {
                                    binding.linkProgress.visibility = View.GONE
                                    // Results are dropped when the first link in the text has
                                    // changed since this fetch began. This check depends on
                                    // lastLinkUrl being recorded before setLink.
                                    if (tags != null && tags!!.size > 0 &&
                                        tags!![0] == lastLinkUrl && status && metaData != null
                                    ) {
                                        val split: Array<String> =
                                            metaData.url.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()
                                        questionText = split[split.size - 1]
                                        // The preview stays only when that last piece does not
                                        // contain "youtube.com", as in the bare-host and
                                        // empty-parameter cases. Every other successful result is
                                        // reset below.
                                        if (questionText != null && !questionText!!.contains("youtube.com")) {
                                            // The cast requires richLinkView to sit inside a
                                            // LinearLayout.
                                            val params =
                                                binding.richLinkView.layoutParams as LinearLayout.LayoutParams
                                            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                                            params.width = LinearLayout.LayoutParams.WRAP_CONTENT
                                            binding.richLinkView.layoutParams = params
                                            return
                                        }
                                        resetLinkPreview()
                                    }
                                }
                            })
                    } else {
                        resetLinkPreview()
                        binding.linkProgress.visibility = View.GONE
                    }
                } else {
                    binding.linkProgress.visibility = View.GONE
                }
            }
        })
    }

    companion object
}

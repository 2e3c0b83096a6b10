package com.norrovex.app.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import androidx.palette.graphics.Palette
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.event.CreatePostEvent
import com.norrovex.app.helper.AppBillingHelper
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.FileUtils
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.helper.SpacingItemDecoration
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.helper.richView.CompletionListener
import com.norrovex.app.helper.richView.ResultListener
import com.norrovex.app.model.ImageSelectModel
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.theartofdev.edmodo.cropper.CropImage
import com.thebluealliance.spectrum.SpectrumDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityCreatePostBinding
import unnamed.ApiResult
import unnamed.CreateOneImagePostBinding
import unnamed.ImageGenerationCallback
import unnamed.LayoutImagePollingBinding2 as LayoutImagePollingBinding
import unnamed.SharedVideoLayoutBinding as LayoutSharedVideoBinding
import unnamed.LayoutVideoPreviewBinding
import unnamed.MenuSheet
import unnamed.PermissionRequester
import unnamed.PostFiveImagesLayoutBinding as PostFourImagesBinding
import unnamed.PostFooterBinding
import unnamed.PostHeaderBinding
import unnamed.PostRepo
import unnamed.PostThreeImagesLayoutBinding as PostThreeImagesBinding
import unnamed.PostTwoImageLayoutBinding as PostTwoImageBinding

/**
 * Implements View.OnClickListener so that onClick handles the back and post buttons; the layout's
 * other handlers are public methods taking a View.
 */
class CreatePostActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate after the login check; any helper that touches binding before that line
     * throws because the lateinit property is still uninitialised.
     */
    private lateinit var binding: ActivityCreatePostBinding
    /**
     * Post kind that selects both the preview layout and the API call: 1 plain text, 2 one image,
     * 3 two images, 4 three images, 5 four images, 7 and 8 the shared video layouts, 9 text on a
     * background, 10 poll, 11 trimmed video; videoPost also sends 8 when a YouTube link id is held
     * in questionText.
     */
    private var postType = 1
    /**
     * Picked images in slot order, followed by one entry whose image is the empty string; inserts
     * go just before that placeholder and the list is trimmed when it reaches five, so
     * [A,B,C,D,placeholder] becomes [A,B,C,D]. A size of 1 therefore means no image, and a size of
     * 4 means either three images plus the placeholder or four images.
     */
    private val selectedImages = ArrayList<ImageSelectModel>()
    /**
     * Post being edited, parsed from the "data" extra in setupFromIntent; loadPostImages reads its
     * image1 to image4 fields and setupFromIntent reads its content and poll options.
     */
    private var post: PostsModel? = null
    /**
     * Audience chosen in the privacy sheet: 1 public, 2 friends, 3 only me; createApiCall and
     * videoPost send it to the server as a string.
     */
    private var privacyLevel = 1
    /**
     * Font cycle position advanced by onChangeFontClick; requests send fontIndex - 1, and when the
     * last font leaves it at 0, fontStep 6 makes createSimplePost and videoPost restore it to 6
     * first so that font is sent as 5.
     */
    private var fontIndex = 1
    /**
     * First poll slot, 1 to 4, that the next picked images fill; set by applyPrivacyState, and in
     * edit mode to the option count when options carry images. 0 means no image poll is pending,
     * which also lets OptionTextWatcher reveal option rows as text is typed.
     */
    private var imageLimit: Int = 0
    /**
     * Colour chosen in the colour picker; 800080 is compared as the untouched default, for which a
     * fixed red or cyan colour is shown instead of the value.
     */
    private var accentColor = 800080
    private var textAlignment = 1

    /**
     * Background code that getPrivacy returns and createSimplePost sends as the type id: 0 none, 1
     * to 11 the built-in backgrounds of onBackgroundImageClick, 17 text laid over an image, and
     * any other value a colour int or colour resource id stored by the colour handlers.
     */
    private var backgroundColorIndex = 0
    /**
     * Screen height in pixels, read at the start of onCreate; bindSingleImage clamps the
     * single-image preview between 20% and 70% of it.
     */
    private var selectedIndex = 0
    private var pollOptionCount = 0
    private var textColor = 0
    private var backgroundColor = 0
    private var selectedBackground = 0
    private var imageCount = 0

    /**
     * True while a post request is running, so repeated taps on the post button return early in
     * onClick; the request functions set it back to false when they finish.
     */
    private var isPosting = false
    /**
     * Set from the boolean "image_pick" extra; the screen then opens the picker at once, and any
     * non-OK activity result or a back press finishes the activity.
     */
    private var finishOnExit = false
    /**
     * Set by handleBackPress before its discard dialog and by setSheetLocked; together with
     * videoPathFlag it makes a confirmed discard reopen the image picker instead of finishing.
     */
    private var hasUnsavedChanges = false
    /**
     * Logged-in user taken from the app helper; onCreate returns before wiring the rest of the
     * screen when it is null, so setUserInfo can assert it.
     */
    private var currentUser: UserModel? = null
    /**
     * Pin flag: the pin button toggles it through isPending and setPollingEnabled, edit mode sets
     * it for server post type 2, and the requests send 2 when it is true and 1 otherwise.
     */
    private var isAnonymous = false
    private var hasPendingUpload = false
    /**
     * True once addPollLayout inflates the image poll; lets the pollImage3 and pollImage4 taps
     * target their own slots instead of slot 1.
     */
    private var isPollShown = false
    private var isDraft = false
    /**
     * True when the screen was opened with a post to edit; hides the media choices and routes the
     * post button to updatePost.
     */
    private var editMode = false
    private var isUploading = false
    private var isEdited = false
    private var isFirstLoad = true

    /**
     * Action and MIME type of the launching intent, kept so onRequestPermissionsResult can re-read
     * a shared image stream after the permission is granted.
     */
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
    /**
     * Video id or link text taken from the rich preview result; a non-empty value makes onClick
     * send the post through videoPost as type 8, and the preview's completion listener clears it.
     */
    private var questionText: String? = null

    /**
     * Behaviour of the privacy sheet, expanded by onCommentDisableLayoutClick and the first thing
     * onBackPressed hides.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var colorSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Binding of the inflated image poll layout; null until addPollLayout runs and again after the
     * poll is removed, so poll code either checks it or asserts it.
     */
    private var pollingBinding: LayoutImagePollingBinding? = null
    private var firstOptionCheckBox: CheckBox? = null
    private var secondOptionCheckBox: CheckBox? = null
    private var thirdOptionCheckBox: CheckBox? = null

    /**
     * Resizes the text-on-image field while typing: 22 sp normally, 20 sp once its layout passes
     * six lines, so seven lines give 20; whitespace-only text leaves the size as it was.
     */
    private fun setupQuestionWatcher() {
        binding.questionWithImage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                    // lineCount reflects the layout at the moment of the change, so the size can
                    // lag one keystroke behind a wrap.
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

    /**
     * Fills the header with the current user's name and avatar; the !! assertions rely on onCreate
     * having returned earlier when no user is logged in.
     */
    private fun setUserInfo() {
        // Names are stored escaped, so they are unescaped before display.
        binding.userName.text = AppHelper.unescapeJavaString(
            currentUser!!.getName()
        )
        AppHelper.loadImageIntoView(
            binding.userImage,
            currentUser!!.getImage(),
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed avatar load falls back to the comment placeholder; returning false
                    // leaves the rest of the failure handling to Glide.
                    binding.userImage.setImageResource(R.drawable.comment_placeholder)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide put the loaded avatar into the view itself.
                    return false
                }
            })
    }

    /**
     * Wires the main question field: its watcher resizes the text, shows or hides the background
     * picker, restores the last background when no image is picked, enables the post button, and
     * starts a rich preview for the first YouTube link in the text.
     */
    private fun setupQuestionInput() {
        binding.richLinkView.setCompletionListener(object : CompletionListener {
            override fun onComplete() {
                // Clearing questionText here means onClick no longer routes the post through
                // videoPost once the rich link view reports completion.
                questionText = null
            }
        })
        binding.question.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                    // Longer text uses a smaller size: 101 characters show at 18 sp, 100
                    // characters at 22 sp.
                    if (s.length > 100) {
                        binding.question.textSize = 18f
                    } else {
                        binding.question.textSize = 22f
                    }
                    // Past nine lines the background picker is hidden, as it is for text over 249
                    // characters below.
                    if (binding.question.lineCount > 9) {
                        if (binding.backgroundLayout.visibility == View.VISIBLE) {
                            binding.backgroundLayout.visibility = View.GONE
                        }
                    }
                    // Typing here resets maxImages and clears hasPendingUpload, which the
                    // background field's watcher sets to true.
                    if (maxImages != 0) {
                        maxImages = 0
                    }
                    hasPendingUpload = false
                    // Length 250 or more hides the background picker; below 249 the remembered
                    // background may come back; exactly 249 characters takes neither branch.
                    if (s.length > 249) {
                        if (binding.backgroundLayout.visibility == View.VISIBLE) {
                            binding.backgroundLayout.visibility = View.GONE
                        }
                    } else if (s.length < 249 && postType != 10) {
                        // Only text-only posts, whose list holds just the placeholder, get a
                        // remembered background back.
                        if (selectedImages.size == 1) {
                            if (App.getInstance().helper.getLastBackground() != 0) {
                                // A remembered background turns the post into a background-text
                                // post, type 9.
                                postType = 9
                                // Values 1..11 are built-in backgrounds, anything else but 0 and 17 is a color
                                val background = App.getInstance().helper.getLastBackground()
                                // Codes 1 to 11 map to the same drawables that
                                // onBackgroundImageClick stores under those codes, for example 4
                                // is new_bg_one and 11 is new_bg_eight.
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
                        // Shows the picker again when nothing else hides it: no images, the
                        // choose-image row visible and fewer than ten lines.
                        if (binding.backgroundLayout.visibility == View.GONE && selectedImages.size == 1) {
                            if (binding.chooseImageLayout.visibility == View.VISIBLE) {
                                if (binding.question.lineCount < 10) {
                                    binding.backgroundLayout.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                    // Non-blank text enables the post button: white label, the theme's selectable
                    // background for touch feedback, and clickable.
                    binding.post.setTextColor(
                        ContextCompat.getColor(
                            this@CreatePostActivity,
                            R.color.colorWhite
                        )
                    )
                    val outValue = TypedValue()
                    // resolveAttribute fills outValue with the resource id of the theme's
                    // selectableItemBackground drawable, used as the button background below.
                    theme.resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        outValue,
                        true
                    )
                    binding.post.setBackgroundResource(outValue.resourceId)
                    binding.post.isClickable = true
                } else {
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
                // Only a real change re-runs link detection, so setText with the same string or
                // repeated callbacks do not restart the preview.
                if (s.toString() != postText) {
                    postText = s.toString()
                    // extractUrls returns the links found in the text; only the first is
                    // considered below.
                    tags = AppHelper.extractUrls(s.toString())
                    // The first link is already previewed
                    if (questionText != null && tags != null &&
                        tags!!.isNotEmpty() &&
                        tags!![0] != null &&
                        tags!![0].equals(lastLinkUrl!!, ignoreCase = true)
                    ) {
                        // Same link as the current preview and a link id is already held: keep it
                        // and do nothing more.
                        return
                    }
                    // Only YouTube links that are not user pages get a rich preview
                    if (tags != null && tags!!.isNotEmpty() &&
                        !TextUtils.isEmpty(tags!![0]) &&
                        !tags!![0].contains("/user/") &&
                        (tags!![0].contains("youtu.be") || tags!![0].contains("youtube.com"))
                    ) {
                        // Any older preview is cleared before the new link loads.
                        resetLinkPreview()
                        binding.linkProgress.visibility = View.VISIBLE
                        // Remembered so onResult can drop results that belong to a link the user
                        // has since replaced.
                        lastLinkUrl = tags!![0]
                        binding.richLinkView.setLink(
                            tags!![0],
                            object : ResultListener {
                                // Errors are handled through runOnUiThread, so the view changes
                                // run on the main thread whichever thread reports them.
                                override fun onError(e: Exception) {
                                    runOnUiThread {
                                        binding.linkProgress.visibility = View.GONE
                                        resetLinkPreview()
                                    }
                                }

                                override fun onResult(
                                    status: Boolean,
                                    metaData: RichViewData?
                                ) {
                                    binding.linkProgress.visibility = View.GONE
                                    // The result is used only if the first link in the text is
                                    // still the one requested and the preview succeeded with
                                    // metadata.
                                    if (tags != null && tags!!.size > 0 &&
                                        tags!![0] == lastLinkUrl && status && metaData != null
                                    ) {
                                        val split: Array<String> =
                                            metaData.linkUrl.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()
                                        questionText = split[split.size - 1]
                                        // A kept value without "youtube.com" is shown by letting
                                        // the preview wrap its content; a value that still
                                        // contains "youtube.com", such as a link with no "=",
                                        // resets the preview instead.
                                        if (questionText != null && !questionText!!.contains("youtube.com")) {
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
                        // No qualifying link: clear any preview and its spinner.
                        resetLinkPreview()
                        binding.linkProgress.visibility = View.GONE
                    }
                } else {
                    // Unchanged text only hides the spinner.
                    binding.linkProgress.visibility = View.GONE
                }
            }
        })
    }



    // 800080 marks the default colour
    private var fontSizeStep: Int = 0
    private var backgroundIndex: Int = 0
    private var textSizeIndex: Int = 1

    private var videoPathFlag: Boolean = false
    private var videoPath: String? = null


    private var linkRegExp: String? = null
    private var linksArray: Array<String>? = null
    private var isUpdatePost = false
    private var postModel: PostsModel? = null

    private var isPost: Boolean = false
    private var firstCheckBox: CheckBox? = null
    private var secondCheckBox: CheckBox? = null

    private var isPublic: Int = 0
    private var caption: String = ""
    private var statusFor: Int = 1

    private var rewardVideo: Int = 0
    private var isCommentAllowed: Boolean = true

    private var promotionId = 0

    private var linkDescription: String? = null
    private var linkImage: String? = null

    /**
     * Switches to background-text mode with white text and opens the colour picker; a confirmed
     * colour is saved, stored as both backgroundColorIndex and accentColor, and colours the text
     * area.
     */
    private fun selectColorPopup() {
        binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        switchToBackgroundText()
        // The untouched default accent shows red until a colour is picked.
        if (accentColor == 800080) {
            binding.editTextParentLayout.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.md_red_500
                )
            )
        } else {
            binding.editTextParentLayout.setBackgroundColor(accentColor)
        }

        // The edit field is made transparent so the parent layout's colour shows through.
        binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
        val builder = SpectrumDialog.Builder(this)
        // The offered colours come from the demo_colors array resource, with the current accent
        // preselected.
        builder.setColors(R.array.demo_colors)

        builder.setSelectedColor(accentColor)
        // A tap does not close the dialog, so onColorSelected reports the final choice with
        // positiveResult when the user confirms.
        builder.setDismissOnColorSelected(false)
        builder.setOutlineWidth(2)

        builder.setOnColorSelectedListener(object : SpectrumDialog.OnColorSelectedListener {
            override fun onColorSelected(positiveResult: Boolean, color: Int) {
                // Cancelling reports positiveResult false and changes nothing.
                if (positiveResult) {
                    App.getInstance().helper.saveSelectedColor(color)
                    // These companion helpers store the colour in backgroundColorIndex and
                    // accentColor, so createSimplePost later sends the colour int as the type id.
                    setTextStyle(this@CreatePostActivity, color)
                    getBackground(this@CreatePostActivity, color)
                    // Picking a colour equal to the default value shows cyan instead of treating
                    // the number as a colour.
                    if (color == 800080) {
                        binding.editTextParentLayout.setBackgroundColor(
                            ContextCompat.getColor(
                                this@CreatePostActivity,
                                R.color.md_cyan_500
                            )
                        )
                    } else {
                        binding.editTextParentLayout.setBackgroundColor(color)
                    }
                }
            }
        })
        // The dialog is shown as a fragment under the tag "dialog_demo_2".
        builder.build().show(supportFragmentManager, "dialog_demo_2")
    }

    /**
     * Sets the view width to 24 dp converted to pixels and rounded; on a screen with density 3.0
     * that is 72 px. Used to shrink poll image slots back to icon size.
     */
    private fun applyRelativeLayoutParams(imageView: ImageView) {
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = Math.round(AppHelper.dpToPx(24.0f, this))
        imageView.layoutParams = layoutParams
    }

    /**
     * Forces the soft keyboard open; any failure from the input method service is ignored.
     */
    private fun openKeyboard() {
        try {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                0
            )
        } catch (e: Exception) {
        }

    }

    /**
     * Opens the multi-image picker with as many picks as free slots remain; while a video is
     * attached it first asks whether to discard it.
     */
    private fun openPhotoSelector() {
        if (!TextUtils.isEmpty(videoPath)) {
            // Marks that the confirm dialog should reopen this picker once the video is discarded.
            videoPathFlag = true
            showConfirmDialog(resources.getString(R.string.discard_video_post))
            return
        }
        // how many of the four image slots are still free
        val size_res: Int

        // The size counts the trailing placeholder: [A, placeholder] has size 2 and allows 3
        // picks, [A,B,C, placeholder] has size 4 and allows 1, and a size outside 1 to 4 gives 0.
        when (selectedImages.size) {
            1 -> {
                size_res = 4
            }
            2 -> {
                size_res = 3
            }
            3 -> {
                size_res = 2
            }
            4 -> {
                size_res = 1
            }
            else -> {
                size_res = 0
            }
        }
        // Picker settings: camera tile shown, several images at once, folder browsing, no videos,
        // themed with AppThemeSplash and library logging off; the result returns to
        // onActivityResult.
        val imagePicker = ImagePicker.create(this)
        imagePicker.showCamera(true)
        imagePicker.multi()
        imagePicker.folderMode(true)
        imagePicker.includeVideo(false)
        imagePicker.limit(size_res)
        imagePicker.toolbarImageTitle(getString(R.string.app_name))
        imagePicker.theme(R.style.AppThemeSplash)
        imagePicker.enableLog(false)
        imagePicker.start()
    }

    /**
     * Watches the background-text field: scrolls the page down for longer text, resizes the text,
     * enables the post button, and moves text of 250 or more characters back to the plain field,
     * ending background mode.
     */
    private fun updateTextFieldListener() {
        binding.questionWithBackground.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    if (charSequence.toString().trim().isNotEmpty()) {
                        if (charSequence.length > 20) {
                            // Posting the scroll lets the new text be laid out before scrolling to
                            // the bottom.
                            binding.scrollView.post {
                                binding.scrollView.fullScroll(
                                    View.FOCUS_DOWN
                                )
                            }
                        }
                        // 101 characters or more show at 22 sp, shorter text at 24 sp.
                        if (charSequence.length > 100) {
                            binding.questionWithBackground.setTextSize(22f)
                        } else {
                            binding.questionWithBackground.setTextSize(24f)
                        }
                        // A non-zero backgroundIndex resets maxImages through the companion
                        // setter.
                        if (backgroundIndex != 0) {
                            setSelectedImageIndex(this@CreatePostActivity, 0)
                        }

                        // Marks content waiting to be posted; the main question watcher clears
                        // this again.
                        setHasPendingUpload(this@CreatePostActivity, true)

                        // long text moves from the coloured background field to the plain question field
                        if (charSequence.length > 249) {
                            // setText here also runs the main question watcher, which hides the
                            // background picker for this length.
                            binding.question.setText(
                                binding.questionWithBackground.text!!.toString().trim())
                            binding.editTextParentLayout.visibility = View.GONE
                            binding.question.visibility = View.VISIBLE
                            binding.question.setSelection(binding.question.length())
                            // Type 1 is the plain text post, since the text no longer sits on a
                            // background.
                            setPostTextType(this@CreatePostActivity, 1)
                        }

                        binding.post.setTextColor(
                            ContextCompat.getColor(
                                this@CreatePostActivity,
                                R.color.colorWhite
                            )
                        )
                        val typedValue = TypedValue()

                        theme.resolveAttribute(
                            android.R.attr.selectableItemBackground,
                            typedValue,
                            true
                        )

                        binding.post.setBackgroundResource(typedValue.resourceId)
                        binding.post.isClickable = true
                    } else {
                        // Blank background text disables posting only while no image is picked.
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

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable) {}
        })

    }

    /**
     * Sends an edit of the current post and finishes with RESULT_OK on success; the text is passed
     * in because background, text-on-image and plain posts keep it in different fields.
     */
    private fun updatePost(edit: String) {
        hideKeyboard()
        showLoader(binding.rootLayout, getString(R.string.uploading_wait), false)
        // Non-poll edits send four empty option strings.
        var option_1 = ""
        var option_2 = ""
        var option_3 = ""
        var option_4 = ""


        // post type 10 carries poll options
        if (postModel!!.postType == 10) {
            // Only poll edits read the option fields, trimmed.
            option_1 = binding.option1.text.toString().trim()
            option_2 = binding.option2.text.toString().trim()
            option_3 = binding.option3.text.toString().trim()
            option_4 = binding.option4.text.toString().trim()
        }
        // The coroutine runs on the main dispatcher, so the response can update views directly;
        // GlobalScope does not cancel it when the activity is destroyed.
        GlobalScope.launch(Dispatchers.Main) {
            lateinit var response: BaseResponse
            try {
                // Pinned posts send 2, others 1; the last argument is the edited post's comment
                // type from selectedImagesStatus.
                response = WebService.getInstance().editPost(
                    if (getPollChoiceMode(this@CreatePostActivity)) 2 else 1,
                    postModel!!.postId, edit,
                    option_1, option_2, option_3, option_4, getOptionCount(this@CreatePostActivity)
                )
            } catch (e: Exception) {
                // Certificate validation failures are recognised only by their message text.
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // certificate problem: refresh and retry once
                    response = if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        // When both certificate fetches succeed, the client is rebuilt through
                        // initRetrofit before the single retry.
                        WebService.initRetrofit()
                        // A failing retry becomes a 503 response with a generic message instead of
                        // throwing.
                        runCatching {
                            WebService.getInstance().editPost(
                                if (getPollChoiceMode(this@CreatePostActivity)) 2 else 1,
                                postModel!!.postId, edit,
                                option_1, option_2, option_3, option_4, getOptionCount(this@CreatePostActivity)
                            )
                        }.getOrNull() ?: BaseResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    } else {
                        // Failing to fetch certificates yields a 503 with a connection message.
                        BaseResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Error connecting to server!"
                        }
                    }
                } else {
                    // A cancelled request is mapped to a 503 with an empty message; any other
                    // exception to a 503 with the generic message.
                    response = if (e.message?.contains("was cancelled") == true) {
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
            }
            // Every failure shows the generic error toast, whatever message the response carries.
            if (response.success) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                AppHelper.showShortToast(getString(R.string.error))
            }
            // The loader is hidden on both outcomes; after finish() this affects a closing
            // activity.
            hideLoader(binding.rootLayout)
        }
    }

    private var draftText: String? = null




    private var replaceIndex = 0

    private var user: UserModel? = null
    private var isEditing = false

    private var publicCheckBox: CheckBox? = null
    private var friendsCheckBox: CheckBox? = null
    private var onlyMeCheckBox: CheckBox? = null
    private var isPending = false

    private var draftText4: String? = null
    private var draftText2: String? = null

    private var isChanged = false

    /**
     * Hides the single-image load indicator once Glide finishes, whether the load succeeds or
     * fails.
     */
    private inner class HideImageLoadIndicatorListener(public val binding: CreateOneImagePostBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.imageLaodIndicator.setVisibility(View.INVISIBLE)
            // Returning false leaves Glide to set the drawable, or handle the failure, as it
            // normally does.
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.imageLaodIndicator.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides the shared-video layout's progress view when its image load ends either way.
     */
    private inner class HideVideoLoadIndicatorListener(public val binding: LayoutSharedVideoBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.progress.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.progress.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides progress1 of the three-image preview when image1 finishes loading or fails.
     */
    private inner class HideImage1ProgressPrimary(public val binding: PostThreeImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides progress2 of the three-image preview when image2 finishes loading or fails.
     */
    private inner class HideImage2ProgressPrimary(public val binding: PostThreeImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides progress3 of the three-image preview when image3 finishes loading or fails.
     */
    private inner class HideImage3ProgressPrimary(public val binding: PostThreeImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.progress3.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.progress3.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides image1Progress of the four-image preview when its first image finishes loading or
     * fails.
     */
    private inner class HideImage1ProgressSecondary(public val binding: PostFourImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.image1Progress.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.image1Progress.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides image2Progress of the four-image preview when its second image finishes loading or
     * fails.
     */
    private inner class HideImage2ProgressSecondary(public val binding: PostFourImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.image2Progress.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.image2Progress.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides image3Progress of the four-image preview when its third image finishes loading or
     * fails.
     */
    private inner class HideImage3ProgressSecondary(public val binding: PostFourImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.image3Progress.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.image3Progress.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides image4Progress of the four-image preview when its fourth image finishes loading or
     * fails.
     */
    private inner class HideImage4ProgressSecondary(public val binding: PostFourImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.image4Progress.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.image4Progress.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides progress1 of the two-image preview when its first image finishes loading or fails.
     */
    private inner class HideImage1ProgressTertiary(public val binding: PostTwoImageBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Hides progress2 of the two-image preview when its second image finishes loading or fails.
     */
    private inner class HideImage2ProgressTertiary(public val binding: PostTwoImageBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }
    }

    /**
     * Builds the one-image preview: sizes image1 from the picture's pixel dimensions within limits
     * set by the screen height, loads it, opens the options menu on tap, and records the laid-out
     * height.
     */
    private fun bindSingleImage(item: CreateOneImagePostBinding) {
        item.imageLaodIndicator.setVisibility(View.VISIBLE)
        if (item.image1 == null) return

        val mImage = selectedImages[0].getImage()
        // inJustDecodeBounds makes decodeFile read only width and height into the options, so no
        // pixels are decoded here.
        val bmp = BitmapFactory.Options()
        bmp.inJustDecodeBounds = true
        BitmapFactory.decodeFile(mImage, bmp)
        // Height limits in pixels: on a 2000 px screen the maximum is 1400 and the minimum 400, so
        // a computed 1800 becomes 1400 and 300 becomes 400.
        val mImageHeightShouldBe = selectedIndex*70 / 100
        val mImageMinHeightShouldBe = selectedIndex*20/100
        // computeSizeForWidth returns a size whose height is adjusted in place below.
        var mWidthHeightRatio = AppHelper.computeSizeForWidth(this, bmp.outWidth.toFloat(), bmp.outHeight.toFloat())
        if(mWidthHeightRatio.height < mImageMinHeightShouldBe){
            mWidthHeightRatio.height = mImageMinHeightShouldBe.toFloat()
        }else{
            if(mWidthHeightRatio.height > mImageHeightShouldBe){
                mWidthHeightRatio.height = mImageHeightShouldBe.toFloat()
            }
        }
        var mLayoutImage = item.image1.getLayoutParams() as RelativeLayout.LayoutParams
        mLayoutImage.height = mWidthHeightRatio.height.toInt()
        item.image1.setLayoutParams(mLayoutImage)
        // GIFs are centre-cropped; other images use MATRIX scaling.
        if(AppHelper.isGifFile(mImage)){
            item.image1.setScaleType(ImageView.ScaleType.CENTER_CROP)
        }else{
            item.image1.setScaleType(ImageView.ScaleType.MATRIX)
        }

        // The listener hides the load indicator when Glide finishes either way.
        Glide.with(App.requireInstance()).load(mImage).listener(HideImageLoadIndicatorListener(item)).into(item.image1)
        item.image1.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                // Slot 0 opens the replace or remove menu.
                selectOption(0)
            }
        })

        // Wait for layout to be applied
        item.image1.post(object : Runnable {
            override fun run() {
                // The measured height goes to pollCount, which the poll entry of the media sheet
                // copies into category.
                setPollCount(item.image1.getHeight())
            }
        })
    }

    /**
     * Prepares the shared-video preview: shows its progress view, hides the layout's own question
     * text and loads caption into image1; the listener hides the progress view again.
     */
    private fun bindProgressView(item: LayoutSharedVideoBinding) {
        item.progress.setVisibility(View.VISIBLE)
        item.question.setVisibility(View.GONE)
        Glide.with(App.requireInstance()).load(caption).listener(HideVideoLoadIndicatorListener(item)).into(item.image1)
    }

    /**
     * Fills the four-image preview from entries 0 to 3, which must all exist; a full list has
     * exactly those four entries and no placeholder. Each image opens the options menu for its own
     * index.
     */
    private fun bindFourImages(item: PostFourImagesBinding) {
        item.question.setVisibility(View.GONE)
        Glide.with(App.requireInstance()).load(selectedImages[0].getImage()).listener(HideImage1ProgressSecondary(item)).into(item.image1)
        Glide.with(App.requireInstance()).load(selectedImages[1].getImage()).listener(HideImage2ProgressSecondary(item)).into(item.image2)
        Glide.with(App.requireInstance()).load(selectedImages[2].getImage()).listener(HideImage3ProgressSecondary(item)).into(item.image3)
        Glide.with(App.requireInstance()).load(selectedImages[3].getImage()).listener(HideImage4ProgressSecondary(item)).into(item.image4)

        item.image1.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(0)
            }
        })
        item.image2.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(1)
            }
        })
        item.image3.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(2)
            }
        })
        item.image4.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(3)
            }
        })
    }

    /**
     * Fills the three-image preview from entries 0 to 2, with index 3 then being the placeholder;
     * each image opens the options menu for its index.
     */
    private fun bindThreeImages(item: PostThreeImagesBinding) {
        item.question.setVisibility(View.GONE)
        Glide.with(App.requireInstance()).load(selectedImages[0].getImage()).listener(HideImage1ProgressPrimary(item)).into(item.image1)
        Glide.with(App.requireInstance()).load(selectedImages[1].getImage()).listener(HideImage2ProgressPrimary(item)).into(item.image2)
        Glide.with(App.requireInstance()).load(selectedImages[2].getImage()).listener(HideImage3ProgressPrimary(item)).into(item.image3)

        item.image1.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(0)
            }
        })
        item.image2.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(1)
            }
        })
        item.image3.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(2)
            }
        })
    }

    /**
     * Fills the two-image preview from entries 0 and 1, centre-cropped, with taps opening the
     * options menu for that index.
     */
    private fun bindTwoImages(item: PostTwoImageBinding) {
        item.image1.setScaleType(ImageView.ScaleType.CENTER_CROP)
        item.image2.setScaleType(ImageView.ScaleType.CENTER_CROP)
        Glide.with(App.requireInstance()).load(selectedImages[0].getImage()).listener(HideImage1ProgressTertiary(item)).into(item.image1)
        Glide.with(App.requireInstance()).load(selectedImages[1].getImage()).listener(HideImage2ProgressTertiary(item)).into(item.image2)

        item.image1.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(0)
            }
        })
        item.image2.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(1)
            }
        })

        // Pull the parent layout up over the preceding content
        var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // The -120 is in raw pixels, not dp, so the overlap in physical size differs with screen
        // density.
        params.setMargins(0, -120, 0, 0)
        item.parentLayout.setLayoutParams(params)
    }

    /**
     * Caches the three privacy check boxes; setupPrivacyViews and the privacy sheet handlers
     * assert them, so this must run first.
     */
    private fun bindCheckBoxes() {
        publicCheckBox = findViewById<CheckBox>(R.id.public_checkbox)
        friendsCheckBox = findViewById<CheckBox>(R.id.friends_checkbox)
        onlyMeCheckBox = findViewById<CheckBox>(R.id.only_me_checkbox)
    }

    /**
     * Yes/no dialog used both for discarding a video and for discarding the post; Yes clears an
     * attached video and then either reopens the picker or finishes.
     */
    private fun showConfirmDialog(message: String) {
        var dialog: Dialog
        var alertDialogBuilder: AlertDialogBuilder
        // With the dark theme setting on, the dialog is built with AppLoginTheme.
        if (App.requireInstance().helper.isTheme()) {
            alertDialogBuilder = AlertDialogBuilder(ContextThemeWrapper(this, R.style.AppLoginTheme))
        } else {
            alertDialogBuilder = AlertDialogBuilder(this)
        }

        alertDialogBuilder.setMessage(message)
        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                // getQuestion returns the trimmed video path or videoPath, so this branch runs
                // only while a video is attached.
                if (!TextUtils.isEmpty(getQuestion())) {
                    // Clears both videoPath and the trimmed video path.
                    setVideoPath(null)
                    try {
                        binding.mediaContainer.removeAllViews()
                    } catch (ignored: Exception) {
                    }
                    // Back to a plain text post.
                    setTextStyle(1)

                    // The picker reopens only when the dialog came from a picker, camera or poll
                    // request; otherwise discarding the video also closes the screen.
                    if (getImageSelectMode()) {
                        launchMediaPicker()
                    } else {
                        finish()
                    }
                } else finish()
                // cancel runs after finish() too, dismissing the dialog on every Yes.
                dialogInterface.cancel()
            }
        })
        alertDialogBuilder.setNegativeButton(R.string.no, DialogInterface.OnClickListener { dialogInterface, _ ->
            dialogInterface.cancel()
        })
        dialog = alertDialogBuilder.create()
        dialog.show()
    }

    // Menu for a selected image: item 0 replaces it, item 1 removes it
    private fun showImageOptionsMenu(position: Int) {
        // Bottom menu titled Action built from create_post_menu; item 0 and item 1 are handled
        // below.
        val builder = MenuSheet.Builder(this)
        builder.title(R.string.action)
        builder.sheet(R.menu.create_post_menu, DialogInterface.OnClickListener { _, which ->
            if (which != 0) {
                // Removing takes the entry out and, when the list was full, appends a new
                // placeholder: [A,B,C,D] minus B gives [A,C,D, placeholder], while [A,B,
                // placeholder] minus A gives [B, placeholder].
                if (which == 1) {
                    selectedImages.removeAt(position)
                    if (selectedImages[selectedImages.size - 1].getImage() != "") {
                        val model = ImageSelectModel()
                        model.setImage("")
                        selectedImages.add(model)
                    }
                    // Removal also turns the text-on-image toggle off in look and in state.
                    binding.textImageButton.setBackgroundResource(R.drawable.image_btn_unpressed)
                    setAllowComments(true)
                    // Re-inflates the preview for the new size, for example size 2 shows the
                    // one-image layout.
                    updateImageIndicator(selectedImages.size)
                    // No image left: show the background picker and the plain question field
                    // again.
                    if (selectedImages.size == 1) {
                        binding.backgroundLayout.setVisibility(View.VISIBLE)
                        binding.textImageButton.setVisibility(View.GONE)
                        binding.questionWithImage.setVisibility(View.GONE)
                        binding.question.setVisibility(View.VISIBLE)
                        val text: Editable = binding.question.getText()!!
                        // An empty question then greys the post button.
                        if (TextUtils.isEmpty(text.toString())) {
                            binding.postButton.setTextColor(ContextCompat.getColor(this, R.color.colorIcon))
                        }
                    }
                }
            } else {
                // Replace flags the next picked image to overwrite this index rather than be
                // inserted.
                setReplacingImage(true)
                refreshImageList(position)
            }
        })
        builder.show()
    }

    /**
     * Colours the toolbar, content area, question text and status bar for the dark or light theme
     * setting; the status bar colour is set only on Lollipop and later.
     */
    private fun applyTheme() {
        if (App.requireInstance().helper.isTheme()) {
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.question.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.question.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        } else {
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeDarkRed))
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.question.setTextColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.question.setHintTextColor(ContextCompat.getColor(this, R.color.colorIcon))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (App.requireInstance().helper.isTheme()) {
                window.statusBarColor = ContextCompat.getColor(
                    this,
                    R.color.colorThemeBlack
                )
            } else {
                window.statusBarColor = ContextCompat.getColor(
                    this,
                    R.color.colorThemeDarkRed
                )
            }
        }
    }

    /**
     * Passes the launch intent on to handleSharedIntent, which handles shared content inside its
     * permission callback.
     */
    private fun checkPermissionAndHandleIntent(intent: Intent, value: String, type: String) {
        checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
        handleSharedIntent(intent, value, type)
    }

    // ==================== VIEW BINDINGS ====================

    // ==================== PRIVACY CHECKBOXES ====================

    // ==================== CONTENT STATE ====================
    private var imageCountHint: Int = 0

    // ==================== PRIVACY ====================

    // ==================== FLAGS ====================
    private var hasPendingChanges: Boolean = false

    /**
     * Creates a simple post.
     *
     * Flow:
     * 1. Post EventBus event
     * 2. Gather the post data (question, type)
     * 3. Extract a background color from the first image
     * 4. Prepare image file request bodies
     * 5. Send API call and finish activity
     */
    private fun createSimplePost() {
        // Work runs on the IO dispatcher in GlobalScope, so it continues after finish() below
        // closes the screen; results are reported only through EventBus.
        GlobalScope.launch(Dispatchers.IO) {
            setRichLinkShown(true)

            // Code 1 is posted before any work; createApiCall later posts 2 with the new post on
            // success or 3 on failure.
            EventBus.getDefault().post(CreatePostEvent(1))

            // Determine question text based on post type
            val question = when {
                // Type 9 reads the background field, type 2 with background code 17 the
                // text-on-image field, and every other case the plain question field.
                getPostType() == 9 -> binding.questionWithBackground.text!!.toString()
                getPostType() == 2 && getPrivacy() == 17 -> binding.questionWithImage.text!!.toString()
                else -> binding.question.text!!.toString()
            }

            // fontStep 6 marks the last font, whose fontIndex wrapped to 0; restoring fontIndex to
            // 6 makes createApiCall send 5.
            if (getOptionCount() == 6) {
                setLayoutMode(getOptionCount())
            }

            // Build type identifier
            val typeId = if (getSelectedOption() != 0) {
                // The type id is the background code with the selected option appended when set:
                // background 3 and option 2 give "32", background 3 alone gives "3".
                getPrivacy().toString() + getSelectedOption().toString()
            } else {
                getPrivacy().toString()
            }

            // Text parts and file paths are collected separately; buildFileRequestParts turns the
            // paths into file parts.
            val requestBodyMap = HashMap<String, RequestBody>()
            val filesPartMap = HashMap<String, String>()

            // Process images and extract background color from the first one
            for ((index, img) in getSelectedImages().withIndex()) {
                // The empty placeholder ends the run of real images.
                if (TextUtils.isEmpty(img.getImage())) break

                // Only the first image feeds the palette colour.
                if (index == 0) {
                    // Extract color palette from first image
                    var bitmap: Bitmap? = null
                    try {
                        // The full bitmap is decoded for palette extraction; a failure leaves it
                        // null, and then no background_type part is sent.
                        bitmap = MediaStore.Images.Media.getBitmap(
                            contentResolver,
                            Uri.fromFile(File(img.getImage()!!))
                        )
                    } catch (e: Exception) {
                        // Bitmap creation failed
                    }

                    if (bitmap != null) {
                        // uploadImage suspends until Palette has generated the swatches.
                        val palette = uploadImage(bitmap)
                        val darkVibrant = palette?.darkVibrantSwatch
                        val lightVibrant = palette?.lightVibrantSwatch

                        // Build background color string from vibrant swatches
                        var backgroundColor = darkVibrant?.let { it.rgb.toString() } ?: ""
                        // Both swatches give "dark/light", for example "-14000000/-2000000"; with
                        // one swatch only its value is sent.
                        lightVibrant?.let {
                            backgroundColor = if (TextUtils.isEmpty(backgroundColor)) {
                                it.rgb.toString()
                            } else {
                                "$backgroundColor/${it.rgb}"
                            }
                        }

                        // Sent as a text part through createDescriptionBody.
                        requestBodyMap["background_type"] = loadPostFor(backgroundColor)
                    }
                }

                // Part keys are 1-based: entry 0 becomes image1.
                val index1 = index + 1
                filesPartMap["image$index1"] = img.getImage()!!

                // Record image dimensions when the list holds two entries
                if (getSelectedImages().size == 2) {
                    // Size 2 means one image plus the placeholder, so the dimensions of that
                    // single image are sent; the bounds-only decode reads them without loading
                    // pixels.
                    try {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(img.getImage(), options)
                        requestBodyMap["image_height"] = loadPostFor(options.outHeight.toString())
                        requestBodyMap["image_width"] = loadPostFor(options.outWidth.toString())
                    } catch (e: Exception) {
                        // Dimension extraction failed
                    }
                }
            }

            // Paths become file parts; paths whose file does not exist are left out.
            requestBodyMap.putAll(buildFileRequestParts(filesPartMap))
            // typeId travels in createApiCall's parameter named imagePath.
            createApiCall(question, typeId, requestBodyMap)
        }

        // The activity closes right away, before the upload completes.
        finish()
    }

    /**
     * Handles content shared from other apps.
     *
     * Supports:
     * - Single image sharing: compresses the image and adds it to selected images
     * - Multiple image sharing: adds up to four images
     * - GIF detection: Limits GIF size based on purchase status
     * - Text sharing: Pre-fills question field with shared text
     *
     * @param intent The received intent
     * @param action The intent action
     * @param type The MIME type of shared content
     */
    private fun handleSharedIntent(intent: Intent, action: String?, type: String?) {
        // Without a MIME type there is nothing to classify.
        if (TextUtils.isEmpty(type)) return

        // Everything below runs in the permission callback, and only when the request reports
        // success.
        val permissionRequester = PermissionRequester.create(this)
        permissionRequester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionRequester.setCallback(object : ImageGenerationCallback {

            override fun onResult(status: ApiResult) {
                if (!status.isSuccess) return

                when {
                    // Image sharing (e.g., from gallery)
                    Intent.ACTION_SEND == action && type != null && type.startsWith("image/") -> {
                        // The single shared item arrives in EXTRA_STREAM.
                        val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                        // Streams pointing into this app's own data directory are ignored.
                        if (isAppPrivateFile(imageUri)) return

                        val imageModel = ImageSelectModel()
                        // API 24 and later get the file path from FileUtils.copyToMoviesDir, older
                        // versions from getPathFromContentUri.
                        val imagePath = if (Build.VERSION.SDK_INT >= 24) {
                            FileUtils.copyToMoviesDir(this@CreatePostActivity, imageUri)
                        } else {
                            FileUtils.getPathFromContentUri(this@CreatePostActivity, imageUri)
                        }

                        // A failure anywhere in this block still adds the model, with no image
                        // set.
                        try {
                            // Check if file is GIF
                            val parts = Regex("\\.").split(imagePath, 0)
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            // The extension is the text after the last dot, so "IMG.GIF" gives
                            // "GIF", which the case-insensitive check treats as a GIF.
                            val ext = parts[parts.size - 1]

                            // Non-GIF images are compressed by ImageUtils with 700 and 700 as
                            // limits, and the compressed path is stored.
                            if (!ext.equals("gif", true)) {
                                // Compress regular images
                                val compressedFile = ImageUtils.compressImage(
                                    this@CreatePostActivity,
                                    Uri.fromFile(File(imagePath)),
                                    700,
                                    700
                                )
                                imageModel.setImage(compressedFile)
                            } else {
                                // GIF detected - apply size limits
                                try {
                                    // Size in whole KB, rounded down: 2,621,440 bytes is 2560 KB
                                    // and passes the free limit, 2,622,464 bytes is 2561 KB and
                                    // fails.
                                    val gifSizeKB = (File(imagePath).length() / 1024).toString().toInt()

                                    val billingHelper = AppBillingHelper.getInstance()
                                    // A missing billing helper counts as no active purchase.
                                    if (billingHelper == null || !billingHelper.isPurchaseActive()) {
                                        // Non-premium: 2560 KB limit
                                        if (gifSizeKB > 2560) {
                                            AppHelper.showToastWithDuration(
                                                this@CreatePostActivity,
                                                getString(R.string.gif_size_non_payed),
                                                1
                                            )
                                            // Rejection reopens the picker and abandons this
                                            // share.
                                            onImageRejected()
                                            return
                                        }
                                    } else {
                                        // Premium: 10240 KB limit
                                        if (gifSizeKB > 10240) {
                                            AppHelper.showToastWithDuration(
                                                this@CreatePostActivity,
                                                getString(R.string.gif_size),
                                                1
                                            )
                                            onImageRejected()
                                            return
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Size check failed; keep the GIF
                                }
                                // GIFs keep their original path and are not compressed.
                                imageModel.setImage(imagePath)
                            }
                        } catch (e: Exception) {
                            // The model is added without an image
                        }

                        // Add image and manage list size
                        getSelectedImages().add(getSelectedImages().size - 1, imageModel)

                        // Reaching five entries drops the trailing placeholder, keeping four
                        // images at most.
                        if (getSelectedImages().size >= 5) {
                            getSelectedImages().removeAt(getSelectedImages().size - 1)
                        }
                        // updateImageIndicator re-inflates the preview for the new list size.
                        updateImageIndicator(getSelectedImages().size)
                    }

                    // Text sharing
                    Intent.ACTION_SEND == action && type != null && type.startsWith("text/plain") -> {
                        // Setting the text runs the question watcher, so a shared YouTube link
                        // starts a preview.
                        binding.question
                            .setText(intent.getStringExtra(Intent.EXTRA_TEXT))
                    }

                    // Multiple image sharing, at most four images
                    Intent.ACTION_SEND_MULTIPLE == action && type != null && type.startsWith("image/") -> {
                        val imageUris = intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                        // The list is reversed before the first four are taken: six shared items
                        // u1 to u6 yield u6, u5, u4 and u3.
                        imageUris?.reverse()

                        var count = imageUris?.size ?: 0
                        if (count > 4) {
                            count = 4
                        }

                        for (i in 0 until count) {
                            // Each entry is cast to Uri, and streams inside the app's data
                            // directory are skipped.
                            val imageUri = imageUris?.get(i) as Uri?
                            if (isAppPrivateFile(imageUri)) continue
                            val imageModel = ImageSelectModel()

                            try {
                                val imagePath = if (Build.VERSION.SDK_INT >= 24) {
                                    FileUtils.copyToMoviesDir(this@CreatePostActivity, imageUri)
                                } else {
                                    FileUtils.getPathFromContentUri(this@CreatePostActivity, imageUri)
                                }

                                // Check if file is GIF
                                val parts = Regex("\\.").split(imagePath, 0)
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                // Same extension rule as the single-image branch.
                                val ext = parts[parts.size - 1]

                                if (!ext.equals("gif", true)) {
                                    // Compress regular images
                                    val compressedFile = ImageUtils.compressImage(
                                        this@CreatePostActivity,
                                        Uri.fromFile(File(imagePath)),
                                        700,
                                        700
                                    )
                                    imageModel.setImage(compressedFile)
                                } else {
                                    // GIF detected - apply size limits
                                    try {
                                        val gifSizeKB = (File(imagePath).length() / 1024).toString().toInt()

                                        val billingHelper = AppBillingHelper.getInstance()
                                        if (billingHelper == null || !billingHelper.isPurchaseActive()) {
                                            // Non-premium: 2560 KB limit
                                            if (gifSizeKB > 2560) {
                                                AppHelper.showToastWithDuration(
                                                    this@CreatePostActivity,
                                                    getString(R.string.gif_size_non_payed),
                                                    1
                                                )
                                                // An oversized GIF reopens the picker and returns,
                                                // so the remaining shared items and the preview
                                                // update are skipped.
                                                onImageRejected()
                                                return
                                            }
                                        } else {
                                            // Premium: 10240 KB limit
                                            if (gifSizeKB > 10240) {
                                                AppHelper.showToastWithDuration(
                                                    this@CreatePostActivity,
                                                    getString(R.string.gif_size),
                                                    1
                                                )
                                                onImageRejected()
                                                return
                                            }
                                        }
                                        // The GIF path is stored only after the size check passes;
                                        // a failing check leaves the model without an image.
                                        imageModel.setImage(imagePath)
                                    } catch (e: Exception) {
                                        // The model is added without an image
                                    }
                                }
                            } catch (e: Exception) {
                                // The model is added without an image
                            }

                            // Replace the selected entry or append a new one
                            if (hasPendingChanges) {
                                // In replace mode every shared item is written to the same
                                // replaceIndex slot, so the last one stays.
                                getSelectedImages()[replaceIndex] = imageModel
                            } else {
                                getSelectedImages().add(getSelectedImages().size - 1, imageModel)
                                if (getSelectedImages().size >= 5) {
                                    getSelectedImages().removeAt(getSelectedImages().size - 1)
                                }
                            }
                        }
                        // One preview rebuild after all items are placed.
                        updateImageIndicator(getSelectedImages().size)
                    }
                }
            }
        })
    }


    /**
     * Returns true if the given file URI points inside this app's own data directory.
     */
    private fun isAppPrivateFile(uri: Uri?): Boolean {
        // Only file: URIs are checked; content: and other schemes return false.
        if (uri == null || !"file".equals(uri.scheme, true)) return false
        val path = uri.path ?: return false
        return try {
            // Canonical paths resolve ".." and symbolic links, so
            // "<dataDir>/files/../shared_prefs/a.xml" still counts as inside, while
            // "<dataDir>2/a.jpg" does not because of the separator check.
            val dataDir = File(applicationInfo.dataDir).canonicalPath
            val target = File(path).canonicalPath
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: Exception) {
            // If a path cannot be resolved the file counts as private, so callers skip it.
            true
        }
    }

    /**
     * Updates the privacy label, icon and checkbox for the current privacy level.
     */
    private fun setupPrivacyViews() {
        // Privacy comment text and icon
        when (privacyLevel) {
            // Levels other than 1 to 3 leave the label, icon and boxes unchanged; the check boxes
            // must already be bound by bindCheckBoxes.
            1 -> {
                binding.commentDisableText.text = "Public"
                binding.privacyIcon.setImageResource(R.drawable.ic_privacy_public)
                publicCheckBox!!.isChecked = true
            }
            2 -> {
                binding.commentDisableText.text = "Friends"
                binding.privacyIcon.setImageResource(R.drawable.ic_privacy_friends)
                friendsCheckBox!!.isChecked = true
            }
            3 -> {
                binding.commentDisableText.text = "Only me"
                binding.privacyIcon.setImageResource(R.drawable.ic_privacy_only_me)
                onlyMeCheckBox!!.isChecked = true
            }
        }
    }

    /**
     * Builds a map of file request parts from key-to-path mappings.
     *
     * Used for multipart form data with file attachments.
     *
     * @param filesMap Map of key -> file path or file URI strings
     * @return Map of part name -> file request body
     */
    private fun buildFileRequestParts(filesMap: Map<String, String>): Map<String, RequestBody> {
        // Each non-empty path that resolves to an existing file becomes one multipart body.
        val partsMap = HashMap<String, RequestBody>()

        for (key in filesMap.keys) {
            val filePath = filesMap[key]

            // Null or empty paths produce no part.
            if (!TextUtils.isEmpty(filePath)) {
                var file: File? = null

                // Try to parse as URI, then as file path
                try {
                    // A "file:" URI string parses directly; a plain path such as "/sdcard/a.jpg"
                    // makes File(URI) throw because the URI is not absolute, and the catch falls
                    // back to File(path).
                    file = File(URI(filePath))
                } catch (e: Exception) {
                    try {
                        file = File(filePath)
                    } catch (e2: Exception) {
                        // File creation failed
                    }
                }

                Log.e(CreatePostActivity::class.java.simpleName, "getFilesRequestBody: ${file!!}")

                // Create request body and add to map if file exists
                if (file.exists()) {
                    // The part's media type comes from getMediaType, based on the file's
                    // extension.
                    val requestBody = RequestBody.create(getMediaType(file), file)

                    // The key embeds the file name for the multipart header: key image1 with file
                    // a.jpg gives image1"; filename="a.jpg, so the part's Content-Disposition
                    // carries a filename.
                    partsMap["$key\"; filename=\"" + file.name] = requestBody
                }
            }
        }
        return partsMap
    }


    // Post editing state related variables

    // Video related variables
    private var thumbnail: String = ""

    // Text background related variables
    private var hasBackground: Boolean = false
    private var requestFlag: Boolean = false

    // State variables
    private var mIsDataChanged: Boolean = false
    private var selectedImagesStatus: Int = 1

    // Image and post type related variables
    private val loadedImages: ArrayList<ImageSelectModel> get() = selectedImages

    /**
     * Seeds the screen from the launching intent: a "video_id" extra starts a video post, a "data"
     * extra holding post JSON starts edit mode, and anything else starts an empty post with one
     * placeholder entry.
     */
    private fun setupFromIntent() {
        val extras: Bundle? = intent?.extras
        if (extras == null || !extras.containsKey("video_id")) {
            if (extras != null && extras.containsKey("data")) {
                // Edit mode hides the media, background and privacy controls and relabels the
                // title and the post button.
                this.editMode = true
                binding.chooseImageLayout.setVisibility(View.GONE)
                binding.colorBackground.setVisibility(View.GONE)
                binding.commentDisableLayout.visibility = View.GONE
                binding.titleText.setText(R.string.edit_post)
                binding.post.setText(R.string.edit)
                // The edited post arrives as a Gson JSON string.
                val post = Gson().fromJson<PostsModel>(
                    extras.getString("data"), PostsModel::class.java
                )
                val model = post
                this.post = model
                this.postModel = model
                // Server type 2 shows the pin icon untinted and sets the pin flag.
                if (model!!.serverPostType == 2) {
                    binding.pinPost.colorFilter = null
                    this.isAnonymous = true
                }
                // The comment type and post type are kept for updatePost and the post button.
                this.selectedImagesStatus = this.post!!.postCommentType
                this.postType = this.post!!.postType
                if (!TextUtils.isEmpty(this.post!!.content)) {
                    // setText runs the question watcher wired earlier in onCreate; the caret is
                    // moved to the end.
                    binding.question.setText(this.post!!.content)
                    binding.question.setSelection(binding.question.text!!.length)
                }
                if (this.post!!.postType == 10) {
                    val optionsList: List<PollModel>? = this.post!!.optionsList
                    binding.pollingOptions.setVisibility(View.VISIBLE)
                    binding.richLinkView.setVisibility(View.GONE)
                    // Poll image slots start at zero width and are widened only when an image is
                    // shown in them.
                    collapseWidth(binding.pollImage1)
                    collapseWidth(binding.pollImage2)
                    collapseWidth(binding.pollImage3)
                    collapseWidth(binding.pollImage4)
                    // Options with images set imageLimit to the option count, which keeps
                    // OptionTextWatcher from toggling option rows.
                    if (!TextUtils.isEmpty(optionsList!!.get(0).getImage())) {
                        this.imageLimit = optionsList.size
                    }
                    // Two to four options fill the matching rows; other counts leave all rows as
                    // they are.
                    if (optionsList.size == 2) {
                        binding.optionOneLayout.setVisibility(View.VISIBLE)
                        binding.optionTwoLayout.setVisibility(View.VISIBLE)
                        binding.option1.setText(optionsList.get(0).getOption())
                        binding.option2.setText(optionsList.get(1).getOption())
                    } else if (optionsList.size == 3) {
                        binding.optionOneLayout.setVisibility(View.VISIBLE)
                        binding.optionTwoLayout.setVisibility(View.VISIBLE)
                        binding.optionThreeLayout.setVisibility(View.VISIBLE)
                        binding.option1.setText(optionsList.get(0).getOption())
                        binding.option2.setText(optionsList.get(1).getOption())
                        binding.option3.setText(optionsList.get(2).getOption())
                    } else if (optionsList.size == 4) {
                        binding.optionOneLayout.setVisibility(View.VISIBLE)
                        binding.optionTwoLayout.setVisibility(View.VISIBLE)
                        binding.optionThreeLayout.setVisibility(View.VISIBLE)
                        binding.optionFourLayout.setVisibility(View.VISIBLE)
                        binding.option1.setText(optionsList.get(0).getOption())
                        binding.option2.setText(optionsList.get(1).getOption())
                        binding.option3.setText(optionsList.get(2).getOption())
                        binding.option4.setText(optionsList.get(3).getOption())
                    }
                }
                // loadPostImages adds its own placeholder, so the one added below is skipped by
                // the return.
                loadPostImages()
                // Non-poll posts get the preview for the loaded list size.
                if (this.postType != 10) {
                    inflatePostLayout(this.loadedImages.size)
                }
                return
            }
            // A new post starts with only the placeholder entry.
            val selectedImageModel = ImageSelectModel()
            selectedImageModel.image = ""
            loadedImages.add(selectedImageModel)
        } else {
            // Video extras: thumbnail path, title as the question text, and the id, read as a
            // string or, failing that, as an int.
            this.thumbnail = extras.getString("video_img", "")
            binding.question.setText(extras.getString("video_title", ""))
            this.videoPath = extras.getString("video_id", "")
            if (TextUtils.isEmpty(this.videoPath)) {
                // An int id such as 42 becomes the string "42"; -1 means the extra holds no int
                // value.
                if (extras.getInt("video_id", -1) != -1) {
                    this.videoPath = "" + extras.getInt(
                        "video_id",
                        -1
                    ).toString()
                }
            }
            // Type "app", which is also the default, uses layout 7; any other type uses 8.
            if (extras.getString("type", "app") == "app") {
                inflatePostLayout(7)
            } else {
                inflatePostLayout(8)
            }
            // The post button turns white, as a video post can be sent without text.
            binding.post.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorWhite
                )
            )
            val selectedImageModel2 = ImageSelectModel()
            selectedImageModel2.image = ""
            loadedImages.add(selectedImageModel2)
            // Backgrounds do not apply to video posts.
            binding.colorBackground.setVisibility(View.GONE)
        }
    }

    // Falls back to the text after the last dot, then to "image/*"
    private fun getMediaType(file: File): MediaType? {
        // Looks up the MIME type from the file URI's extension, for example "image/jpeg" for
        // a.jpg.
        var mimeType: String? = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString()))
        if (mimeType == null) {
            val uri = file.toURI().toString()
            val index = uri.lastIndexOf(".")
            if (index != -1) {
                mimeType = uri.substring(index + 1, uri.length)
            }
        }
        // toMediaTypeOrNull returns null when the string does not parse as a media type.
        return (mimeType ?: "image/*").toMediaTypeOrNull()
    }

    /**
     * Wraps a string value as a request body for a text part; a null value throws at the !!.
     */
    private fun createDescriptionBody(data: String?): RequestBody {
        return RequestBody.create("data".toMediaTypeOrNull(), data!!)
    }

    // Moves the question text into the background editor and shows it
    private fun showBackgroundEditor() {
        // An empty question with no background code also clears the background field.
        if (binding.question.text!!.toString().trim().isEmpty() && backgroundColorIndex == 0) {
            binding.questionWithBackground.setText("")
        }
        // Already in background mode, the field's own text is only trimmed; otherwise the plain
        // question text is copied in.
        if (hasBackground) {
            if (!TextUtils.isEmpty(binding.questionWithBackground.text!!.toString().trim())) {
                binding.questionWithBackground.setText(binding.questionWithBackground.text!!.toString().trim())
                binding.questionWithBackground.setSelection(binding.questionWithBackground.length())
            }
        } else {
            if (!TextUtils.isEmpty(binding.question.text!!.toString().trim())) {
                binding.questionWithBackground.setText(binding.question.text!!.toString().trim())
                binding.questionWithBackground.setSelection(binding.questionWithBackground.length())
            }
        }
        // Only one editor shows at a time.
        binding.question.visibility = View.GONE
        if (binding.editTextParentLayout.visibility == View.GONE) {
            binding.editTextParentLayout.visibility = View.VISIBLE
        }
    }

    // Moves the background editor text back into the plain question field
    private fun hideBackgroundEditor() {
        // Hides the colour background layer, carries non-blank background text into the plain
        // field and puts the caret at its end.
        binding.colorBackground.visibility = View.GONE
        if (!TextUtils.isEmpty(binding.questionWithBackground.text?.toString()?.trim())) {
            binding.question.setText(binding.questionWithBackground.text!!.toString().trim())
        }
        binding.editTextParentLayout.visibility = View.GONE
        binding.question.visibility = View.VISIBLE
        binding.question.setSelection(binding.question.length())
    }


    private var lastSavedQuestionText: String? = null
    private var isShowingRichLink = false
    private var hasSensitiveContent = false
    private var isPollMode = false
    private var isVideoPost = false
    private var selectedImageCount = 0
    private var pendingPollCount = 0
    private var pendingSingleImageIndex = 0
    private var currentMode = 0
    private var selectedColor = 800080
    private var isUploadFlow = false
    private var rawRichLinkUrl: String? = null
    private var fetchedRichLink: String? = null
    private var commentCheckBox: CheckBox? = null

    private var mediaBottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var privacyBottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Builds the media sheet with choose image, take photo, pick video and poll entries; it starts
     * hidden and the touch overlay expands it.
     */
    private fun setupMediaBottomSheet() {
        mediaBottomSheetBehavior = BottomSheetBehavior.from(binding.mediaBottomSheet)
        // The peek height is the root view's height at the moment of setup.
        mediaBottomSheetBehavior!!.peekHeight = binding.root.height
        mediaBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        // imageSheetBehavior is the name the touch overlay and onBackPressed use for this sheet.
        imageSheetBehavior = mediaBottomSheetBehavior

        val chooseImageLayout: RelativeLayout = findViewById(R.id.choose_image_layout_bottom_sheet)
        val captureImageLayout: RelativeLayout = findViewById(R.id.capture_image_layout_bottom_sheet)
        val addPollLayout: RelativeLayout = findViewById(R.id.pollingLayout_bottom_sheet)
        val videoLayout: RelativeLayout = findViewById(R.id.videoLayout)
        val clickView: RelativeLayout = findViewById(R.id.bottom_sheet_parent_layout)
        findViewById<View>(R.id.clicked_view)
        findViewById<View>(R.id.clicked_view3)
        val pollClickedView: View = findViewById(R.id.clicked_view2)
        val downArrowView: ImageView = findViewById(R.id.down_arrow)

        // The arrow hides the tap highlight and collapses the sheet.
        downArrowView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onMediaSheetClosed()
                mediaBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }

        })

        chooseImageLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mediaBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                binding.pollingOptions.visibility = View.GONE
                // Media cannot be changed in edit mode.
                if (!isEditMode) {
                    openGallery()
                }
            }

        })

        captureImageLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mediaBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                binding.pollingOptions.visibility = View.GONE
                if (!isEditMode) {
                    // handleBackPress opens the camera-only picker, or asks to discard an attached
                    // video first.
                    handleBackPress()
                }
            }

        })

        videoLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mediaBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                binding.pollingOptions.visibility = View.GONE
                val requester = PermissionRequester.forAllPermissions(this@CreatePostActivity)
                requester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                requester.request(object : ImageGenerationCallback {
                    override fun onResult(result: ApiResult) {
                        // The mp4 picker result comes back as request code 67, which hands the
                        // video to the trimmer.
                        if (result.isGranted) {
                            if (!isEditMode) {
                                // Let the user pick an mp4 video
                                if (Build.VERSION.SDK_INT < 19) {
                                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                                    intent.type = "video/*"
                                    startActivityForResult(Intent.createChooser(intent, "Mp4 videos"), 67)
                                } else {
                                    // From API 19 the document picker is limited to mp4 through
                                    // EXTRA_MIME_TYPES.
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


        // Tapping the sheet's background collapses it.
        clickView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mediaBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                onMediaSheetClosed()
            }

        })

        addPollLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starting a poll drops all picked images, leaving only the placeholder;
                // updateImageIndicator(1) re-inflates the text-only state and sets postType 1.
                selectedImages.clear()
                val imageSelectModel = ImageSelectModel()
                imageSelectModel.setImage("")
                selectedImages.add(imageSelectModel)
                updateImageIndicator(selectedImages.size)
                onMediaSheetClosed()
                mediaBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                binding.pollingOptions.visibility = View.VISIBLE
                // A selected video has to be discarded before a poll can be added
                if (!TextUtils.isEmpty(getQuestion())) {
                    // The flag makes the discard dialog reopen the picker; the poll setup below is
                    // skipped.
                    videoPickedFromCamera = true
                    setQuestionText(resources.getString(R.string.discard_video_post))
                    return
                }
                pollClickedView.visibility = View.GONE
                binding.editTextParentLayout.visibility = View.GONE
                binding.question.visibility = View.VISIBLE
                // With the background picker showing, pollCount is copied into category and the
                // post becomes a poll, type 10; otherwise postType takes category's current value.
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

    /**
     * Builds the privacy sheet: binds the check boxes, shows the current level, and wires the
     * three choices and the back button.
     */
    private fun setupPrivacyBottomSheet() {
        privacyBottomSheetBehavior = BottomSheetBehavior.from(binding.privacyBottomSheet)
        privacyBottomSheetBehavior!!.peekHeight = binding.root.height
        privacyBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        // bottomSheetBehavior is the name onBackPressed and onCommentDisableLayoutClick use for
        // this sheet.
        bottomSheetBehavior = privacyBottomSheetBehavior
        bindCheckBoxes()
        setupPrivacyViews()

        val publicLayout: View = findViewById(R.id.public_parent)
        val friendLayout: View = findViewById(R.id.friends_parent)
        val onlyMeLayout: View = findViewById(R.id.only_me_parent)
        val bottomSheetBackButton: View =
            findViewById(R.id.back_button_bottom_sheet)

        // Each choice sets privacyLevel, updates the label and icon, checks its own box and
        // unchecks the other two, and whitens the post button.
        publicLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                privacyLevel = 1
                binding.commentDisableText.text = "Public"
                binding.commentDisableIcon.setImageResource(R.drawable.ic_privacy_public)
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
                binding.commentDisableIcon.setImageResource(R.drawable.ic_privacy_friends)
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
                binding.commentDisableIcon.setImageResource(R.drawable.ic_privacy_only_me)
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

        // Back hides the sheet without changing the level.
        bottomSheetBackButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                privacyBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            }

        })
    }

    /**
     * Zero width hides a poll image slot while keeping it in the layout; expandWidth undoes it.
     */
    private fun collapseWidth(page: ImageView) {
        val pageParams: RelativeLayout.LayoutParams =
            page.layoutParams as RelativeLayout.LayoutParams
        pageParams.width = 0
        page.layoutParams = pageParams
    }

    /**
     * Height 0 and width 1 hide the preview view; the fetched link fields are cleared with it.
     */
    private fun resetRichLinkView() {
        val layoutParams: LinearLayout.LayoutParams =
            binding.richLinkView.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = 0
        layoutParams.width = 1
        binding.richLinkView.layoutParams = layoutParams
        fetchedRichLink = null
        rawRichLinkUrl = ""
    }

    /**
     * Shows the text in the dialog_hint layout inside a plain dialog.
     */
    private fun showHintDialog(hint: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_hint, null)
        val textView: TextView = view.findViewById(R.id.text)
        textView.text = hint
        builder.setView(view)
        builder.create().show()
    }

    /**
     * Hides the keyboard for the focused view; with no focused view the !! throws and the catch
     * ignores it.
     */
    private fun hideKeyboard() {
        try {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {

        }

    }

    /**
     * Opens the picker for poll images: one image when isFromUpload is true, otherwise 5 minus the
     * starting slot, so slot 1 allows 4 and slot 3 allows 2.
     */
    private fun openImagePicker(remainingQuota: Int, isFromUpload: Boolean) {
        val maxSelectable: Int
        if (isFromUpload) {
            isUploadFlow = true
            maxSelectable = 1
        } else {
            isUploadFlow = false
            maxSelectable = 5 - remainingQuota
        }
        selectedImageCount = remainingQuota
        val picker = ImagePicker.create(this)
        picker.showCamera(true)
        picker.multi()
        picker.limit(maxSelectable)
        picker.toolbarImageTitle(getString(R.string.app_name))
        picker.includeVideo(false)
        picker.theme(R.style.AppThemeSplash)
        picker.enableLog(false)
        picker.start()
    }

    /**
     * Opens the picker for a single replacement image and records which entry it is for.
     */
    private fun openSingleImagePicker(position: Int) {
        pendingSingleImageIndex = position
        val picker = ImagePicker.create(this)
        picker.showCamera(true)
        picker.multi()
        picker.limit(1)
        picker.toolbarImageTitle(getString(R.string.app_name))
        picker.includeVideo(false)
        picker.theme(R.style.AppThemeSplash)
        picker.enableLog(false)
        picker.start()
    }

    private var maxImages = 0
    private var isSetupDone = false
    private var category = 1
    private var detectedLinks: Array<String>? = null

    /**
     * Replaces the preview container's content by layout type: 1 text only, 2 one image, 3 two
     * images, 4 three or four images, 7 and 8 the shared video, 11 the trimmed video; each case
     * that adds a view sets postType to match. Callers usually pass selectedImages.size, which
     * counts the placeholder.
     */
    private fun inflatePostLayout(layoutType: Int) {
        try {
            // Clearing first keeps at most one preview in the container.
            binding.container.removeAllViews()
        } catch (ignored: Exception) {
        }
        when (layoutType) {
            // Text only: no preview view is added.
            1 -> {
                postType = 1
            }

            2 -> {
                postType = 2
                val itemView = layoutInflater.inflate(R.layout.create_one_image_post, null)
                val oneImageBinding = CreateOneImagePostBinding.bind(itemView)
                bindSingleImage(oneImageBinding)
                // Image posts end background mode.
                switchToPlainText()
                // The text-on-image toggle is offered only for new posts.
                if (!editMode) {
                    binding.textImageButton.visibility = View.VISIBLE
                }
                binding.container.addView(itemView, 0)
            }

            3 -> {
                postType = 3
                val itemView = layoutInflater.inflate(R.layout.post_two_image_layout, null)
                // bind returns null if the view is not a data-binding layout; the !! relies on it
                // being one.
                val twoImageBinding = DataBindingUtil.bind<PostTwoImageBinding>(itemView)!!
                // The shared post layouts carry a header and footer that the preview hides.
                twoImageBinding.footer.footerMain.visibility = View.GONE
                twoImageBinding.header.headerLayout.visibility = View.GONE
                bindTwoImages(twoImageBinding)
                switchToPlainText()
                binding.textImageButton.visibility = View.GONE
                binding.questionWithImage.visibility = View.GONE
                if (editMode) {
                    binding.question.visibility = View.VISIBLE
                }
                // Text from the text-on-image field moves to the plain field, as the toggle is
                // hidden for two images.
                val questionTrim = binding.questionWithImage.text!!.toString().trim()
                if (!TextUtils.isEmpty(questionTrim)) {
                    binding.questionWithImage.visibility = View.GONE
                    binding.question.setText(binding.questionWithImage.text!!.toString().trim())
                }
                binding.container.addView(itemView, 0)
            }

            4 -> {
                // Four images when the fourth slot is filled, otherwise three.
                if (!TextUtils.isEmpty(selectedImages[3].image)) {
                    // Four images make type 5; three make type 4.
                    postType = 5
                    val itemView = layoutInflater.inflate(R.layout.post_four_images_layout, null)
                    val fourImageBinding = DataBindingUtil.bind<PostFourImagesBinding>(itemView)!!
                    fourImageBinding.footer.footerMain.visibility = View.GONE
                    fourImageBinding.header.headerLayout.visibility = View.GONE
                    bindFourImages(fourImageBinding)
                    switchToPlainText()
                    val questionTrim = binding.questionWithImage.text!!.toString().trim()
                    if (!TextUtils.isEmpty(questionTrim)) {
                        binding.questionWithImage.visibility = View.GONE
                        binding.question.setText(binding.questionWithImage.text!!.toString().trim())
                    }
                    binding.container.addView(itemView)
                } else {
                    postType = 4
                    val itemView = layoutInflater.inflate(R.layout.post_three_images_layout, null)
                    val threeImageBinding = DataBindingUtil.bind<PostThreeImagesBinding>(itemView)!!
                    threeImageBinding.footer.footerMain.visibility = View.GONE
                    threeImageBinding.header.headerLayout.visibility = View.GONE
                    bindThreeImages(threeImageBinding)
                    switchToPlainText()
                    binding.textImageButton.visibility = View.GONE
                    binding.questionWithImage.visibility = View.GONE
                    if (editMode) {
                        binding.question.visibility = View.VISIBLE
                    }
                    val questionTrim = binding.questionWithImage.text?.toString()?.trim()
                    if (!TextUtils.isEmpty(questionTrim)) {
                        binding.questionWithImage.visibility = View.GONE
                        binding.question.setText(binding.questionWithImage.text!!.toString().trim())
                    }
                    binding.container.addView(itemView, 0)
                }
            }

            // Type 7 hides the embedded player and the background picker and shows the plain
            // question field.
            7 -> {
                postType = 7
                val itemView = layoutInflater.inflate(R.layout.layout_shared_video, null)
                val videoBinding = DataBindingUtil.bind<LayoutSharedVideoBinding>(itemView)!!
                videoBinding.footer.footerMain.visibility = View.GONE
                videoBinding.header.headerLayout.visibility = View.GONE
                videoBinding.youtubePlayer.visibility = View.GONE
                binding.question.visibility = View.VISIBLE
                binding.textImageButton.visibility = View.GONE
                binding.backgroundLayout.visibility = View.GONE
                bindProgressView(videoBinding)
                binding.container.addView(itemView, 0)
            }

            // Type 8 uses the same layout with the player hidden and the text-on-image field
            // hidden.
            8 -> {
                postType = 8
                val itemView = layoutInflater.inflate(R.layout.layout_shared_video, null)
                val videoBinding = DataBindingUtil.bind<LayoutSharedVideoBinding>(itemView)!!
                videoBinding.footer.footerMain.visibility = View.GONE
                videoBinding.header.headerLayout.visibility = View.GONE
                videoBinding.youtubePlayer.visibility = View.VISIBLE
                videoBinding.youtubePlayer.visibility = View.GONE
                binding.questionWithImage.visibility = View.GONE
                binding.textImageButton.visibility = View.GONE
                binding.backgroundLayout.visibility = View.GONE
                bindProgressView(videoBinding)
                binding.container.addView(itemView, 0)
            }

            11 -> {
                // Nothing to preview without a trimmed video path.
                if (TextUtils.isEmpty(draftText2)) {
                    return
                }
                postType = 11
                binding.questionWithImage.visibility = View.GONE
                binding.textImageButton.visibility = View.GONE
                binding.backgroundLayout.visibility = View.GONE
                val itemView = layoutInflater.inflate(R.layout.layout_video_preview, null)
                val previewBinding = LayoutVideoPreviewBinding.bind(itemView)
                // The edit button sends the trimmed video back to TrimmerActivity; its result
                // returns as request 87.
                previewBinding.editButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        startActivityForResult(
                            TrimmerActivity.createIntent(
                                this@CreatePostActivity,
                                getDraftText(this@CreatePostActivity)!!
                            ), 87
                        )
                    }
                })
                // Saves a JPEG thumbnail of the video next to the app's pictures and shows it.
                Glide.with(this).asBitmap().load(draftText2)
                    .into(object : CustomTarget<Bitmap>() {
                        // Glide decodes a still frame of the video as a bitmap.
                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            try {
                                // The JPEG is named after the video file, so clip.mp4 gives
                                // clip.jpg in the app's external pictures directory.
                                val imageFile = File(
                                    getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                    File(getDraftText(this@CreatePostActivity)).nameWithoutExtension + ".jpg"
                                )
                                // use closes the stream even if compress throws; JPEG quality is
                                // 80.
                                FileOutputStream(imageFile).use { outStream ->
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream)
                                }
                                // The saved path becomes draftText, which videoPost sends as the
                                // "image" part.
                                setMediaPath(
                                    this@CreatePostActivity,
                                    imageFile.absolutePath
                                )
                            } catch (ignored: IOException) {
                            }
                            // The frame is shown whether or not saving succeeded.
                            previewBinding.previewImage.setImageBitmap(bitmap)
                            previewBinding.progress.visibility = View.GONE
                        }

                        override fun onLoadCleared(errorDrawable: Drawable?) {
                        }
                    })
                binding.container.addView(itemView, 0)
            }
        }
    }

    /**
     * The overlay opens the media sheet: touching down shows the highlight, lifting hides the
     * keyboard and, 200 ms later, hides the highlight and expands the sheet.
     */
    private fun setupTouchListener() {
        binding.touchOverlay.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    triggerReset(this@CreatePostActivity)
                    // Handler() binds to the calling thread's looper, the main thread in a touch
                    // callback, so the delayed block runs there.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            binding.clickedView.visibility = View.GONE
                            getImageSheetBehavior(this@CreatePostActivity)!!.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }, 200)
                } else if (event.action == MotionEvent.ACTION_DOWN) {
                    binding.clickedView.visibility = View.VISIBLE
                }
                // Returning true consumes every touch on the overlay.
                return true
            }
        })
    }

    /**
     * Inflates the image poll preview with two option slots when the container is empty; a call
     * while any preview is in the container does nothing.
     */
    private fun addPollLayout() {
        if (binding.container.childCount == 0) {
            // Marks the post as a poll and the image poll as shown.
            postType = 10
            isPollShown = true
            val itemView = layoutInflater.inflate(R.layout.layout_image_polling, null)
            pollingBinding = DataBindingUtil.bind<LayoutImagePollingBinding>(itemView)
            pollingBinding!!.footer.footerMain.visibility = View.GONE
            pollingBinding!!.header.headerLayout.visibility = View.GONE
            switchToPlainText()
            pollingBinding!!.removePoll.visibility = View.VISIBLE
            binding.container.addView(itemView, 0)
            pollingBinding!!.option1EditText.visibility = View.VISIBLE
            pollingBinding!!.option2EditText.visibility = View.VISIBLE
            pollingBinding!!.option1Text.visibility = View.GONE
            pollingBinding!!.option2Text.visibility = View.GONE
            pollingBinding!!.image1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // An empty slot opens the picker starting at that slot; a filled slot opens
                    // its option menu.
                    if (getImageAdapter(this@CreatePostActivity)!!.image1.drawable == null) {
                        applyPrivacyState(this@CreatePostActivity, 1, false)
                    } else {
                        updateOptionCount(this@CreatePostActivity, 1)
                    }
                }
            })
            pollingBinding!!.image2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (getImageAdapter(this@CreatePostActivity)!!.image2.drawable == null) {
                        applyPrivacyState(this@CreatePostActivity, 2, false)
                    } else {
                        updateOptionCount(this@CreatePostActivity, 2)
                    }
                }
            })
        }
    }


        private var maxCharacters = 30
    private var selectedOption = 0
    private var draftText3: String? = null
    private var image1Path: String? = null
    private var image2Path: String? = null
    private var image3Path: String? = null
    private var image4Path: String? = null
    private var isReady = false
    private var allowComments = true
    
        private var imageSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Option menu for poll image slot 1 to 4: item 0 replaces the slot's image, item 1 removes it
     * and rearranges the poll views.
     */
    private fun showOptionMenu(option: Int) {
        var menuRes = R.menu.create_post_menu
        // The full menu is offered for the last option and for options whose following image is still empty
        if (!((option == 1 && binding.option2Image.drawable == null) || ((option == 2 && binding.option3Image.drawable == null) || ((option == 3 && binding.option4Image.drawable == null) || option == 4)))) {
            // For example option 2 with an empty option 3 image keeps create_post_menu, while
            // option 2 with a filled option 3 image switches to edit_menu.
            menuRes = R.menu.edit_menu
        }
        val builder = MenuSheet.Builder(this@CreatePostActivity)
        builder.title(R.string.action)
        builder.sheet(menuRes, object : DialogInterface.OnClickListener {
            
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                if (which == 0) {
                    // Replace picks a single image for this slot.
                    applyPrivacyState(this@CreatePostActivity!!, option, true)
                } else if (which == 1) {
                    val optionIndex: Int = option
                    // Removing slot 1 while slot 2 is empty dismantles the image poll and returns
                    // to a text poll, keeping typed option text.
                    if (optionIndex == 1 && binding.option2Image.drawable == null) {
                        if (!TextUtils.isEmpty(getImageAdapter(this@CreatePostActivity!!)!!.option1EditText.getText()!!.toString())) {
                            getBinding(this@CreatePostActivity!!).option1.setText(getImageAdapter(this@CreatePostActivity!!)!!.option1EditText.getText()!!.toString())
                        }
                        if (!TextUtils.isEmpty(getImageAdapter(this@CreatePostActivity)!!.option2EditText.getText()!!.toString())) {
                            getBinding(this@CreatePostActivity!!).option2.setText(getImageAdapter(this@CreatePostActivity)!!.option2EditText.getText()!!.toString())
                        }
                        // The no-argument overload resets imageLimit to 0, so the text option
                        // watchers reveal rows again.
                        showImageOptionsMenu()
                        // 0 is the value of View.VISIBLE.
                        getBinding(this@CreatePostActivity).pollingOptions.setVisibility(0)
                        this@CreatePostActivity.setSelectedOption(0)
                        val postBinding: ActivityCreatePostBinding = getBinding(this@CreatePostActivity)
                        postBinding.container.removeAllViews()
                        setTextStyle(10)
                        val postBinding2: ActivityCreatePostBinding = getBinding(this@CreatePostActivity)
                        postBinding2.container.removeAllViews()
                        this@CreatePostActivity.setSelectedOption(0)
                        // Dropping the poll binding lets addPollLayout inflate a fresh one later.
                        setBackgroundPicker(null)
                        getBinding(this@CreatePostActivity).option4Image.setImageResource(0)
                        getBinding(this@CreatePostActivity).option4Image.setVisibility(View.GONE)
                        getBinding(this@CreatePostActivity).option3Image.setImageResource(0)
                        getBinding(this@CreatePostActivity).option3Image.setVisibility(View.GONE)
                        getBinding(this@CreatePostActivity).option2Image.setImageResource(0)
                        getBinding(this@CreatePostActivity).option2Image.setVisibility(View.GONE)
                        getBinding(this@CreatePostActivity).option1Image.setImageResource(0)
                        getBinding(this@CreatePostActivity).option1Image.setVisibility(View.GONE)
                        // Rows three and four stay only if the row before them has text.
                        if (TextUtils.isEmpty(getBinding(this@CreatePostActivity).option2.getText().toString().trim())) {
                            getBinding(this@CreatePostActivity).optionThreeLayout.setVisibility(View.GONE)
                        }
                        if (TextUtils.isEmpty(getBinding(this@CreatePostActivity).option3.getText().toString().trim())) {
                            getBinding(this@CreatePostActivity).optionFourLayout.setVisibility(View.GONE)
                        }
                        getBinding(this@CreatePostActivity).addMore.setVisibility(View.GONE)
                        resizeIcon(this@CreatePostActivity, getBinding(this@CreatePostActivity).pollImage1)
                        setImageUrl(null)
                    } else if (optionIndex == 2) {
                        // Removing slot 2 clears its image in both the poll layout and the
                        // thumbnail.
                        getImageAdapter(this@CreatePostActivity!!)!!.pollingImage.setImageResource(0)
                        getBinding(this@CreatePostActivity!!).option2Image.setImageResource(0)
                        // With slot 1 empty as well, the screen returns to the text option list.
                        if (getImageAdapter(this@CreatePostActivity)!!.image1.getDrawable() == null) {
                            getBinding(this@CreatePostActivity).pollingOptions.setVisibility(0)
                            getBinding(this@CreatePostActivity).container.setVisibility(View.GONE)
                            getBinding(this@CreatePostActivity).option2Image.setVisibility(View.GONE)
                            getBinding(this@CreatePostActivity).addMore.setVisibility(View.GONE)
                        }
                        resizeIcon(this@CreatePostActivity, getBinding(this@CreatePostActivity).pollImage2)
                        setOption2Image(null)
                    } else {
                        if (optionIndex == 3) {
                            getBinding(this@CreatePostActivity!!).option3Image.setImageResource(0)
                            getBinding(this@CreatePostActivity).option3Image.setVisibility(View.GONE)
                            resizeIcon(this@CreatePostActivity, getBinding(this@CreatePostActivity).pollImage3)
                            setOption3Image(null)
                            // All four slots empty: reset the selection and show row three only if
                            // option two has text.
                            if (getBinding(this@CreatePostActivity).option1Image.getDrawable() == null && getBinding(this@CreatePostActivity).option2Image.getDrawable() == null && getBinding(this@CreatePostActivity).option3Image.getDrawable() == null && getBinding(this@CreatePostActivity).option4Image.getDrawable() == null) {
                                getBinding(this@CreatePostActivity).addMore.setVisibility(View.GONE)
                                this@CreatePostActivity.setSelectedOption(0)
                                if (TextUtils.isEmpty(getBinding(this@CreatePostActivity).option2.getText().toString().trim())) {
                                    getBinding(this@CreatePostActivity).optionThreeLayout.setVisibility(View.GONE)
                                } else {
                                    getBinding(this@CreatePostActivity).optionThreeLayout.setVisibility(View.VISIBLE)
                                }
                                return
                            }
                            // With no fourth image the preview container replaces the option list.
                            if (getBinding(this@CreatePostActivity).option4Image.getDrawable() == null) {
                                getBinding(this@CreatePostActivity).pollingOptions.setVisibility(View.GONE)
                                getBinding(this@CreatePostActivity).container.setVisibility(View.VISIBLE)
                            }
                            getImageAdapter(this@CreatePostActivity)!!.addMore.setVisibility(View.VISIBLE)
                            getBinding(this@CreatePostActivity).optionThreeLayout.setVisibility(View.GONE)
                        } else if (optionIndex == 4) {
                            // Removing slot 4 clears it, hides its row and offers add more again.
                            getBinding(this@CreatePostActivity).addMore.setVisibility(View.VISIBLE)
                            getBinding(this@CreatePostActivity).option4Image.setImageResource(0)
                            getBinding(this@CreatePostActivity).option4Image.setVisibility(View.GONE)
                            getBinding(this@CreatePostActivity).optionFourLayout.setVisibility(View.GONE)
                            resizeIcon(this@CreatePostActivity, getBinding(this@CreatePostActivity).pollImage4)
                            setOption4Image(null)
                            // Removing the last image resets the selection and hides add more.
                            if (getBinding(this@CreatePostActivity).option1Image.getDrawable() == null && (getBinding(this@CreatePostActivity).option2Image.getDrawable() == null && (getBinding(this@CreatePostActivity).option3Image.getDrawable() == null && getBinding(this@CreatePostActivity).option4Image.getDrawable() == null))) {
                                getBinding(this@CreatePostActivity).addMore.setVisibility(View.GONE)
                                this@CreatePostActivity.setSelectedOption(0)
                                return
                            }
                            getBinding(this@CreatePostActivity).addMore.setVisibility(View.VISIBLE)
                        } else if (optionIndex == 1 && getBinding(this@CreatePostActivity).option2Image.getDrawable() != null) {
                            // For slot 1 with slot 2 filled the menu is edit_menu, and its second
                            // item only hides add more.
                            getBinding(this@CreatePostActivity).addMore.setVisibility(View.GONE)
                        }
                    }
                }
            }
        })
        builder.show()
    }

    /**
     * Starts the poll request on lifecycleScope after showing the loader; image paths are attached
     * only when slot 1 has one.
     */
    private fun createPollWithImages(
        question: String,
        firstOption: String,
        secondOption: String,
        thirdOption: String,
        fourthOption: String
    ) {
        val loadingLayout = getBinding(this@CreatePostActivity).loadingLayout
        showLoader(loadingLayout, "Creating poll", false)
        val hashMap: HashMap<String, String?> = HashMap()
        if (image1Path != null) {
            // Slots 2 to 4 may put null values into the map.
            hashMap["image1"] = image1Path!!
            hashMap["image2"] = image2Path
            hashMap["image3"] = image3Path
            hashMap["image4"] = image4Path
        }
        // lifecycleScope cancels the request if the activity is destroyed.
        lifecycleScope.launch {
            // The five strings are passed in order, so the option texts fill createPollApiCall's
            // parameters named pollOptions, isAnonymous, audienceType and id.
            createPollApiCall(
                question, firstOption, secondOption, thirdOption, fourthOption, hashMap
            )
        }

    }

    /**
     * Smooth-scrolls to the bottom of the last child: bottom 2400 px, padding 0, scroll 1000 px
     * and height 1200 px give 200 px.
     */
    private fun scrollToBottom() {
        val intPaddingBottom: Int =
            (binding.scrollView.getChildAt(binding.scrollView.childCount - 1)
                .bottom + binding.scrollView.paddingBottom
                    - (binding.scrollView.scrollY + binding.scrollView.height))
        // The distance is computed now and applied after pending layout through post.
        binding.scrollView.post(object : Runnable {
            
            override fun run() {
                getBinding(this@CreatePostActivity!!).scrollView.smoothScrollBy(0, intPaddingBottom)
            }
        })
    }

    private var maxChoices = 30
    private var randomizeOptions = true
    private var permissions: Array<String>? = null
    private var hasChanges = false
    private var checkBox1: CheckBox? = null
    private var checkBox2: CheckBox? = null
    private var checkBox3: CheckBox? = null
    private var selectedColorCode: String? = null

    /**
     * Puts a picked image into poll slot position: ensures the poll layout exists, carries typed
     * option text into it, adjusts which poll views show for that slot, then stores the image
     * compressed or, for a GIF within the size limit, as it is.
     */
    private fun showPollImage(image: Image, position: Int) {
        binding.pollingOptions.visibility = View.GONE
        // Does nothing when the poll layout already exists.
        addPollLayout()

        if (!TextUtils.isEmpty(binding.option1.text.toString())) {
            pollingBinding!!.option1.setText(binding.option1.text.toString())
        }
        if (!TextUtils.isEmpty(binding.option2.text.toString())) {
            pollingBinding!!.option2.setText(binding.option2.text.toString())
        }

        // Add more in the poll layout picks slot 3; the one on the main screen picks slot 4.
        pollingBinding!!.addMore.setOnClickListener { view: View? -> showPollOption(3, false) }
        binding.addMore.setOnClickListener { view: View? -> showPollOption(4, false) }

        if (position == 1) {
            // Slot 1 shows the preview container while slot 3 is hidden.
            if (binding.pollImage3.visibility == View.GONE) {
                binding.container.visibility = View.VISIBLE
            } else if (isUploading) {
                binding.pollingOptions.visibility = View.VISIBLE
            } else {
                binding.pollingOptions.visibility = View.GONE
            }
            expandWidth(binding.pollImage1)
            binding.option1Image.visibility = View.VISIBLE
            // The progress indicator stays until setOptionImage fills the image.
            if (pollingBinding!!.image1.drawable == null) pollingBinding!!.image1Progress.visibility = View.VISIBLE
        } else if (position == 2) {
            if (binding.pollImage3.visibility == View.GONE) {
                binding.container.visibility = View.VISIBLE
            } else if (isUploading) {
                binding.pollingOptions.visibility = View.VISIBLE
            }
            binding.option2Image.visibility = View.VISIBLE
            pollingBinding!!.addMore.visibility = View.VISIBLE
            if (pollingBinding!!.image2.drawable == null) pollingBinding!!.image2Progress.visibility = View.VISIBLE
            expandWidth(binding.pollImage2)
        } else if (position == 3) {
            // Slots 3 and 4 switch from the preview to the option list with thumbnails.
            binding.container.visibility = View.GONE
            binding.addMore.visibility = View.VISIBLE
            binding.optionThreeLayout.visibility = View.VISIBLE
            binding.pollingOptions.visibility = View.VISIBLE
            binding.option3Image.visibility = View.VISIBLE
            expandWidth(binding.pollImage3)
        } else if (position == 4) {
            binding.addMore.visibility = View.GONE
            binding.optionFourLayout.visibility = View.VISIBLE
            binding.optionThreeLayout.visibility = View.VISIBLE
            binding.option4Image.visibility = View.VISIBLE
            binding.container.visibility = View.GONE
            binding.pollingOptions.visibility = View.VISIBLE
            expandWidth(binding.pollImage4)
        }

        // Extension from the picked file name, compared without case.
        val pathName = image.name
        val accepted = pathName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (!accepted[accepted.size - 1].equals("gif", ignoreCase = true)) {
            // Non-GIF images are compressed off the UI thread
            val compressImage: Thread = object : Thread() {
                override fun run() {
                    super.run()
                    val file = File(image.path)
                    val uri = Uri.fromFile(file)
                    // Compression with 700 limits runs on a plain thread; the result is applied on
                    // the main thread when a path came back.
                    val pathPublic = ImageUtils.compressImage(this@CreatePostActivity, uri, 700, 700)

                    runOnUiThread {
                        if (!TextUtils.isEmpty(pathPublic)) {
                            setOptionImage(pathPublic!!, position)
                        }
                    }
                }
            }
            compressImage.start()
        } else {
            // GIFs are used as they are, within a size limit in KB
            try {
                val file = File(image.path)
                val fileSize = file.length()
                var fileSizeInKB = fileSize / 1024
                // Size in whole KB, rounded down.
                val size = fileSizeInKB.toString().toInt()

                val premiumHelper = AppBillingHelper.getInstance()
                // For poll images the GIF limit is 2524 KB with an active purchase and 1024 KB
                // without; an oversized GIF reopens the picker.
                if (premiumHelper != null && premiumHelper.isPurchaseActive()) {
                    if (size > 2524) {
                        AppHelper.showToastWithDuration(this@CreatePostActivity, getString(R.string.gif_size), 1)
                        launchMediaPicker()
                    } else setOptionImage(image.path, position)
                } else {
                    if (size > 1024) {
                        AppHelper.showToastWithDuration(this@CreatePostActivity, getString(R.string.gif_size_non_payed), 1)
                        launchMediaPicker()
                    } else setOptionImage(image.path, position)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Rebuilds selectedImages from the edited post's image fields, checking image4 down to image1
     * so the highest filled field sets the count; fewer than four images get a trailing
     * placeholder, as new posts do.
     */
    private fun loadPostImages() {
        if (!TextUtils.isEmpty(post!!.image4)) {
            binding.backgroundLayout.visibility = View.GONE
            // Four images fill the list with no placeholder, matching a full list.
            for (i in 0..3) {
                val model = ImageSelectModel()
                if (i == 0) {
                    App.passThrough(post?.image1)
                    model.image = post?.image1
                } else if (i == 1) {
                    App.passThrough(post?.image2)
                    model.image = post?.image2
                } else if (i == 2) {
                    App.passThrough(post?.image3)
                    model.image = post?.image3
                } else {
                    App.passThrough(post?.image4)
                    model.image = post?.image4
                }
                selectedImages.add(model)
            }
        } else if (!TextUtils.isEmpty(post!!.image3)) {
            binding.backgroundLayout.visibility = View.GONE
            for (i in 0..2) {
                val model = ImageSelectModel()
                if (i == 0) {
                    App.passThrough(post?.image1)
                    model.image = post?.image1
                } else if (i == 1) {
                    App.passThrough(post?.image2)
                    model.image = post?.image2
                } else {
                    App.passThrough(post?.image3)
                    model.image = post?.image3
                }
                selectedImages.add(model)
            }
            val model = ImageSelectModel()
            model.image=""
            selectedImages.add(model)
        } else if (!TextUtils.isEmpty(post!!.image2)) {
            binding.backgroundLayout.visibility = View.GONE
            binding.textImageButton.visibility = View.GONE
            binding.questionWithImage.visibility = View.GONE
            // Edit mode keeps the plain question field visible.
            if(editMode) {
                binding.question.visibility = View.VISIBLE
            }
            else
                binding.question.visibility = View.GONE
            for (i in 0..1) {
                val model = ImageSelectModel()
                if (i == 0) {
                    App.passThrough(post!!.image1)
                    model.image = post!!.image1
                } else {
                    App.passThrough(post!!.image2)
                    model.image = post!!.image2
                }
                selectedImages.add(model)
            }
            val model = ImageSelectModel()
            model.image=""
            selectedImages.add(model)

        } else if (!TextUtils.isEmpty(post!!.image1)) {
            binding.backgroundLayout.visibility = View.GONE
            if(editMode)
                binding.textImageButton.visibility = View.GONE
            else
                binding.textImageButton.visibility = View.VISIBLE
            val model = ImageSelectModel()
            App.passThrough(post!!.image1)
            model.image = post!!.image1
            selectedImages.add(model)
            val model1 = ImageSelectModel()
            model1.image=""
            selectedImages.add(model1)
        } else {
            // No image: only the placeholder.
            binding.textImageButton.visibility = View.GONE
            binding.questionWithImage.visibility = View.GONE
            if(editMode) {
                binding.question.visibility = View.VISIBLE
            }
            else
                binding.question.visibility = View.GONE
            val model = ImageSelectModel()
            model.image=""
            selectedImages.add(model)
        }
    }
    
    //region Variables
    
    
    
    private var fontStep = 0
    //endregion
    private fun updateCounters(maxLength: Int = MAX_CHARACTERS_STANDARD) {
        // Normalises the four option fields to maxLength, 30 by default: over-long text is cut,
        // the counters are set, and a length filter blocks longer input afterwards.
        val optionOneText = binding.option1.text.toString()
        val optionTwoText = binding.option2.text.toString()
        val optionThreeText = binding.option3.text.toString()
        val optionFourText = binding.option4.text.toString()
        // Empty shows the full limit; 35 characters with limit 30 are cut to 30; 12 characters
        // show 12.
        if (TextUtils.isEmpty(optionOneText)) binding.counter1.text = maxLength.toString() else if (optionOneText.length > maxLength) {
            binding.option1.setText(optionOneText.substring(0, maxLength))
            binding.counter1.text = maxLength.toString()
        } else binding.counter1.text = optionOneText.length.toString()
        if (TextUtils.isEmpty(optionTwoText)) binding.counter2.text = maxLength.toString() else if (optionTwoText.length > maxLength) {
            binding.option2.setText(optionTwoText.substring(0, maxLength))
            binding.counter2.text = maxLength.toString()
        } else binding.counter2.text = optionTwoText.length.toString()
        if (TextUtils.isEmpty(optionThreeText)) binding.counter3.text = maxLength.toString() else if (optionThreeText.length > maxLength) {
            binding.option3.setText(optionThreeText.substring(0, maxLength))
            binding.counter3.text = maxLength.toString()
        } else binding.counter3.text = optionThreeText.length.toString()
        if (TextUtils.isEmpty(optionFourText)) binding.counter4.text = maxLength.toString() else if (optionFourText.length > maxLength) {
            binding.option4.setText(optionFourText.substring(0, maxLength))
            binding.counter4.text = maxLength.toString()
        } else binding.counter4.text = optionFourText.length.toString()
        // OptionTextWatcher uses this value for its remaining-character counts.
        maxCharacters = maxLength
        // One filter array is shared by all four fields; LengthFilter keeps no per-field state.
        val optionFilter = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        binding.option1.filters = optionFilter
        binding.option2.filters = optionFilter
        binding.option3.filters = optionFilter
        binding.option4.filters = optionFilter
    }
    
    //region Image Picker Handling
    private fun setOptionImage(imagePath: String?, optionIndex: Int) {
        // Records the path for poll slot 1 to 4 and shows it; slots 1 and 2 appear both in the
        // poll layout and as thumbnails, slots 3 and 4 only as thumbnails, and slot 4 hides add
        // more as the last slot.
        when (optionIndex) {
            1 -> {
                image1Path = imagePath
                ChatAdapter.loadImage(pollingBinding!!.image1, imagePath, null)
                ChatAdapter.loadImage(binding.option1Image, imagePath, null)
                pollingBinding!!.image1Progress.visibility = View.GONE
            }
            2 -> {
                image2Path = imagePath
                ChatAdapter.loadImage(pollingBinding!!.image2, imagePath, null)
                ChatAdapter.loadImage(binding.option2Image, imagePath, null)
                pollingBinding!!.image2Progress.visibility = View.GONE
            }
            3 -> {
                image3Path = imagePath
                ChatAdapter.loadImage(binding.option3Image, imagePath, null)
            }
            4 -> {
                image4Path = imagePath
                ChatAdapter.loadImage(binding.option4Image, imagePath, null)
                pollingBinding!!.addMore.visibility = View.GONE
            }
        }
    }
    //endregion
    //region UI Helpers
    private fun setTransparentBackgrounds() {
        // Clears the highlight from all thirteen background icons before onBackgroundImageClick
        // highlights the chosen one.
        binding.noBackground.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.threeBackground.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.fourBackground.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.fiveBackground.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.sixBackgroud.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.newBackgroundOne.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.newBackgroundTwo.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.newBackgroundThree.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.newBackgroundFour.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.newBackgroundFive.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.newBackgroundSix.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.newBackgroundSeven.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
        binding.newBackgroundEight.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
    }
    
    /**
     * Camera entry of the media sheet: with a video attached it asks to discard it first,
     * otherwise it opens the camera-only picker.
     */
    fun handleBackPress() {
        // If video was selected, show confirmation dialog
        if (!TextUtils.isEmpty(videoPath)) {
            // The flag makes a confirmed discard reopen the picker.
            hasUnsavedChanges = true
            val message = resources.getString(R.string.discard_video_post)
            showConfirmDialog(message)
        } else {
            // The capture returns through onActivityResult like picked images.
            ImagePicker.cameraOnly().start(this@CreatePostActivity)
        }
    }
    //endregion
    
    //region API Calls
    private suspend fun videoPost() {
        // Posts a video, trimmed video or YouTube link and waits for the result: success finishes
        // with RESULT_OK, 503 suggests checking the connection, other errors show the server
        // message.
        isPosting = true
        // Restores fontIndex 6 for the last font, as createSimplePost does.
        if (fontStep == 6) {
            fontIndex = fontStep
        }
        showLoader(binding.rootLayout, getString(R.string.posting), false)
        val fileMap = HashMap<String, RequestBody>()
        val filePathMap: MutableMap<String, String> = HashMap()
        val effectivePostType: Int
        // Trimmed videos send the video file and, when one was saved, its thumbnail.
        if (postType == 11) {
            filePathMap["video"] = draftText2!!
            if (draftText != null) filePathMap["image"] = draftText!!
            effectivePostType = postType
        } else {
            // Without a link id the current postType is kept, 7 or 8 for intent videos; with one
            // the type is 8.
            effectivePostType = if (TextUtils.isEmpty(questionText)) postType else 8
        }
        fileMap.putAll(prepareMap(filePathMap))
        // The id argument is videoPath when no link id exists, otherwise questionText.
        val response = PostRepo.createVideoPost(
            binding.question.text!!.toString(),
            effectivePostType,
            fontIndex - 1,
            if (isAnonymous) 2 else 1,
            privacyLevel.toString(),
            if (TextUtils.isEmpty(questionText)) videoPath else questionText,
            caption,
            fileMap
        )
        // Success needs both the flag and a data payload.
        if (response.success && response.data != null) {
            setResult(RESULT_OK)
            finish()
        } else if (response.error == 503) {
            AppHelper.showShortToast("Check internet connection.")
        } else {
            AppHelper.showShortToast(response.msg)
        }
        hideLoader(binding.rootLayout)
        // Cleared only after the request returns, so repeat taps stay blocked meanwhile.
        isPosting = false
    }
    
    private suspend fun createApiCall(
        captionText: String,
        imagePath: String,
        fileMap: HashMap<String, RequestBody>
    ) {
        // Sends a simple post and reports through EventBus, since the activity is already
        // finishing.
        val response = PostRepo.createSimplePost(
            captionText,
            postType,
            imagePath,
            fontIndex - 1,
            if (isAnonymous) 2 else 1,
            privacyLevel.toString(),
            fileMap
        )
        if (response.success && response.data != null) {
            // Success forgets the remembered background so the next post starts plain.
            App.instance.helper.setLastBackground(0)
            backgroundColorIndex = 0
            val event = CreatePostEvent(2)
            event.setModel(response.data as PostsModel)
            EventBus.getDefault().post(event)
        } else if (response.error == 503) {
            // A 503 and every other failure both post code 3.
            AppHelper.showShortToast("Check internet connection")
            EventBus.getDefault().post(CreatePostEvent(3))
        } else {
            AppHelper.showShortToast(response.msg)
            EventBus.getDefault().post(CreatePostEvent(3))
        }
        isPosting = false
    }
    
    //endregion
    private var hasDraft = false






    /**
     * Sends a poll and finishes with RESULT_OK on success; failures show a toast and hide the
     * loader.
     */
    suspend fun createPollApiCall(pollText: String, pollOptions: String, isAnonymous: String, audienceType: String, id: String, images: HashMap<String, String?>) {
        // The map may hold null values; the unchecked cast leaves them as they are.
        @Suppress("UNCHECKED_CAST")
        val res = PostRepo.postPoll(pollText, pollOptions, isAnonymous, audienceType, id, images as Map<String, String>, postType, this.isAnonymous, fontIndex - 1)
        if (res.success && res.data != null) {
            CreatePostEvent(2).apply { model = res.data as PostsModel }
            setResult(Activity.RESULT_OK)
            finish()
        } else if (res.error == 503) {
            AppHelper.showShortToast("Check Your internet")
            hideLoader(binding.progressView)
        } else {
            AppHelper.showShortToast("Something went wrong try again later.")
            hideLoader(binding.progressView)
        }
        isPosting = false
    }

    /**
     * Routes results: 87 trimmed video, 67 video picked from storage, poll image picks, 200 picked
     * image, and other image picker results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            // Each successful result first drops the trimmed video path and the link preview.
            draftText2 = null
            resetRichLinkView()
            when (requestCode) {
                // trimmed video returned from TrimmerActivity
                87 -> {
                    postType = 11
                    // TrimmerActivity returns the trimmed file path in the "video" extra.
                    draftText2 = intent?.extras?.getString("video")
                    binding.post.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                    binding.post.isClickable = true
                    inflatePostLayout(postType)
                }
                // video picked from the gallery is handed to the trimmer
                67 -> {
                    intent?.let { data ->
                        data.dataString
                        try {
                            val p = if (Build.VERSION.SDK_INT >= 24) {
                                // On API 24 and later FileUtils.getMp4PathFromURI gets the path,
                                // before that getPath; failures are ignored and no trimmer opens.
                                FileUtils.getMp4PathFromURI(this, data.data)
                            } else {
                                FileUtils.getPath(this, data.data)
                            }
                            startActivityForResult(TrimmerActivity.createIntent(this, p), 87)
                        } catch (_: Exception) {}
                    }
                }
                else -> {
                    // A poll slot is waiting, so picked images go to poll slots.
                    if (ImagePicker.shouldHandle(requestCode, resultCode, intent) && imageLimit != 0) {
                        // With no poll image yet, rows three and four start hidden and empty.
                        if (TextUtils.isEmpty(image1Path) && TextUtils.isEmpty(image2Path) && TextUtils.isEmpty(image3Path) && TextUtils.isEmpty(image4Path)) {
                            binding.optionThreeLayout.visibility = View.GONE
                            binding.optionFourLayout.visibility = View.GONE
                            binding.optionThreeText.setText("")
                            binding.optionFourText.setText("")
                        }
                        val images = ImagePicker.getImages(intent)
                        if (images != null) {
                            if (images.size > 1) {
                                // Images fill consecutive slots from imageLimit: starting at slot
                                // 2 with two images fills slots 2 and 3.
                                for (i in images.indices) showPollImage(images[i], imageLimit + i)
                            } else if (images.size == 1) {
                                showPollImage(images[0], imageLimit)
                            }
                        }
                    } else if (requestCode == 200) {
                        // Request 200 returns a picked image URI, compressed with 700 limits and
                        // inserted or swapped in like other images.
                        val resultUri = CropImage.getPickImageResultUri(this, intent)
                        val model = ImageSelectModel().apply {
                            this.image = ImageUtils.compressImage(this@CreatePostActivity, resultUri, 700, 700)
                        }
                        if (hasPendingChanges) {
                            selectedImages[replaceIndex] = model
                        } else {
                            selectedImages.add(selectedImages.size - 1, model)
                            if (selectedImages.size >= 5) selectedImages.removeAt(selectedImages.size - 1)
                        }
                    } else if (requestCode != 203 && ImagePicker.shouldHandle(requestCode, resultCode, intent)) {
                        // Regular post images, handled one by one until a GIF rejection returns.
                        val images = ImagePicker.getImages(intent)
                        for (image in images) {
                            if (image != null) {
                                val name = image.name
                                if (!name.isNullOrEmpty()) {
                                    binding.post.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                                    // Extension from the file name; a GIF keeps its original path.
                                    val imagePath = name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (imagePath[imagePath.size - 1].equals("gif", ignoreCase = true)) {
                                        val gifModel = ImageSelectModel()
                                        try {
                                            val size = (File(image.path).length() / 1024).toString().toInt()
                                            val h = AppBillingHelper.getInstance()
                                            // GIF limits here are 2560 KB without an active
                                            // purchase and 10240 KB with one; an oversized GIF
                                            // reopens the picker and stops handling the remaining
                                            // images.
                                            if (h == null || !h.isPurchaseActive()) {
                                                if (size > 2560) {
                                                    AppHelper.showToastWithDuration(this, getString(R.string.gif_size_non_payed), Toast.LENGTH_LONG)
                                                    launchMediaPicker()
                                                    return
                                                }
                                            } else if (size > 10 * 1024) {
                                                AppHelper.showToastWithDuration(this, getString(R.string.gif_size), Toast.LENGTH_LONG)
                                                launchMediaPicker()
                                                return
                                            }
                                        } catch (_: Exception) {}
                                        gifModel.image = image.path
                                        // A replace request overwrites the chosen entry once and
                                        // clears the flag.
                                        if (hasPendingChanges) {
                                            hasPendingChanges = false
                                            selectedImages[replaceIndex] = gifModel
                                        } else {
                                            selectedImages.add(selectedImages.size - 1, gifModel)
                                            if (selectedImages.size >= 5) selectedImages.removeAt(selectedImages.size - 1)
                                        }
                                        inflatePostLayout(selectedImages.size)
                                    } else {
                                        // large images are scaled down off the UI thread
                                        val progressModel = ImageSelectModel().apply { this.isProgress = true }
                                        // Each non-GIF image gets its own thread; a progress entry
                                        // holds its slot until the image is ready.
                                        val t = object : Thread() {
                                            override fun run() {
                                                super.run()
                                                // The entry is inserted on the main thread, keeping
                                                // list changes off the worker.
                                                runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        if (hasPendingChanges) {
                                                            hasPendingChanges = false
                                                            selectedImages[replaceIndex] = progressModel
                                                        } else {
                                                            selectedImages.add(selectedImages.size - 1, progressModel)
                                                            if (selectedImages.size >= 5) selectedImages.removeAt(selectedImages.size - 1)
                                                        }
                                                    }
                                                })
                                                val file = File(image.path)
                                                // Files over 400 KB are compressed with 1000 limits;
                                                // smaller ones keep their path.
                                                if (file.exists() && (file.length() / 1024).toString().toInt() > 400) {
                                                    progressModel.image = ImageUtils.compressImage(this@CreatePostActivity, Uri.fromFile(file), 1000, 1000)
                                                } else {
                                                    progressModel.image = image.path
                                                }
                                                runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        // Clearing the progress flag and re-inflating shows
                                                        // the finished image.
                                                        progressModel.isProgress = false
                                                        inflatePostLayout(selectedImages.size)
                                                    }
                                                })
                                            }
                                        }
                                        t.start()
                                    }
                                } else {
                                    // Images without a name are rejected with a toast.
                                    AppHelper.showShortToast("Invalid image type please try another image.")
                                }
                            } else {
                                AppHelper.showShortToast("Invalid image type please try another image.")
                            }
                        }
                    }
                }
            }
        } else if (finishOnExit) {
            // A non-OK result ends the screen when it was opened just to pick images.
            finish()
        }
    }

    /**
     * Back, when backPressEnabled is true, closes the first open thing: the privacy sheet, then
     * the screen if opened for picking, then asks before discarding typed text, then collapses the
     * media sheet, and only then leaves.
     */
    override fun onBackPressed() {
        if (backPressEnabled) {
            val bsb = bottomSheetBehavior
            if (bsb != null && bsb.state == BottomSheetBehavior.STATE_EXPANDED) {
                bsb.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                if (finishOnExit) {
                    finish()
                } else if (!TextUtils.isEmpty(binding.question.text!!.toString().trim())
                    || !TextUtils.isEmpty(binding.questionWithBackground.text!!.toString().trim())) {
                    showConfirmDialog(resources.getString(R.string.discard_post))
                } else {
                    // run lets the expanded check return from onBackPressed itself.
                    imageSheetBehavior?.run {
                        if (state == BottomSheetBehavior.STATE_EXPANDED) {
                            state = BottomSheetBehavior.STATE_COLLAPSED
                            return
                        }
                    }
                    super.onBackPressed()
                }
            }
        }
    }



    // Applies the chosen post background, updates the text area and highlights the picked icon.
    fun onBackgroundImageClick(view: View) {
        //Set all Background to Transparent
        setTransparentBackgrounds()
        // Changing background also clears the link preview.
        resetRichLinkView()
        when (view.id) {
            R.id.no_background -> {
                // Blank background text with a background set also clears the plain field before
                // returning to it.
                if (binding.questionWithBackground.text!!.toString().trim().isEmpty() && backgroundColorIndex != 0) {
                    binding.question.setText("")
                }
                backgroundColorIndex = 0

                // Code 0 is remembered so no background comes back on new posts.
                App.getInstance().helper.setLastBackground(backgroundColorIndex)

                if (!TextUtils.isEmpty(binding.questionWithBackground.text!!.toString().trim())) {
                    binding.question.setText(binding.questionWithBackground.text!!.toString().trim())
                    binding.question.setSelection(binding.question.length())
                }
                binding.editTextParentLayout.visibility = View.GONE
                binding.question.visibility = View.VISIBLE
               // Back to a plain text post.
               postType = 1
                val selectedBackgroundIcon = binding.noBackground
                // Highlights the chosen icon after setTransparentBackgrounds cleared them all.
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.six_backgroud -> {
                if (accentColor == 800080) {
                    // Without a picked colour the colour resource id is stored as the background
                    // code until a colour is chosen.
                    backgroundColorIndex = R.color.md_red_500
                }
                selectColorPopup()
                postType = 9
                val selectedBackgroundIcon = binding.sixBackgroud
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)
            }
            R.id.three_background -> {
                // Codes 1 to 11 are the built-in backgrounds, saved so setupQuestionInput can
                // restore them; each switches to background mode with white or black text per
                // drawable. Code 1 is drawable three with white text.
                backgroundColorIndex = 1
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                // This background also puts create_post_shape behind the text field.
                binding.editTextParentLayout.setBackgroundResource(R.drawable.three)
                binding.questionWithBackground.setBackgroundResource(R.drawable.create_post_shape)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
               postType = 9
                val selectedBackgroundIcon = binding.threeBackground
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.four_background -> {
                // Code 2, drawable four, black text on a transparent field.
                backgroundColorIndex = 2
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.four)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                postType = 9
                val selectedBackgroundIcon = binding.fourBackground
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.five_background -> {
                // Code 3, drawable five, white text over create_post_shape.
                backgroundColorIndex = 3
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.five)
                binding.questionWithBackground.setBackgroundResource(R.drawable.create_post_shape)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                postType = 9
                val selectedBackgroundIcon = binding.fiveBackground
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.new_background_one -> {
                // Code 4, new_bg_one, white text on a transparent field.
                backgroundColorIndex = 4
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.new_bg_one)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                postType = 9
                val selectedBackgroundIcon = binding.newBackgroundOne
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.new_background_two -> {
                // Code 5, new_bg_two, black text.
                backgroundColorIndex = 5
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.new_bg_two)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                postType = 9
                val selectedBackgroundIcon = binding.newBackgroundTwo
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.new_background_three -> {
                // Code 6, new_bg_three, white text.
                backgroundColorIndex = 6
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.new_bg_three)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                postType = 9
                val selectedBackgroundIcon = binding.newBackgroundThree
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.new_background_four -> {
                // Code 7, new_bg_four, black text.
                backgroundColorIndex = 7
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.new_bg_four)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                postType = 9
                val selectedBackgroundIcon = binding.newBackgroundFour
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.new_background_five -> {
                // Code 8, new_bg_five, black text.
                backgroundColorIndex = 8
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.new_bg_five)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                postType = 9
                val selectedBackgroundIcon = binding.newBackgroundFive
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)


            }
            R.id.new_background_six -> {
                // Code 9, new_bg_six, black text.
                backgroundColorIndex = 9
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.new_bg_six)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                postType = 9
                val selectedBackgroundIcon = binding.newBackgroundSix
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)


            }
            R.id.new_background_seven -> {
                // Code 10, new_bg_seven, black text.
                backgroundColorIndex = 10
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.new_bg_seven)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                postType = 9
                val selectedBackgroundIcon = binding.newBackgroundSeven
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)


            }
            R.id.new_background_eight -> {
                // Code 11, new_bg_eight, white text.
                backgroundColorIndex = 11
                App.getInstance().helper.setLastBackground(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.new_bg_eight)
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                postType = 9
                val selectedBackgroundIcon = binding.newBackgroundEight
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)


            }
        }
    }


    // Cycles the question texts and the change-font button through the bundled typefaces.
    fun onChangeFontClick(view: View) {
        // All six typefaces are loaded from assets on each click, though only one is applied.
        val typeface = Typeface.createFromAsset(
            App.requireInstance().assets,
            "one.otf"
        )
        val typeface2 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "twoo.ttf"
        )
        val typeface3 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "three.otf"
        )
        val typeface4 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "four.ttf"
        )
        val typeface5 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "five.otf"
        )
        val typeface6 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "helvetica.ttf"
        )
        // fontIndex names the typeface applied next: 1 applies one.otf and moves to 2, and so on
        // up to 5, which applies five.otf, moves to 0 and sets fontStep 6; 0 applies helvetica.ttf
        // and moves back to 1.
        when (fontIndex) {
            0 -> {
                binding.question.typeface = typeface6
                binding.questionWithBackground.typeface = typeface6
                binding.questionWithImage.typeface = typeface6
                binding.changeFontButton.setTypeface(typeface6)
                fontIndex = 1
                // fontStep returns to 0 for every font but the last.
                fontStep = 0
            }
            1 -> {
                binding.question.typeface = typeface
                binding.questionWithBackground.typeface = typeface
                binding.questionWithImage.typeface = typeface
                binding.changeFontButton.setTypeface(typeface)
                fontIndex = 2
                fontStep = 0
            }
            2 -> {
                binding.question.typeface = typeface2
                binding.questionWithBackground.typeface = typeface2
                binding.questionWithImage.typeface = typeface2
                binding.changeFontButton.setTypeface(typeface2)
                fontIndex = 3
                fontStep = 0
            }
            3 -> {
                binding.question.typeface = typeface3
                binding.questionWithBackground.typeface = typeface3
                binding.questionWithImage.typeface = typeface3
                binding.changeFontButton.setTypeface(typeface3)
                fontIndex = 4
                fontStep = 0
            }
            4 -> {
                binding.question.typeface = typeface4
                binding.questionWithBackground.typeface = typeface4
                binding.questionWithImage.typeface = typeface4
                binding.changeFontButton.setTypeface(typeface4)
                fontIndex = 5
                fontStep = 0
            }
            5 -> {
                binding.question.typeface = typeface5
                binding.questionWithBackground.typeface = typeface5
                binding.questionWithImage.typeface = typeface5
                binding.changeFontButton.setTypeface(typeface5)
                // Requests send fontIndex - 1; the 6 in fontStep lets posting restore 6 so this
                // font is sent as 5.
                fontIndex = 0
                fontStep = 6
            }
        }
    }




    private var isRichLink = false














    /**
     * Handles the back and post buttons.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backButton -> {
                val discardingQuestionText = binding.question.text!!.toString()
                val discardingQues = discardingQuestionText.trim()
                val bgQues = binding.questionWithBackground.text!!.toString()
                val bgQuestion = bgQues.trim()
                // Both fields blank: close without asking.
                if (TextUtils.isEmpty(discardingQues) && TextUtils.isEmpty(bgQuestion)) finish()
                else {
                    val confirmationText = resources.getString(R.string.discard_post)
                    showConfirmDialog(confirmationText)
                }
            }
            R.id.post -> {
                // Ignore taps while a request runs.
                if (isPosting) return   // return if post is in process
                val questionInput = binding.question.text!!.toString()
                val questionTrim = questionInput.trim()
                val bgQuestionText = binding.questionWithBackground.text!!.toString()
                val bgQuestion = bgQuestionText.trim()
                val imgQuestionText = binding.questionWithImage.text!!.toString()
                val imgQuestion = imgQuestionText.trim()
                // Edits of video or link posts send only the plain question text.
                if (editMode && (!TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(questionText))) {
                    updatePost(questionTrim)
                } else {
                    // A video id, link id or trimmed video turns a new post into a video post.
                    if (!TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(questionText) || !TextUtils.isEmpty(
                            draftText2
                        )
                    ) {
                        lifecycleScope.launch {
                            videoPost()
                        }
                        return
                    }
                    // A poll with at least one image path is an image poll.
                    if (postType == 10 && (!TextUtils.isEmpty(image1Path) || !TextUtils.isEmpty(
                            image2Path
                        ) || !TextUtils.isEmpty(image3Path) || !TextUtils.isEmpty(image4Path))
                    ) {
                        // create Poll with images
                        if (TextUtils.isEmpty(questionTrim)) {
                            // Image polls need a question and images in slots 1 and 2.
                            binding.question.error = "Add question."
                            return
                        } else if (binding.option1Image.drawable != null &&
                            binding.option2Image.drawable != null
                        ) {
                            // Each image slot up to the last filled one needs option text.
                            if (!TextUtils.isEmpty(image4Path)) {   // fourth image set: all four options need text
                                if (TextUtils.isEmpty(binding.option1.text)) {
                                    AppHelper.showShortToast("Options text must have at least one character")
                                    return
                                } else if (TextUtils.isEmpty(binding.option2.text)) {
                                    AppHelper.showShortToast("Options text must have at least one character")
                                    return
                                } else if (TextUtils.isEmpty(binding.option3.text)) {
                                    AppHelper.showShortToast("Options text must have at least one character")
                                    return
                                } else if (TextUtils.isEmpty(binding.option4.text)) {
                                    AppHelper.showShortToast("Options text must have at least one character")
                                    return
                                }
                            }
                            if (!TextUtils.isEmpty(image3Path)) {   // third image set: first three options need text
                                if (TextUtils.isEmpty(binding.option1.text)) {
                                    AppHelper.showShortToast("Options text must have at least one character")
                                    return
                                } else if (TextUtils.isEmpty(binding.option2.text)) {
                                    AppHelper.showShortToast("Options text must have at least one character")
                                    return
                                } else if (TextUtils.isEmpty(binding.option3.text)) {
                                    AppHelper.showShortToast("Options text must have at least one character")
                                    return
                                }
                            }
                            if (!TextUtils.isEmpty(image2Path)) {
                                // With exactly two images the texts come from the poll layout's
                                // own fields.
                                if (TextUtils.isEmpty(image3Path)) {  // only two images: the polling layout's two options need text
                                    if (pollingBinding != null) {
                                        if (pollingBinding!!.option1EditText.text.isNullOrEmpty()) {
                                            AppHelper.showShortToast("Options text must have at least one character")
                                            return
                                        } else if (pollingBinding!!.option2EditText.text.isNullOrEmpty()) {
                                            AppHelper.showShortToast("Options text must have at least one character")
                                            return
                                        }
                                    }
                                }
                            }
                            // Without a third image the texts are read from the poll layout when
                            // it exists.
                            if (binding.option3Image.drawable == null) {
                                if (pollingBinding != null) {
                                    val option1Text = pollingBinding!!.option1EditText.text!!.toString().trim()
                                    val option2Text = pollingBinding!!.option2EditText.text!!.toString().trim()
                                    val option3Text = binding.option3.text.toString()
                                    val option3Trim = option3Text.trim()
                                    val option4Text = binding.option4.text.toString()
                                    val option4Trim = option4Text.trim()
                                    createPollWithImages(
                                        questionTrim, option1Text, option2Text, option3Trim, option4Trim
                                    )
                                    return
                                }
                            }
                            // options are of text. so directly take their values and pass it to create Poll
                            val option1Text = binding.option1.text.toString().trim()
                            // Otherwise the texts come from the main option fields.
                            val option2Text = binding.option2.text.toString().trim()
                            val option3Text = binding.option3.text.toString()
                            val option3Trim = option3Text.trim()
                            val option4Text = binding.option4.text.toString()
                            val option4Trim = option4Text.trim()
                            createPollWithImages(
                                questionTrim, option1Text, option2Text, option3Trim, option4Trim
                            )
                        } else {
                            // Image polls need at least two images.
                            AppHelper.showShortToast("Select two images to create Poll with image.")
                            return
                        }
                    } else if (postType == 10 && !editMode) {
                        // simple creation of poll
                        val option1Text = binding.option1.text.toString()
                        // Text polls need a question and two options; options three and four are
                        // optional.
                        val option1Trim = option1Text.trim()
                        val option2Text = binding.option2.text.toString()
                        val option2Trim = option2Text.trim()
                        val option3Text = binding.option3.text.toString()
                        val option3Trim = option3Text.trim()
                        val option4Text = binding.option4.text.toString()
                        val option4Trim = option4Text.trim()

                        when {
                            questionTrim.trim().isEmpty() -> {
                                binding.question.error = "Add question."
                                return
                            }
                            TextUtils.isEmpty(option1Trim) -> {
                                binding.option1.error = "Empty field."
                                return
                            }
                            TextUtils.isEmpty(option2Trim) -> {
                                binding.option2.error = "Empty field."
                                return
                            }
                            // check duplicates in text
                            option1Trim.equals(option2Trim, ignoreCase = true) ||
                                    option2Trim.equals(option3Trim, ignoreCase = true) ||
                                    option3Trim.equals(option1Trim, ignoreCase = true) -> {
                                // Case-insensitive duplicates among the first three options stop
                                // posting: "Yes" and "yes" count as the same.
                                AppHelper.showShortToast("Duplicated options.")
                                return
                            }
                            else -> createPollWithImages(
                                questionTrim, option1Trim, option2Trim,
                                option3Trim, option4Trim
                            )
                        }
                    } else if (selectedImages.size == 1) {    // exactly one selected image
                        // A list holding only the placeholder means no images; the checks require
                        // the text field that matches the type, the plain field for most types,
                        // the background field for 9 and the text-on-image field for 2, and
                        // failing any of them does nothing.
                        if (questionTrim.trim().isNotEmpty() || postType == 9) {
                            if (bgQuestion.trim().isNotEmpty() || postType != 9) {
                                if (imgQuestion.trim().isNotEmpty() || postType != 2) {
                                    if (editMode) {
                                        if (postType == 9) {
                                            updatePost(bgQuestion)
                                        } else if (postType == 2 && backgroundColorIndex == 17) {
                                            updatePost(imgQuestion)
                                        } else {
                                            // check options if the post is a poll
                                            if (postType == 10) {
                                                val option1Text = binding.option1.text.toString()
                                                if (TextUtils.isEmpty(option1Text.trim())) {
                                                    AppHelper.showShortToast("Post should contain at least 2 options..")
                                                    return
                                                } else if (TextUtils.isEmpty(binding.option2.text.toString().trim())) {
                                                    AppHelper.showShortToast("Post should contain at least 2 options..")
                                                    return
                                                }
                                            }
                                            // Other edits send the plain question text after the
                                            // poll option check.
                                            updatePost(questionTrim)
                                        }
                                    } else {
                                        // New text-only posts go through createSimplePost.
                                        createSimplePost()
                                    }
                                }
                            }
                        }
                    } else {    // for all others than single image
                        // With images the same edit rules apply, and new posts go to
                        // createSimplePost without text checks.
                        if (editMode) {
                            if (postType == 9) {
                                updatePost(bgQuestion)
                            } else if (postType == 2 && backgroundColorIndex == 17) {
                                updatePost(imgQuestion)
                            } else {
                                // check options if the post is a poll
                                if (postType == 10) {
                                    val option1Text = binding.option1.text.toString()
                                    if (TextUtils.isEmpty(option1Text.trim())) {
                                        AppHelper.showShortToast("Post should contain at least 2 options..")
                                        return
                                    } else if (TextUtils.isEmpty(binding.option2.text.toString().trim())) {
                                        AppHelper.showShortToast("Post should contain at least 2 options..")
                                        return
                                    }
                                }
                                updatePost(questionTrim)
                            }
                        } else {
                            createSimplePost()
                        }
                    }
                }
            }
        }
    }




    private var isSaved = false



    /**
     * Opens the privacy sheet after closing the keyboard.
     */
    fun onCommentDisableLayoutClick(view: View) {
        hideKeyboard()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Builds the screen; the question watcher is attached before setupFromIntent fills the field,
     * and the media and privacy sheets are built last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Screen height is read before super.onCreate for bindSingleImage's limits.
        selectedIndex = resources.displayMetrics.heightPixels
        App.instance.helper.timer = 0

        super.onCreate(savedInstanceState)

        // Without a logged-in user the login screen opens and this one closes.
        if (App.instance.helper.user == null) {
            LoginActivity.start(this)
            finish()
            return
        }

        intentAction = intent.action
        intentType = intent.type

        // binding is initialised here; helpers that touch it must run after this line.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_post)
        binding.closeCreatePost.setOnClickListener(this)

        applyTheme()

        val spacing = resources.getDimensionPixelSize(R.dimen.spacing)
        
        // Focusing any poll option scrolls the page to the bottom.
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
        // Grid of four columns with spacing from R.dimen.spacing.
        binding.recycleView.layoutManager = GridLayoutManager(this, 4)

        binding.editPrivacyButton.setOnClickListener(this)
        // Tapping poll slot n opens the picker starting at slot n; slots 3 and 4 fall back to slot
        // 1 until the image poll is shown.
        binding.pollImage1.setOnClickListener { applyPrivacyState(1, false) }
        binding.pollImage2.setOnClickListener { applyPrivacyState(2, false) }
        binding.pollImage3.setOnClickListener { if (isPollShown) applyPrivacyState(3, false) else applyPrivacyState(1, false) }
        binding.pollImage4.setOnClickListener { if (isPollShown) applyPrivacyState(4, false) else applyPrivacyState(1, false)  }

        // Tapping an option thumbnail opens that slot's option menu.
        binding.option1Image.setOnClickListener { updateOptionCount(1) }
        binding.option2Image.setOnClickListener { updateOptionCount(2) }
        binding.option3Image.setOnClickListener { updateOptionCount(3) }
        binding.option4Image.setOnClickListener { updateOptionCount(4) }

        currentUser = App.instance.helper.user
        // The remaining setup needs currentUser.
        if (currentUser == null) return

        binding.pinPost.setColorFilter(ContextCompat.getColor(this, R.color.textSecondary))
        // Pinning is a pro feature; each click toggles the pin state
        binding.pinPost.setOnClickListener {
            // Pinning needs an active purchase; each tap toggles the pin flag and the icon tint.
            val billingClient = AppBillingHelper.getInstance()
            if (billingClient != null && billingClient.isPurchaseActive()) {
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

        // Each option field gets its own watcher for counters and row visibility.
        binding.option1.addTextChangedListener(OptionTextWatcher(binding.option1))
        binding.option2.addTextChangedListener(OptionTextWatcher(binding.option2))
        binding.option3.addTextChangedListener(OptionTextWatcher(binding.option3))
        binding.option4.addTextChangedListener(OptionTextWatcher(binding.option4))

        setupQuestionInput()
        // setupQuestionInput runs first, so text set from the intent goes through its watcher.
        setupFromIntent()

        intent?.extras?.let {
            if (it.containsKey("image_pick")) {
                // image_pick true makes the screen open the picker straight away and close on a
                // non-OK result.
                finishOnExit = intent.extras!!.getBoolean("image_pick")
            }
        }

        if (finishOnExit) launchMediaPicker()

        // Shared content is handled only for new posts.
        if (!editMode) checkWritePermissionAndStart(intent, intentAction, intentType)

        bindUserInfo()
        setupTouchListener()
        setupQuestionWatcher()

        binding.postTextEdt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.bodyContainer.post { binding.bodyContainer.fullScroll(View.FOCUS_DOWN) }
            }
        }

        // Wires the background field watcher.
        attachTextWatcher()
        setupMediaBottomSheet()
        setupPrivacyBottomSheet()
    }

    /**
     * Handles request 11111: when granted, a single shared image is compressed and inserted or
     * swapped in, then the preview is rebuilt.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 11111) {
            for (i in grantResults.indices) {
                val permission = permissions[i]
                // isDraft ends up holding the result of the last permission in the list.
                isDraft = grantResults[i] == PackageManager.PERMISSION_GRANTED
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    shouldShowRequestPermissionRationale(permission)
                }
            }

            if (isDraft) {
                if (Intent.ACTION_SEND == intentAction && intentType != null) {
                    if (intentType!!.startsWith("image/")) {
                        val fileUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                        // The shared URI goes straight to compressImage with 700 limits.
                        val compressedUri = ImageUtils.compressImage(this, fileUri, 700, 700)
                        val selectModel = ImageSelectModel()
                        selectModel.image = compressedUri

                        if (hasPendingChanges) {
                            selectedImages[replaceIndex] = selectModel
                        } else {
                            selectedImages.add(selectedImages.size - 1, selectModel)
                            if (selectedImages.size >= 5) {
                                selectedImages.removeAt(selectedImages.size - 1)
                            }
                        }
                        inflatePostLayout(selectedImages.size)
                    }
                }
            }
        }
    }

    /**
     * Removes the image poll entirely: clears slot paths and images, option text and rows,
     * restores icon-sized slots and 30-character counters, and returns to a plain text post with
     * the background picker.
     */
    fun onRemovePollClick(view: View) {
        isPollShown = false
        binding.textImageButton.visibility = View.VISIBLE
        image1Path = null
        image2Path = null
        image3Path = null
        image4Path = null
        postType = 1

        binding.pollingOptions.visibility = View.GONE
        binding.addMore.visibility = View.GONE
        binding.backgroundLayout.visibility = View.VISIBLE
        binding.pollLayoutContainer.removeAllViews()
        imageLimit = 0
        // A null binding makes the next addPollLayout inflate a fresh poll.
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

        binding.optionThreeLayout.visibility = View.GONE
        binding.optionFourLayout.visibility = View.GONE
    }
    /**
     * Toggles text laid over the single image: turning it on sets background code 17, moves the
     * plain text into the overlay field and sets its line limit from the container height; turning
     * it off copies the text back and sets code 0.
     */
    fun onTextImagePostClick(view: View) {

        if (allowComments) {
            backgroundColorIndex = 17
            binding.imageToggle.setBackgroundResource(R.drawable.image_btn_pressed)
            allowComments = false
            binding.questionWithImage.visibility = View.VISIBLE
            binding.question.visibility = View.GONE
            binding.questionWithImage.setText(binding.question.text!!.toString().trim { it <= ' ' })
            // The height is read in a posted block so the container has been laid out.
            binding.containerParent.post {
                textSizeMode = binding.containerParent.height
                // The question box gets more lines the taller its container is
                when {
                    // For example a 750 px container allows 9 lines; 1200 px or more, and 0 or 1,
                    // allow 13.
                    textSizeMode in 2..599 -> {
                        binding.questionWithImage.maxLines = 5
                        selectedImageIndex = 5
                    }
                    textSizeMode in 600..699 -> {
                        binding.questionWithImage.maxLines = 7
                        selectedImageIndex = 7
                    }
                    textSizeMode in 700..799 -> {
                        binding.questionWithImage.maxLines = 9
                        selectedImageIndex = 9
                    }
                    textSizeMode in 800..899 -> {
                        binding.questionWithImage.maxLines = 10
                        selectedImageIndex = 10
                    }
                    textSizeMode in 900..999 -> {
                        binding.questionWithImage.maxLines = 11
                        selectedImageIndex = 11
                    }
                    textSizeMode in 1000..1199 -> {
                        binding.questionWithImage.maxLines = 13
                        selectedImageIndex = 13
                    }
                    else -> {
                        binding.questionWithImage.maxLines = 13
                        selectedImageIndex = 13
                    }
                }
            }
        } else {
            backgroundColorIndex = 0
            binding.question.setText(binding.questionWithImage.text!!.toString().trim())
            binding.questionWithImage.visibility = View.GONE
            binding.question.visibility = View.VISIBLE
            binding.imageToggle.setBackgroundResource(R.drawable.image_btn_unpressed)
            allowComments = true
        }
    }



    private val isEditMode: Boolean get() = editMode

    private var textSizeMode: Int = 0
    private var selectedImageIndex: Int = 0






    /**
     * Updates the remaining-character counter for one option field and, while no image poll is
     * active (imageLimit 0), shows row three once options one and two both have text and row four
     * once option three has text.
     */
    inner class OptionTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            when (view.id) {
                R.id.option1 -> {
                    binding.counter1.text =
                        (maxCharacters - charSequence.length).toString()
                    if (imageLimit == 0) {
                        if (charSequence.isNotEmpty() && !TextUtils.isEmpty(
                                binding.option2.text.toString().trim()
                            )
                        ) {
                            // Row three shows only while both first options are filled; clearing
                            // option one also hides row four.
                            binding.optionThreeLayout.visibility = View.VISIBLE
                        } else {
                            binding.optionThreeLayout.visibility = View.GONE
                            binding.optionFourLayout.visibility = View.GONE
                        }
                    }
                }

                R.id.option2 -> {
                    binding.counter2.text =
                        (maxCharacters - charSequence.length).toString()
                    if (imageLimit == 0) {
                        if (charSequence.isNotEmpty() && !TextUtils.isEmpty(
                                binding.option1.text.toString().trim()
                            )
                        ) {
                            binding.optionThreeLayout.visibility = View.VISIBLE
                        } else {
                            binding.optionThreeLayout.visibility = View.GONE
                        }
                    }
                }

                R.id.option3 -> {
                    binding.counter3.text =
                        (maxCharacters - charSequence.length).toString()
                    if (imageLimit == 0) {
                        if (charSequence.isNotEmpty()) {
                            binding.optionFourLayout.visibility = View.VISIBLE
                        } else {
                            binding.optionFourLayout.visibility = View.GONE
                            // Emptying option three pulls option four's text up, so "A","B","","C"
                            // becomes "A","B","C",""; the setText re-runs this watcher, which
                            // shows row four again.
                            if (!TextUtils.isEmpty(
                                    binding.option4.text.toString().trim()
                                )
                            ) {
                                binding.option3.setText(binding.option4.text.toString().trim())
                                binding.option3.setSelection(binding.option3.text.length)
                                binding.option4.setText("")
                            }
                        }
                    }
                }

                // Option four only updates its counter.
                R.id.option4 -> binding.counter4.text =
                    (maxCharacters - charSequence.length).toString()
            }
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    // ---- small helpers the screen calls under these names ----

    // Plain-text / background-text editors
    private fun switchToBackgroundText() {
        // Enters background-text mode; hasBackground tells showBackgroundEditor and
        // switchToPlainText which field holds the text.
        showBackgroundEditor()
        hasBackground = true
    }

    private fun showColorBackground() {
        switchToBackgroundText()
    }

    /**
     * Leaves background mode only if it was active, moving the text back to the plain field.
     */
    private fun switchToPlainText() {
        if (hasBackground) hideBackgroundEditor()
        hasBackground = false
    }

    private fun resetLinkPreview() {
        resetRichLinkView()
    }

    // Post type, background and pin state
    private fun setTextStyle(type: Int) {
        postType = type
    }

    private fun getPostType(): Int = postType

    /**
     * The background code doubles as the type id sent by createSimplePost.
     */
    private fun getPrivacy(): Int = backgroundColorIndex

    private fun getSelectedOption(): Int = selectedOption

    private fun setSelectedOption(option: Int) {
        selectedOption = option
    }

    private fun getSelectedImages(): ArrayList<ImageSelectModel> = selectedImages

    /**
     * Returns fontStep; the companion getOptionCount(activity) returns selectedImagesStatus
     * instead.
     */
    private fun getOptionCount(): Int = fontStep

    /**
     * Stores the value into fontIndex; createSimplePost passes fontStep here.
     */
    private fun setLayoutMode(font: Int) {
        fontIndex = font
    }

    private fun setRichLinkShown(shown: Boolean) {
        isShowingRichLink = shown
    }

    private fun loadPostFor(value: String): RequestBody = createDescriptionBody(value)

    private fun prepareMap(paths: Map<String, String>): Map<String, RequestBody> = buildFileRequestParts(paths)

    /**
     * isPending and setPollingEnabled read and write the pin flag kept in isAnonymous.
     */
    private fun isPending(): Boolean = isAnonymous

    private fun setPollingEnabled(pinned: Boolean) {
        isAnonymous = pinned
    }

    // Images of the post
    private var pollCount = 0
    /**
     * Alias of videoPathFlag used by the poll entry of the media sheet.
     */
    private var videoPickedFromCamera: Boolean
        get() = videoPathFlag
        set(value) {
            videoPathFlag = value
        }

    private fun selectOption(position: Int) {
        showImageOptionsMenu(position)
    }

    private fun setPollCount(height: Int) {
        pollCount = height
    }

    private fun setSelectedPollOption(option: Int) {
        category = option
    }

    private fun setQuestionText(message: String) {
        showConfirmDialog(message)
    }

    /**
     * The trimmed video path wins over videoPath; null or empty means no video.
     */
    private fun getQuestion(): String? = if (!TextUtils.isEmpty(draftText2)) draftText2 else videoPath

    private fun setVideoPath(path: String?) {
        videoPath = path
        draftText2 = path
    }

    /**
     * True when the discard dialog should reopen the picker.
     */
    private fun getImageSelectMode(): Boolean = videoPathFlag || hasUnsavedChanges

    private fun setAllowComments(allow: Boolean) {
        allowComments = allow
    }

    private fun updateImageIndicator(count: Int) {
        inflatePostLayout(count)
    }

    private fun setReplacingImage(replacing: Boolean) {
        hasPendingChanges = replacing
    }

    /**
     * Remembers which entry a replacement image overwrites, then opens a one-image picker.
     */
    private fun refreshImageList(position: Int) {
        replaceIndex = position
        openSingleImagePicker(position)
    }

    private fun launchMediaPicker() {
        openPhotoSelector()
    }

    private fun openGallery() {
        openPhotoSelector()
    }

    /**
     * A rejected GIF reopens the picker so another image can be chosen.
     */
    private fun onImageRejected() {
        launchMediaPicker()
    }

    private fun onMediaSheetClosed() {
        binding.clickedView.visibility = View.GONE
    }

    // Privacy sheet check boxes under the names the sheet uses
    private val privacyPublicCheckBox: CheckBox? get() = publicCheckBox
    private val privacySensitiveCheckBox: CheckBox? get() = friendsCheckBox
    private val privacyOnlyMeCheckBox: CheckBox? get() = onlyMeCheckBox

    // Poll with images: slot n (1 to 4) picks its image through the picker
    private fun applyPrivacyState(slot: Int, single: Boolean) {
        // imageLimit records the first poll slot for onActivityResult before the picker opens.
        imageLimit = slot
        openImagePicker(slot, single)
    }

    private fun showPollOption(slot: Int, single: Boolean) {
        applyPrivacyState(slot, single)
    }

    private fun updateOptionCount(slot: Int) {
        showOptionMenu(slot)
    }

    /**
     * This overload only resets imageLimit; the overload taking a position opens the replace or
     * remove menu.
     */
    private fun showImageOptionsMenu() {
        imageLimit = 0
    }

    private fun setBackgroundPicker(binding: LayoutImagePollingBinding?) {
        pollingBinding = binding
    }

    private fun setImageUrl(path: String?) {
        image1Path = path
    }

    private fun setOption2Image(path: String?) {
        image2Path = path
    }

    private fun setOption3Image(path: String?) {
        image3Path = path
    }

    private fun setOption4Image(path: String?) {
        image4Path = path
    }

    private fun applyIconSize(imageView: ImageView) {
        applyRelativeLayoutParams(imageView)
    }

    /**
     * Restores a collapsed poll slot to its natural width.
     */
    private fun expandWidth(imageView: ImageView) {
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        imageView.layoutParams = layoutParams
    }

    // onCreate steps
    private fun refreshPoll() {
        scrollToBottom()
    }

    private fun showInfoMessage(message: String) {
        showHintDialog(message)
    }

    private fun attachTextWatcher() {
        updateTextFieldListener()
    }

    private fun bindUserInfo() {
        setUserInfo()
    }

    /**
     * A null action or type becomes an empty string before reaching handleSharedIntent.
     */
    private fun checkWritePermissionAndStart(intent: Intent, action: String?, type: String?) {
        checkPermissionAndHandleIntent(intent, action ?: "", type ?: "")
    }

    /**
     * Static accessors that take the activity explicitly, used by listeners and the colour picker
     * to read and write its private state.
     */
    companion object {
        // Accessors for code outside the instance (listeners), by the names they call
        @JvmStatic
        fun setTextStyle(activity: CreatePostActivity, background: Int) {
            // Stores the value as backgroundColorIndex; the colour picker passes the picked
            // colour.
            activity.backgroundColorIndex = background
        }

        /**
         * Stores the colour as accentColor through setBackgroundColor2.
         */
        @JvmStatic
        fun getBackground(activity: CreatePostActivity, color: Int) {
            setBackgroundColor2(activity, color)
        }

        @JvmStatic
        fun setHasPendingUpload(activity: CreatePostActivity, pending: Boolean) {
            activity.hasPendingUpload = pending
        }

        @JvmStatic
        fun setPostTextType(activity: CreatePostActivity, type: Int) {
            activity.postType = type
        }

        /**
         * Reports the pin flag; updatePost sends 2 when it is true.
         */
        @JvmStatic
        fun getPollChoiceMode(activity: CreatePostActivity): Boolean = activity.isAnonymous

        /**
         * Returns the edited post's comment type for editPost.
         */
        @JvmStatic
        fun getOptionCount(activity: CreatePostActivity): Int = activity.selectedImagesStatus

        /**
         * Path of the trimmed video.
         */
        @JvmStatic
        fun getDraftText(activity: CreatePostActivity): String? = activity.draftText2

        /**
         * Records the saved thumbnail path in draftText.
         */
        @JvmStatic
        fun setMediaPath(activity: CreatePostActivity, path: String?) {
            activity.draftText = path
        }

        /**
         * Hides the keyboard.
         */
        @JvmStatic
        fun triggerReset(activity: CreatePostActivity) {
            activity.hideKeyboard()
        }

        /**
         * Image poll binding, null when none is inflated.
         */
        @JvmStatic
        fun getImageAdapter(activity: CreatePostActivity): LayoutImagePollingBinding? = activity.pollingBinding

        @JvmStatic
        fun applyPrivacyState(activity: CreatePostActivity, slot: Int, single: Boolean) {
            activity.applyPrivacyState(slot, single)
        }

        @JvmStatic
        fun updateOptionCount(activity: CreatePostActivity, slot: Int) {
            activity.updateOptionCount(slot)
        }

        @JvmStatic
        fun resizeIcon(activity: CreatePostActivity, imageView: ImageView) {
            activity.applyRelativeLayoutParams(imageView)
        }

        @JvmStatic
        fun setBackgroundColor2(activity: CreatePostActivity, i: Int) {
            activity.accentColor = i
        }

        @JvmStatic
        fun setSelectedPollOption(activity: CreatePostActivity, i: Int) {
            activity.category = i
        }

        /**
         * Writes maxImages; the background field watcher passes 0.
         */
        @JvmStatic
        fun setSelectedImageIndex(activity: CreatePostActivity, i: Int) {
            activity.maxImages = i
        }

        @JvmStatic
        fun setQuestionText(activity: CreatePostActivity, str: String) {
            activity.showConfirmDialog(str)
        }


        /**
         * Opens the replace or remove menu for an image; the activity must not be null.
         */
        fun selectOption(createPostActivity: CreatePostActivity?, option: Int) {
            createPostActivity!!.showImageOptionsMenu(option)
        }

        fun getBinding(createPostActivity: CreatePostActivity): ActivityCreatePostBinding {
            return createPostActivity.binding
        }

        fun setPollImageTag(createPostActivity: CreatePostActivity, tag: String?) {
            createPostActivity.draftText3 = tag
        }

        fun setPollImageTag2(createPostActivity: CreatePostActivity, tag: String?) {
            createPostActivity.questionText = tag
        }

        /**
         * Media sheet behaviour; the activity must not be null.
         */
        fun getImageSheetBehavior(createPostActivity: CreatePostActivity?): BottomSheetBehavior<*>? {
            return createPostActivity!!.imageSheetBehavior
        }

        /**
         * Writes hasUnsavedChanges, which makes a confirmed discard reopen the picker.
         */
        fun setSheetLocked(createPostActivity: CreatePostActivity, locked: Boolean) {
            createPostActivity.hasUnsavedChanges = locked
        }
        //region Constants
        private const val MAX_CHARACTERS_STANDARD = 30  // Standard max characters for poll options
        //endregion
        fun createIntent(context: Context): Intent {
            return Intent(context, CreatePostActivity::class.java)
        }

        /**
         * Intent for editing a post: data is the post as JSON, read by setupFromIntent.
         */
        fun createIntentWithData(context: Context, data: String?): Intent {
            return Intent(context, CreatePostActivity::class.java).apply {
                putExtra("data", data)
            }
        }

        /**
         * Intent that opens the picker straight away and closes the screen on a non-OK picker
         * result.
         */
        fun createIntentWithImagePick(context: Context, imagePick: Boolean): Intent {
            return Intent(context, CreatePostActivity::class.java).apply {
                putExtra("image_pick", imagePick)
            }
        }

        /**
         * Suspends until Palette's asynchronous generation delivers the swatches; a null bitmap
         * throws at the !!.
         */
        suspend fun uploadImage(bitmap: Bitmap?): Palette? {
            return suspendCancellableCoroutine { continuation ->
                Palette.from(bitmap!!).generate { result ->
                    continuation.resume(result)
                }
            }
        }
    }
}

// Views of the shared post layouts that only the create screen reaches: the header and footer
// are hidden through their roots, and the poll editing views are looked up by id.
private val PostFooterBinding.footerMain: View get() = root
/**
 * The header is hidden through its root view.
 */
private val PostHeaderBinding.headerLayout: View get() = root
/**
 * Each property read runs findViewById again; nothing is cached.
 */
private val PostTwoImageBinding.parentLayout: View get() = root.findViewById(R.id.parentLayout)
private val LayoutImagePollingBinding.removePoll: View get() = root.findViewById(R.id.removePoll)
private val LayoutImagePollingBinding.option1EditText: EditText get() = root.findViewById(R.id.option1EditText)
private val LayoutImagePollingBinding.option2EditText: EditText get() = root.findViewById(R.id.option2EditText)
private val LayoutImagePollingBinding.option1: TextView get() = root.findViewById(R.id.option1)
private val LayoutImagePollingBinding.option2: TextView get() = root.findViewById(R.id.option2)
private val LayoutImagePollingBinding.pollingImage: ImageView get() = root.findViewById(R.id.pollingImage)
/**
 * Looked up by id in the poll layout's root on each read.
 */
private val LayoutImagePollingBinding.addMore: View get() = root.findViewById(R.id.addMore)

package com.norrovex.app.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.norrovex.app.R
import com.norrovex.app.event.CreatePostEvent
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.AppBillingHelper
import com.norrovex.app.helper.FileHelper
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.ImageSelectModel
import com.norrovex.app.model.PostsModel
import com.esafirm.imagepicker.features.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import unnamed.CreatePostBinding
import unnamed.PostRepo

class CreatePostActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: CreatePostBinding
    private var hasPendingChanges = false
    private var finishOnExit = false
    private var hasDraft = false
    private var isPosting = false

    private var imageSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private var imageCountHint: Int = 0
    private var maxImages: Int = 0
    private var imageLimit: Int = 0

    private var image1Path: String? = null
    private var image2Path: String? = null
    private var image3Path: String? = null
    private var image4Path: String? = null

    private var friendsCheckBox: CheckBox? = null
    private var isAnonymous: Boolean = false

    private var replaceIndex: Int = 0
    private var draftText2: String? = null
    private var selectedIndex: Int = 0
    private var fontIndex: Int = 1
    private var accentColor: Int = 800080
    private var maxCharacters: Int = 30
    private var draftText4: String? = null
    private val selectedImages = ArrayList<ImageSelectModel>()
    private var postType: Int = 1
    private var caption: String = ""

    suspend fun createPollApiCall(pollText: String, pollOptions: String, isAnonymous: String, audienceType: String, id: String, images: HashMap<String, String>) {
        // fontIndex starts at 1, so the default font is sent as 0.
        val res = PostRepo.postPoll(pollText, pollOptions, isAnonymous, audienceType, id, images, postType, this.isAnonymous, fontIndex - 1)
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
        // Cleared on every outcome so another post attempt is allowed after a failure.
        isPosting = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            // Any successful result first clears the previous video path and link preview,
            // whatever the request code.
            draftText2 = null
            resetRichLinkView()
            when (requestCode) {
                // trimmed video returned from TrimmerActivity
                87 -> {
                    // Post type 11 marks a video post; the post button is enabled only after the
                    // trimmer returns.
                    postType = 11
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
                            // From API 24 the MP4 path is resolved with getMp4PathFromURI. If
                            // resolving fails, the exception is ignored and the trimmer is not
                            // opened.
                            val p = if (Build.VERSION.SDK_INT >= 24) {
                                FileHelper.getMp4PathFromURI(this, data.data)
                            } else {
                                FileHelper.getPath(this, data.data)
                            }
                            startActivityForResult(TrimmerActivity.createIntent(this, p), 87)
                        } catch (_: Exception) {}
                    }
                }
                else -> {
                    if (ImagePicker.shouldHandle(requestCode, resultCode, intent) && imageLimit != 0) {
                        // With no poll image set yet, options three and four are hidden and
                        // emptied before the new images are shown.
                        if (TextUtils.isEmpty(image1Path) && TextUtils.isEmpty(image2Path) && TextUtils.isEmpty(image3Path) && TextUtils.isEmpty(image4Path)) {
                            binding.optionThreeLayout.visibility = View.GONE
                            binding.optionFourLayout.visibility = View.GONE
                            binding.optionThreeText.setText("")
                            binding.optionFourText.setText("")
                        }
                        val images = ImagePicker.getImages(intent)
                        if (images != null) {
                            if (images.size > 1) {
                                // Several picked images fill consecutive positions starting at
                                // imageLimit: with imageLimit 2, three images go to 2, 3 and 4.
                                for (i in images.indices) showPollImage(images[i], imageLimit + i)
                            } else if (images.size == 1) {
                                showPollImage(images[0], imageLimit)
                            }
                        }
                    } else if (requestCode == 200) {
                        val resultUri = CropImage.getPickImageResultUri(this, intent)
                        val model = ImageSelectModel().apply {
                            this.image = ImageUtils.compressImage(this@CreatePostActivity, resultUri, 700, 700)
                        }
                        if (hasPendingChanges) {
                            selectedImages[replaceIndex] = model
                        } else {
                            // Inserts just before the last entry so that entry stays at the end.
                            // This needs at least one entry already present. Once the list reaches
                            // five, the last entry is dropped, leaving at most four.
                            selectedImages.add(selectedImages.size - 1, model)
                            if (selectedImages.size >= 5) selectedImages.removeAt(selectedImages.size - 1)
                        }
                    } else if (requestCode != 203 && ImagePicker.shouldHandle(requestCode, resultCode, intent)) {
                        val images = ImagePicker.getImages(intent)
                        for (image in images) {
                            if (image != null) {
                                val name = image.name
                                if (!name.isNullOrEmpty()) {
                                    binding.post.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                                    // The extension is the text after the last dot: "clip.GIF"
                                    // gives ["clip", "GIF"], and the case-insensitive check treats
                                    // it as a GIF. A name with no dot is compared whole.
                                    val imagePath = name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (imagePath[imagePath.size - 1].equals("gif", ignoreCase = true)) {
                                        val gifModel = ImageSelectModel()
                                        try {
                                            // File length in KB. Without an active purchase a GIF
                                            // may be at most 2560 KB (2.5 MB); with one, 10 * 1024
                                            // = 10240 KB (10 MB). If reading the size throws, the
                                            // GIF is accepted unchecked.
                                            val size = (File(image.path).length() / 1024).toString().toInt()
                                            val h = AppBillingHelper.getInstance()
                                            if (h == null || !h.isPurchaseActive) {
                                                if (size > 2560) {
                                                    AppHelper.showToastWithDuration(this, getString(R.string.gif_size_non_payed), Toast.LENGTH_LONG)
                                                    launchMediaPicker()
                                                    // This return leaves onActivityResult entirely, so
                                                    // any images after an oversized GIF in the same pick
                                                    // are skipped.
                                                    return
                                                }
                                            } else if (size > 10 * 1024) {
                                                AppHelper.showToastWithDuration(this, getString(R.string.gif_size), Toast.LENGTH_LONG)
                                                launchMediaPicker()
                                                return
                                            }
                                        } catch (_: Exception) {}
                                        gifModel.image = image.path
                                        // A pending change replaces the slot at replaceIndex
                                        // instead of inserting, and the flag is cleared so the
                                        // next pick inserts again.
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
                                        val progressModel = ImageSelectModel().apply { this.progress = true }
                                        val t = object : Thread() {
                                            override fun run() {
                                                super.run()
                                                // The placeholder is added on the UI thread before
                                                // compression starts, so its slot in the list is
                                                // reserved while the image is still loading.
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
                                                // Files over 400 KB are compressed to fit 1000x1000;
                                                // smaller or missing files keep their original path.
                                                if (file.exists() && (file.length() / 1024).toString().toInt() > 400) {
                                                    progressModel.image = ImageUtils.compressImage(this@CreatePostActivity, Uri.fromFile(file), 1000, 1000)
                                                } else {
                                                    progressModel.image = image.path
                                                }
                                                // The background thread has already set
                                                // progressModel.image; this clears the progress flag
                                                // and relays out with the finished entry.
                                                runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        progressModel.progress = false
                                                        inflatePostLayout(selectedImages.size)
                                                    }
                                                })
                                            }
                                        }
                                        t.start()
                                    }
                                } else {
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
            finish()
        }
    }

    override fun onBackPressed() {
        // While backPressEnabled is false, back presses do nothing.
        if (backPressEnabled) {
            val bsb = bottomSheetBehavior
            // An expanded bottom sheet is hidden first, and the screen stays open.
            if (bsb != null && bsb.state == BottomSheetBehavior.STATE_EXPANDED) {
                bsb.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                if (finishOnExit) {
                    finish()
                } else if (!TextUtils.isEmpty(binding.question.text!!.toString().trim())
                    || !TextUtils.isEmpty(binding.questionWithBackground.text!!.toString().trim())) {
                    showConfirmDialog(resources.getString(R.string.discard_post))
                } else {
                    // An expanded image sheet is collapsed and the back press is consumed.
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
}

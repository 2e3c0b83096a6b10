package com.norrovex.app.activities

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import com.norrovex.app.R
import com.norrovex.app.event.CreatePostEvent
import com.norrovex.app.helper.AppBillingHelper
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.FileUtils
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.ImageSelectModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.net.URI
import unnamed.ActivityCreatePostBinding
import unnamed.ApiResult
import unnamed.ImageGenerationCallback
import unnamed.PermissionRequester
import unnamed.pq1

/**
 * Activity for creating posts.
 */
class CreatePostActivity : BaseActivity(), View.OnClickListener {

    // ==================== VIEW BINDINGS ====================
    private lateinit var binding: ActivityCreatePostBinding

    // ==================== PRIVACY CHECKBOXES ====================
    private var publicCheckBox: CheckBox? = null
    private var friendsCheckBox: CheckBox? = null
    private var onlyMeCheckBox: CheckBox? = null

    // ==================== CONTENT STATE ====================
    private var questionText: String? = null
    private var imageCountHint: Int = 0
    private var selectedIndex: Int = 0

    // ==================== PRIVACY ====================
    private var privacyLevel: Int = 1

    // ==================== FLAGS ====================
    private var hasPendingChanges: Boolean = false
    private var hasUnsavedChanges: Boolean = false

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
        // finish() runs without waiting for this block, so the upload continues after the activity
        // closes. Every value it needs is read inside the block.
        GlobalScope.launch(Dispatchers.IO) {
            setRichLinkShown(true)

            EventBus.getDefault().post(CreatePostEvent(1))

            // Determine question text based on post type
            val question = when {
                getPostType() == 9 -> binding.questionWithBackground.text!!.toString()
                getPostType() == 2 && getPrivacy() == 17 -> binding.questionWithImage.text!!.toString()
                else -> binding.question.text!!.toString()
            }

            if (getOptionCount() == 6) {
                setLayoutMode(getOptionCount())
            }

            // Build type identifier
            val typeId = if (getSelectedOption() != 0) {
                // The digits are concatenated, not added. Privacy 2 with option 3 gives "23";
                // option 0 gives "2".
                getPrivacy().toString() + getSelectedOption().toString()
            } else {
                getPrivacy().toString()
            }

            val requestBodyMap = HashMap<String, pq1>()
            val filesPartMap = HashMap<String, String>()

            // Process images and extract background color from the first one
            for ((index, img) in getSelectedImages().withIndex()) {
                // The first empty entry ends the loop, so later images are never uploaded.
                if (TextUtils.isEmpty(img.getImage())) break

                // Only the first image supplies the background. If its bitmap cannot be loaded,
                // background_type is not sent at all.
                if (index == 0) {
                    // Extract color palette from first image
                    var bitmap: Bitmap? = null
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(
                            contentResolver,
                            Uri.fromFile(File(img.getImage()!!))
                        )
                    } catch (e: Exception) {
                        // Bitmap creation failed
                    }

                    if (bitmap != null) {
                        val palette = uploadImage(bitmap)
                        val darkVibrant = palette?.f()
                        val lightVibrant = palette?.g()

                        // Build background color string from vibrant swatches
                        var backgroundColor = darkVibrant?.let { it.e().toString() } ?: ""
                        lightVibrant?.let {
                            backgroundColor = if (TextUtils.isEmpty(backgroundColor)) {
                                it.e().toString()
                            } else {
                                "$backgroundColor/${it.e()}"
                            }
                        }

                        requestBodyMap["background_type"] = loadPostFor(backgroundColor)
                    }
                }

                val index1 = index + 1
                // File keys are 1-based: image1, image2 and so on.
                filesPartMap["image$index1"] = img.getImage()!!

                // Record image dimensions when the list holds two entries
                if (getSelectedImages().size == 2) {
                    try {
                        val options = BitmapFactory.Options()
                        // This decodes only the header, without allocating pixels. If decoding
                        // fails, outHeight and outWidth are -1 and those values are sent.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(img.getImage(), options)
                        requestBodyMap["image_height"] = loadPostFor(options.outHeight.toString())
                        requestBodyMap["image_width"] = loadPostFor(options.outWidth.toString())
                    } catch (e: Exception) {
                        // Dimension extraction failed
                    }
                }
            }

            // File part keys carry the filename suffix, so they cannot overwrite background_type
            // or the dimension keys.
            requestBodyMap.putAll(buildFileRequestParts(filesPartMap))
            createApiCall(question, typeId, requestBodyMap)
        }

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
        // With no MIME type, no permission is requested and nothing is added.
        if (TextUtils.isEmpty(type)) return

        val permissionRequester = PermissionRequester.create(this)
        permissionRequester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionRequester.setCallback(object : ImageGenerationCallback {

            override fun onResult(status: ApiResult) {
                // If the permission is denied, the shared content is ignored.
                if (!status.isSuccess) return

                when {
                    // Image sharing (e.g., from gallery)
                    Intent.ACTION_SEND == action && type != null && type.startsWith("image/") -> {
                        val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                        if (isAppPrivateFile(imageUri)) return

                        val imageModel = ImageSelectModel()
                        val imagePath = if (Build.VERSION.SDK_INT >= 24) {
                            FileUtils.copyToMoviesDir(this@CreatePostActivity, imageUri)
                        } else {
                            FileUtils.getPathFromContentUri(this@CreatePostActivity, imageUri)
                        }

                        try {
                            // Check if file is GIF
                            val parts = Regex("\\.").split(imagePath, 0)
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            // The extension is the text after the last dot, and trailing empty
                            // pieces are dropped, so "a.gif." still yields "gif". A path with no
                            // dot yields the whole path, which is compressed as a regular image.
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
                                    // Integer division rounds down, so a file of 2,622,463 bytes
                                    // counts as 2560 KB and passes the 2560 limit.
                                    val gifSizeKB = (File(imagePath).length() / 1024).toString().toInt()

                                    val billingHelper = AppBillingHelper.getInstance()
                                    // A missing billing helper counts as not purchased and gets
                                    // the 2560 KB (2.5 MB) limit. Purchased users get 10240 KB (10
                                    // MB).
                                    if (billingHelper == null || !billingHelper.isPurchaseActive) {
                                        // Non-premium: 2560 KB limit
                                        if (gifSizeKB > 2560) {
                                            AppHelper.showToastWithDuration(
                                                this@CreatePostActivity,
                                                getString(R.string.gif_size_non_payed),
                                                1
                                            )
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
                                imageModel.setImage(imagePath)
                            }
                        } catch (e: Exception) {
                            // The model is added without an image
                        }

                        // Add image and manage list size
                        getSelectedImages().add(getSelectedImages().size - 1, imageModel)

                        // This caps the list at four. [a,b,c,X] plus d becomes [a,b,c,d,X],
                        // reaches size 5, and the trailing X is removed.
                        if (getSelectedImages().size >= 5) {
                            getSelectedImages().removeAt(getSelectedImages().size - 1)
                        }
                        updateImageIndicator(getSelectedImages().size)
                    }

                    // Text sharing
                    Intent.ACTION_SEND == action && type != null && type.startsWith("text/plain") -> {
                        binding.question
                            .setText(intent.getStringExtra(Intent.EXTRA_TEXT))
                    }

                    // Multiple image sharing, at most four images
                    Intent.ACTION_SEND_MULTIPLE == action && type != null && type.startsWith("image/") -> {
                        val imageUris = intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                        // Reversing before the cap keeps the last four shared URIs, newest first.
                        // For u1..u6 the loop takes u6, u5, u4, u3.
                        imageUris?.reverse()

                        var count = imageUris?.size ?: 0
                        if (count > 4) {
                            count = 4
                        }

                        for (i in 0 until count) {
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
                                        if (billingHelper == null || !billingHelper.isPurchaseActive) {
                                            // Non-premium: 2560 KB limit
                                            if (gifSizeKB > 2560) {
                                                AppHelper.showToastWithDuration(
                                                    this@CreatePostActivity,
                                                    getString(R.string.gif_size_non_payed),
                                                    1
                                                )
                                                onImageRejected()
                                                // This returns from onResult, so later URIs in the
                                                // batch are not processed and updateImageIndicator
                                                // is not called.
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
                                        // Unlike the single-image branch, setImage is inside the
                                        // try, so a failed size check leaves this model without an
                                        // image.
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
                                getSelectedImages()[selectedIndex] = imageModel
                            } else {
                                getSelectedImages().add(getSelectedImages().size - 1, imageModel)
                                if (getSelectedImages().size >= 5) {
                                    getSelectedImages().removeAt(getSelectedImages().size - 1)
                                }
                            }
                        }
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
        // Only file: URIs are checked; content: and other schemes always return false.
        if (uri == null || !"file".equals(uri.scheme, true)) return false
        val path = uri.path ?: return false
        return try {
            val dataDir = File(applicationInfo.dataDir).canonicalPath
            val target = File(path).canonicalPath
            // Comparing against dataDir plus the separator keeps a sibling such as <dataDir>_x
            // from matching. The canonical paths resolve ".." and symlinks first.
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: Exception) {
            // A path that cannot be resolved counts as private, so the caller skips it.
            true
        }
    }

    /**
     * Updates the privacy label, icon and checkbox for the current privacy level.
     */
    private fun setupPrivacyViews() {
        // Privacy comment text and icon
        when (privacyLevel) {
            1 -> {
                binding.commentDisableText.text = "Public"
                binding.privacyIcon.setImageResource(2131231183)
                publicCheckBox!!.isChecked = true
            }
            2 -> {
                binding.commentDisableText.text = "Friends"
                binding.privacyIcon.setImageResource(2131231179)
                friendsCheckBox!!.isChecked = true
            }
            3 -> {
                binding.commentDisableText.text = "Only me"
                binding.privacyIcon.setImageResource(2131231159)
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
    private fun buildFileRequestParts(filesMap: Map<String, String>): Map<String, pq1> {
        val partsMap = HashMap<String, pq1>()

        for (key in filesMap.keys) {
            // Empty or missing paths are skipped.
            val filePath = filesMap[key]

            if (!TextUtils.isEmpty(filePath)) {
                var file: File? = null

                // Try to parse as URI, then as file path
                try {
                    // File(URI) only accepts absolute file: URIs. A plain path such as
                    // /sdcard/a.jpg, or one with spaces, throws here and falls through to
                    // File(path).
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
                    val requestBody = pq1.c(getMediaType(file), file)

                    // The quotes close the part name early and append a filename attribute. When
                    // the key is written into name="...", key image1 and file /x/a.jpg give
                    // name="image1"; filename="a.jpg".
                    partsMap["$key\"; filename=\"" + file.name] = requestBody
                }
            }
        }
        return partsMap
    }
}

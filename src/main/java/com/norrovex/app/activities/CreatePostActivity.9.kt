package com.norrovex.app.activities

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppBillingHelper
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.ImageSelectModel
import com.norrovex.app.model.PostsModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.ActivityCreatePostBinding
import unnamed.ImageItem
import unnamed.LayoutImagePollingBinding
import java.io.File

class CreatePostActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityCreatePostBinding
    private var privacyLevel = 1
    private var maxChoices = 30
    private var randomizeOptions = true
    private var pollingBinding: LayoutImagePollingBinding? = null
    private var isAnonymous = false
    private var postId: String? = null
    private var permissions: Array<String>? = null
    private var post: PostsModel? = null
    private var editMode = false
    private var hasChanges = false
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var selectedIndex = 0
    private var image1Path: String? = null
    private var image2Path: String? = null
    private var checkBox1: CheckBox? = null
    private var checkBox2: CheckBox? = null
    private var checkBox3: CheckBox? = null
    private var selectedColorCode: String? = null
    private var postType = 0
    private var isUploading = false
    private val selectedImages = ArrayList<ImageSelectModel>()
    private var backgroundColor = 800080

    /**
     * Shows the chosen image in poll option slot `position` (1 to 4) and reveals the matching slot
     * views. The image is set later, possibly from a background thread's result.
     */
    private fun showPollImage(image: ImageItem, position: Int) {
        binding.pollingOptions.visibility = View.GONE
        addPollLayout()

        if (!TextUtils.isEmpty(binding.option1.text.toString())) {
            pollingBinding!!.option1.setText(binding.option1.text.toString())
        }
        if (!TextUtils.isEmpty(binding.option2.text.toString())) {
            pollingBinding!!.option2.setText(binding.option2.text.toString())
        }

        // Listeners are reassigned on every call, so each call replaces the previous ones rather
        // than stacking them.
        pollingBinding!!.addMore.setOnClickListener { view: View? -> showPollOption(3, false) }
        binding.addMore.setOnClickListener { view: View? -> showPollOption(4, false) }

        if (position == 1) {
            // Once a third option exists, the two-image container stays hidden. The options panel
            // is shown only while an upload is in progress.
            if (binding.pollImage3.visibility == View.GONE) {
                binding.container.visibility = View.VISIBLE
            } else if (isUploading) {
                binding.pollingOptions.visibility = View.VISIBLE
            } else {
                binding.pollingOptions.visibility = View.GONE
            }
            expandWidth(binding.pollImage1)
            binding.option1Image.visibility = View.VISIBLE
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

        val pathName = image.name
        // The extension is the text after the last dot, with trailing empty parts dropped. A name
        // without a dot is compared whole and takes the non-GIF path.
        val accepted = pathName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (!accepted[accepted.size - 1].equals("gif", ignoreCase = true)) {
            // Non-GIF images are compressed off the UI thread
            val compressImage: Thread = object : Thread() {
                override fun run() {
                    super.run()
                    val file = File(image.path)
                    val uri = Uri.fromFile(file)
                    // Compressed to fit 700 by 700. An empty or null result leaves the slot
                    // without an image.
                    val pathPublic = ImageUtils.compressImage(this@CreatePostActivity, uri, 700, 700)

                    // Views may only be touched on the UI thread, so the result is posted back
                    // before it is applied.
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
                // Integer division rounds down. For example, 2,600,000 bytes / 1024 = 2539 KB,
                // which is over the premium limit.
                var fileSizeInKB = fileSize / 1024
                val size = fileSizeInKB.toString().toInt()

                val premiumHelper = AppBillingHelper.getInstance()
                // A null billing helper is treated like a non-premium user, so the 1024 KB limit
                // applies.
                if (premiumHelper != null && premiumHelper.isPurchaseActive()) {
                    if (size > 2524) {
                        AppHelper.showToastWithDuration(this@CreatePostActivity, getString(R.string.gif_size), 1)
                        // An oversized GIF is not used, and the picker reopens so another image
                        // can be chosen.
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
     * Requires `post` to be set. Entries are appended to `selectedImages` without clearing it
     * first.
     */
    private fun loadPostImages() {
        // The highest filled slot decides how many images are loaded. If image4 is set, all four
        // entries are added even when earlier slots are empty.
        if (!TextUtils.isEmpty(post!!.image4)) {
            binding.backgroundLayout.visibility = View.GONE
            for (i in 0..3) {
                val model = ImageSelectModel()
                if (i == 0) {
                    App.prepareImage(post?.image1)
                    model.image = post?.image1
                } else if (i == 1) {
                    App.prepareImage(post?.image2)
                    model.image = post?.image2
                } else if (i == 2) {
                    App.prepareImage(post?.image3)
                    model.image = post?.image3
                } else {
                    App.prepareImage(post?.image4)
                    model.image = post?.image4
                }
                selectedImages.add(model)
            }
        } else if (!TextUtils.isEmpty(post!!.image3)) {
            binding.backgroundLayout.visibility = View.GONE
            for (i in 0..2) {
                val model = ImageSelectModel()
                if (i == 0) {
                    App.prepareImage(post?.image1)
                    model.image = post?.image1
                } else if (i == 1) {
                    App.prepareImage(post?.image2)
                    model.image = post?.image2
                } else {
                    App.prepareImage(post?.image3)
                    model.image = post?.image3
                }
                selectedImages.add(model)
            }
            // With fewer than four images, one entry with an empty image follows the loaded ones.
            // For example, 3 images give 4 entries, 2 give 3, 1 gives 2 and none gives 1.
            val model = ImageSelectModel()
            model.image=""
            selectedImages.add(model)
        } else if (!TextUtils.isEmpty(post!!.image2)) {
            binding.backgroundLayout.visibility = View.GONE
            binding.textImageButton.visibility = View.GONE
            binding.questionWithImage.visibility = View.GONE
            // The plain question field is visible only when editing.
            if(editMode) {
                binding.question.visibility = View.VISIBLE
            }
            else
                binding.question.visibility = View.GONE
            for (i in 0..1) {
                val model = ImageSelectModel()
                if (i == 0) {
                    App.prepareImage(post!!.image1)
                    model.image = post!!.image1
                } else {
                    App.prepareImage(post!!.image2)
                    model.image = post!!.image2
                }
                selectedImages.add(model)
            }
            val model = ImageSelectModel()
            model.image=""
            selectedImages.add(model)

        } else if (!TextUtils.isEmpty(post!!.image1)) {
            binding.backgroundLayout.visibility = View.GONE
            // The text-image button is offered for a single-image post only outside edit mode.
            if(editMode)
                binding.textImageButton.visibility = View.GONE
            else
                binding.textImageButton.visibility = View.VISIBLE
            val model = ImageSelectModel()
            App.prepareImage(post!!.image1)
            model.image = post!!.image1
            selectedImages.add(model)
            val model1 = ImageSelectModel()
            model1.image=""
            selectedImages.add(model1)
        } else {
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
}

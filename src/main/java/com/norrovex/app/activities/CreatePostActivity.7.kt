package com.norrovex.app.activities

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.norrovex.app.R
import com.norrovex.app.model.ImageSelectModel
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.ActivityCreatePostBinding
import unnamed.CreateOneImagePostBinding
import unnamed.LayoutImagePollingBinding
import unnamed.LayoutSharedVideoBinding
import unnamed.LayoutVideoPreviewBinding
import unnamed.PostFourImagesBinding
import unnamed.PostThreeImagesBinding
import unnamed.PostTwoImageBinding
import unnamed.lq
import unnamed.xq
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CreatePostActivity : BaseActivity(), View.OnClickListener {
    private var maxImages = 0
    private var isDraft = false
    private var isSetupDone = false
    private var editMode = false
    private var selectedIndex = 0
    private var isPollShown = false
    private var hasPendingChanges = false
    private var isUploading = false
    /**
     * Default 1 matches layout type 1, which has no preview view.
     */
    private var postType = 1
    private var category = 1
    private var caption = ""
    private var accentColor = 800080
    private var draftText4: String? = null
    private var draftText2: String? = null
    private var draftText: String? = null
    private var questionText: String? = null
    private var detectedLinks: Array<String>? = null
    private var pollingBinding: LayoutImagePollingBinding? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private val selectedImages = ArrayList<ImageSelectModel>()
    private lateinit var binding: ActivityCreatePostBinding

    /**
     * Rebuilds the post preview for the given layout type. The container is emptied first, so each
     * branch starts from no child views. Type 1 adds nothing, and an unlisted type leaves the
     * container empty with postType unchanged. Type codes map to postType 1, 2, 3, 4 or 5, 7, 8
     * and 11.
     */
    private fun inflatePostLayout(layoutType: Int) {
        try {
            binding.container.removeAllViews()
        } catch (ignored: Exception) {
        }
        when (layoutType) {
            1 -> {
                postType = 1
            }

            2 -> {
                postType = 2
                val itemView = layoutInflater.inflate(R.layout.create_one_image_post, null)
                val oneImageBinding = CreateOneImagePostBinding.bind(itemView)
                bindSingleImage(oneImageBinding)
                switchToPlainText()
                // The text-image toggle is offered for a single image only when not editing an
                // existing post.
                if (!editMode) {
                    binding.textImageButton.visibility = View.VISIBLE
                }
                binding.container.addView(itemView, 0)
            }

            3 -> {
                postType = 3
                val itemView = layoutInflater.inflate(R.layout.post_two_image_layout, null)
                val twoImageBinding = PostTwoImageBinding.bind(itemView)
                twoImageBinding.footer.footerMain.visibility = View.GONE
                twoImageBinding.header.headerLayout.visibility = View.GONE
                bindTwoImages(twoImageBinding)
                switchToPlainText()
                binding.textImageButton.visibility = View.GONE
                binding.questionWithImage.visibility = View.GONE
                // In edit mode the plain question field is shown, because the image question field
                // is hidden above.
                if (editMode) {
                    binding.question.visibility = View.VISIBLE
                }
                // Any question typed in the image question field is carried over to the plain
                // question field, so switching to a multi-image layout keeps the text.
                val questionTrim = binding.questionWithImage.text!!.toString().trim()
                if (!TextUtils.isEmpty(questionTrim)) {
                    binding.questionWithImage.visibility = View.GONE
                    binding.question.setText(binding.questionWithImage.text!!.toString().trim())
                }
                binding.container.addView(itemView, 0)
            }

            // Reads selectedImages[3], so this branch needs at least four entries in
            // selectedImages or it throws IndexOutOfBoundsException. A filled fourth slot gives
            // postType 5, otherwise postType 4.
            4 -> {
                // Four images when the fourth slot is filled, otherwise three.
                if (!TextUtils.isEmpty(selectedImages[3].image)) {
                    postType = 5
                    val itemView = layoutInflater.inflate(R.layout.post_four_images_layout, null)
                    val fourImageBinding = PostFourImagesBinding.bind(itemView)
                    fourImageBinding.footer.footerMain.visibility = View.GONE
                    fourImageBinding.header.headerLayout.visibility = View.GONE
                    bindFourImages(fourImageBinding)
                    switchToPlainText()
                    val questionTrim = binding.questionWithImage.text!!.toString().trim()
                    if (!TextUtils.isEmpty(questionTrim)) {
                        binding.questionWithImage.visibility = View.GONE
                        binding.question.setText(binding.questionWithImage.text!!.toString().trim())
                    }
                    // Appends instead of inserting at index 0. Since the container was just
                    // cleared, the position is the same.
                    binding.container.addView(itemView)
                } else {
                    postType = 4
                    val itemView = layoutInflater.inflate(R.layout.post_three_images_layout, null)
                    val threeImageBinding = PostThreeImagesBinding.bind(itemView)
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

            7 -> {
                postType = 7
                val itemView = layoutInflater.inflate(R.layout.layout_shared_video, null)
                val videoBinding = LayoutSharedVideoBinding.bind(itemView)
                videoBinding.footer.footerMain.visibility = View.GONE
                videoBinding.header.headerLayout.visibility = View.GONE
                videoBinding.youtubePlayer.visibility = View.GONE
                binding.question.visibility = View.VISIBLE
                binding.textImageButton.visibility = View.GONE
                binding.backgroundLayout.visibility = View.GONE
                bindProgressView(videoBinding)
                binding.container.addView(itemView, 0)
            }

            8 -> {
                postType = 8
                val itemView = layoutInflater.inflate(R.layout.layout_shared_video, null)
                val videoBinding = LayoutSharedVideoBinding.bind(itemView)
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
                // Without a video path in draftText2 this returns early, leaving the container
                // empty and postType unchanged.
                if (TextUtils.isEmpty(draftText2)) {
                    return
                }
                postType = 11
                binding.questionWithImage.visibility = View.GONE
                binding.textImageButton.visibility = View.GONE
                binding.backgroundLayout.visibility = View.GONE
                val itemView = layoutInflater.inflate(R.layout.layout_video_preview, null)
                val previewBinding = LayoutVideoPreviewBinding.bind(itemView)
                previewBinding.editButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Request code 87 identifies the trimmer result when it comes back to this
                        // activity.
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
                    .into(object : lq<Bitmap>() {
                        // The thumbnail file name is the draft video's name with ".jpg" appended,
                        // so picking the same video again overwrites the earlier thumbnail. On
                        // IOException the path is not recorded, but the preview below is still
                        // shown.
                        override fun c(bitmap: Bitmap, transition: xq<in Bitmap>?) {
                            try {
                                val imageFile = File(
                                    getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                    File(getDraftText(this@CreatePostActivity)).nameWithoutExtension + ".jpg"
                                )
                                val outStream = FileOutputStream(imageFile)
                                // JPEG quality 80 on the 0 to 100 scale.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream)
                                setMediaPath(
                                    this@CreatePostActivity,
                                    imageFile.absolutePath
                                )
                            } catch (ignored: IOException) {
                            }
                            previewBinding.previewImage.setImageBitmap(bitmap)
                            previewBinding.progress.visibility = View.GONE
                        }

                        override fun l(errorDrawable: Drawable?) {
                        }
                    })
                binding.container.addView(itemView, 0)
            }
        }
    }

    /**
     * The overlay returns true for every event, so views beneath it never receive touches.
     * ACTION_DOWN shows clickedView as press feedback. On ACTION_UP the reset runs first, and 200
     * ms later the feedback is hidden and the image sheet is expanded.
     */
    private fun setupTouchListener() {
        binding.touchOverlay.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    triggerReset(this@CreatePostActivity)
                    // Handler() binds to the calling thread's looper, which is the main thread for
                    // touch callbacks, so the delayed UI changes run there.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            binding.clickedView.visibility = View.GONE
                            getImageSheetBehavior(this@CreatePostActivity)!!.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }, 200)
                } else if (event.action == MotionEvent.ACTION_DOWN) {
                    binding.clickedView.visibility = View.VISIBLE
                }
                return true
            }
        })
    }

    /**
     * Adds the two-option image poll as postType 10.
     */
    private fun addPollLayout() {
        // Only runs when no other preview is present, so a poll is never stacked on an image or
        // video layout.
        if (binding.container.childCount == 0) {
            postType = 10
            isPollShown = true
            val itemView = layoutInflater.inflate(R.layout.layout_image_polling, null)
            pollingBinding = LayoutImagePollingBinding.bind(itemView)
            pollingBinding!!.footer.footerMain.visibility = View.GONE
            pollingBinding!!.header.headerLayout.visibility = View.GONE
            switchToPlainText()
            pollingBinding!!.removePoll.visibility = View.VISIBLE
            binding.container.addView(itemView, 0)
            // The poll starts in editing state: option edit fields are shown and their read-only
            // text views are hidden.
            pollingBinding!!.option1EditText.visibility = View.VISIBLE
            pollingBinding!!.option2EditText.visibility = View.VISIBLE
            pollingBinding!!.option1Text.visibility = View.GONE
            pollingBinding!!.option2Text.visibility = View.GONE
            pollingBinding!!.image1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // If slot 1 has no image yet, it goes through applyPrivacyState with slot 1.
                    // Otherwise updateOptionCount is called for that slot.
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

    /**
     * Static setters for outside callers. Their names do not match the fields they write:
     * setSelectedPollOption sets category and setSelectedImageIndex sets maxImages.
     * setQuestionText does not store text and instead shows a confirm dialog with the given
     * string.
     */
    companion object {
        @JvmStatic
        fun setBackgroundColor2(activity: CreatePostActivity, i: Int) {
            activity.accentColor = i
        }

        @JvmStatic
        fun setSelectedPollOption(activity: CreatePostActivity, i: Int) {
            activity.category = i
        }

        @JvmStatic
        fun setSelectedImageIndex(activity: CreatePostActivity, i: Int) {
            activity.maxImages = i
        }

        @JvmStatic
        fun setQuestionText(activity: CreatePostActivity, str: String) {
            activity.showConfirmDialog(str)
        }
    }
}

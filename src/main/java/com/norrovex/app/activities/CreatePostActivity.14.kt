package com.norrovex.app.activities

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.ImageSelectModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import unnamed.ActivityCreatePostBinding
import unnamed.LayoutImagePollingBinding

class CreatePostActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityCreatePostBinding

    private var privacyLevel = 1
    private var allowComments = true
    private var accentColor: Int = 800080

    private var draftText2: String? = null
    private var isPosting = false

    private var backgroundColorIndex = 0
    private var detectedLinks: Array<String>? = null
    private var isRichLink = false

    private val selectedImages: ArrayList<ImageSelectModel> = ArrayList<ImageSelectModel>()

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * 10 marks a poll. 9 reads its text from questionWithBackground, and 2 reads from
     * questionWithImage when backgroundColorIndex is 17.
     */
    private var postType = 1

    private var pollingBinding: LayoutImagePollingBinding? = null

    private var image3Path: String? = null

    private var questionText: String? = null

    private var image2Path: String? = null

    private var image4Path: String? = null

    private var image1Path: String? = null

    private var editMode = false

    private var videoPath: String? = null

    private var maxImages = 0
    private var imageLimit = 0

    private var imageCountHint = 0

    /**
     * Handles the back and post buttons. The post branch picks one of several mutually exclusive
     * paths: edit update, video post, image poll, text poll, single-image post, or other posts.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backButton -> {
                // Only the main and background question fields decide this. If both are blank
                // after trimming, the screen closes with no confirmation.
                val discardingQuestionText = binding.question.text!!.toString()
                val discardingQues = discardingQuestionText.trim()
                val bgQues = binding.questionWithBackground.text!!.toString()
                val bgQuestion = bgQues.trim()
                if (TextUtils.isEmpty(discardingQues) && TextUtils.isEmpty(bgQuestion)) finish()
                else {
                    val confirmationText = resources.getString(R.string.discard_post)
                    showConfirmDialog(confirmationText)
                }
            }
            R.id.post -> {
                if (isPosting) return   // return if post is in process
                val questionInput = binding.question.text!!.toString()
                val questionTrim = questionInput.trim()
                val bgQuestionText = binding.questionWithBackground.text!!.toString()
                val bgQuestion = bgQuestionText.trim()
                val imgQuestionText = binding.questionWithImage.text!!.toString()
                val imgQuestion = imgQuestionText.trim()
                // The edit check comes first, so an edit that has a video or question text is
                // updated straight from the main question field and never reaches videoPost or any
                // poll validation.
                if (editMode && (!TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(questionText))) {
                    updatePost(questionTrim)
                } else {
                    // Any of these three values sends the post down the video path, and the return
                    // keeps the poll and simple-post branches from also running. The coroutine is
                    // bound to lifecycleScope, so it is cancelled if the activity is destroyed
                    // first.
                    if (!TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(questionText) || !TextUtils.isEmpty(
                            draftText2
                        )
                    ) {
                        lifecycleScope.launch {
                            videoPost()
                        }
                        return
                    }
                    // Unlike the text-only poll further down, this image-poll branch has no
                    // editMode check, so it also runs while editing.
                    if (postType == 10 && (!TextUtils.isEmpty(image1Path) || !TextUtils.isEmpty(
                            image2Path
                        ) || !TextUtils.isEmpty(image3Path) || !TextUtils.isEmpty(image4Path))
                    ) {
                        // create Poll with images
                        if (TextUtils.isEmpty(questionTrim)) {
                            binding.question.error = "Add question."
                            return
                        } else if (binding.option1Image.drawable != null &&
                            binding.option2Image.drawable != null
                        ) {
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
                            // This block is not an else of the four-image check. With a fourth
                            // image set, both blocks run and options 1 to 3 are checked twice.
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
                                // With exactly two images, the option texts are read from the
                                // polling layout rather than from option1 and option2. If
                                // pollingBinding is null, no option text is checked here.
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
                            // If there is no third image drawable and the polling layout exists,
                            // options 1 and 2 come from that layout while options 3 and 4 still
                            // come from the main binding. The return stops the text-field call
                            // below from also running.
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
                            val option2Text = binding.option2.text.toString().trim()
                            val option3Text = binding.option3.text.toString()
                            val option3Trim = option3Text.trim()
                            val option4Text = binding.option4.text.toString()
                            val option4Trim = option4Text.trim()
                            createPollWithImages(
                                questionTrim, option1Text, option2Text, option3Trim, option4Trim
                            )
                        } else {
                            AppHelper.showShortToast("Select two images to create Poll with image.")
                            return
                        }
                    } else if (postType == 10 && !editMode) {
                        // simple creation of poll
                        val option1Text = binding.option1.text.toString()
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
                                AppHelper.showShortToast("Duplicated options.")
                                return
                            }
                            else -> createPollWithImages(
                                questionTrim, option1Trim, option2Trim,
                                option3Trim, option4Trim
                            )
                        }
                    } else if (selectedImages.size == 1) {    // exactly one selected image
                        // Each nested test demands the text field that belongs to the post type.
                        // Type 9 needs the background text, type 2 needs the image text, and the
                        // rest need the main question. If the required field is empty, the click
                        // ends with no post and no message.
                        if (questionTrim.trim().isNotEmpty() || postType == 9) {
                            if (bgQuestion.trim().isNotEmpty() || postType != 9) {
                                if (imgQuestion.trim().isNotEmpty() || postType != 2) {
                                    if (editMode) {
                                        // While editing, the text sent depends on the type. Type 9
                                        // uses the background field, type 2 with background index
                                        // 17 uses the image field, and the rest use the main
                                        // question.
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
                    } else {    // for all others than single image
                        // In edit mode this branch picks the text field by post type, the same way
                        // as the single-image branch. New posts go to createSimplePost with no
                        // text check here.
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

}

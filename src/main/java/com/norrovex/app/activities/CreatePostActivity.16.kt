package com.norrovex.app.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.norrovex.app.R
import unnamed.ActivityCreatePostBinding
import unnamed.ImageUploader
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CreatePostActivity : BaseActivity(), View.OnClickListener {
    fun onTextImagePostClick(view: View) {

        // allowComments is the toggle state here: true means the plain question box is showing.
        if (allowComments) {
            backgroundColorIndex = 17
            binding.imageToggle.setBackgroundResource(R.drawable.image_btn_pressed)
            allowComments = false
            binding.questionWithImage.visibility = View.VISIBLE
            binding.question.visibility = View.GONE
            // Trims characters up to and including space, while the reverse switch uses trim(),
            // which trims by isWhitespace.
            binding.questionWithImage.setText(binding.question.text!!.toString().trim { it <= ' ' })
            // Runs after the next layout pass so the container height is measured; read earlier it
            // would still be 0.
            binding.containerParent.post {
                // From here on textSizeMode holds the container height in pixels, not a mode.
                textSizeMode = binding.containerParent.height
                // The question box gets more lines the taller its container is
                when {
                    // A height of 0 or 1 skips this range and falls to the else branch, getting 13
                    // lines.
                    textSizeMode in 2..599 -> {
                        binding.questionWithImage.maxLines = 5
                        // selectedImageIndex always mirrors the maxLines chosen for the same
                        // height.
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
                    // Heights of 1000 and above all end with 13 lines, the same as the else
                    // branch.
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

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, CreatePostActivity::class.java)
        }

        fun createIntentWithData(context: Context, data: String?): Intent {
            return Intent(context, CreatePostActivity::class.java).apply {
                putExtra("data", data)
            }
        }

        fun createIntentWithImagePick(context: Context, imagePick: Boolean): Intent {
            return Intent(context, CreatePostActivity::class.java).apply {
                putExtra("image_pick", imagePick)
            }
        }

        /**
         * Suspends until generate calls back; if it never does, the caller stays suspended until
         * cancelled.
         */
        suspend fun uploadImage(bitmap: Bitmap?): ImageUploader {
            return suspendCancellableCoroutine { continuation ->
                ImageUploader.from(bitmap).generate { result ->
                    continuation.resume(result)
                }
            }
        }
    }

    private var hasPendingChanges: Boolean = false
    private var isUploading: Boolean = false

    private var isEditMode: Boolean = false
    private var post: PostsModel? = null
    private var backgroundColorIndex: Int = 0
    private var allowComments: Boolean = true
    private var image2Path: String? = null

    private var questionText: String? = null
    private var maxCharacters: Int = 30
    private var textSizeMode: Int = 0
    private var imageLimit: Int = 0
    private var selectedImageIndex: Int = 0

    private var replaceIndex: Int = 0


    private lateinit var binding: ActivityCreatePostBinding
    private var detectedLinks: Array<String>? = null

    private var draftText: String? = null

    private var currentUser: UserModel? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? =
        null

    inner class OptionTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            when (view.id) {
                R.id.option1 -> {
                    // Shows the remaining characters out of maxCharacters, e.g. 30 - 12 = 18; it
                    // goes negative past the limit.
                    binding.counter1.text =
                        (maxCharacters - charSequence.length).toString()
                    // Options three and four are shown or hidden here only when imageLimit is 0.
                    if (imageLimit == 0) {
                        // Option three appears only once options one and two both have non-blank
                        // text.
                        if (charSequence.isNotEmpty() && !TextUtils.isEmpty(
                                binding.option2.text.toString().trim()
                            )
                        ) {
                            binding.optionThreeLayout.visibility = View.VISIBLE
                        } else {
                            binding.optionThreeLayout.visibility = View.GONE
                            // Clearing option one also hides option four, while clearing option
                            // two hides only option three.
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
                            // When option three is emptied, any text in option four moves up into
                            // it so no gap is left.
                            if (!TextUtils.isEmpty(
                                    binding.option4.text.toString().trim()
                                )
                            ) {
                                binding.option3.setText(binding.option4.text.toString().trim())
                                // Puts the cursor at the end of the moved text.
                                binding.option3.setSelection(binding.option3.text.length)
                                // Clears option four so the moved text is not kept in both fields.
                                binding.option4.setText("")
                            }
                        }
                    }
                }

                R.id.option4 -> binding.counter4.text =
                    (maxCharacters - charSequence.length).toString()
            }
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }
}

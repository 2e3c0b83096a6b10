package com.norrovex.app.activities

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.ImageSelectModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.response.BaseResponse
import com.esafirm.imagepicker.features.l
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.thebluealliance.spectrum.f
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ActivityCreatePostBinding
import java.util.ArrayList

class CreatePostActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityCreatePostBinding

    // 800080 marks the default colour
    private var accentColor: Int = 800080
    private var fontSizeStep: Int = 0
    private var backgroundIndex: Int = 0
    private var textSizeIndex: Int = 1

    private var videoPathFlag: Boolean = false
    private var videoPath: String? = null

    private val selectedImages: ArrayList<ImageSelectModel> = ArrayList()
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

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

    private var linkTitle: String? = null
    private var linkDescription: String? = null
    private var linkImage: String? = null

    private fun selectColorPopup() {
        binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        switchToBackgroundText()
        // The sentinel 800080 means no colour has been chosen yet, so the field starts on red
        // until the user picks one.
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

        binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
        val builder = f.c(this)
        builder.b(R.array.demo_colors)

        builder.f(accentColor)
        builder.c(false)
        builder.e(2)

        builder.d(object : f.d {
            override fun a(positiveResult: Boolean, color: Int) {
                if (positiveResult) {
                    // The picked colour is saved before it is applied, so it is stored even if
                    // applying it fails.
                    App.getInstance().data.saveSelectedColor(color)
                    setTextStyle(this@CreatePostActivity, color)
                    getBackground(this@CreatePostActivity, color)
                    // Picking the sentinel value gives cyan here, not the red used when the popup
                    // opens.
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
        builder.a().show(supportFragmentManager, "dialog_demo_2")
    }

    private fun applyRelativeLayoutParams(imageView: ImageView) {
        // The cast only works when the image's parent is a RelativeLayout; any other parent throws
        // ClassCastException.
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        // A width of 24 dp is converted to pixels and rounded, so 24 dp at density 2.0 becomes 48
        // px.
        layoutParams.width = Math.round(AppHelper.dpToPx(24.0f, this))
        imageView.layoutParams = layoutParams
    }

    private fun openKeyboard() {
        // Opening the keyboard is best effort: any exception from the input method service is
        // ignored.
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

    private fun openPhotoSelector() {
        // With a video already chosen, the picker never opens; the flag is set and a discard
        // confirmation is shown instead.
        if (!TextUtils.isEmpty(videoPath)) {
            videoPathFlag = true
            showConfirmDialog(resources.getString(R.string.discard_video_post))
            return
        }
        // how many of the four image slots are still free
        val size_res: Int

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
        val imagePicker = l.b(this)
        imagePicker.o(true)
        imagePicker.m()
        imagePicker.i(true)
        imagePicker.j(false)
        // The value passed here is 4 with one image selected and 1 with four; an empty list, or
        // more than four, passes 0.
        imagePicker.l(size_res)
        imagePicker.r(getString(R.string.app_name))
        imagePicker.q(R.style.AppThemeSplash)
        imagePicker.d(false)
        imagePicker.p()
    }

    private fun updateTextFieldListener() {
        binding.questionWithBackground.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    // Text made only of whitespace counts as empty and takes the else branch.
                    if (charSequence.toString().trim().isNotEmpty()) {
                        if (charSequence.length > 20) {
                            // The scroll is posted so it runs after the new text has been laid out
                            // and reaches the true bottom.
                            binding.scrollView.post {
                                binding.scrollView.fullScroll(
                                    View.FOCUS_DOWN
                                )
                            }
                        }
                        // Long text shrinks the font, so 101 characters gives 22 sp and 100 gives
                        // 24 sp.
                        if (charSequence.length > 100) {
                            binding.questionWithBackground.setTextSize(22f)
                        } else {
                            binding.questionWithBackground.setTextSize(24f)
                        }
                        if (backgroundIndex != 0) {
                            setSelectedImageIndex(this@CreatePostActivity, 0)
                        }

                        setHasPendingUpload(this@CreatePostActivity, true)

                        // long text moves from the coloured background field to the plain question field
                        if (charSequence.length > 249) {
                            // At 250 characters or more, the trimmed text is copied across and the
                            // caret moved to its end so typing continues there.
                            binding.question.setText(
                                binding.questionWithBackground.text!!.toString().trim())
                            binding.editTextParentLayout.visibility = View.GONE
                            binding.question.visibility = View.VISIBLE
                            binding.question.setSelection(binding.question.length())
                            setPostTextType(this@CreatePostActivity, 1)
                        }

                        binding.post.setTextColor(
                            ContextCompat.getColor(
                                this@CreatePostActivity,
                                R.color.colorWhite
                            )
                        )
                        // Resolving selectableItemBackground gives the post button the theme's
                        // touch feedback along with the enabled look.
                        val typedValue = TypedValue()

                        theme.resolveAttribute(
                            android.R.attr.selectableItemBackground,
                            typedValue,
                            true
                        )

                        binding.post.setBackgroundResource(typedValue.resourceId)
                        binding.post.isClickable = true
                    } else {
                        // The button is greyed out and made unclickable only when exactly one
                        // image is selected; otherwise its state stays as it was.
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

    private fun updatePost(edit: String) {
        hideKeyboard()
        showLoader(binding.rootLayout, getString(R.string.uploading_wait), false)
        var option_1 = ""
        var option_2 = ""
        var option_3 = ""
        var option_4 = ""


        // post type 10 carries poll options
        if (postModel!!.postType == 10) {
            option_1 = binding.option1.text.toString().trim()
            option_2 = binding.option2.text.toString().trim()
            option_3 = binding.option3.text.toString().trim()
            option_4 = binding.option4.text.toString().trim()
        }
        GlobalScope.launch(Dispatchers.Main) {
            lateinit var response: BaseResponse
            try {
                // The first argument is 2 in poll choice mode and 1 otherwise.
                response = WebService.getInstance().editPost(
                    if (getPollChoiceMode(this@CreatePostActivity)) 2 else 1,
                    postModel!!.postId, edit,
                    option_1, option_2, option_3, option_4, getOptionCount(this@CreatePostActivity)
                )
            } catch (e: Exception) {
                // A certificate failure is detected only by this substring in the exception
                // message.
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // certificate problem: refresh and retry once
                    response = if (WebService.checkCertificate(true) && WebService.checkCertificate(true)) {
                        WebService.rebuildClient()
                        // Any exception from the retry becomes a 503 response with a generic
                        // message instead of escaping the coroutine.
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
                        BaseResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Error connecting to server!"
                        }
                    }
                } else {
                    // A cancelled call gets an empty message, but the user still sees the same
                    // error toast below.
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
            // On success the caller receives RESULT_OK. The loader is still hidden afterwards,
            // even though finish() has already been called.
            if (response.success) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                AppHelper.showToast(getString(R.string.error))
            }
            hideLoader(binding.rootLayout)
        }
    }
}

package com.norrovex.app.activities

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.model.ImageSelectModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import unnamed.ActivityCreatePostBinding
import unnamed.LayoutImagePollingBinding
import unnamed.MenuSheet

/**
 * Screen for composing a post, including a poll whose four options can each carry an image. Option
 * numbers 1 to 4 below map to option1Image to option4Image.
 */
class CreatePostActivity : BaseActivity(), View.OnClickListener {

        private var maxCharacters = 30
    private var selectedOption = 0
    private var accentColor = 800080
    private var onlyMeCheckBox: CheckBox? = null
    private var friendsCheckBox: CheckBox? = null
    private var publicCheckBox: CheckBox? = null
    private var caption: String? = ""
    private var draftText2: String? = null
    private var draftText3: String? = null
    private var questionText: String? = null
    private var image1Path: String? = null
    private var image2Path: String? = null
    private var image3Path: String? = null
    private var image4Path: String? = null
    private var detectedLinks: Array<String>? = null
    private var isAnonymous = false
    private var isUploading = false
    private var isReady = false
    private var allowComments = true
    private var pollingBinding: LayoutImagePollingBinding? = null
 private var privacyLevel = 1
    private var bottomSheetBehavior: BottomSheetBehavior<View?>? = null
    
    private var hasUnsavedChanges = false
        private var imageSheetBehavior: BottomSheetBehavior<View?>? = null
    private var maxImages = 0
    private val selectedImages: ArrayList<ImageSelectModel> = ArrayList<ImageSelectModel>()
    private lateinit var binding: ActivityCreatePostBinding

    /**
     * Shows the action sheet for a poll option (1 to 4). The chosen entry either goes to
     * applyPrivacyState or removes that option's image.
     */
    private fun showOptionMenu(option: Int) {
        var menuRes = R.menu.create_post_menu
        // The full menu is offered for the last option and for options whose following image is still empty
        if (!((option == 1 && binding.option2Image.drawable == null) || ((option == 2 && binding.option3Image.drawable == null) || ((option == 3 && binding.option4Image.drawable == null) || option == 4)))) {
            // Otherwise the later slot already holds an image, so only the edit entries are
            // offered.
            menuRes = R.menu.edit_menu
        }
        val builder = MenuSheet.Builder(this@CreatePostActivity)
        builder.title(R.string.action)
        builder.sheet(menuRes, object : DialogInterface.OnClickListener {
            
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                if (which == 0) {
                    applyPrivacyState(this@CreatePostActivity!!, option, true)
                } else if (which == 1) {
                    val optionIndex: Int = option
                    // Removing image 1 while option 2 has no image turns the poll back into a
                    // plain text poll. Text typed into the image adapter's fields is copied into
                    // the plain option fields first, so it survives when every image is cleared
                    // below.
                    if (optionIndex == 1 && binding.option2Image.drawable == null) {
                        if (!TextUtils.isEmpty(getImageAdapter(this@CreatePostActivity!!)!!.option1EditText.getText()!!.toString())) {
                            getBinding(this@CreatePostActivity!!).option1.setText(getImageAdapter(this@CreatePostActivity!!)!!.option1EditText.getText()!!.toString())
                        }
                        if (!TextUtils.isEmpty(getImageAdapter(this@CreatePostActivity)!!.option2EditText.getText()!!.toString())) {
                            getBinding(this@CreatePostActivity!!).option2.setText(getImageAdapter(this@CreatePostActivity)!!.option2EditText.getText()!!.toString())
                        }
                        showImageOptionsMenu()
                        getBinding(this@CreatePostActivity).pollingOptions.setVisibility(0)
                        this@CreatePostActivity.setSelectedOption(0)
                        val postBinding: ActivityCreatePostBinding = getBinding(this@CreatePostActivity)
                        postBinding.container.removeAllViews()
                        setTextStyle(10)
                        val postBinding2: ActivityCreatePostBinding = getBinding(this@CreatePostActivity)
                        postBinding2.container.removeAllViews()
                        this@CreatePostActivity.setSelectedOption(0)
                        setBackgroundPicker(null)
                        getBinding(this@CreatePostActivity).option4Image.setImageResource(0)
                        getBinding(this@CreatePostActivity).option4Image.setVisibility(View.GONE)
                        getBinding(this@CreatePostActivity).option3Image.setImageResource(0)
                        getBinding(this@CreatePostActivity).option3Image.setVisibility(View.GONE)
                        getBinding(this@CreatePostActivity).option2Image.setImageResource(0)
                        getBinding(this@CreatePostActivity).option2Image.setVisibility(View.GONE)
                        getBinding(this@CreatePostActivity).option1Image.setImageResource(0)
                        getBinding(this@CreatePostActivity).option1Image.setVisibility(View.GONE)
                        // Each later option row stays visible only if the option before it has
                        // text. For example, an empty option 2 hides option 3's row.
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
                        // Removing image 2 clears both the adapter preview and option2Image. If
                        // the adapter's image1 is also empty, the plain option list replaces the
                        // image container.
                        getImageAdapter(this@CreatePostActivity!!)!!.pollingImage.setImageResource(0)
                        getBinding(this@CreatePostActivity!!).option2Image.setImageResource(0)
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
                            // With no option image left, the selection resets and the method
                            // returns early. This keeps addMore hidden and skips the container
                            // switch below.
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
                            // The plain option list is hidden in favour of the image container
                            // only while option 4 has no image.
                            if (getBinding(this@CreatePostActivity).option4Image.getDrawable() == null) {
                                getBinding(this@CreatePostActivity).pollingOptions.setVisibility(View.GONE)
                                getBinding(this@CreatePostActivity).container.setVisibility(View.VISIBLE)
                            }
                            getImageAdapter(this@CreatePostActivity)!!.addMore.setVisibility(View.VISIBLE)
                            getBinding(this@CreatePostActivity).optionThreeLayout.setVisibility(View.GONE)
                        } else if (optionIndex == 4) {
                            getBinding(this@CreatePostActivity).addMore.setVisibility(View.VISIBLE)
                            getBinding(this@CreatePostActivity).option4Image.setImageResource(0)
                            getBinding(this@CreatePostActivity).option4Image.setVisibility(View.GONE)
                            getBinding(this@CreatePostActivity).optionFourLayout.setVisibility(View.GONE)
                            resizeIcon(this@CreatePostActivity, getBinding(this@CreatePostActivity).pollImage4)
                            setOption4Image(null)
                            // Option 4's image was cleared just above, so only options 1 to 3
                            // decide whether any image is left.
                            if (getBinding(this@CreatePostActivity).option1Image.getDrawable() == null && (getBinding(this@CreatePostActivity).option2Image.getDrawable() == null && (getBinding(this@CreatePostActivity).option3Image.getDrawable() == null && getBinding(this@CreatePostActivity).option4Image.getDrawable() == null))) {
                                getBinding(this@CreatePostActivity).addMore.setVisibility(View.GONE)
                                this@CreatePostActivity.setSelectedOption(0)
                                return
                            }
                            getBinding(this@CreatePostActivity).addMore.setVisibility(View.VISIBLE)
                        } else if (optionIndex == 1 && getBinding(this@CreatePostActivity).option2Image.getDrawable() != null) {
                            getBinding(this@CreatePostActivity).addMore.setVisibility(View.GONE)
                        }
                    }
                }
            }
        })
        builder.show()
    }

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
        // Image keys are sent only when image1Path is set. Images 2 to 4 are then put in even when
        // null. With no first image the map is empty.
        if (image1Path != null) {
            hashMap["image1"] = image1Path!!
            hashMap["image2"] = image2Path
            hashMap["image3"] = image3Path
            hashMap["image4"] = image4Path
        }
        // Launched in lifecycleScope, so the call is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            createPollApiCall(
                question, firstOption, secondOption, thirdOption, fourthOption, hashMap
            )
        }

    }

    private fun scrollToBottom() {
        // Distance from the current viewport bottom to the end of the content. For example, last
        // child bottom 2000 plus padding 40, minus (scrollY 600 + height 1200), gives 240. It is
        // measured now and applied in the posted runnable, after pending layout work.
        val intPaddingBottom: Int =
            (binding.scrollView.getChildAt(binding.scrollView.childCount - 1)
                .bottom + binding.scrollView.paddingBottom
                    - (binding.scrollView.scrollY + binding.scrollView.height))
        binding.scrollView.post(object : Runnable {
            
            override fun run() {
                getBinding(this@CreatePostActivity!!).scrollView.smoothScrollBy(0, intPaddingBottom)
            }
        })
    }

    /**
     * These helpers give outside code access to private state. getBinding throws if it is called
     * before binding is assigned, since binding is lateinit.
     */
    companion object {


        /**
         * A null activity fails here with a NullPointerException.
         */
        fun selectOption(createPostActivity: CreatePostActivity?, option: Int) {
            createPostActivity!!.showImageOptionsMenu(option)
        }

        fun getBinding(createPostActivity: CreatePostActivity): ActivityCreatePostBinding {
            return createPostActivity.binding
        }

        /**
         * The tag is stored in draftText3.
         */
        fun setPollImageTag(createPostActivity: CreatePostActivity, tag: String?) {
            createPostActivity.draftText3 = tag
        }

        /**
         * The tag is stored in questionText.
         */
        fun setPollImageTag2(createPostActivity: CreatePostActivity, tag: String?) {
            createPostActivity.questionText = tag
        }

        fun getImageSheetBehavior(createPostActivity: CreatePostActivity?): BottomSheetBehavior<View?>? {
            return createPostActivity!!.imageSheetBehavior
        }

        /**
         * Despite the parameter name, this only sets hasUnsavedChanges.
         */
        fun setSheetLocked(createPostActivity: CreatePostActivity, locked: Boolean) {
            createPostActivity.hasUnsavedChanges = locked
        }
    }
}

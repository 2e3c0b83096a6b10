package com.norrovex.app.activities

import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.event.CreatePostEvent
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.PostsModel
import com.esafirm.imagepicker.features.l
import org.greenrobot.eventbus.EventBus
import unnamed.CreatePostBinding
import unnamed.LayoutImagePollingBinding
import unnamed.PostRepo
import unnamed.pq1

class CreatePostActivity : BaseActivity(), View.OnClickListener {
    
    //region Variables
    private lateinit var binding: CreatePostBinding
    private var pollingBinding: LayoutImagePollingBinding? = null
    
    private var backgroundColorIndex = 0
    private var isReady = false
    
    private var caption = ""
    private var postType = 1
    
    private var privacyLevel = 1
    private var questionText: String? = null
    private var videoPath: String? = null
    private var image1Path: String? = null
    private var image2Path: String? = null
    private var image3Path: String? = null
    private var image4Path: String? = null
    private var fontIndex = 1
    private var accentColor = 800080
    private var maxCharacters = MAX_CHARACTERS_STANDARD
    private var isAnonymous = false
    private var friendsCheckBox: CheckBox? = null
    private var replaceIndex = 0
    private var hasUnsavedChanges = false
    private var fontStep = 0
    private var draftText: String? = null
    private var draftText2: String? = null
    private var draftText3: String? = null
    private var isPosting = false
    //endregion
    private fun updateCounters(maxLength: Int = MAX_CHARACTERS_STANDARD) {
        val optionOneText = binding.option1.text.toString()
        val optionTwoText = binding.option2.text.toString()
        val optionThreeText = binding.option3.text.toString()
        val optionFourText = binding.option4.text.toString()
        // An empty option shows the full limit rather than 0. Longer text is cut to the limit and
        // the counter then shows the limit: with a limit of 30, a 35-character option keeps its
        // first 30 characters and shows "30".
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
        // Only here does maxCharacters follow the limit passed in, so it always matches the
        // filters set below.
        maxCharacters = maxLength
        // The fields are trimmed first so that existing text fits before the length filter caps
        // further typing. All four fields share one filter array.
        val optionFilter = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        binding.option1.filters = optionFilter
        binding.option2.filters = optionFilter
        binding.option3.filters = optionFilter
        binding.option4.filters = optionFilter
    }
    
    //region Image Picker Handling
    private fun setOptionImage(imagePath: String?, optionIndex: Int) {
        // Options 1 and 2 update both the poll preview and the option row and hide their progress
        // views. Option 3 updates only the option row, and option 4 also hides addMore. Any other
        // index is ignored. pollingBinding must be non-null for indices 1, 2 and 4.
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
    
    fun handleBackPress() {
        // If video was selected, show confirmation dialog
        if (!TextUtils.isEmpty(videoPath)) {
            // The flag is set before the dialog opens, so it stays set even if the user cancels.
            hasUnsavedChanges = true
            val message = resources.getString(R.string.discard_video_post)
            showConfirmDialog(message)
        } else {
            l.a().b(this@CreatePostActivity)
        }
    }
    //endregion
    
    //region API Calls
    private suspend fun videoPost() {
        isPosting = true
        // Font step 6 overrides the chosen font index for video posts.
        if (fontStep == 6) {
            fontIndex = fontStep
        }
        showLoader(binding.rootLayout, getString(R.string.posting), false)
        val fileMap = HashMap<String, pq1>()
        val filePathMap: MutableMap<String, String> = HashMap()
        val effectivePostType: Int
        // Type 11 uploads draftText2 as "video" and must have it set. draftText is attached as
        // "image" only when present.
        if (postType == 11) {
            filePathMap["video"] = draftText2!!
            if (draftText != null) filePathMap["image"] = draftText!!
            effectivePostType = postType
        } else {
            // A non-empty question turns any other post type into type 8.
            effectivePostType = if (TextUtils.isEmpty(questionText)) postType else 8
        }
        fileMap.putAll(prepareMap(filePathMap))
        // The font index goes out zero-based, and anonymity goes out as 2, otherwise 1. The
        // question replaces videoPath as the content argument when it is non-empty.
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
        // Success needs both the success flag and non-null data. A 503 error gets a connectivity
        // message, and any other failure shows the server's message.
        if (response.success && response.data != null) {
            setResult(RESULT_OK)
            finish()
        } else if (response.error == 503) {
            AppHelper.showShortToast("Check internet connection.")
        } else {
            AppHelper.showShortToast(response.msg)
        }
        // The loader is hidden and the posting flag cleared on every outcome that returns, so
        // another post can be started.
        hideLoader(binding.rootLayout)
        isPosting = false
    }
    
    /**
     * Results are reported through EventBus rather than by finishing: event 2 carries the created
     * post and event 3 signals failure. This method neither hides a loader nor closes the screen.
     */
    private suspend fun createApiCall(
        captionText: String,
        imagePath: String,
        fileMap: HashMap<String, pq1>
    ) {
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
            // After a successful post, the stored and in-memory background colour index both reset
            // to 0, so the next post starts without a background.
            App.okHttpClient.helper.saveBackgroundColorIndex(0)
            backgroundColorIndex = 0
            val event = CreatePostEvent(2)
            // This cast throws if the returned data is not a PostsModel.
            event.setModel(response.data as PostsModel)
            EventBus.getDefault().post(event)
        } else if (response.error == 503) {
            AppHelper.showShortToast("Check internet connection")
            EventBus.getDefault().post(CreatePostEvent(3))
        } else {
            AppHelper.showShortToast(response.msg)
            EventBus.getDefault().post(CreatePostEvent(3))
        }
        isPosting = false
    }
    
    //endregion
    companion object {
        //region Constants
        private const val MAX_CHARACTERS_STANDARD = 30  // Standard max characters for poll options
        //endregion
    }
}

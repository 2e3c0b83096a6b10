package com.norrovex.app.activities

import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.norrovex.app.App
import com.norrovex.app.R
import unnamed.ActivityCreatePostBinding

/**
 * Post composer screen. Plain posts use the question field, and background posts use
 * questionWithBackground inside editTextParentLayout.
 */
class CreatePostActivity : BaseActivity(), View.OnClickListener {

    /**
     * The value 800080 is a marker for "no accent picked yet". The six_backgroud branch compares
     * against it, so changing the initial value here means changing that check too.
     */
    private var accentColor: Int = 800080
    /**
     * 0 means no background, and 1 to 11 match the preset images in the click handler below. The
     * no-background branch also reads this value as "was a background active before this click".
     */
    private var backgroundColorIndex: Int = 0
    /**
     * 1 is a plain text post and 9 is a post with any background, including the colour-picker
     * choice.
     */
    private var postType = 1
    private lateinit var binding: ActivityCreatePostBinding


    // Applies the chosen post background, updates the text area and highlights the picked icon.
    fun onBackgroundImageClick(view: View) {
        //Set all Background to Transparent
        setTransparentBackgrounds()
        // Both resets run before the switch, so exactly one icon ends up highlighted, whichever
        // branch runs or if none matches.
        resetRichLinkView()
        when (view.id) {
            R.id.no_background -> {
                // This must run before backgroundColorIndex is reset below, because it relies on
                // the old value. If a background was active but its text is blank, the plain field
                // is cleared so stale text does not come back.
                if (binding.questionWithBackground.text!!.toString().trim().isEmpty() && backgroundColorIndex != 0) {
                    binding.question.setText("")
                }
                // Set to 0 before the helper call so the helper sees the no-background state.
                backgroundColorIndex = 0

                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)

                // Text typed on a background carries over to the plain field, trimmed. For
                // example, "  hi  " becomes "hi", and the caret is placed at the end. Blank text
                // leaves the plain field as it is.
                if (!TextUtils.isEmpty(binding.questionWithBackground.text!!.toString().trim())) {
                    binding.question.setText(binding.questionWithBackground.text!!.toString().trim())
                    binding.question.setSelection(binding.question.length())
                }
                // The two editors are shown one at a time: the background layout is hidden and the
                // plain field is shown.
                binding.editTextParentLayout.visibility = View.GONE
                binding.question.visibility = View.VISIBLE
               postType = 1
                val selectedBackgroundIcon = binding.noBackground
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.six_backgroud -> {
                // The default is only applied while accentColor still holds its initial marker.
                // Here backgroundColorIndex takes a colour resource id rather than a 0 to 11
                // index, and this branch does not pass it to the helper.
                if (accentColor == 800080) {
                    backgroundColorIndex = R.color.md_red_500
                }
                showColorPicker()
                // Picking a colour still counts as a background post, the same as the image
                // presets.
                postType = 9
                val selectedBackgroundIcon = binding.sixBackgroud
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)
            }
            R.id.three_background -> {
                // Each preset stores its index in the helper before the view is switched, in the
                // same order as the other preset branches.
                backgroundColorIndex = 1
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
                switchToBackgroundText()
                // The text style is paired with the image. Here the text is white on
                // create_post_shape, and five_background does the same. The other presets use a
                // transparent text background with white or black text.
                binding.editTextParentLayout.setBackgroundResource(R.drawable.three)
                binding.questionWithBackground.setBackgroundResource(R.drawable.create_post_shape)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
               postType = 9
                val selectedBackgroundIcon = binding.threeBackground
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.four_background -> {
                backgroundColorIndex = 2
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.four)
                // A transparent text background lets the image show through behind the dark text.
                binding.questionWithBackground.setBackgroundResource(android.R.color.transparent)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextBlack))
                postType = 9
                val selectedBackgroundIcon = binding.fourBackground
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            R.id.five_background -> {
                backgroundColorIndex = 3
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
                switchToBackgroundText()
                binding.editTextParentLayout.setBackgroundResource(R.drawable.five)
                binding.questionWithBackground.setBackgroundResource(R.drawable.create_post_shape)
                binding.questionWithBackground.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                binding.questionWithBackground.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                postType = 9
                val selectedBackgroundIcon = binding.fiveBackground
                selectedBackgroundIcon.background = ContextCompat.getDrawable(this, R.drawable.background_icon_shape)

            }
            // Presets 4 to 11 all use a transparent text background and differ only in image and
            // text colour. A new preset needs the next free index and its own icon highlight.
            R.id.new_background_one -> {
                backgroundColorIndex = 4
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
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
                backgroundColorIndex = 5
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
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
                backgroundColorIndex = 6
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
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
                backgroundColorIndex = 7
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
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
                backgroundColorIndex = 8
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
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
                backgroundColorIndex = 9
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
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
                backgroundColorIndex = 10
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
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
                backgroundColorIndex = 11
                App.getInstance().getHelper().setBackgroundColorIndex(backgroundColorIndex)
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

}

package com.norrovex.app.activities

import android.graphics.Typeface
import android.view.View
import com.norrovex.app.App
import com.norrovex.app.databinding.ActivityCreatePostBinding

//   binding: the activity's view binding
//   fontIndex: selects the font applied on the next change-font click
//   fontStep: set to 6 after the last font in the cycle is applied, otherwise 0
class CreatePostActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityCreatePostBinding
    /**
     * Starting at 1 makes the first click apply one.otf. Helvetica comes only after five.otf.
     */
    private var fontIndex = 1
    private var fontStep = 0

    // Cycles the question texts and the change-font button through the bundled typefaces.
    fun onChangeFontClick(view: View) {
        // All six assets are loaded on every click, though only one is applied. A missing asset
        // makes createFromAsset throw even when its font is not the one selected.
        val typeface = Typeface.createFromAsset(
            App.requireInstance().assets,
            "one.otf"
        )
        val typeface2 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "twoo.ttf"
        )
        val typeface3 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "three.otf"
        )
        val typeface4 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "four.ttf"
        )
        val typeface5 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "five.otf"
        )
        val typeface6 = Typeface.createFromAsset(
            App.requireInstance().assets,
            "helvetica.ttf"
        )
        // Order per click is 1→2→3→4→5→0→1, so the fonts go one, twoo, three, four, five,
        // helvetica, then repeat. A value outside 0..5 matches no branch, so nothing changes and
        // the index stays stuck.
        when (fontIndex) {
            0 -> {
                binding.question.typeface = typeface6
                binding.questionWithBackground.typeface = typeface6
                binding.questionWithImage.typeface = typeface6
                binding.changeFontButton.setTypeface(typeface6)
                fontIndex = 1
                fontStep = 0
            }
            1 -> {
                binding.question.typeface = typeface
                binding.questionWithBackground.typeface = typeface
                binding.questionWithImage.typeface = typeface
                binding.changeFontButton.setTypeface(typeface)
                fontIndex = 2
                fontStep = 0
            }
            2 -> {
                binding.question.typeface = typeface2
                binding.questionWithBackground.typeface = typeface2
                binding.questionWithImage.typeface = typeface2
                binding.changeFontButton.setTypeface(typeface2)
                fontIndex = 3
                fontStep = 0
            }
            3 -> {
                binding.question.typeface = typeface3
                binding.questionWithBackground.typeface = typeface3
                binding.questionWithImage.typeface = typeface3
                binding.changeFontButton.setTypeface(typeface3)
                fontIndex = 4
                fontStep = 0
            }
            4 -> {
                binding.question.typeface = typeface4
                binding.questionWithBackground.typeface = typeface4
                binding.questionWithImage.typeface = typeface4
                binding.changeFontButton.setTypeface(typeface4)
                fontIndex = 5
                fontStep = 0
            }
            5 -> {
                binding.question.typeface = typeface5
                binding.questionWithBackground.typeface = typeface5
                binding.questionWithImage.typeface = typeface5
                binding.changeFontButton.setTypeface(typeface5)
                // fontStep is 6 only between the click that applies five.otf and the next click,
                // which applies helvetica and sets it back to 0.
                fontIndex = 0
                fontStep = 6
            }
        }
    }
}

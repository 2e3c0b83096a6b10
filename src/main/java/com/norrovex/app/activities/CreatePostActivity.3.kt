package com.norrovex.app.activities

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.ImageSelectModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.ArrayList

import unnamed.ActionMenuSheet
import unnamed.ActivityCreatePostBinding
import unnamed.AlertDialogBuilder
import unnamed.CreateOneImagePostBinding
import unnamed.LayoutImagePollingBinding
import unnamed.LayoutSharedVideoBinding
import unnamed.PostFourImagesBinding
import unnamed.PostThreeImagesBinding
import unnamed.PostTwoImageBinding

class CreatePostActivity : BaseActivity(), View.OnClickListener {

    private var draftText: String? = null

    private lateinit var binding: ActivityCreatePostBinding

    private var imageLimit: Int = 0

    private val selectedImages = ArrayList<ImageSelectModel>()

    private var replaceIndex = 0

    private var user: UserModel? = null
    private var tags: Array<String>? = null
    private var post: PostsModel? = null
    private var postType = 1
    private var caption: String = ""
    private var question: String? = null
    private var isEditing = false

    private var pollingBinding: LayoutImagePollingBinding? = null
    private var publicCheckBox: CheckBox? = null
    private var friendsCheckBox: CheckBox? = null
    private var onlyMeCheckBox: CheckBox? = null
    private var isPending = false

    private var draftText4: String? = null
    private var draftText2: String? = null

    private var selectedIndex: Int = 0
    private var isChanged = false

    /**
     * Every listener below hides its progress view on both success and failure, so a failed load
     * never leaves a spinner showing. Returning false lets Glide still set the drawable on the
     * target.
     */
    private inner class HideImageLoadIndicatorListener(public val binding: CreateOneImagePostBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.imageLaodIndicator.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.imageLaodIndicator.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideVideoLoadIndicatorListener(public val binding: LayoutSharedVideoBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage1ProgressPrimary(public val binding: PostThreeImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage2ProgressPrimary(public val binding: PostThreeImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage3ProgressPrimary(public val binding: PostThreeImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress3.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress3.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage1ProgressSecondary(public val binding: PostFourImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage2ProgressSecondary(public val binding: PostFourImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage3ProgressSecondary(public val binding: PostFourImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress3.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress3.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage4ProgressSecondary(public val binding: PostFourImagesBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress4.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress4.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage1ProgressTertiary(public val binding: PostTwoImageBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress1.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private inner class HideImage2ProgressTertiary(public val binding: PostTwoImageBinding) : RequestListener<Drawable>
    {
        public override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }

        public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            binding.progress2.setVisibility(View.INVISIBLE)
            return false
        }
    }

    private fun bindSingleImage(item: CreateOneImagePostBinding) {
        item.imageLaodIndicator.setVisibility(View.VISIBLE)
        // The load indicator is shown before this return, so it stays visible when image1 is null.
        if (item.image1 == null) return

        // Requires selectedImages to be non-empty. With inJustDecodeBounds set, decodeFile
        // allocates no bitmap and only fills outWidth and outHeight, which BitmapFactory sets to
        // -1 when the file cannot be decoded.
        val mImage = selectedImages[0].getImage()
        val bmp = BitmapFactory.Options()
        bmp.inJustDecodeBounds = true
        BitmapFactory.decodeFile(mImage, bmp)
        // Height bounds are fractions of selectedIndex, with integer division truncating: for
        // selectedIndex 1000 the image is held between 200 and 700 px. The minimum is checked
        // first; if selectedIndex is 0, both bounds are 0 and the height ends up 0.
        val mImageHeightShouldBe = selectedIndex*70 / 100
        val mImageMinHeightShouldBe = selectedIndex*20/100
        var mWidthHeightRatio = AppHelper.computeSizeForWidth(this, bmp.outWidth, bmp.outHeight)
        if(mWidthHeightRatio.getHeight() < mImageMinHeightShouldBe){
            mWidthHeightRatio.setHeight(mImageMinHeightShouldBe.toFloat())
        }else{
            if(mWidthHeightRatio.getHeight() > mImageHeightShouldBe){
                mWidthHeightRatio.setHeight(mImageHeightShouldBe.toFloat())
            }
        }
        var mLayoutImage = item.image1.getLayoutParams() as RelativeLayout.LayoutParams
        mLayoutImage.height = mWidthHeightRatio.getHeight().toInt()
        item.image1.setLayoutParams(mLayoutImage)
        // GIFs are center-cropped. Other images use MATRIX, which draws through the image matrix
        // instead of scaling to the view bounds.
        if(AppHelper.isGifFile(mImage)){
            item.image1.setScaleType(ImageView.ScaleType.CENTER_CROP)
        }else{
            item.image1.setScaleType(ImageView.ScaleType.MATRIX)
        }

        // Glide is bound to the application context, so this request is not tied to the activity's
        // lifecycle.
        Glide.with(App.requireInstance()).load(mImage).listener(HideImageLoadIndicatorListener(item)).into(item.image1)
        item.image1.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(0)
            }
        })

        // Wait for layout to be applied
        item.image1.post(object : Runnable {
            override fun run() {
                // getHeight() reads 0 until a layout pass has run, so it is read only once the new
                // layout params have been applied.
                setPollCount(item.image1.getHeight())
            }
        })
    }

    private fun bindProgressView(item: LayoutSharedVideoBinding) {
        item.progress.setVisibility(View.VISIBLE)
        item.question.setVisibility(View.GONE)
        // The caption string itself is passed to Glide as the load model.
        Glide.with(App.requireInstance()).load(caption).listener(HideVideoLoadIndicatorListener(item)).into(item.thumbnail)
    }

    /**
     * Requires at least four entries in selectedImages; fewer throws IndexOutOfBoundsException.
     * Each click passes the tapped image's index to selectOption.
     */
    private fun bindFourImages(item: PostFourImagesBinding) {
        item.question.setVisibility(View.GONE)
        Glide.with(App.requireInstance()).load(selectedImages[0].getImage()).listener(HideImage1ProgressSecondary(item)).into(item.image1)
        Glide.with(App.requireInstance()).load(selectedImages[1].getImage()).listener(HideImage2ProgressSecondary(item)).into(item.image2)
        Glide.with(App.requireInstance()).load(selectedImages[2].getImage()).listener(HideImage3ProgressSecondary(item)).into(item.image3)
        Glide.with(App.requireInstance()).load(selectedImages[3].getImage()).listener(HideImage4ProgressSecondary(item)).into(item.image4)

        item.image1.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(0)
            }
        })
        item.image2.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(1)
            }
        })
        item.image3.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(2)
            }
        })
        item.image4.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(3)
            }
        })
    }

    /**
     * Requires at least three entries in selectedImages.
     */
    private fun bindThreeImages(item: PostThreeImagesBinding) {
        item.question.setVisibility(View.GONE)
        Glide.with(App.requireInstance()).load(selectedImages[0].getImage()).listener(HideImage1ProgressPrimary(item)).into(item.image1)
        Glide.with(App.requireInstance()).load(selectedImages[1].getImage()).listener(HideImage2ProgressPrimary(item)).into(item.image2)
        Glide.with(App.requireInstance()).load(selectedImages[2].getImage()).listener(HideImage3ProgressPrimary(item)).into(item.image3)

        item.image1.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(0)
            }
        })
        item.image2.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(1)
            }
        })
        item.image3.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(2)
            }
        })
    }

    /**
     * Requires at least two entries in selectedImages. Both images are center-cropped to fill
     * their slots.
     */
    private fun bindTwoImages(item: PostTwoImageBinding) {
        item.image1.setScaleType(ImageView.ScaleType.CENTER_CROP)
        item.image2.setScaleType(ImageView.ScaleType.CENTER_CROP)
        Glide.with(App.requireInstance()).load(selectedImages[0].getImage()).listener(HideImage1ProgressTertiary(item)).into(item.image1)
        Glide.with(App.requireInstance()).load(selectedImages[1].getImage()).listener(HideImage2ProgressTertiary(item)).into(item.image2)

        item.image1.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(0)
            }
        })
        item.image2.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                selectOption(1)
            }
        })

        // Pull the parent layout up over the preceding content
        var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // setMargins takes pixels, so the pull-up is 120 px whatever the screen density. These
        // freshly built params carry no RelativeLayout rules, so any rules declared for
        // parentLayout in XML are dropped.
        params.setMargins(0, -120, 0, 0)
        item.parentLayout.setLayoutParams(params)
    }

    private fun bindCheckBoxes() {
        // These are looked up with findViewById rather than through the binding, so each field is
        // null when the current layout lacks that id.
        publicCheckBox = findViewById<CheckBox>(R.id.public_checkbox)
        friendsCheckBox = findViewById<CheckBox>(R.id.friends_checkbox)
        onlyMeCheckBox = findViewById<CheckBox>(R.id.only_me_checkbox)
    }

    private fun showConfirmDialog(message: String) {
        var dialog: Dialog
        var alertDialogBuilder: AlertDialogBuilder
        // In dark theme the dialog is built on a context wrapped with AppLoginTheme, so it follows
        // that style instead of the activity's.
        if (App.requireInstance().getHelper().isDarkTheme()) {
            alertDialogBuilder = AlertDialogBuilder(ContextThemeWrapper(this, R.style.AppLoginTheme))
        } else {
            alertDialogBuilder = AlertDialogBuilder(this)
        }

        alertDialogBuilder.setMessage(message)
        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                // With a non-empty question, the video path and attached media are cleared and the
                // text style is reset before the user either picks media again or leaves. With an
                // empty question, the activity simply finishes.
                if (!TextUtils.isEmpty(question)) {
                    setVideoPath(null)
                    try {
                        // Any exception from clearing the container is swallowed, so the reset
                        // steps that follow still run.
                        binding.mediaContainer.removeAllViews()
                    } catch (ignored: Exception) {
                    }
                    setTextStyle(1)

                    if (getImageSelectMode()) {
                        launchMediaPicker()
                    } else {
                        finish()
                    }
                } else finish()
                // The dialog is cancelled on every path, including after finish() has been called.
                dialogInterface.cancel()
            }
        })
        alertDialogBuilder.setNegativeButton(R.string.no, DialogInterface.OnClickListener { dialogInterface, _ ->
            dialogInterface.cancel()
        })
        dialog = alertDialogBuilder.create()
        dialog.show()
    }

    // Menu for a selected image: item 0 replaces it, item 1 removes it
    private fun showImageOptionsMenu(position: Int) {
        val builder = ActionMenuSheet.Builder(this)
        builder.title(R.string.action)
        // Menu items other than 0 and 1 do nothing.
        builder.sheet(R.menu.create_post_menu, DialogInterface.OnClickListener { _, which ->
            if (which != 0) {
                if (which == 1) {
                    // After removal, a placeholder whose image is "" is appended unless the list
                    // already ends with one, so the list always ends in an empty slot. Removing b
                    // from [a, b, c] gives [a, c, ""], while removing a from [a, ""] gives [""].
                    selectedImages.removeAt(position)
                    if (selectedImages[selectedImages.size - 1].getImage() != "") {
                        val model = ImageSelectModel()
                        model.setImage("")
                        selectedImages.add(model)
                    }
                    binding.textImageButton.setBackgroundResource(2131231443)
                    setAllowComments(true)
                    // The count passed here includes the trailing placeholder.
                    updateImageIndicator(selectedImages.size)
                    // A size of 1 here means only the placeholder is left, so the screen goes back
                    // to the text-only layout.
                    if (selectedImages.size == 1) {
                        binding.backgroundLayout.setVisibility(View.VISIBLE)
                        binding.textImageButton.setVisibility(View.GONE)
                        binding.questionWithImage.setVisibility(View.GONE)
                        binding.question.setVisibility(View.VISIBLE)
                        // Throws if the question field returns a null Editable.
                        val text: Editable = binding.question.getText()!!
                        if (TextUtils.isEmpty(text.toString())) {
                            binding.postButton.setTextColor(ContextCompat.getColor(this, R.color.colorIcon))
                        }
                    }
                }
            } else {
                // The replace flag is set before refreshImageList runs with the chosen position.
                setReplacingImage(true)
                refreshImageList(position)
            }
        })
        builder.show()
    }

    private fun applyTheme() {
        if (App.requireInstance().getHelper().isDarkTheme()) {
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.question.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.question.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        } else {
            // The light branch leaves titleText's color untouched, so it keeps whatever color it
            // had before.
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeDarkRed))
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.question.setTextColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.question.setHintTextColor(ContextCompat.getColor(this, R.color.colorIcon))
        }
        // Window.statusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (App.requireInstance().getHelper().isDarkTheme()) {
                window.statusBarColor = ContextCompat.getColor(
                    this,
                    R.color.colorThemeBlack
                )
            } else {
                window.statusBarColor = ContextCompat.getColor(
                    this,
                    R.color.colorThemeDarkRed
                )
            }
        }
    }

    private fun checkPermissionAndHandleIntent(intent: Intent, value: String, type: String) {
        checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
        handleSharedIntent(intent, value, type)
    }
}

/*
 * Lets the signed-in user edit their display name, profile photo, cover photo and follower
 * privacy, using the user model cached by the app helper as the local copy of the profile. Each
 * edit goes to WebService inside a coroutine through executeRequest, which turns thrown exceptions
 * into an error response with code 503, so callers only check success and error fields. The cached
 * model is overwritten and saved only after a successful response. Photo edits run picker, then
 * cropper, then compressor, then upload across several onActivityResult calls, with isCoverUpload
 * carrying the cover-or-profile choice between them.
 */
package com.norrovex.app.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.esafirm.imagepicker.features.ImagePicker
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ActivityProfileEditBinding
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import unnamed.MenuSheet
import okhttp3.RequestBody
import java.io.File
import java.util.Locale

class EditProfileActivity : BaseActivity() {

    /**
     * Set by openImagePicker and read by later onActivityResult calls to choose aspect ratio,
     * compression size and upload endpoint; saved in onSaveInstanceState so a recreated activity
     * still routes the crop result correctly.
     */
    private var isCoverUpload = false
    private lateinit var binding: ActivityProfileEditBinding
    /**
     * Kept so the confirm button and changeUserName's retry path can dismiss or replace the dialog
     * that is currently shown.
     */
    private var nameDialog: AlertDialog? = null

    /**
     * Builds and shows the rename dialog prefilled with userName; the confirm icon checks the
     * input and only calls changeUserName when a real change passes every check.
     */
    private fun showChangeNameDialog(userName: String) {

        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.change_name_dialog, null)

        val nameEditText = view.findViewById<EditText>(R.id.name)
        val imageView = view.findViewById<ImageView>(R.id.goo)

        imageView.setOnClickListener {
            val newName = nameEditText.text.toString()
            // Names shorter than 4 characters are rejected locally and the dialog stays open.
            if (TextUtils.isEmpty(newName) || newName.length < 4) {
                AppHelper.showShortToast("Name length must me greater or equal to 4.")
                return@setOnClickListener
            }

            // A name equal to the current label, ignoring case, closes the dialog without a server
            // call.
            if (newName.equals(binding.userName.text.toString(), ignoreCase = true)) {
                AppHelper.hideKeyboard(nameEditText)
                nameDialog?.dismiss()
                return@setOnClickListener
            }

            // Each comma-separated entry is trimmed and lowercased in the loop below, so the stray
            // space before the last entry does not matter.
            val abusiveWords = "erotic,arse,arsehole,ass,asshole,pussy,boob,nipple,badass,bastard,beaver,bitch,bollock,bollocks,boner,bugger,bullshit,bum,cock,crap,creampie,cunt,dick,dickhead,dumbass,dyke,fag,faggot,fart,fatass,fuck,fucked,fucker,fucking,Greek,holy shit,jackass,jerk,kick ass,kick-ass,kike,kikes,nigga,nigger,piss,pissed,pissed off,pizza nigger,prick,semi,shit,shittier,shittiest,shitty,slope,bitch,bitches,STFU,suck,tit,trap,turd,twat,wank,admin,anime fanz,norrovex,anime-fanz,anime_fanz,anime fan,anime-fan, anime_fan".split(",").dropLastWhile { it.isEmpty() }

            var isAbusive = false
            for (abusiveWord in abusiveWords) {
                // Substring test rather than whole-word match, so any name that merely contains a
                // listed entry is rejected as well.
                if (newName.lowercase(Locale.getDefault()).contains(abusiveWord.trim().lowercase(Locale.getDefault()))) {
                    isAbusive = true
                    break
                }
            }

            if (isAbusive) {
                runOnUiThread { AppHelper.showShortToast("This name is not allowed.") }
                return@setOnClickListener
            }

            changeUserName(newName)
            AppHelper.hideKeyboard(nameEditText)
            nameDialog?.dismiss()
        }
        try {
            // The stored name is kept escaped, so it is unescaped before display and the cursor is
            // placed after its last character; any failure here only logs and leaves the field
            // empty.
            val unescapedString = AppHelper.unescapeJavaString(userName)
            nameEditText.setText(unescapedString)
            nameEditText.setSelection(unescapedString!!.length)
            nameEditText.requestFocus()
        } catch (e: Exception) {
            Log.e("error", "changeNameDialog: ")
        }

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the soft keyboard open as the dialog appears; the dismiss and cancel listeners
        // below close it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

        builder.setView(view)
        nameDialog = builder.create()
        nameDialog?.setOnDismissListener {
            AppHelper.hideKeyboard(nameEditText)
        }
        nameDialog?.setOnCancelListener {
            AppHelper.hideKeyboard(nameEditText)
        }
        nameDialog?.show()
    }

    /**
     * Shows a blocking loader, sends the new name, and on success updates the label and the cached
     * user together so they stay in step.
     */
    private fun changeUserName(changed: String) {
        showLoader(binding.mainLayout, getString(R.string.changing_name), false)
        lifecycleScope.launch {
            val baseResponse = executeRequest(BaseResponse::class.java) {
                WebService.getInstance().updateName(changed)
            }
            if (baseResponse.success) {
                val model = App.requireInstance().helper.getUser()
                binding.userName.text = changed
                model!!.name = changed
                App.requireInstance().helper.saveUser(model)
            } else if (baseResponse.error == 10) {
                AppHelper.showShortToast(getString(R.string.user_name_already_taken))
                showChangeNameDialog(changed)
            }
            // Runs after every outcome, including failures mapped by executeRequest, so the loader
            // never stays up.
            this@EditProfileActivity.hideLoader(binding.mainLayout)
        }
    }

    /**
     * Wraps a plain string as a multipart text part; value must not be null.
     */
    private fun createTextPart(value: String?): RequestBody =
        RequestBody.create("multipart/form-data".toMediaTypeOrNull(), value!!)

    /**
     * Builds the multipart map every image upload sends: user_id and auth_token from the cached
     * user, plus the file parts AppHelper builds from the single entry keyed image.
     */
    private fun buildUploadParams(
        imagePath: String
    ): Map<String, RequestBody> {
        val model = App.requireInstance().helper.getUser()
        val params = HashMap<String, RequestBody>()
        params["user_id"] = createTextPart(model!!.userId.toString())
        params["auth_token"] = createTextPart(model.authToken)
        val map = HashMap<String, String>()
        map["image"] = imagePath
        params.putAll(AppHelper.buildFileRequestBodies(map, this@EditProfileActivity))
        return params
    }

    /**
     * An empty or null URL leaves the cover view alone and puts the default drawable into the
     * separate placeholder view instead.
     */
    private fun setCoverImage(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImageWithOptionalSpinner(binding.cover, url)
        } else {
            binding.coverPlaceholder.setImageResource(R.drawable.cover_place_holder)
        }
    }

    /**
     * Chooses dark or light colors from the helper's theme flag; the dark branch also recolors
     * label4, privacyType, heading and divider4, which the light branch leaves at their layout
     * values.
     */
    private fun applyTheme() {
        val instance = App.requireInstance()
        if (instance.helper.isTheme()) {
            setTheme(R.style.AppThemeEnable)
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.label1.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.label2.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.label3.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.label4.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.privacyType.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.heading.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.divider1.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            binding.divider2.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            binding.divider3.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            binding.divider4.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
        } else {
            binding.toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorThemeDarkRed
                )
            )
            binding.mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.label1.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            binding.label2.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            binding.label3.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            binding.divider1.setBackgroundResource(R.drawable.settings_divider)
            binding.divider2.setBackgroundResource(R.drawable.settings_divider)
            binding.divider3.setBackgroundResource(R.drawable.settings_divider)
        }

        // Status bar coloring needs API 21 or higher, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            if (instance.helper.isTheme()) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeBlack)
            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeDarkRed)
            }
        }
    }

    private fun setProfileImage(url: String?) {
        ImageLoader.loadGreyCircleImage(binding.profileImage, url)
    }

    /**
     * Fills photo, cover and name from the cached user; assumes a user is stored, because the
     * non-null assertion throws otherwise.
     */
    private fun loadUserProfile() {
        val model = App.requireInstance().helper.getUser()!!
        setProfileImage(model.image)
        setCoverImage(model.coverImage)
        binding.userName.text = AppHelper.unescapeJavaString(model.name)
    }

    /**
     * Cover picks go through the cropper's own chooser, while profile picks use the gallery picker
     * limited to one still image; both end in onActivityResult.
     */
    private fun openImagePicker(isCover: Boolean) {
        isCoverUpload = isCover
        if (isCover) {
            CropImage.startPickImageActivity(this@EditProfileActivity)
        } else {
            val imagePicker = ImagePicker.create(this@EditProfileActivity)
            imagePicker.folderMode(true)
            imagePicker.single()
            imagePicker.limit(1)
            imagePicker.showCamera(true)
            imagePicker.toolbarFolderTitle(getString(R.string.app_name))
            imagePicker.includeVideo(false)
            imagePicker.theme(R.style.AppThemeSplash)
            imagePicker.enableLog(false)
            imagePicker.start()
        }
    }

    /**
     * Sends 0 for private or 1 for public; only a successful response updates the cached model,
     * while the caller has already changed the label.
     */
    private fun updatePrivacy(privacy: Int) {
        lifecycleScope.launch {
            val baseResponse = executeRequest(BaseResponse::class.java) {
                WebService.getInstance().updateFollowersPrivacy(privacy)
            }
            if (baseResponse.success) {
                val model = App.requireInstance().helper.getUser()!!
                model.userPrivacy = privacy
                App.requireInstance().helper.saveUser(model)
            }
        }
    }

    /**
     * Shows the cover spinner, uploads, and on success shows and caches the cover URL the server
     * returns; every branch hides the spinner.
     */
    private fun uploadCoverImage(imagePath: String) {
        binding.coverProgress.visibility = View.VISIBLE
        GlobalScope.launch(Dispatchers.Main) {
            val dataResponse = executeRequest(DataResponse::class.java) {
                WebService.getInstance().updateCoverImage(buildUploadParams(imagePath))
            }
            if (dataResponse.success && dataResponse.data != null) {
                binding.coverProgress.visibility = View.GONE
                setCoverImage((dataResponse.data!! as UserModel).coverImage)
                val model = App.requireInstance().helper.getUser()
                model.coverImage = (dataResponse.data!! as UserModel).coverImage
                App.requireInstance().helper.saveUser(model)
            } else if (dataResponse.error == 503) {
                binding.coverProgress.visibility = View.GONE
                try {
                    AppHelper.showShortToast(getString(R.string.upload_fail))
                } catch (e: Exception) {
                    // Ignore
                }
            } else {
                binding.coverProgress.visibility = View.GONE
                AppHelper.showShortToast(getString(R.string.went_wrong))
            }
        }
    }

    /**
     * Same flow as the cover upload for the profile photo, but any failure, including 503, shows
     * the generic message.
     */
    private fun uploadImage(imagePath: String) {
        binding.progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            val dataResponse = executeRequest(DataResponse::class.java) {
                WebService.getInstance().updateImage(buildUploadParams(imagePath))
            }
            if (dataResponse.success && dataResponse.data != null) {
                binding.progress.visibility = View.GONE
                setProfileImage((dataResponse.data!! as UserModel).image)
                val model = App.requireInstance().helper.getUser()
                model.image = (dataResponse.data!! as UserModel).image
                App.requireInstance().helper.saveUser(model)
            } else {
                binding.progress.visibility = View.GONE
                AppHelper.showShortToast(getString(R.string.went_wrong))
            }
        }
    }

    // On a certificate failure the certificate is refreshed and the call repeated;
    // the retried call's response is returned when it succeeds.
    private suspend fun <T : BaseResponse> executeRequest(type: Class<T>, block: suspend () -> T): T {
        // Exceptions are classified by message text, since the network layer reports certificate
        // problems and cancellations through the message.
        return try {
            block()
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                    WebService.initRetrofit()
                    // The call is retried once; a second failure becomes the generic error message
                    // instead of being thrown.
                    return runCatching { block() }.getOrNull()
                        ?: errorResponse(type, "Some thing went wrong please try again later!")
                }
                return errorResponse(type, "Error connecting to server!")
            }
            // A cancelled call still gets error 503 but an empty message.
            if (e.message?.contains("was cancelled") == true) {
                errorResponse(type, "")
            } else {
                errorResponse(type, "Some thing went wrong please try again later!")
            }
        }
    }

    /**
     * Creates the response by reflection, so every T passed in needs a public no-argument
     * constructor; error is always 503 and msg is the given text.
     */
    private fun <T : BaseResponse> errorResponse(type: Class<T>, msg: String): T {
        return type.newInstance().apply {
            error = 503
            this.msg = msg
        }
    }

    @Suppress("DEPRECATION")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Anything other than RESULT_OK, such as the user backing out of the picker or cropper, is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 200 is the result of the cropper's own chooser; the image is cropped
            // square for a profile photo or 5:3 for a cover.
            if (requestCode == 200 && !isCoverUpload) {
                val imageUri = CropImage.getPickImageResultUri(this@EditProfileActivity, data)
                CropImage.activity(imageUri).setAspectRatio(1, 1).start(this)
            } else if (requestCode == 200) {
                val imageUri = CropImage.getPickImageResultUri(this@EditProfileActivity, data)
                CropImage.activity(imageUri).setAspectRatio(5, 3).start(this)
            } else if (requestCode == 203) {
                val result = CropImage.getActivityResult(data)
                val uri: String?
                if (isCoverUpload) {
                    uri = ImageUtils.compressImage(this, result.uri, 1000, 1000)
                } else {
                    uri = ImageUtils.compressImage(this, result.uri, 300, 300)
                }
                if (!TextUtils.isEmpty(uri) && File(uri).isFile) {
                    if (isCoverUpload) {
                        uploadCoverImage(uri!!)
                    } else {
                        uploadImage(uri!!)
                    }
                }
            } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                val image = ImagePicker.getFirstImageOrNull(data)
                if (TextUtils.isEmpty(image?.name)) {
                    AppHelper.showShortToast(getString(R.string.invalid_file))
                    return
                }
                val str = image.name
                // The part after the last dot decides the route: any extension other than gif goes
                // to the square or 5:3 cropper and returns early.
                val str2 = str.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                if (!str2[str2.size - 1].equals("gif", ignoreCase = true)) {
                    if (!isCoverUpload) {
                        CropImage.activity(Uri.fromFile(File(image.path)))
                            .setAspectRatio(1, 1)
                            .start(this)
                    } else {
                        CropImage.activity(Uri.fromFile(File(image.path)))
                            .setAspectRatio(5, 3)
                            .start(this)
                    }
                    return
                }
                // GIFs skip cropping and compression and are uploaded as they are if they are at
                // most 300 KB; for example, a file of 460800 bytes gives 460800 / 1024 = 450,
                // which is over 300, so a warning is shown and the picker reopens.
                try {
                    if (Integer.parseInt((File(image.path).length() / 1024).toString()) > 300) {
                        AppHelper.showToastWithDuration(
                            this@EditProfileActivity,
                            getString(R.string.size_must_be_less),
                            Toast.LENGTH_LONG
                        )
                        openImagePicker(false)
                        return
                    }
                } catch (ignored: Exception) {
                }
                uploadImage(image.path)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Restores the cover-or-profile flag after recreation, defaulting to a profile upload.
        isCoverUpload = bundle?.getBoolean("isCoverUpload", false) ?: false
        binding = DataBindingUtil.setContentView<ActivityProfileEditBinding>(
            this,
            R.layout.activity_profile_edit
        )
        binding.editName.setOnClickListener { showChangeNameDialog(App.requireInstance().helper.getUser()!!.name) }
        binding.back.setOnClickListener { finish() }
        binding.changeImage.setOnClickListener { openImagePicker(false) }
        binding.changeCover.setOnClickListener { openImagePicker(true) }
        val model = App.requireInstance().helper.getUser()!!
        // Privacy codes: 0 shows Private, 1 shows Public; any other value leaves the label from
        // the layout.
        if (model.userPrivacy == 0) {
            binding.privacyType.text = "Private"
        } else if (model.userPrivacy == 1) {
            binding.privacyType.text = "Public"
        }
        binding.privacyLayout.setOnClickListener {
            MenuSheet.Builder(this@EditProfileActivity).apply {
                title(R.string.action)
                // Menu item 0 switches to public (1) and item 1 to private (0); the label changes
                // at once, whatever the server later answers.
                sheet(R.menu.profile_privacy) { _, i ->
                    if (i == 0) {
                        updatePrivacy(1)
                        binding.privacyType.text = "Public"
                    } else if (i == 1) {
                        updatePrivacy(0)
                        binding.privacyType.text = "Private"
                    }
                }
                show()
            }
        }
        applyTheme()
        loadUserProfile()
        // Sets OK as soon as the screen opens, so the caller gets RESULT_OK even when the user
        // leaves without changing anything.
        setResult(Activity.RESULT_OK)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isCoverUpload", isCoverUpload)
    }

    companion object {
        /**
         * Callers open this screen through this intent, which carries no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, EditProfileActivity::class.java)
        }
    }
}

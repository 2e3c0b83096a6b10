/*
 * Edits an existing chat group: the group arrives as JSON in the launch intent, its name, images,
 * privacy type and description are shown, and the user's edits are held in fields until the save
 * button sends them to GroupChatRepo.updateGroup. onCreate must run loadGroupFromIntent first,
 * because that sets groupModel, which later handlers dereference with !!. Each kind of edit (name
 * dialog, privacy sheet, description typing, cropped image) calls showSaveButton, and that
 * button's visibility doubles as the unsaved-changes flag read by onBackPressed. Image picking
 * goes through the crop library, and editingCover carries which image is being replaced from the
 * pick result to the crop result.
 */
package com.norrovex.app.adapter

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.BaseActivity
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.GroupListModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File

import kotlinx.coroutines.launch

import unnamed.ActivityEditGroupBinding
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import unnamed.ApiResult
import unnamed.GroupChatRepo
import unnamed.ImageGenerationCallback
import unnamed.PermissionRequester

class EditGroupActivity : BaseActivity() {

    private lateinit var binding: ActivityEditGroupBinding
    /**
     * Starts at 0 and is replaced by the loaded group's type; 1, 2 and 3 are the values the UI
     * maps to Public, Request to join and Private, and whatever value is held here is sent on
     * save.
     */
    private var groupType = 0
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var groupModel: GroupListModel? = null
    /**
     * Set only when storage permission is granted, just before the picker starts, so both stages
     * of onActivityResult know whether the cover or the group image is being replaced.
     */
    private var editingCover = false
    /**
     * Stays null until the name dialog accepts a name; saveChangesApi then falls back to the
     * group's stored name.
     */
    private var newGroupName: String? = null
    private var nameDialog: AlertDialog? = null
    /**
     * Both paths stay null unless a cropped image was compressed to an existing file, and they are
     * passed to updateGroup as they are.
     */
    private var groupImagePath: String? = null
    private var coverImagePath: String? = null

    companion object {
        private const val GROUP_EXTRA_KEY = "group"

        /**
         * Serialises the group with Gson under the same key that loadGroupFromIntent reads back.
         */
        fun createIntent(context: Context, groupModel: GroupListModel): Intent {
            val intent = Intent(context, EditGroupActivity::class.java)
            intent.putExtra(GROUP_EXTRA_KEY, Gson().toJson(groupModel))
            return intent
        }
    }

    /**
     * Yes finishes the activity and drops every pending edit, while No only cancels the dialog; a
     * themed wrapper is used when the app theme flag is on.
     */
    private fun showConfirmDialog(message: String) {

        val builder: AlertDialogBuilder = if (App.instance.helper.isTheme) {
            AlertDialogBuilder(
                ContextThemeWrapper(this, R.style.AppLoginTheme)
            )
        } else {
            AlertDialogBuilder(this)
        }

        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.yes) { dialog, which -> finish() }

        builder.setNegativeButton(R.string.no) { dialog, which -> dialog.cancel() }

        val alertDialog = builder.create()
        alertDialog.show()
    }


    /**
     * Accepts a new name only if it passes three checks in order: at least 6 characters (the field
     * caps input at 70), not equal ignoring case to the name now shown, and free of any blocked
     * entry. For example, "abc" is rejected with a toast, and retyping the current name in other
     * case just closes the dialog without marking a change.
     */
    private fun showChangeNameDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        val layoutInflater = LayoutInflater.from(this)
        val dialogView = layoutInflater.inflate(R.layout.change_name_dialog, null)

        val messageEditText = dialogView.findViewById<EditText>(R.id.name)
        val fa = arrayOf<InputFilter>(InputFilter.LengthFilter(70))
        messageEditText.filters = fa
        val p = dialogView.findViewById<TextView>(R.id.header)
        p.text = "Edit group name."
        val btnSubmit = dialogView.findViewById<ImageView>(R.id.goo)

        btnSubmit.setOnClickListener {
            val name = messageEditText.text.toString()
            if (TextUtils.isEmpty(name) || name.length < 6) {
                AppHelper.showShortToast(getString(R.string.incorrect_name))
                return@setOnClickListener
            }

            if (name.equals(binding.groupName.text.toString(), ignoreCase = true)) {
                nameDialog!!.dismiss()
                return@setOnClickListener
            }

            // Splitting on commas keeps each entry exactly as written, spaces included, and
            // dropLastWhile only removes trailing empty entries.
            val badWordsList: List<String> = "erotic,arse,arsehole,ass,asshole,pussy,boob,nipple,badass,bastard,beaver,bitch,bollock,bollocks,boner,bugger,bullshit,bum,cock,crap,creampie,cunt,dick,dickhead,dumbass,dyke,fag,faggot,fart,fatass,fuck,fucked,fucker,fucking,Greek,holy shit,jackass,jerk,kick ass,kick-ass,kike,kikes,nigga,nigger,piss,pissed,pissed off,pizza nigger,prick,semi,shit,shittier,shittiest,shitty,slope,bitch,bitches,STFU,suck,tit,trap,turd,twat,wank,admin,studio app,studioapp,studio-app,studio_app,anime fan,anime-fan, anime_fan".split(
                ",".toRegex()
            ).dropLastWhile { it.isEmpty() }
                .toTypedArray().toList()
            // Matching is by substring on the lower-cased name, so a blocked entry anywhere inside
            // a longer name rejects the whole name.
            for (word in badWordsList) {
                val name1 = name.lowercase()
                if (name1.contains(word)) {
                    runOnUiThread { AppHelper.showShortToast("This name not allowed.") }
                    return@setOnClickListener
                }
            }

            // The label is updated after newGroupName is stored, so the next dialog compares
            // against the newly accepted name rather than the loaded one.
            newGroupName = name
            showSaveButton()
            binding.groupName.text = newGroupName


            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.hideSoftInputFromWindow(messageEditText.windowToken, 0)
            nameDialog!!.dismiss()
        }

        // Prefills with the unescaped stored name, not newGroupName, and puts the cursor at the
        // end; a null name makes the !! throw, which is caught and logged so the dialog still
        // opens.
        try {
            var nameText = groupModel!!.groupName
            nameText = AppHelper.unescapeJavaString(nameText)
            messageEditText.setText(nameText)
            messageEditText.setSelection(nameText!!.length)
            messageEditText.requestFocus()
        } catch (e: Exception) {
            Log.e("error", "changeNameDialog: ")
        }
        // Forces the keyboard up before the dialog is shown so typing can start at once.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

        dialogBuilder.setView(dialogView)
        nameDialog = dialogBuilder.create()
        nameDialog!!.show()
    }


    /**
     * Returns false when the extra is missing or the JSON parses to null, and onCreate then
     * finishes the screen; otherwise it fills every view from the model and returns true.
     */
    private fun loadGroupFromIntent(): Boolean {
        val intent = intent

        if (intent != null && intent.extras != null && intent.extras!!.containsKey(GROUP_EXTRA_KEY)) {
            val gson = Gson()
            groupModel = gson.fromJson(
                intent.extras!!.getString(GROUP_EXTRA_KEY),
                GroupListModel::class.java
            )

            if (groupModel == null) return false

            val data = groupModel!!
            binding.groupName.text = data.groupName
            ImageLoader.loadGreyCircleImage(binding.groupImageLayout, data.groupImage)

            if (!TextUtils.isEmpty(data.groupCoverImage)) {
                ImageLoader.loadImageWithOptionalSpinner(binding.coverLayout, data.groupCoverImage)
            } else {
                binding.coverImage.setImageResource(R.drawable.sample_cover_image)
            }

            val bind = binding.privacySheet
            groupType = data.groupType
            // A type other than 1, 2 or 3 leaves the privacy label, icon and check boxes at their
            // layout defaults while groupType still holds that value.
            when (groupType) {

                1 -> {
                    binding.privacyText.text = "Public"
                    binding.privacyIcon.setImageResource(R.drawable.world_icon)
                    bind.publicCheck.isChecked = true
                }

                2 -> {
                    binding.privacyIcon.setImageResource(R.drawable.request_to_join)
                    binding.privacyText.text = "Request to join"
                    bind.friendsCheck.isChecked = true
                }

                3 -> {
                    binding.privacyIcon.setImageResource(R.drawable.lock_new)
                    binding.privacyText.text = "Private"
                    bind.onlyMeCheck.isChecked = true
                }
            }

            // These views are filled before onCreate adds the description watcher, so loading the
            // stored text does not show the save button.
            if (!TextUtils.isEmpty(data.groupDescription)) {
                binding.description.setText(data.groupDescription)
            } else {
                binding.description.hint = "Add Group description here"
            }
            return true
        }
        return false
    }

    // bottom sheet
    private fun setupBottomSheet() {

        val inf = binding.privacySheet

        // The sheet starts hidden and is opened only by the privacy row in onCreate.
        bottomSheetBehavior =
            BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheetBehavior!!.setPeekHeight(binding.root.height)
        bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_HIDDEN)

        val publicParent =
            findViewById<View>(R.id.public_parent)
        // Each of the three rows sets groupType, mirrors it in the label and icon, makes its own
        // check box the only checked one, hides the sheet and marks a pending change.
        publicParent.setOnClickListener {
            groupType = 1
            binding.privacyText.text = "Public"
            binding.privacyIcon.setImageResource(R.drawable.world_icon)
            inf.publicCheck.isChecked = true
            inf.friendsCheck.isChecked = false
            inf.onlyMeCheck.isChecked = false
            bottomSheetBehavior!!.setState(
                BottomSheetBehavior.STATE_HIDDEN
            )
            showSaveButton()
        }

        val friendsParent =
            findViewById<View>(R.id.friends_parent)
        friendsParent.setOnClickListener {
            groupType = 2
            binding.privacyIcon.setImageResource(R.drawable.request_to_join)
            binding.privacyText.text = "Request to join"
            inf.publicCheck.isChecked = false
            inf.friendsCheck.isChecked = true
            inf.onlyMeCheck.isChecked = false
            bottomSheetBehavior!!.setState(
                BottomSheetBehavior.STATE_HIDDEN
            )
            showSaveButton()
        }

        val onlyMeParent =
            findViewById<View>(R.id.only_me_parent)
        onlyMeParent.setOnClickListener {
            groupType = 3
            binding.privacyIcon.setImageResource(R.drawable.lock_new)
            binding.privacyText.text = "Private"
            inf.publicCheck.isChecked = false
            inf.friendsCheck.isChecked = false
            inf.onlyMeCheck.isChecked = true
            bottomSheetBehavior!!.setState(
                BottomSheetBehavior.STATE_HIDDEN
            )
            showSaveButton()
        }

        // Closes the sheet without changing groupType or marking a change.
        findViewById<View>(R.id.back_button_bottom_sheet)
            .setOnClickListener {
                bottomSheetBehavior!!.setState(
                    BottomSheetBehavior.STATE_HIDDEN
                )
            }
    }


    /**
     * Does nothing unless the app theme flag is on; then it recolours the screen, the privacy
     * sheet and, on API 21 and later, the status bar.
     */
    private fun applyThemeColors() {
        if (App.instance.helper.isTheme) {
            setTheme(R.style.AppThemeEnable)
            binding.editRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.editContent.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.nameLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.privacyLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.descriptionLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.groupImageLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.description.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.description.setHintTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding.divider1.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            binding.divider2.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            binding.divider3.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            binding.divider4.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))
            binding.divider5.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText))

            binding.privacySheet.root.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.statusBarColor = resources.getColor(R.color.colorThemeBlack)
            }
        }
    }

    /**
     * The early return means the grow animation plays only on the first edit; once visible, the
     * button stays visible and tells onBackPressed that there are unsaved changes.
     */
    private fun showSaveButton() {

        if (binding.saveButton.visibility == View.VISIBLE) return

        val m = AnimationUtils.loadAnimation(this, R.anim.small_to_gig)
        binding.saveButton.visibility = View.VISIBLE

        m.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })


        binding.saveButton.startAnimation(m)
    }

    /**
     * Asks for storage access through PermissionRequester and starts the crop library's image
     * picker only when the callback reports the permission granted.
     */
    private fun checkPermissionAndPick(isCover: Boolean) {
        val requester = PermissionRequester.create(this)
        requester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        requester.setCallback(object : ImageGenerationCallback {
            override fun onResult(apiResult: ApiResult) {
                if (apiResult.isGranted()) {
                    editingCover = isCover
                    CropImage.startPickImageActivity(this@EditGroupActivity)
                }
            }
        })
    }

    /**
     * Runs in lifecycleScope from the save button with a non-cancelable loader, sending the
     * current description and groupType together with the new or stored name and any new image
     * paths.
     */
    private suspend fun saveChangesApi() {
        showLoader(binding.loaderLayout, "Updating group info.", false)
        val description = binding.description.text.toString()
        val groupID = groupModel!!.groupId
        val name =
            if (TextUtils.isEmpty(newGroupName)) groupModel!!.groupName!! else newGroupName!!

        val result = GroupChatRepo.updateGroup(
            groupID, name, description,
            groupType, groupImagePath, coverImagePath
        )

        // On success the returned group is written to the local group table before the activity
        // finishes, so group lists read from that table show the update.
        if (result.success && result.data != null) {
            val groupListDao =
                App.getDatabaseWithContext(this@EditGroupActivity).groupListDao
            groupListDao.insertGroup(result.data!!)
            finish()

        } else {
            // Error 503 gets the try-again-later message; every other failure gets the connection
            // message, and the loader is hidden in both branches.
            if (result.error == 503) {
                AppHelper.showShortToast(getString(R.string.try_again_later))
            } else {
                AppHelper.showShortToast("Check your internet connection and try again later.")
            }

        }

        hideLoader(binding.loaderLayout)
    }

    /**
     * Handles two stages: the pick result (code 200) starts a crop of the chosen image, and the
     * crop result (code 203) compresses it and stores the path. For a cover, the crop ratio is 3:2
     * and compressImage gets 1000, 1000; for the group image, the ratio is 1:1 and it gets 300,
     * 300.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // -1 is the value of Activity.RESULT_OK, so cancelled picks or crops are ignored.
        val RESULT_OK = -1
        val REQUEST_CROP_ICON = 200
        val REQUEST_PROFILE_CROP_ICON = 203

        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // The same pick code serves both images; editingCover alone chooses the aspect ratio.
            if (requestCode == REQUEST_CROP_ICON && !editingCover) {
                val imageUri = CropImage.getPickImageResultUri(this, data)
                val cropImage = CropImage.activity(imageUri)
                cropImage.setAspectRatio(1, 1)
                cropImage.start(this)
            } else if (requestCode == REQUEST_CROP_ICON) {
                val imageUri = CropImage.getPickImageResultUri(this, data)
                val cropImage = CropImage.activity(imageUri)
                cropImage.setAspectRatio(3, 2)
                cropImage.start(this)
            } else if (requestCode == REQUEST_PROFILE_CROP_ICON) {
                val result = CropImage.getActivityResult(data)
                val filePath: String
                if (editingCover) {
                    filePath = ImageUtils.compressImage(this, result!!.uri, 1000, 1000)
                } else {
                    filePath = ImageUtils.compressImage(this, result!!.uri, 300, 300)
                }
                // The path is kept, previewed and marked as a change only when compression
                // returned a non-empty path to an existing file; otherwise the previous selection
                // stays.
                if (!TextUtils.isEmpty(filePath)) {
                    if (File(filePath).isFile) {
                        showSaveButton()
                        if (editingCover) {
                            coverImagePath = filePath
                            ChatAdapter.loadImage(binding.coverImage, filePath, null)
                        } else {
                            groupImagePath = filePath
                            AppHelper.loadImageWithPlaceholder(binding.groupImage, filePath, null)
                        }
                    }
                }

            }

        }

    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Does nothing while backPressEnabled is false. Otherwise, an expanded privacy sheet is closed
     * first, pending changes (a visible save button) bring up the discard dialog, and only then
     * does back leave the screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (backPressEnabled) {
            if (bottomSheetBehavior != null && bottomSheetBehavior!!.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior!!.setState(
                    BottomSheetBehavior.STATE_HIDDEN
                )
            } else if (binding.saveButton.visibility == View.VISIBLE) {

                showConfirmDialog("Do you want to discard changes.")
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * loadGroupFromIntent must run before the theme and the sheet are set up; if no group can be
     * read, the activity finishes before any listener is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_group)

        if (!loadGroupFromIntent()) {
            finish()
            return
        }

        applyThemeColors()
        setupBottomSheet()

        // bottomSheetBehavior was assigned by setupBottomSheet just above, so the !! holds here.
        binding.privacyLayout.setOnClickListener { bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED) }
        binding.changeImageText.setOnClickListener { checkPermissionAndPick(false) }
        binding.changeCoverText.setOnClickListener { checkPermissionAndPick(true) }

        // Routed through onBackPressed so the toolbar back button gets the same sheet and discard
        // handling.
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.nameLayout.setOnClickListener { showChangeNameDialog() }
        // The save coroutine is tied to the activity lifecycle and is cancelled if the activity is
        // destroyed.
        binding.saveButton.setOnClickListener { lifecycleScope.launch { saveChangesApi() } }

        // Any change to the description text marks a pending change; the watcher is added after
        // the stored text was loaded, so it reacts to user edits only.
        binding.description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                showSaveButton()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }


}

/*
 * Lets the signed-in user create a group: they enter a name, choose a privacy level in a bottom
 * sheet, optionally pick a square icon and a 3:2 cover through the image cropper, and tick friends
 * from a paged list. Friends load page by page, using the last loaded item's followerId as the
 * cursor. The scroll listener appends further pages, and the first load runs as a refresh. Each
 * FollowModel carries its own selection flag, and a running counter drives the "Add Friends(n)"
 * label. On create, the ticked friends are joined into one comma list and sent with the text and
 * file fields as a single multipart request; success closes the screen.
 */
package com.norrovex.app.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.ImageUtils
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import kotlinx.coroutines.launch
import unnamed.AppRepo
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import unnamed.CreateGroupBindingBase
import unnamed.ItemUserListBinding
import unnamed.PermissionRequester

class CreateGroupActivity : BaseActivity() {
    private var binding: CreateGroupBindingBase? = null
    private var friendsAdapter: BindingListAdapter<FollowModel>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null
    private var paginationListener: EndlessScrollListener? = null

    /**
     * Paging cursor: the followerId of the last loaded friend. A refresh resets it to 0 so the
     * request starts from the beginning.
     */
    private var lastFollowerId: Int = 0
    private val pageSize = 20
    /**
     * Privacy level sent as group_type: 1 is public, 2 is request to join, 3 is private, matching
     * the bottom-sheet handlers. It starts at 1, so setupBottomSheet ticks the public box.
     */
    private var groupType = 1
    /**
     * Count of ticked friends, used only for the button label. The tap handler moves it up or down
     * by one on each toggle.
     */
    private var selectedCount: Int = 0
    /**
     * Keeps onLoadMore from starting a second page request while one is running. loadFriends
     * clears it at the end on every outcome.
     */
    private var isLoadingMore = false
    /**
     * Records which slot the picker was opened for, because results for both the icon and the
     * cover come back through the same request codes in onActivityResult.
     */
    private var isCoverImage: Boolean = false
    /**
     * Paths of the compressed icon and cover. They stay null until a pick succeeds and are passed
     * unchanged to buildFileRequestBodies.
     */
    private var groupImagePath: String? = null
    private var groupCoverPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_group)
        // setupBottomSheet reads binding, so it must run after setContentView.
        setupBottomSheet()

        binding?.groupImageParent?.setOnClickListener { pickImage(false) }

        // Overrides binding so each row shows its selection state and toggles it when tapped.
        friendsAdapter = object : BindingListAdapter<FollowModel>(R.layout.item_user_list, 3) {
            override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)

                val item = friendsAdapter!!.getItemAt(position)
                val binding = holder.binding
                // Rows whose item is null or whose binding is not ItemUserListBinding keep
                // whatever the base class bound.
                if (item != null && binding is ItemUserListBinding) {
                    if (item.isSelected) {
                        binding.selected.visibility = View.VISIBLE
                        binding.itemLayout.setBackgroundColor(ContextCompat.getColor(this@CreateGroupActivity, R.color.colorLightYellow))
                    } else {
                        binding.selected.visibility = View.GONE
                        binding.itemLayout.setBackgroundColor(Color.TRANSPARENT)
                    }

                    // The listener is set again on every bind, so it captures that row's current
                    // item and position. For example, ticking three friends and then unticking one
                    // leaves selectedCount at 2 and the label reading "Add Friends(2)".
                    binding.itemLayout.setOnClickListener {
                        if (item.isSelected) {
                            selectedCount -= 1
                            item.isSelected = false
                        } else {
                            selectedCount += 1
                            item.isSelected = true
                        }

                        // The row refresh is posted to the list's queue, so the adapter is
                        // notified after the click callback returns.
                        this@CreateGroupActivity.binding?.friendsList?.post { friendsAdapter!!.notifyItemChanged(position) }

                        if (selectedCount != 0) {
                            this@CreateGroupActivity.binding?.addFriendsText?.text = "Add Friends($selectedCount)"
                        } else {
                            this@CreateGroupActivity.binding?.addFriendsText?.text = "Add Friends"
                        }
                    }
                }
            }
        }

        // The dark theme recolours views only when the helper flag is set. The status bar colour
        // is changed only from Lollipop on, the first level where window.statusBarColor exists.
        if (App.instance.helper.isTheme) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeBlack)
            }

            binding?.mainLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding?.friendsList?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding?.divider?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDivider))
            binding?.mainLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))

            binding?.titleText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.addFriendsText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.groupNameInput?.setHintTextColor(ContextCompat.getColor(this, R.color.colorUnselectedMenu))
            binding?.groupNameInput?.setTextColor(ContextCompat.getColor(this, R.color.colorUnselectedMenu))
        }

        binding?.coverLayout?.setOnClickListener { pickImage(true) }

        binding?.createButton?.setOnClickListener {
            val gName = binding?.groupNameInput?.text?.toString()?.trim()

            // Names shorter than 6 characters after trimming are rejected: "abcde" fails, "Family"
            // passes. Past this check gName is non-null.
            if (TextUtils.isEmpty(gName) || (gName?.length ?: 0) < 6) {
                binding?.groupNameInput?.error = "Enter valid group name"
                return@setOnClickListener
            }
            createGroup(gName!!)
        }

        val layoutManager = LinearLayoutManager(this)

        // When scrolling nears the end, work is posted to the list. A page is fetched only if none
        // is already loading and the list holds more than 15 items; in that case a loading row is
        // appended before the fetch starts.
        paginationListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                binding?.friendsList?.post(Runnable {
                    if (!isLoadingMore) {
                        isLoadingMore = true

                        if (friendsAdapter != null) {
                            if (friendsAdapter!!.itemCount > 15) {
                                friendsAdapter?.addLoadingItem()
                                lifecycleScope.launch {
                                    loadFriends(pageSize, false) }
                            }
                        }
                    }
                })
            }
        }
        // The scroll listener and the list share one layout manager, so the listener's position
        // checks read the list's own layout.
        binding?.friendsList?.setLayoutManager(layoutManager)
        binding?.friendsList?.addOnScrollListener(paginationListener!!)
        binding?.friendsList?.adapter = friendsAdapter

        // The first load runs as a refresh, so the list and cursor start from scratch.
        lifecycleScope.launch {
            loadFriends(pageSize, true)
        }
    }

    /**
     * Fetches one page of friends after lastFollowerId. A refresh shows the spinner, resets the
     * scroll listener, clears the adapter, and toggles the empty text and the create button. An
     * append swaps the loading row for the new items. Either way the cursor moves to the new last
     * item's followerId: a page ending with followerId 342 makes the next request start from 342.
     * Error 503 shows the generic try-later text; any other failure shows the server's msg.
     */
    suspend fun loadFriends(currentPage: Int, isRefreshing: Boolean) {
        if (isRefreshing) {
            lastFollowerId = 0
            binding?.progressBar?.visibility = View.VISIBLE
        } else {
            binding?.progressBar?.visibility = View.GONE
        }

        val response = AppRepo.getFriends(lastFollowerId, currentPage, 0)
        if (response.success && response.data != null) {
            // The response data is cast to a list of FollowModel without checking the element
            // type.
            val list = response.data!! as List<FollowModel>
            var last: FollowModel? = null
            if (isRefreshing) {
                paginationListener!!.reset()
                if (friendsAdapter!!.itemCount > 0) {
                    friendsAdapter!!.clearItems()
                }
                if (list.isEmpty()) {
                    binding?.noFriendsText?.visibility = View.VISIBLE
                    // With no friends, the create button stops taking clicks, since a group needs
                    // at least one member.
                    binding?.createButton?.isClickable = false
                } else {
                    binding?.noFriendsText?.visibility = View.GONE
                    binding?.createButton?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                    binding?.createButton?.isClickable = true
                }
                friendsAdapter?.updateItems(list)
                if ((friendsAdapter?.itemCount ?: 0) > 0) {
                    last = friendsAdapter?.getItemAt(friendsAdapter!!.itemCount -1)
                    if (last != null) {
                        lastFollowerId = friendsAdapter!!.getItemAt(friendsAdapter!!.itemCount - 1)!!.followerId
                    }
                }
            } else {
                // The loading row added in onLoadMore is removed before the new page is appended,
                // so it does not end up between pages.
                friendsAdapter?.removeLoadingItem()
                friendsAdapter?.addItems(list)

                if ((friendsAdapter?.itemCount ?: 0) > 0) {
                    last = friendsAdapter?.getItemAt(friendsAdapter!!.itemCount -1)
                    if (last != null) {
                        lastFollowerId = friendsAdapter!!.getItemAt(friendsAdapter!!.itemCount - 1)!!.followerId
                    }
                }
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast(getString(R.string.try_again_later))
        } else {
            AppHelper.showShortToast(response.msg)
        }
        // Runs on success and on failure alike, so the spinner always hides and a later scroll can
        // request the next page.
        binding?.progressBar?.visibility = View.GONE
        isLoadingMore = false
    }

    /**
     * Checked on every resume, so a missing user sends the person to login and closes this screen.
     */
    override fun onResume() {
        super.onResume()
        if (App.instance.helper.user == null) {
            LoginActivity.start(this)
            finish()
        }
    }

    /**
     * Image picking has two steps. The picker result opens the cropper at 3:2 for the cover or 1:1
     * for the icon. The crop result is passed to ImageUtils.compressImage with 1000, 1000 for the
     * cover or 600, 600 for the icon, and is stored and shown only if a non-empty path names an
     * existing file. Results other than RESULT_OK are ignored, so cancelling keeps the earlier
     * pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                val imageUri = CropImage.getPickImageResultUri(this, data)
                if (isCoverImage) {
                    CropImage.activity(imageUri).setAspectRatio(3, 2).start(this)
                } else {
                    CropImage.activity(imageUri).setAspectRatio(1, 1).start(this)
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data)
                if (isCoverImage) {
                    val resultUri = result.uri
                    val imagePath = ImageUtils.compressImage(this, resultUri, 1000, 1000)
                    if (!TextUtils.isEmpty(imagePath)) {
                        val file = File(imagePath)
                        if (file.isFile) {
                            groupCoverPath = imagePath
                            AppHelper.loadImageIntoView(binding?.coverImage, imagePath, null)
                        }
                    }
                } else {
                    val resultUri = result.uri
                    val imagePath = ImageUtils.compressImage(this, resultUri, 600, 600)
                    if (!TextUtils.isEmpty(imagePath)) {
                        val file = File(imagePath)
                        if (file.isFile) {
                            groupImagePath = imagePath
                            AppHelper.loadImageWithPlaceholder(binding?.groupImage, imagePath, null)
                        }
                    }
                }
            }
        }
    }

    fun onBackClick(view: View) {
        finish()
    }

    /**
     * When backPressEnabled is false, back does nothing. Otherwise an expanded privacy sheet is
     * hidden first, and only a further press leaves the screen.
     */
    override fun onBackPressed() {
        if (backPressEnabled) {
            if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Hides the keyboard before opening the privacy sheet so the keyboard does not stay over it.
     */
    fun onCommentDisableLayoutClick(view: View) {
        hideKeyboard()

        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The privacy sheet starts hidden, with its peek height taken from the root view. Each of the
     * three option handlers sets groupType, updates the label and icon, ticks exactly its own
     * checkbox, and hides the sheet.
     */
    private fun setupBottomSheet() {
        val privacy = binding?.group

        bottomSheetBehavior = BottomSheetBehavior.from(binding!!.groupLayout)
        bottomSheetBehavior?.peekHeight = binding!!.root.height
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN


        // Ticks the checkbox that matches the starting groupType.
        when (groupType) {
            1 -> {
                privacy?.publicCheck?.isChecked = true
            }
            2 -> {
                privacy?.friendsCheck?.isChecked = true
            }
            3 -> {
                privacy?.onlyMeCheck?.isChecked = true
            }
        }

        val publicOption = findViewById<View>(R.id.public_parent)
        publicOption.setOnClickListener {
            groupType = 1
            binding?.privacyText?.text = "Public"
            binding?.privacyIcon?.setImageResource(R.drawable.public_bits)
            privacy?.publicCheck?.isChecked = true
            privacy?.friendsCheck?.isChecked = false
            privacy?.onlyMeCheck?.isChecked = false
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        val friends = findViewById<View>(R.id.friends_parent)
        friends?.setOnClickListener {
            groupType = 2
            binding?.privacyIcon?.setImageResource(R.drawable.request_bits)
            binding?.privacyText?.text = "Request to join"
            privacy?.publicCheck?.isChecked = false
            privacy?.friendsCheck?.isChecked = true
            privacy?.onlyMeCheck?.isChecked = false
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        val onlyMe = findViewById<View>(R.id.only_me_parent)
        onlyMe?.setOnClickListener {
            groupType = 3
            binding?.privacyIcon?.setImageResource(R.drawable.private_bits)
            binding?.privacyText?.text = "Private"
            privacy?.publicCheck?.isChecked = false
            privacy?.friendsCheck?.isChecked = false
            privacy?.onlyMeCheck?.isChecked = true
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        val cancel = findViewById<View>(R.id.back_button_bottom_sheet)
        cancel?.setOnClickListener { bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN }
    }

    /**
     * The slot is stored before the permission request because the picked image arrives later in
     * onActivityResult. The picker opens only if storage permission is granted; a denial does
     * nothing.
     */
    @SuppressLint("CheckResult")
    private fun pickImage(isCover: Boolean) {
        isCoverImage = isCover
        val requester = PermissionRequester.with(this)
        requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        requester.callback { result ->
            if (result.isGranted) {
                CropImage.startPickImageActivity(this@CreateGroupActivity)
            }
        }
    }

    /**
     * Joins the followerUserId of each ticked friend in list order: ticked users 12 and 40 give
     * "12,40". If nobody is ticked, a toast is shown and no request is sent.
     */
    private fun createGroup(groupName: String) {
        if (friendsAdapter == null) {
            return
        }
        val items = friendsAdapter!!.getItems()
        var groupUsers = ""
        for (i in items.indices) {
            if (items[i].isSelected) {
                if (groupUsers.isNotEmpty()) {
                    groupUsers += ","
                }
                groupUsers += items[i].followerUserId.toString()
            }
        }
        if (groupUsers.isEmpty()) {
            AppHelper.showShortToast("Add at least one friend to create group.")
            return
        }
        // The loader is shown before the launch and hidden after the response is handled in every
        // case, because the catch turns any exception into a BaseResponse.
        showLoader(binding?.mainLayout, "Creating a group please wait...", false)
        lifecycleScope.launch {
            val response: BaseResponse = try {
                WebService.getInstance().createGroup(buildCreateGroupParams(groupName, groupUsers))
            } catch (e: Exception) {
                // A retry that throws, or a certificate fetch that fails, becomes a 503 response
                // carrying a message, so the code below always has a response to show.
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // Certificate validation failed: refresh and retry the request once
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        runCatching {
                            WebService.getInstance().createGroup(buildCreateGroupParams(groupName, groupUsers))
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
                } else if (e.message?.contains("was cancelled") == true) {
                    // Cancelled calls get an empty message, so the toast below shows no text.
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
            // On success the activity finishes, and the loader is still hidden afterwards in the
            // same block.
            if (response.success) {
                AppHelper.showShortToast("Group created.")
                finish()
            } else {
                AppHelper.showShortToast(response.msg)
            }
            hideLoader(binding?.mainLayout)
        }
    }

    /**
     * Builds the multipart fields for createGroup. It needs a signed-in user, since the user is
     * force-unwrapped. The description is always sent empty, and groupType and the image paths are
     * read at call time. The file fields come from AppHelper.buildFileRequestBodies; a path still
     * null at this point is passed to it as null.
     */
    private fun buildCreateGroupParams(title: String, groupUsers: String): Map<String, RequestBody> {
        val params = HashMap<String, RequestBody>()
        val user: UserModel = App.instance.helper.user!!
        params["user_id"] = user.userId.toString().createTextBody()
        params["auth_token"] = user.authToken.toString().createTextBody()
        params["title"] = title.createTextBody()
        params["description"] = "".createTextBody()
        params["group_type"] = groupType.toString().createTextBody()
        params["group_users"] = groupUsers.createTextBody()

        val fileMap = HashMap<String, String?>()
        fileMap["image"] = groupImagePath
        fileMap["cover_image"] = groupCoverPath

        params.putAll(AppHelper.buildFileRequestBodies(fileMap, this))
        return params
    }

    /**
     * Every text field is sent with the multipart/form-data media type.
     */
    private fun String.createTextBody(): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), this)
    }

    /**
     * Any failure, such as currentFocus being null when no view has focus, is swallowed, so the
     * call then does nothing.
     */
    private fun hideKeyboard() {
        try {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (ignored: Exception) {
        }
    }
}

/*
 * Shows a chat group's details and member list, and lets the group admin manage the group while
 * other members can leave it, remove it from their history or report it. The group comes in as
 * JSON in the launching intent (see createIntent) and is parsed before any view is built. Every
 * later step reads it through the group field. Members load page by page through GroupChatRepo
 * using a member cursor, and their user ids are collected in existingMemberIds. The add-members
 * dialog, which pages friends from AppRepo, uses that list to leave out people already in the
 * group. Admin long presses build a member selection that drives a slide-in menu for removal, and
 * group write calls go through callWithRetry, which turns exceptions into a BaseResponse with
 * error 503 instead of throwing.
 */
package com.norrovex.app.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.EditGroupActivity
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.api.AppApi
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import unnamed.ActivityGroupInfoBinding
import unnamed.AddMembersDialogBinding
import unnamed.AppRepo
import unnamed.BranchConfig
import unnamed.GroupChatRepo
import unnamed.ItemMembersListBinding
import unnamed.ItemUserListBinding

class GroupInfoActivity : BaseActivity() {

    /**
     * Read once in onCreate from the app helper and compared with the group's admin id and each
     * member's userId to decide which controls and row actions apply; the code dereferences it
     * with !! throughout.
     */
    private var currentUser: UserModel? = null
    /**
     * Replaced each time addMembersDialog(...) runs; the friend-list code reaches the dialog only
     * through these fields with safe calls, so its UI updates do nothing before a dialog has been
     * opened.
     */
    private var dialogBinding: AddMembersDialogBinding? = null
    private var addMembersDialog: Dialog? = null
    /**
     * Set when the friends scroll listener requests another page, so a second request cannot start
     * while one is pending; getFriendsList clears it together with the loading row.
     */
    private var loading: Boolean = false
    private var followAdapter: BindingListAdapter<FollowModel>? = null
    /**
     * Passed as the limit for each friends page request.
     */
    private val pageSize = 30
    /**
     * Paging cursor for the friends list: 0 requests the first page, and after each load it
     * becomes the followerId of the adapter's last row.
     */
    private var lastFollowerId: Int = 0
    private var scrollListener: EndlessScrollListener? = null
    /**
     * Stops updateGroupStatus from sending a second request while one is still running; reset once
     * the response has been handled.
     */
    private var updatingStatus: Boolean = false
    /**
     * Holds whichever of the hint or report dialogs was created last; the report close button and
     * a successful report dismiss through this field.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Paging cursor for the member list; starts at 0 and moves to the userMemberId of the last
     * member in each returned page.
     */
    private var lastMemberId: Int = 0

    private lateinit var binding: ActivityGroupInfoBinding
    /**
     * Set only by readGroupFromIntent, so it is non-null once onCreate gets past that check and
     * the later !! dereferences rely on that; updateGroupStatus and fetchShareLink update its
     * status and share link locally.
     */
    private var group: GroupListModel? = null
    private var membersAdapter: ItemListAdapter<MembersModel>? = null
    /**
     * Tracks whether the member selection menu is showing; onBackPressed uses it to close the menu
     * before leaving the screen.
     */
    private var isMenuHidden: Boolean = true
    /**
     * User ids of members currently marked for removal; when it is non-empty, a plain row click
     * toggles selection instead of opening the profile.
     */
    private val selectedMemberIds = ArrayList<Int>()
    /**
     * User ids of every loaded member, used by filterExistingMembers to drop friends who are
     * already in the group; cleared on a reset load and rebuilt after a removal.
     */
    private val existingMemberIds = ArrayList<Int>()

    /**
     * Slides the menu out and sets it to GONE only when the animation ends, so it stays visible
     * while it animates. It then clears the selection flag on every row and redraws the whole
     * list, because several rows may have changed at once.
     */
    fun hideMenu() {
        // Clears any animation still attached to the menu, such as an unfinished slide-in, before
        // the slide-out starts.
        binding.menuLayout.setAnimation(null)
        val slideOutAnimation =
            AppHelper.createSlideOutLeftAnimation()
        binding.menuLayout.startAnimation(slideOutAnimation)
        slideOutAnimation.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    binding.menuLayout.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

        // The selection reset and the isMenuHidden update happen only when the members adapter
        // exists.
        membersAdapter?.let {
            for (model in it.getItems()) {
                if (model != null && model.isSelected) {
                    model.isSelected = false
                }
            }
            it.notifyDataSetChanged()
            selectedMemberIds.clear()
            isMenuHidden = true
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored completely while backPressEnabled is false.
        if (!backPressEnabled) {
            return
        }
        // With the selection menu open, the first back press closes it and clears the selection; a
        // later press leaves the screen.
        if (!isMenuHidden) {
            hideMenu()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The group must be parsed before the content view and everything else, because nearly
        // every following line dereferences group!!; finish plus return stops onCreate when the
        // extra is missing or parses to null.
        if (!readGroupFromIntent(intent)) {
            finish()
            return
        }
        val appInstance = App.requireInstance()
        val appHelper = appInstance.helper
        currentUser = appHelper.user
        // The binding has to exist before applyDarkTheme runs, since that method recolours views
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_info)
        if (appHelper.isTheme()) {
            // Window.statusBarColor is only available from API 21 (Lollipop), hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeBlack)
            }
            applyDarkTheme()
        }
        binding.backButton.setOnClickListener { onBackPressed() }
        ImageLoader.loadImageWithSpinner(
            binding.groupImageLayout,
            group!!.getGroupImage()
        )
        binding.groupName.text = group!!.getGroupName()
        // The cover image is loaded only when a URL is present; otherwise the layout's default
        // cover stays.
        if (!group!!.getGroupCoverImage().isNullOrEmpty()) {
            AppHelper.loadImageIntoView(
                binding.coverImage,
                group!!.getGroupCoverImage(), null
            )
        }
        // Load more appends the next page at lastMemberId instead of replacing the list.
        binding.loadMore.setOnClickListener { getGroupMembers(false) }
        binding.groupImageLayout.setBackgroundResource(R.drawable.circle_border_shape_white)
        val description = group!!.getGroupDescription()
        // With no description, the description text and the two related views are hidden instead
        // of showing an empty block.
        if (description.isNullOrEmpty()) {
            binding.extraText.visibility = View.GONE
            binding.view8.visibility = View.GONE
            binding.description.visibility = View.GONE
        } else {
            binding.description.text = description
        }
        binding.menuCloseButton.setOnClickListener { hideMenu() }
        // Removal asks for confirmation first; removeMembersApi then works out the targets from
        // the rows' isSelected flags.
        binding.removeButton.setOnClickListener {
            showConfirmDialog(
                "Do you want to remove selected users?",
                DialogInterface.OnClickListener { dialog, which -> removeMembersApi(group!!.getGroupId()) })
        }
        binding.action.setOnClickListener { addMembersDialog(group!!) }
        binding.addMore.setOnClickListener { addMembersDialog(group!!) }
        // Admin path: the admin cannot leave or report their own group, so those rows are hidden,
        // and the edit, delete, disable or enable, and share-link controls are wired. Everyone
        // else gets the else branch, which hides the admin-only controls.
        if (group!!.getGroupAdminId() == currentUser!!.userId) {
            binding.leaveGroupLayout.visibility = View.GONE
            binding.view5.visibility = View.GONE
            binding.reportGroupLayout.visibility = View.GONE
            binding.view6.visibility = View.GONE
            binding.editLayout.setOnClickListener {
                // Finishes this screen after opening the editor, so going back from the editor
                // does not return here.
                startActivity(EditGroupActivity.createIntent(this, group!!))
                finish()
            }
            binding.deleteButton.setOnClickListener {
                showHintDialog("if you deleted this group all of its conversation will be removed and once you delete this group, it's not recoverable.")
            }
            binding.disableButton.setOnClickListener {
                showHintDialog("if you disabled this group non of member will be able to send or receive any message until you enable again.")
            }
            // Status 1 and 2 pick the look of the disable row, and any other value leaves the
            // layout's default; updateGroupStatus applies the same styling again after a
            // successful change.
            when (group!!.getGroupStatus()) {
                1 ->                                 //group is active at this time
                {
                    binding.disableIcon.setImageResource(
                        R.drawable.ic_do_not_disturb_black_24dp
                    )
                    binding.disableText.text = getString(R.string.disable_group)
                    binding.disableText.setTextColor(
                        ContextCompat.getColor(this, R.color.colorAccent)
                    )
                    binding.disableIcon.setColorFilter(
                        ContextCompat.getColor(this, R.color.colorAccent)
                    )
                }
                2 ->                                 //group is disabled at this time
                {
                    binding.disableIcon.setImageResource(
                        R.drawable.ic_enabled_icon
                    )
                    binding.disableText.text = getString(R.string.enable_group)
                    binding.disableText.setTextColor(
                        ContextCompat.getColor(this, R.color.md_light_green_500)
                    )
                    binding.disableIcon.setColorFilter(
                        ContextCompat.getColor(this, R.color.md_light_green_500)
                    )
                }
            }
            binding.deleteGroupLayout.setOnClickListener {
                // Deleting is sent as status 3 after confirmation; updateGroupStatus then closes
                // the screen with RESULT_OK.
                showConfirmDialog("Do you really want to delete your group? This action is not revertible.",
                    DialogInterface.OnClickListener { dialog, which -> updateGroupStatus(3) })
            }
            binding.disableGroup.setOnClickListener {
                // The status is read at click time, so the toggle follows changes already applied
                // by updateGroupStatus. Status 1 asks for confirmation and sends 2, status 2
                // re-enables at once with 1 and no prompt, and other values do nothing.
                if (group!!.getGroupStatus() == 1) {
                    showConfirmDialog("Do you really want to disable your group?",
                        DialogInterface.OnClickListener { dialog, which -> updateGroupStatus(2) })
                } else if (group!!.getGroupStatus() == 2) {
                    updateGroupStatus(1)
                }
            }
            // ORs the underline flag into the existing paint flags so the other flags are kept.
            binding.shareLinkText.paintFlags =
                binding.shareLinkText.getPaintFlags() or (Paint.UNDERLINE_TEXT_FLAG)
            // With no stored link, one is generated asynchronously and the spinner stays until it
            // arrives; otherwise the stored link is shown right away.
            if (group!!.getShareLink().isNullOrEmpty()) {
                fetchShareLink(group!!)
            } else {
                binding.shareLinkText.text = group!!.getShareLink()
                AppHelper.hideView(binding.progressLink)
                AppHelper.showView(binding.share)
                AppHelper.showView(binding.copyContent)
                AppHelper.showView(binding.shareLinkText)
            }
            binding.share.setOnClickListener {
                // The link is read when the button is tapped, so a link that fetchShareLink stores
                // later is also shared.
                val shareLink = group!!.getShareLink()
                if (shareLink != null) {
                    AppHelper.shareText(
                        this,
                        shareLink
                    )
                }
            }
            binding.copyContent.setOnClickListener {
                AppHelper.copyGroupShareLink(
                    this,
                    group!!
                )
            }
            binding.shareLinkText.setOnLongClickListener {
                AppHelper.copyGroupShareLink(
                    this,
                    group!!
                )
                // Returning false reports the long click as not consumed after the link has been
                // copied.
                false
            }
            // Group type 3 hides the whole share section, even though a link fetch may already
            // have been started above.
            if (group != null && group!!.getGroupType() == 3) {
                binding.shareLayout.visibility = View.GONE
            }
        } else {
            binding.action.visibility = View.GONE
            binding.addMore.visibility = View.GONE
            binding.shareLayout.visibility = View.GONE
            binding.editLayout.visibility = View.GONE
            binding.view7.visibility = View.GONE
            binding.disableGroup.visibility = View.GONE
            binding.view4.visibility = View.GONE
            binding.deleteGroupLayout.visibility = View.GONE
            binding.view3.visibility = View.GONE
            // Non-admin path: a member with status 1 in a group whose status is not 3 gets a leave
            // action. Member status 2 or 3, or group status 3, swaps the leave row for a
            // delete-from-history row. That row's confirmation also calls leaveGroup, and
            // leaveGroupApiCall additionally deletes the group from the local database when the
            // group status is 3.
            if (group != null &&
                group!!.getGroupMemberStatus() == 1 &&
                group!!.getGroupStatus() != 3
            ) {
                binding.leaveGroupLayout.setOnClickListener {
                    showConfirmDialog(
                        "Do you really want to leave this group?",
                        DialogInterface.OnClickListener { dialog, which ->
                            leaveGroup(
                                group!!
                            )
                        })
                }
            } else if (group?.getGroupMemberStatus() == 3 ||
                group?.getGroupMemberStatus() == 2 ||
                group?.getGroupStatus() == 3
            ) {
                binding.deleteGroupLayout.setOnClickListener {
                        showConfirmDialog(
                            "Do you really want to delete group from history?",
                            DialogInterface.OnClickListener { dialog, which ->
                                leaveGroup(
                                    group!!
                                )
                            })
                }
                binding.leaveGroupLayout.visibility = View.GONE
                binding.view5.visibility = View.GONE
                // view3 was hidden above for every non-admin and is shown again here together with
                // the delete row.
                binding.view3.visibility = View.VISIBLE
                binding.reportGroupLayout.visibility = View.GONE
                binding.view6.visibility = View.GONE
                binding.deleteButton.setOnClickListener {
                    showHintDialog("Delete group from your group list.")
                }
                binding.deleteGroupLayout.visibility = View.VISIBLE
                group!!.getGroupMemberStatus()
            }
            // Reporting is wired for every non-admin, whichever status branch ran; in the
            // delete-from-history branch its row is hidden.
            binding.reportGroupLayout.setOnClickListener { showReportDialog() }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Extends the generic row binding to add selection handling, the admin badge and selection
        // colours.
        membersAdapter = object : ItemListAdapter<MembersModel>(R.layout.item_members_list, 3) {
            override fun onBindViewHolder(
                holder: ItemListAdapter.BindingViewHolder,
                position: Int
            ) {
                super.onBindViewHolder(holder, position)
                val binding = holder.binding
                if (binding is ItemMembersListBinding) {
                    // Reading membersAdapter!! inside the adapter's own override works because the
                    // field is assigned before the adapter is attached to the RecyclerView, so
                    // binding cannot happen earlier.
                    val model = membersAdapter!!.getItemAt(position)
                    // Only the admin can start a selection, and never on their own row; returning
                    // true consumes the long press in every case.
                    binding.rowLayout.setOnLongClickListener {
                        if (group!!.getGroupAdminId() == currentUser!!.userId) {
                            if (model.userId != currentUser!!.userId) {
                                toggleMemberSelection(model, position)
                            }
                        }
                        true
                    }
                    // Shows the admin badge only on the row whose user is the group admin.
                    if (group!!.getGroupAdminId() == model.userId) {
                        binding.admin.visibility = View.VISIBLE
                    } else {
                        binding.admin.visibility = View.GONE
                    }
                    // Both branches set both the text colour and the background, because recycled
                    // row views may still carry the previous row's selected styling.
                    if (model.isSelected) {
                        binding.name.setTextColor(
                            ContextCompat.getColor(
                                this@GroupInfoActivity, R.color.colorWhite
                            )
                        )
                        binding.rowLayout.setBackgroundColor(
                            ContextCompat.getColor(
                                this@GroupInfoActivity, R.color.colorTransparentRed
                            )
                        )
                    } else {
                        binding.name.setTextColor(
                            ContextCompat.getColor(
                                this@GroupInfoActivity, R.color.colorIcon
                            )
                        )
                        binding.rowLayout.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        }
        membersAdapter?.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<MembersModel> {
            override fun onItemClick(
                view: View,
                model: MembersModel,
                position: Int
            ) {
                // Tapping your own row does nothing. While a selection exists and the viewer is
                // the admin, a tap toggles that row; otherwise it opens the member's profile with
                // the row's details.
                if (model.userId != currentUser!!.userId) {
                    if (selectedMemberIds.size > 0) {
                        if (group!!.getGroupAdminId() == currentUser!!.userId) {
                            toggleMemberSelection(model, position)
                            return
                        }
                    }
                    startActivity(
                        ProfileActivity.createLaunchIntent(
                            this@GroupInfoActivity,
                            model.userId,
                            model.name,
                            model.image,
                            model.coverImage,
                            model.userType,
                            model.userStatus,
                            model.userTimestamp
                        )
                    )
                }
            }
        })
        // The first page is requested before the adapter is attached; the response fills
        // membersAdapter whenever it arrives.
        getGroupMembers(true)
        binding.recyclerView.adapter = membersAdapter
        // ADJUST_RESIZE resizes the window when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed when the screen first opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    /**
     * Builds a new dialog on every call, replacing the previous binding, adapter and scroll
     * listener. It wires close, add, scroll paging and friend selection, starts loading the first
     * friends page, then shows the dialog.
     */
    private fun addMembersDialog(group: GroupListModel) {
        val layoutInflater = LayoutInflater.from(this)
        val dialogView = layoutInflater.inflate(R.layout.add_members_dialog, null)
        dialogBinding = AddMembersDialogBinding.bind(dialogView)
        if (App.requireInstance().helper.isTheme()) {
            dialogBinding?.dialogRoot?.setBackgroundColor(
                ContextCompat.getColor(
                    this, R.color.colorThemeBlack
                )
            )
            dialogBinding?.container?.setBackgroundColor(
                ContextCompat.getColor(
                    this, R.color.colorThemeBlack
                )
            )
        }
        addMembersDialog = Dialog(this, R.style.MaterialDialogSheetAnim)
        dialogBinding?.closeButton?.setOnClickListener { addMembersDialog?.dismiss() }
        val linearLayoutManager = LinearLayoutManager(this)
        // addMembersApi reads the selection from followAdapter when the button is pressed, not
        // from this dialog's state.
        dialogBinding?.addButton?.setOnClickListener { addMembersApi(group.getGroupId()) }
        scrollListener = object : EndlessScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Posted to the RecyclerView because adapter changes such as adding a loading row
                // are not allowed inside a scroll callback.
                dialogBinding?.recyclerView?.post {
                    if (!loading) {
                        loading = true
                        // Only loads another page when more than 18 rows are already shown; for
                        // example, a first page of 12 friends never triggers a second request.
                        if ((followAdapter?.getItemCount() ?: 0) > 18) {
                            followAdapter?.addLoadingItem()
                            lifecycleScope.launch { getFriendsList(pageSize, false) }
                        }
                    }
                }
            }
        }
        dialogBinding?.recyclerView?.addOnScrollListener(scrollListener!!)
        // Rows show a check mark and a light-yellow background when selected; both branches set
        // both values because row views are recycled.
        followAdapter = object : BindingListAdapter<FollowModel>(R.layout.item_user_list, 3) {
            override fun onBindViewHolder(
                holder: BindingListAdapter.BindingViewHolder,
                position: Int
            ) {
                super.onBindViewHolder(holder, position)
                val model = followAdapter?.getItemAt(position)
                val binding = holder.binding
                if (model != null && binding is ItemUserListBinding) {
                    if (model.isSelected) {
                        binding.selected.visibility = View.VISIBLE
                        binding.itemLayout.setBackgroundColor(
                            ContextCompat.getColor(
                                this@GroupInfoActivity,
                                R.color.colorLightYellow
                            )
                        )
                    } else {
                        binding.selected.visibility = View.GONE
                        binding.itemLayout.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        }
        dialogBinding?.recyclerView?.setLayoutManager(linearLayoutManager)
        dialogBinding?.recyclerView?.setAdapter(followAdapter)
        followAdapter?.setOnItemClickListener(object :
            BindingListAdapter.OnItemClickListener<FollowModel> {
            override fun onItemClick(
                view: View,
                model: FollowModel,
                position: Int
            ) {
                val modifier: Int
                if (model.isSelected) {
                    model.isSelected = false
                    modifier = -1
                } else {
                    model.isSelected = true
                    modifier = 1
                }
                // Posted for the same reason as the scroll paging: the row refresh runs after the
                // current click dispatch.
                dialogBinding?.recyclerView?.post { followAdapter?.notifyItemChanged(position) }
                // Recomputed by scanning the whole list on each click; unmarking the only marked
                // friend disables the button and greys its text.
                val anySelected = followAdapter?.getItems()?.any { it?.isSelected == true } == true
                dialogBinding?.addButton?.isEnabled = anySelected
                dialogBinding?.addButton?.setTextColor(
                    ContextCompat.getColor(
                        this@GroupInfoActivity,
                        if (anySelected)
                            R.color.white
                        else
                            R.color.colorIcon
                    )
                )
            }
        })
        // reset=true sets the cursor to 0, shows the dialog spinner and replaces any rows.
        lifecycleScope.launch { getFriendsList(pageSize, true) }
        addMembersDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The content view is set before show so the dialog opens with its layout.
        addMembersDialog?.setContentView(dialogView)
        addMembersDialog?.setCancelable(true)
        addMembersDialog?.show()
    }

    // Runs the call; on a certificate failure the connection is recovered and the call retried once
    private suspend inline fun <reified T : BaseResponse> callWithRetry(call: suspend (AppApi) -> T): T {
        // Inline with a reified T, so T::class.java can build a fallback response through T's
        // no-arg constructor; every failure path returns such a response with error 503 instead of
        // throwing. After a certificate error, fetchCer(true) must return true twice in a row
        // before Retrofit is rebuilt and the call is retried once, and a failed retry also becomes
        // a 503 response. A cancelled call gets an empty msg, which callers still pass to a toast.
        return try {
            call(WebService.getInstance())
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.fetchCer(true)) {
                    if (WebService.fetchCer(true)) {
                        WebService.initRetrofit()
                        return runCatching { call(WebService.getInstance()) }.getOrNull()
                            ?: T::class.java.newInstance().apply {
                                error = 503
                                msg = "Some thing went wrong please try again later!"
                            }
                    }
                }
                return T::class.java.newInstance().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            if (e.message?.contains("was cancelled") == true) {
                T::class.java.newInstance().apply {
                    error = 503
                    msg = ""
                }
            } else {
                T::class.java.newInstance().apply {
                    error = 503
                    msg = "Some thing went wrong please try again later!"
                }
            }
        }
    }

    /**
     * Joins the followerUserId of each marked friend with joinToString's default ", " separator,
     * so ids 4 and 9 become "4, 9". Nothing is sent when no friend is marked. The dialog is
     * dismissed and the loader shown before the request.
     */
    private fun addMembersApi(groupId: Int) {
        val followAdapter = followAdapter ?: return
        val selected = followAdapter.getItems()
        val membersData =
            selected.filter { it?.isSelected == true }.joinToString { it.followerUserId.toString() }
        if (membersData.isEmpty()) return
        showLoader(
            binding.loaderContainer,
            "Adding new members into your group.", false
        )
        addMembersDialog?.dismiss()
        // Runs on the main dispatcher so the UI updates below happen on the UI thread; GlobalScope
        // ties this coroutine to no lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            val response =
                callWithRetry { it.addGroupMembers(membersData, groupId) }
            if (response.success) {
                // this@GroupInfoActivity reaches the field, which the local followAdapter captured
                // above shadows.
                if (this@GroupInfoActivity.followAdapter != null && membersAdapter != null) {
                    // Each marked friend is copied into a new MembersModel and appended to the
                    // visible member list.
                    for (item in selected) {
                        if (item.isSelected) {
                            val model = MembersModel()
                            model.userId = item.followerUserId
                            model.name = item.name
                            model.image = item.image
                            model.coverImage = item.coverImage
                            model.userType = item.userType
                            model.userTimestamp = item.userTimestamp
                            membersAdapter?.addItem(model)
                        }
                    }
                }
            } else {
                AppHelper.showShortToast(response.msg)
            }
            // The loader is hidden after both success and failure.
            hideLoader(binding.loaderContainer)
        }
    }

    private fun getGroupMembers(reset: Boolean) {
        // Hidden while the request runs; getGroupMembersApiCall shows it again when members
        // remain.
        binding.loadMore.visibility = View.GONE
        // Nothing is requested when no user is stored in the app helper.
        if (App.requireInstance()
                .helper.user != null
        ) {
            // A reset clears the known member ids; an append instead shows a loading row that the
            // API call removes afterwards.
            if (reset) {
                existingMemberIds.clear()
            } else {
                membersAdapter?.addLoadingItem()
            }
            lifecycleScope.launch { getGroupMembersApiCall(reset) }
        }
    }

    private fun fetchShareLink(group: GroupListModel) {
        // Hides the share controls and shows the spinner until the callback returns a URL; a null
        // or blank URL leaves them that way.
        binding.share.visibility = View.GONE
        binding.copyContent.visibility = View.GONE
        binding.shareLinkText.visibility = View.GONE
        binding.progressLink.visibility = View.VISIBLE
        AppHelper.shareGroupInvite(
            this,
            group.getGroupId(),
            group.getGroupName() ?: "",
            group.getGroupDescription(),
            group.getGroupImage(),
            object : BranchConfig.Callback {
                override fun onLinkCreated(url: String?, error: BranchConfig.Error?) {
                    if (!url.isNullOrBlank()) {
                        binding.shareLinkText.text = url
                        // The link is stored on the group so share and copy pick it up, and it is
                        // also sent to the server.
                        group.shareLink = url
                        updateShareLink(url, group.getGroupId())
                        AppHelper.hideView(binding.progressLink)
                        AppHelper.showView(binding.share)
                        AppHelper.showView(binding.copyContent)
                        AppHelper.showView(binding.shareLinkText)
                    }
                }
            }
        )
    }

    private fun updateShareLink(url: String, groupId: Int) {
        // Runs in lifecycleScope; this method does not check the result.
        lifecycleScope.launch { sendShareLinkToServer(groupId, url) }
    }

    /**
     * Inflates a custom report layout; the close button dismisses through alertDialog, which this
     * method has just set to the report dialog.
     */
    private fun showReportDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_report, null)
        val close = view.findViewById<Button>(R.id.close)
        val text = view.findViewById<EditText>(R.id.text)
        close.setOnClickListener { alertDialog!!.dismiss() }
        view.findViewById<Button>(R.id.submit).setOnClickListener {
            val reason =
                text.text.toString().trim { it <= ' ' }
            if (reason.isNotEmpty()) {
                submitReport(reason)
            } else {
                AppHelper.showShortToast("Write proper reason")
            }
        }
        alertDialogBuilder.setView(view)
        alertDialog = alertDialogBuilder.create()
        alertDialog!!.show()
    }

    private fun submitReport(reason: String) {
        lifecycleScope.launch {
            // On success, dismisses through alertDialog, which is this report dialog unless a hint
            // dialog has been created since.
            val response = callWithRetry { it.reportGroup(group!!.getGroupId(), reason) }
            if (response.success) {
                AppHelper.showShortToast("Group reported successfully")
                alertDialog?.dismiss()
            } else {
                AppHelper.showShortToast(response.msg)
            }
        }
    }

    /**
     * Returns true only when the "group" extra exists and Gson produces a non-null model; Gson
     * returns null for a null JSON string, so an extra stored as null yields false.
     */
    private fun readGroupFromIntent(intent: Intent?): Boolean {
        intent?.extras?.let {
            if (it.containsKey("group")) {
                group = Gson().fromJson(it.getString("group"), GroupListModel::class.java)
                return group != null
            }
        }
        return false
    }

    /**
     * Shows explanatory text in a custom layout and keeps the dialog in alertDialog.
     */
    private fun showHintDialog(text: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_hint, null)
        val content = view.findViewById<TextView>(R.id.text)
        content.text = text
        alertDialogBuilder.setView(view)
        alertDialog = alertDialogBuilder.create()
        alertDialog!!.show()
    }

    /**
     * Status codes used in this screen: 1 enables, 2 disables and 3 deletes the group. A delete
     * ends the screen with RESULT_OK. For 1 and 2 the disable row is restyled and the new status
     * is stored locally, so the next toggle click reads it.
     */
    private fun updateGroupStatus(status: Int) {
        if (updatingStatus) {
            return
        }
        updatingStatus = true
        GlobalScope.launch(Dispatchers.Main) {
            val response =
                callWithRetry { back ->
                    back.updateGroupStatus(
                        group!!.getGroupId(),
                        status
                    )
                }
            if (response.success) {
                when (status) {
                    3 -> {
                        AppHelper.showShortToast("Group deleted.")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    1 -> {
                        binding.disableIcon.setImageResource(
                            R.drawable.ic_do_not_disturb_black_24dp
                        )
                        binding.disableText.text = getString(R.string.disable_group)
                        binding.disableText.setTextColor(
                            ContextCompat.getColor(this@GroupInfoActivity, R.color.colorAccent)
                        )
                        binding.disableIcon.setColorFilter(
                            ContextCompat.getColor(this@GroupInfoActivity, R.color.colorAccent)
                        )
                    }

                    2 -> {
                        binding.disableIcon.setImageResource(
                            R.drawable.ic_enabled_icon
                        )
                        binding.disableText.text = getString(R.string.enable_group)
                        binding.disableText.setTextColor(
                            ContextCompat.getColor(this@GroupInfoActivity, R.color.md_light_green_500)
                        )
                        binding.disableIcon.setColorFilter(
                            ContextCompat.getColor(this@GroupInfoActivity, R.color.md_light_green_500)
                        )
                    }
                }
                group!!.setGroupStatus(status)
            } else {
                AppHelper.showShortToast(response.msg)
            }
            // Cleared after success and failure alike, so a failed call still allows a retry.
            updatingStatus = false
        }
    }

    /**
     * Loads a friends page for the add-members dialog, starting after lastFollowerId and passing
     * the group id. A reset starts from cursor 0, resets the scroll listener and replaces the
     * rows; otherwise the page is appended after the loading row is removed. Friends already in
     * the group are filtered out in both cases.
     */
    internal suspend fun getFriendsList(limit: Int, reset: Boolean) {
        if (reset) {
            lastFollowerId = 0
            dialogBinding?.progress?.visibility = View.VISIBLE
        } else {
            dialogBinding?.progress?.visibility = View.GONE
        }
        val response = AppRepo.instance.getFriends(lastFollowerId, limit, group!!.getGroupId())
        if (response.success && response.data != null) {
            val friends: List<FollowModel> = response.data!!
            if (reset) {
                scrollListener!!.reset()
                if (followAdapter!!.getItemCount() > 0) {
                    followAdapter!!.clearItems()
                }
                // The two empty messages tell apart having no friends at all from having friends
                // who are all members. For example, if 5 friends come back and all 5 ids are in
                // existingMemberIds, followers is empty and the second message is shown.
                val followers = filterExistingMembers(friends)
                if (friends.isEmpty()) {
                    dialogBinding?.emptyText?.visibility = View.VISIBLE
                    dialogBinding?.emptyText?.text = "Add more friends."
                    dialogBinding?.addButton?.isClickable = false
                } else if (followers.isEmpty()) {
                    dialogBinding?.emptyText?.visibility = View.VISIBLE
                    dialogBinding?.emptyText?.text =
                        "All of your friends already available in this group.\n\nif you want to add more people invite them with invitation url."
                    dialogBinding?.addButton?.isClickable = false
                } else {
                    dialogBinding?.emptyText?.visibility = View.GONE
                    dialogBinding?.addButton?.setTextColor(
                        ContextCompat.getColor(this, R.color.colorWhite)
                    )
                    dialogBinding?.addButton?.isClickable = true
                }
                // The cursor is taken from the adapter's last row, that is, the last friend kept
                // after filtering, not necessarily the last one the server returned.
                followAdapter?.updateItems(followers)
                if (followAdapter != null && followAdapter!!.getItemCount() > 0) {
                    val model = followAdapter!!.getItemAt(
                        followAdapter!!.getItemCount() - 1
                    )
                    if (model != null) {
                        lastFollowerId = model.followerId
                    }
                }
            } else {
                // Removes the loading row the scroll listener added before appending, so the
                // cursor is read from a real friend row.
                followAdapter?.removeLoadingItem()
                val followers = filterExistingMembers(friends)
                followAdapter?.addItems(followers)
                if (followAdapter != null && followAdapter!!.getItemCount() > 0) {
                    val model = followAdapter!!.getItemAt(
                        followAdapter!!.getItemCount() - 1
                    )
                    if (model != null) {
                        lastFollowerId = model.followerId
                    }
                }
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast(getString(R.string.try_again_later))
        } else {
            AppHelper.showShortToast(response.msg)
        }
        // Clears the paging guard and removes any loading row still present, whatever the outcome.
        if (loading) {
            followAdapter?.removeLoadingItem()
            loading = false
        }
        dialogBinding?.progress?.visibility = View.GONE
    }

    /**
     * Drops friends whose followerUserId is a known member; for example, with member ids {3, 7}
     * and friends 3, 5 and 7, only 5 remains. Returns the list unchanged when no members adapter
     * exists.
     */
    private fun filterExistingMembers(followers: List<FollowModel>): List<FollowModel> {
        membersAdapter?.let {
            return followers.filter {
                !existingMemberIds.contains(it.followerUserId)
            }
        }
        return followers
    }

    /**
     * A reset replaces all rows, and an append removes the loading row before adding the page.
     * Each member's userId is recorded in existingMemberIds. The cursor advances to the last
     * member's userMemberId, which is a different field from userId.
     */
    internal suspend fun getGroupMembersApiCall(reset: Boolean) {
        val response = GroupChatRepo.getGroupMembers(
            group!!.getGroupId(), lastMemberId
        )
        if (response.success && response.data != null) {
            val members: List<MembersModel> = response.data!!
            if (reset) {
                membersAdapter?.clearItems()
                membersAdapter?.updateItems(members)
            } else {
                membersAdapter?.removeLoadingItemIfNeeded()
                membersAdapter?.addItems(members)
            }
            members.forEach { existingMemberIds.add(it.userId) }
            //update last member id
            if (members.isNotEmpty()) {
                lastMemberId = members[members.size - 1].userMemberId
            }
            // membersLeft drives the load-more row; for example, 12 shows "12 more", and 0 hides
            // the row.
            if (response.membersLeft == 0) {
                //hide load more button
                binding.loadMore.visibility = View.GONE
            } else {
                binding.loadMore.visibility = View.VISIBLE
                binding.loadMoreText.text = response.membersLeft.toString() + " more"
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast("Check internet connection.")
        } else {
            AppHelper.showShortToast(response.msg)
        }
        // Runs on every outcome, so a failed append still loses its loading row and the first-load
        // spinner still goes away.
        binding.progress.visibility = View.GONE
        membersAdapter?.removeLoadingItemIfNeeded()
    }

    /**
     * Flips one member's selection and keeps selectedMemberIds in step. Going from 0 to 1 selected
     * slides the menu in; dropping back to 0 slides it out. Any other change leaves the menu
     * showing.
     */
    private fun toggleMemberSelection(model: MembersModel, position: Int) {
        if (model.isSelected) {
            model.isSelected = false
            selectedMemberIds.remove(model.userId)
        } else {
            model.isSelected = true
            selectedMemberIds.add(model.userId)
        }
        // Posted so the row refresh runs after the current click or long-click dispatch.
        binding.recyclerView.post { membersAdapter!!.notifyItemChanged(position) }
        if (selectedMemberIds.size > 0) {
            if (binding.menuLayout.visibility == View.GONE) {
                val slideInAnimation = AppHelper.createSlideInRightAnimation()
                binding.menuLayout.startAnimation(slideInAnimation)
                slideInAnimation.setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            binding.menuLayout.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation) {}

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
            }
            // Also set at once so the menu counts as visible even before the slide-in animation
            // starts.
            binding.menuLayout.visibility = View.VISIBLE
            isMenuHidden = false
        } else {
            val slideOutAnimation = AppHelper.createSlideOutLeftAnimation()
            binding.menuLayout.startAnimation(slideOutAnimation)
            slideOutAnimation.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        binding.menuLayout.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}

                    override fun onAnimationStart(animation: Animation) {}
                })
            isMenuHidden = true
        }
    }

    /**
     * Collects the adapter positions of selected rows and sends their userIds joined with ",". For
     * example, rows 1 and 3 give "id1,id3". On success the rows are removed in reverse order (3,
     * then 1), so each earlier position still points at the intended row.
     */
    private fun removeMembersApi(groupId: Int) {
        val membersAdapter = membersAdapter ?: return
        val members = membersAdapter.getItems()
        val selected = ArrayList<Int>()
        for (i in members.indices) {
            if (members[i].isSelected) {
                selected.add(i)
            }
        }
        val membersData = selected.joinToString(",") { members[it].userId.toString() }
        if (membersData.isEmpty()) return
        showLoader(
            binding.loaderContainer,
            "Removing users from your group.", false
        )
        GlobalScope.launch(Dispatchers.Main) {
            val response =
                callWithRetry { it.removeGroupMembers(membersData, groupId) }
            if (response.success) {
                // Rebuilt from the rows that remain after removal, once hideMenu has cleared the
                // selection flags.
                existingMemberIds.clear()
                for (position in selected.reversed()) {
                    membersAdapter.removeItem(position)
                }
                hideMenu()
                for (model in membersAdapter.getItems()) {
                    existingMemberIds.add(model.userId)
                }
            } else {
                AppHelper.showShortToast(response.msg)
            }
            hideLoader(binding.loaderContainer)
        }
    }


    /**
     * On success, a group with status 3 is also deleted from the local group list database. The
     * screen then finishes with RESULT_OK. The loader is hidden on every outcome.
     */
    internal suspend fun leaveGroupApiCall(group: GroupListModel) {
        val response = GroupChatRepo.leaveGroup(group.getGroupId())
        if (!response.success) {
            if (response.error == 503) {
                AppHelper.showShortToast(getString(R.string.try_again_later))
            } else {
                AppHelper.showShortToast("Server error. Try again later")
            }
        } else {
            if (group.getGroupStatus() == 3) {
                //delete case
                AppHelper.showShortToast("Group deleted successfully.")
                App.getDatabaseWithContext(this@GroupInfoActivity)
                    .groupListDao.deleteById(group.getGroupId())
            } else {
                AppHelper.showShortToast("Group exited successfully.")
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
        hideLoader(binding.loaderContainer)
    }

    /**
     * The loader text depends on whether this removes a deleted group (status 3) or leaves an
     * active one.
     */
    private fun leaveGroup(group: GroupListModel) {
        //call leave group api
        if (group.getGroupStatus() == 3) {
            showLoader(binding.loaderContainer, "Deleting group...")
        } else {
            showLoader(binding.loaderContainer, "Leaving group...")
        }
        lifecycleScope.launch { leaveGroupApiCall(group) }
    }

    /**
     * Dismisses the dialog first, then forwards the click to the wrapped listener; with a null
     * listener it only dismisses.
     */
    class DismissingClickListener internal constructor(private var listener: DialogInterface.OnClickListener?) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            listener?.let {
                listener!!.onClick(dialog, which)
            }
        }
    }

    /**
     * Holds no state, so a single object serves every confirm dialog's negative button.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Uses the AppCompat builder and, in the dark theme, wraps the context with AppLoginTheme so
     * the dialog is styled from that theme. Yes dismisses and then runs the listener; No and a tap
     * outside only dismiss.
     */
    private fun showConfirmDialog(text: String, listener: DialogInterface.OnClickListener?) {
        val alertDialogBuilder: AlertDialogBuilder =
            if (App.requireInstance().helper.isTheme()) {
                AlertDialogBuilder(
                    ContextThemeWrapper(
                        this,
                        R.style.AppLoginTheme
                    )
                )
            } else {
                AlertDialogBuilder(this)
            }
        // set dialog message
        val dialog = alertDialogBuilder
            .setMessage(text)
            .setCancelable(true)
            .setPositiveButton(R.string.yes, DismissingClickListener(listener))
            .setNegativeButton(R.string.no, CancelClickListener)
            .create()
        dialog.show()
    }

    /**
     * Needs binding, so it is called only after setContentView in onCreate.
     */
    private fun applyDarkTheme() {
        binding.loaderContainer.setBackgroundColor(
            ContextCompat.getColor(
                this, R.color.colorThemeBlack
            )
        )
        val secondaryBackground = ContextCompat.getColor(this, R.color.colorLightBlack)
        binding.groupInfoSection.setBackgroundColor(secondaryBackground)
        binding.membersSection.setBackgroundColor(secondaryBackground)
        binding.view3.setBackgroundColor(secondaryBackground)
        binding.view4.setBackgroundColor(secondaryBackground)
        binding.view5.setBackgroundColor(secondaryBackground)
        binding.view6.setBackgroundColor(secondaryBackground)
        binding.view7.setBackgroundColor(secondaryBackground)
        binding.view8.setBackgroundColor(secondaryBackground)
        binding.bottomSection.setBackgroundColor(secondaryBackground)
        val white = ContextCompat.getColor(this, R.color.colorWhite)
        binding.titleText.setTextColor(white)
        binding.subtitleText.setTextColor(white)
        binding.headerText.setTextColor(white)
        binding.extraText.setTextColor(white)
        binding.description.setTextColor(ContextCompat.getColor(this, R.color.colorIcon))
        binding.moreIcon.setColorFilter(white)
        binding.addMore.setColorFilter(white)
        binding.collapsingToolbar.setContentScrimResource(R.color.colorThemeBlack)
    }

    companion object {
        /**
         * Stores the model as JSON under the "group" key, which is the key readGroupFromIntent
         * reads back.
         */
        fun createIntent(context: Context, model: GroupListModel): Intent {
            val intent = Intent(context, GroupInfoActivity::class.java)
            intent.putExtra("group", Gson().toJson(model))
            return intent
        }
    }
}

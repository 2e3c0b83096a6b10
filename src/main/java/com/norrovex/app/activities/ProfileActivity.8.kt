package com.norrovex.app.activities

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.PageAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.BlockModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.UserModel
import kotlinx.coroutines.launch
import unnamed.AlertDialogBuilder
import unnamed.AppRepo
import unnamed.ArticleDetailBinding
import unnamed.MenuDialog
import unnamed.UserAnimeListFragment
import unnamed.UserDetailFragment

class ProfileActivity : BaseActivity(),
  View.OnClickListener,
  FollowAdapter.FollowListener,
  View.OnTouchListener,
  BindingListAdapter.OnItemClickListener<AnimeModel> {

  private var isDataLoaded: Boolean = false

  private var currentUser: UserModel? = null

  private var animeAdapter: PageAdapter? = null
  private var animeAdapter2: UserDetailFragment? = null
  private var adapter: UserAnimeListFragment? = null
  private var adapter2: FollowAdapter? = null

  private var isFollowing: Boolean = false
  private var followInProgress: Boolean = false

  private var dialog: Dialog? = null
  private var actionButton: TextView? = null

  private var exists: String? = null

  private var friendDialog: Dialog? = null

  private var userId: Int = 0
  private var currentTab = 0

  private var name: String? = null
  private var avatarUrl: String? = null
  private var chatSessionId: String? = null
  private var chatSource: String? = null

  private var isLoading = false
  private var lastUpdateTime: Long = 0


  private var binding: ArticleDetailBinding? = null

  private var flags = 0

  private var displayName: String? = null


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = DataBindingUtil.setContentView(this, R.layout.activity_profile)
    isDataLoaded = false
    setupProfile()
    updateViewVisibility()
    applyTheme()
    setupViewPager()


    binding?.bottomLayout?.setOnClickListener {
      val title = getTitleText(this)
      updateTitle(this, title)
    }

    val user: UserModel? = App.requireInstance().helper.getCurrentUser()

    // Only userType 3 sees the block icon. Everyone else gets it hidden.
    if (user != null && user.userType == 3) {
      binding?.playIcon?.visibility = View.VISIBLE

      binding?.playIcon?.setOnClickListener {
        lifecycleScope.launch {
          blockUser(getUserId(this@ProfileActivity))
        }
      }
    } else {
      binding?.playIcon?.visibility = View.GONE

      binding?.playIcon?.setImageResource(2131231202)
      binding?.playIcon?.setColorFilter(ContextCompat.getColor(this, R.color.colorIcon))
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)

    currentUser = App.requireInstance().helper.getCurrentUser()

    // A new intent with no signed-in user closes the screen instead of showing a profile.
    if (currentUser == null) {
      finish()
      return
    }
    isDataLoaded = false
    // Dropping the old fragments makes setupViewPager build them again for the new profile.
    animeAdapter2 = null
    adapter = null

    setupProfile()
    updateViewVisibility()
    applyTheme()
    setupViewPager()

    binding?.bottomLayout?.setOnClickListener {
      val title = getTitleText(this)
      updateTitle(this, title)
    }

    val user: UserModel? = App.requireInstance().helper.getCurrentUser()
    if (user!!.userType == 3) {
      binding?.playIcon?.visibility = View.VISIBLE

    } else {
      binding?.playIcon?.visibility = View.GONE
    }

    // The listener is set for every user, but the icon is GONE for anyone who is not userType 3,
    // so it cannot be tapped.
    binding?.playIcon?.setOnClickListener {
      lifecycleScope.launch {
        blockUser(getUserId(this@ProfileActivity))
      }
    }

  }


  override fun onDestroy() {
    super.onDestroy()
    // Dismissing here keeps an open dialog from outliving the activity window.
    if (friendDialog != null) friendDialog!!.dismiss()
    // Clearing binding turns later binding?. calls into no-ops, for example when a coroutine
    // finishes after destroy.
    binding = null
  }

  /**
   * name and chatSessionId must be set before this is tapped, or the !! throws. The result returns
   * with request code 123.
   */
  fun onMessageClick(view: View) {
    startActivityForResult(
      ChatActivity.createIntentWithDefaults(
        this,
        userId,
        name!!,
        avatarUrl,
        chatSessionId!!,
        chatSource
      ),
      123
    )
  }


  /**
   * When already following, the action goes through handleFollowAction with position 0. Otherwise
   * the button is hidden behind the progress bar, and startFollow gets a null model, which marks
   * it as a header action.
   */
  fun onFollowClick(view: View) {
    if (isFollowing) {
      val model = FollowModel()
      model.name = (name)
      model.image = (avatarUrl)
      handleFollowAction(model, 0, false)

    } else {
      binding?.authorText?.visibility = View.GONE
      binding?.pagingBar?.visibility = View.VISIBLE
      startFollow(userId, 0, null)
    }
  }

  fun onFollowListClick(view: View) {

    // The lists open only on the viewer's own profile or when flags is 1. currentUser must already
    // be set, or the !! throws.
    if (currentUser!!.userId == userId || flags == 1) { // allow follow list
      when (view.id) {
        R.id.following_layout -> {
          currentTab = 1
          setTabTitle("Following")
          lifecycleScope.launch {
            getFollowingList(getFollowPage(this@ProfileActivity), true)
          }
        }

        R.id.followers_layout -> {
          currentTab = 2
          setTabTitle("Followers")
          lifecycleScope.launch {
            getFollowerList(getFollowPage(this@ProfileActivity), true)
          }
        }
      }
    }
  }



  fun onMenuClick(view: View) {
    val user: UserModel? = App.requireInstance().helper.getCurrentUser()
    if (user!!.userType == 3) {
      val dialog = MenuDialog.Builder(this)
      dialog.setTitle("Block this User")
      dialog.setMenu(R.menu.profile_admin_menu,
        DialogInterface.OnClickListener { dialog, which ->
          when (which) {
            // Each which value is the index of an entry in the menu resource, so reordering the
            // menu changes which branch runs.
            0 -> {
              val user: UserModel? = getUser(this)
              if (user!!.userType == 3) {
                reloadProfile(this)
              } else {
                AlertDialogBuilder(this)
                  .setTitle("Block User").setMessage("Do you want to Block?")
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> selectTab(this, BlockModel.BLOCK_TYPE_SELF) }
                  .setNegativeButton(android.R.string.no, null).show()
              }

            }

            // Entries 1 and 2 show the same prompt and differ only in the value passed to
            // updateCounts.
            1 -> {
              AlertDialogBuilder(this)
                .setTitle("Remove user profile").setMessage("Do you want to clear user image?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> updateCounts(this, getUserId(this), 1) }
                .setNegativeButton(android.R.string.no, null).show()
            }

            2 -> {
              AlertDialogBuilder(this)
                .setTitle("Remove user profile").setMessage("Do you want to clear user image?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> updateCounts(this, getUserId(this), 2) }
                .setNegativeButton(android.R.string.no, null).show()
            }
          }
        })
      dialog.show()
    } else {
      val dialog = MenuDialog.Builder(this)
      dialog.setTitle("Block this User")
      dialog.setMenu(R.menu.profile_menu,
        DialogInterface.OnClickListener { dialog, which -> // The 'which' argument contains the index position
          when (which) {
            0 -> {

              val user: UserModel? = getUser(this)
              if (user!!.userType == 3) {
                reloadProfile(this)
              } else {
                AlertDialogBuilder(this)
                  .setTitle("Block User").setMessage("Do you want to Block?")
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> selectTab(this, BlockModel.BLOCK_TYPE_SELF) }
                  .setNegativeButton(android.R.string.no, null).show()
              }

            }

            1 -> requestRefresh(this)


          }
        })
      dialog.show()
    }
  }

  protected override fun onStop() {
    super.onStop()
    if (friendDialog != null) friendDialog!!.dismiss()
  }


  override fun onTouch(v: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      if (actionButton != null) {
        actionButton!!.setBackgroundResource(R.drawable.left_button_shape)
      }
    } else if (event.action == MotionEvent.ACTION_UP) {
      if (actionButton != null) {
        actionButton!!.setBackgroundResource(android.R.color.transparent)
      }

      if (dialog != null) {
        dialog!!.dismiss()
      }
    }


    // Returning true consumes every event, so click listeners on this view never fire. Press only
    // swaps the background, and release clears it and closes the dialog.
    return true
  }

  fun showSnackbar(message: String) {
    showSnackbarMessage(binding?.coordinatorLayout, message)
  }

  fun showSnackbarFlagged(message: String, isAddedList: Boolean) {
    showSnackbarMessage(binding?.coordinatorLayout, message, isAddedList)
  }

  /**
   * A null model means the follow came from this profile's own header button. A non-null model
   * means it came from a row of the follow list at position.
   */
  suspend fun startFollowApiCall(userId: Int, model: FollowModel?, position: Int) {
    val response = AppRepo.instance.followApi(userId)
    Log.e("zzzz", " " + response.success)
    if (response.success) {
      if (model == null) {
        binding?.authorText?.visibility = View.VISIBLE
        binding?.pagingBar?.visibility = View.GONE
      } else {
        if (adapter2 != null) {
          model.isLoading = false
          adapter2?.notifyItemChanged(position)
        }
      }

      binding?.authorText?.setBackgroundResource(R.drawable.profile_shape_two)
      binding?.authorText?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
      binding?.authorText?.text = getString(R.string.following)
      isFollowing = true
      // Only the list path sets followInProgress. It gets a toast with the row's name and a
      // followBack value that depends on the open tab. The header path reloads the profile
      // instead.
      if (followInProgress) {
        if (model != null) {
          Toast.makeText(
            this,
            getString(R.string.you_start_following) + " " + model.name,
            Toast.LENGTH_SHORT
          ).show()
          // currentTab is 1 for the Following list and 2 for Followers (see onFollowListClick), so
          // Followers rows get 3.
          model.followBack = if (currentTab == 1) 1 else 3
        }
        adapter2?.notifyItemChanged(position)
        followInProgress = false
      } else {
        loadUserProfile(userId)


        Toast.makeText(
          this,
          getString(R.string.you_start_following) + " " + name,
          Toast.LENGTH_SHORT
        )
          .show()
      }

    } else {
      // A 503 shows the server message as it is. Any other error falls back to the generic text
      // when the message is empty.
      if (response.error == 503) {
        AppHelper.showShortToast(response.msg)
      } else {
        var errorMsg = getString(R.string.went_wrong)
        if (!TextUtils.isEmpty(response.msg)) errorMsg = response.msg

        AppHelper.showShortToast(errorMsg)
      }
    }


    // Runs after both success and failure, so the header button is always restored from its
    // progress state, or the list row is always taken out of loading. followInProgress is always
    // cleared here.
    if (model == null) {

      binding?.authorText?.visibility = View.VISIBLE
      binding?.pagingBar?.visibility = View.GONE
    } else {
      model.isLoading = false
      adapter2?.notifyItemChanged(position)
    }
    followInProgress = false
  }
}

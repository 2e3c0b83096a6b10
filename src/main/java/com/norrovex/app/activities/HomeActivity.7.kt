package com.norrovex.app.activities

import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.response.IntroResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ActivityHomeBinding2
import unnamed.AppRepo
import unnamed.ChatRepo
import unnamed.DefaultAdapter
import unnamed.GroupChatRepo
import unnamed.GroupJoinBinding

class HomeActivity : BaseActivity(), View.OnClickListener, TextWatcher,
    DirectMessageAdapter.OnItemClickListener {

    companion object {
        val TAG: String = HomeActivity::class.java.simpleName
    }

    private var binding: ActivityHomeBinding2? = null
    private var back_pressed: Boolean = false
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var next_follower_id: Int = 0
    private var if_closed: Boolean = false
    private var dialogBinding: GroupJoinBinding? = null
    private var tagAdapter: DefaultAdapter? = null
    private var groupAdapter2: BindingListAdapter<GroupListModel>? = null
    private var selectedIds: MutableList<String> = mutableListOf()
    private lateinit var currentUserId: String

    private fun feedBackApi() {
        // GlobalScope is not tied to the activity lifecycle, so the request can finish after the
        // screen is gone.
        GlobalScope.launch {
            val response = AppRepo.feedback(QUERY, page, pendingCount)
            if (response.getSuccess()) {
                val user = App.requireInstance().helper.currentUser
                user?.rated = 1
                App.requireInstance().helper.setUser(user)
            }
        }
    }

    private fun updateProfileStatus(flag: Int) {
        lifecycleScope.launch {
            updateOnlineStatus(flag)
        }
    }

    private fun getFriendsList(message_id: Int, refresh: Boolean) {
        // Acts as a guard against overlapping loads: while the flag is set, later calls return
        // early, and it is set before the fetch starts.
        if (if_closed)
            return

        if_closed = true
        if (refresh) {
            // A refresh restarts paging from the first follower id.
            next_follower_id = 0
        }
        lifecycleScope.launch {
            fetchFriendsList(message_id, refresh)
        }
    }

    private suspend fun getGenre() {
        val response = AppRepo.getGenre()

        if (response.getSuccess() && response.getData() != null) {
            App.getDatabase().upcomingDao.insert(genres = response.getData()!!)
        }
    }

    private suspend fun getInboxList() {
        val response = ChatRepo.getChatInboxList()

        if (response.getSuccess()) {
            val inbox = response.getData()
            if (inbox.isNullOrEmpty())
                return
            val helper = App.requireInstance().helper
            // The cached inbox is replaced, not merged. A null or empty response returns above, so
            // the old cache stays.
            App.getDatabase().getChatInboxDao().clear()
            App.getDatabase().getChatInboxDao().insertAll(inbox)
            // Unseen markers are reset before being rebuilt, so chats read elsewhere don't stay
            // flagged.
            helper.clearUnseen()
            for (m in inbox) {
                val user = helper.currentUser
                // Only unseen messages from other users count as unread. With no signed-in user,
                // every unseen message counts.
                if (m.chatSeen==0 && (user == null || m.senderId != user.userId)) {
                    helper.markChatUnread( m.chatId, m.message)
                }
            }

            updateChatMenuSelection()
        }
    }

    private suspend fun getGroup(gID: Int) {
        showLoader(
            binding?.homeContent?.loaderLayout,
            "Getting group info.", false
        )

        val response = GroupChatRepo.getGroupById(gID)
        if (response.getSuccess() && response.getData() != null) {
            showGroupDialog(response.getData()!!)
        }

        hideLoader(binding?.homeContent?.loaderLayout)
    }

    private suspend fun getIntroData() {
        try {
            val response: IntroResponse = try {
                WebService.getApi().getIntroData()
            } catch (ex: Exception) {
                val str = ex.message
                // The certificate failure is detected by the exception class name appearing in the
                // message text.
                if(str!=null && str.contains("java.security.cert.CertPathValidatorException")) {
                    // refresh the certificate and repeat the request once
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.resetClient()
                        runCatching { WebService.getApi().getIntroData() }.getOrNull()
                            ?: IntroResponse().apply {
                                setError(503)
                                setMsg("Some thing went wrong please try again later!")
                            }
                    }
                    IntroResponse().apply {
                        setError(503)
                        setMsg("Error connecting to server!")
                    }
                }
                IntroResponse().apply {
                    setError(503)
                    // A cancelled request yields an empty message, so no error text is shown for
                    // it.
                    setMsg(if (str!=null && str.contains("was cancelled")) "" else "Some thing went wrong please try again later!")
                }
            }
            if (response.getSuccess()) {
                val memberdata = response.getMembers()
                if (memberdata != null) {
                    val survey = response.getGroupslist()
                    showIntroDialog(memberdata, survey)
                }
            }
        } catch (ex: Exception) {
            // failures while handling the intro data are ignored
        }
    }

    /**
     * Returns the live list itself, so callers' edits change this activity's selection.
     */
    fun getPendingTags(): MutableList<String> {
        return selectedIds
    }

}

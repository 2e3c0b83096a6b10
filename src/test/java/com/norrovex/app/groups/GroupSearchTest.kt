/*
 * Drives SearchActivity in two modes: group search, where found groups are joined or requested,
 * and user search, where a row opens a profile and the query is kept for the next visit. Group
 * tests open the screen with createIntent and reach rows through tapFound, which waits for a title
 * and returns the dialog the tap opens. The join-request test then switches to the group's admin
 * and answers requests from GroupChatActivity's request sheet. The request count text is checked
 * after each answer.
 */
package com.norrovex.app.groups

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.GroupChatActivity
import com.norrovex.app.activities.SearchActivity
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import com.norrovex.app.groups.GroupSteps.actAs
import com.norrovex.app.groups.GroupSteps.idle
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Search groups and join or ask to join, the admin answers the request, search users. */
@RunWith(RobolectricTestRunner::class)
class GroupSearchTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * The group tests open the screen through createIntent, while the user-search test below
     * builds it with no intent.
     */
    private fun openGroupSearch(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java,
        SearchActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()

    /** Taps the found group of that title and answers the dialog it opens. */
    private fun tapFound(search: SearchActivity, title: String): android.app.AlertDialog {
        // The group results use the same RecyclerView id as the user results, and its adapter is
        // cast to a list of GroupListModel.
        val list = search.findViewById<RecyclerView>(R.id.search_user_recyclerView)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as BindingListAdapter<GroupListModel>
        // No query is typed; the wait lasts until a group of this title shows up among the
        // adapter's items.
        idle { adapter.getItems().any { it.groupName == title } }
        // The row index is taken from the adapter's items by title, so the row order does not
        // matter.
        GroupSteps.rowAt(list, adapter.getItems().indexOfFirst { it.groupName == title }).performClick()
        return ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
    }

    @Test
    fun joinsPublicGroupAndAsksToJoinOneTheAdminAccepts() {
        val owner = GroupSteps.newUser("Admin")
        val open = GroupSteps.createGroup(owner, "Open anime club", type = 1)
        val closed = GroupSteps.createGroup(owner, "Asked anime club", type = 2)
        // The joiner is created last and so is the signed-in user while the search screen is used.
        val joiner = GroupSteps.newUser("Joiner")

        // A public group: joined at once, kept in Room and opened in chat.
        var search = openGroupSearch()
        tapFound(search, "Open anime club").findViewById<View>(R.id.join).performClick()
        // The join opens GroupChatActivity at once, and the next two checks find the joiner in the
        // server's member list and in Room.
        assertEquals(GroupChatActivity::class.java.name, Screens.nextScreen()!!.component!!.className)
        assertTrue(joiner.userId in GroupSteps.memberIds(open.groupId))
        assertNotNull(runBlocking { App.getDatabase().groupListDao.getGroupById(open.groupId) })

        // A request-to-join group: the request waits for the admin.
        search = openGroupSearch()
        val dialog = tapFound(search, "Asked anime club")
        dialog.findViewById<View>(R.id.join).performClick()
        // Instead of opening the chat, the dialog shows its extraText view, and the joiner is not
        // yet a member.
        idle { dialog.findViewById<TextView>(R.id.extraText).visibility == View.VISIBLE }
        assertTrue(joiner.userId !in GroupSteps.memberIds(closed.groupId))

        val asker = GroupSteps.newUser("Asker")
        // newUser signed the asker in, so this joinGroup call is a second request from a different
        // user.
        runBlocking { WebService.getInstance().joinGroup(closed.groupId) }

        // The admin opens the chat, the request badge, accepts the first and rejects the second.
        actAs(owner)
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, GroupChatActivity.createIntent(
            RuntimeEnvironment.getApplication(), GroupSteps.groupById(closed.groupId))).setup().get()
        // "2" counts the joiner's request and the asker's.
        assertEquals("2", chat.binding!!.requestCountText.text.toString())
        chat.binding!!.requestsLayout.performClick()
        // The sheet is shown asynchronously, so the wait requires it to be showing and to contain
        // its request list.
        idle { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(R.id.recycleView) != null }
        val sheet = ShadowDialog.getLatestDialog()
        val requests = sheet.findViewById<RecyclerView>(R.id.recycleView)
        // Row 0 is accepted, and the following wait shows it was the joiner's request.
        GroupSteps.rowAt(requests, 0).findViewById<View>(R.id.accept).performClick()
        idle { joiner.userId in GroupSteps.memberIds(closed.groupId) }
        idle { chat.binding!!.requestCountText.text.toString() == "1" }
        // The accepted request is gone from the list, so row 0 is now the asker's request.
        GroupSteps.rowAt(requests, 0).findViewById<View>(R.id.reject).performClick()
        // The sheet closes once no request is left, and the count text drops to "0".
        idle { !sheet.isShowing }
        assertEquals("0", chat.binding!!.requestCountText.text.toString())
        assertTrue(asker.userId !in GroupSteps.memberIds(closed.groupId))
    }

    @Test
    fun searchesUsersAndKeepsTheRecentSearch() {
        val found = GroupSteps.newUser("Sakura")
        // The second user is created after the one to be found, so the search is made while
        // another user is signed in.
        GroupSteps.newUser("Seeker")
        var search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.findViewById<TextView>(R.id.search_edit_text).text = found.name
        val list = search.findViewById<RecyclerView>(R.id.search_user_recyclerView)
        // The wait lasts until at least one result row exists; the null adapter is counted as 0.
        idle { (list.adapter?.itemCount ?: 0) > 0 }
        GroupSteps.rowAt(list, 0).performClick()
        // The profile screen gets the user id in the "id" extra; the default -1 makes a missing
        // extra fail the check.
        assertEquals(found.userId, Screens.nextScreen()!!.getIntExtra("id", -1))

        // Opened again, the screen offers the last search.
        search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // The new screen shows the previous query in recent_searched_user.
        assertEquals(found.name, search.findViewById<TextView>(R.id.recent_searched_user).text.toString())
    }
}

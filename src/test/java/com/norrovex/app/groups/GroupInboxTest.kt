/*
 * Hosts the group inbox fragment in a bare AppCompatActivity under Robolectric and walks one
 * signed-in user through it. The test fills Room from the server's inbox list before the fragment
 * is added. It then waits on the adapter count, fires the refresh listener directly, flips the
 * header toggle and taps rows. Each tap is checked by popping the next started intent from the
 * host's shadow, so the assertions must stay in the order the taps happen. Rows are reached
 * through GroupSteps.rowAt, which lays the list out first, and each wait goes through
 * GroupSteps.idle.
 */
package com.norrovex.app.groups

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.api.WebService
import kotlinx.coroutines.runBlocking
import com.norrovex.app.activities.CreateGroupActivity
import com.norrovex.app.activities.GroupChatActivity
import com.norrovex.app.activities.GroupInfoActivity
import com.norrovex.app.activities.SearchActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.groups.GroupSteps.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.GroupInboxFragment

/** My groups, refreshed, as a list or a grid, opening chat, info, create and search. */
@RunWith(RobolectricTestRunner::class)
class GroupInboxTest {
    /**
     * JUnit applies this rule around the test method, and the users and groups below are created
     * through it.
     */
    @get:Rule
    val server = StubServerRule()

    @Test
    fun listsRefreshesTogglesAndOpensGroups() {
        // newUser signs the new user in, so the createGroup calls and the fragment's own requests
        // all act as this user.
        val me = GroupSteps.newUser("Inbox")
        // createGroup fails the test through check() if the server does not report success, and
        // then reads the group back from the inbox list.
        GroupSteps.createGroup(me, "First inbox club")
        // The list starts from the cache, so its header is first bound with the groups in it.
        runBlocking { App.getDatabase().groupListDao.insertAll(WebService.getInstance().getGroupInboxList().data!!) }
        // setup() takes the activity through create, start and resume, so commitNow can attach the
        // fragment and build its view at once.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, GroupInboxFragment()).commitNow()
        // single() also asserts that the inbox fragment is the only fragment in the host.
        val root = host.supportFragmentManager.fragments.single().requireView()
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        // The count of 2 is the header row plus the one cached group; idle polls for up to 10
        // seconds before failing with "timed out".
        idle { list.adapter!!.itemCount == 2 }

        // Pull to refresh brings the groups made meanwhile, each shown once.
        GroupSteps.createGroup(me, "Second inbox club")
        GroupSteps.createGroup(me, "Third inbox club")
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection, so onRefresh runs without simulating a swipe gesture.
        val refresh = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The count of 4 is the header plus three groups; if the refreshed rows were appended to
        // the cached one, the count would reach 5, which is what "each shown once" rules out.
        idle { list.adapter!!.itemCount == 4 }
        // drop(1) skips the header row, and sorted() makes the check independent of the order the
        // server returns.
        assertEquals(listOf("First inbox club", "Second inbox club", "Third inbox club"),
            GroupSteps.rows(list).drop(1).map { it.findViewById<TextView>(R.id.groupName).text.toString() }.sorted())

        // The header toggles list and grid.
        val before = list.adapter!!.getItemViewType(1)
        // The listType button sits in the header row at adapter position 0.
        GroupSteps.rowAt(list, 0).findViewById<View>(R.id.listType).performClick()
        assertNotEquals(before, list.adapter!!.getItemViewType(1))
        // Two clicks return to the starting mode, so a second click is made only when the first
        // one left a layout other than list_item_group_small_list, which the taps below expect.
        if (list.adapter!!.getItemViewType(1) != R.layout.list_item_group_small_list)
            GroupSteps.rowAt(list, 0).findViewById<View>(R.id.listType).performClick()

        // Grid: the row opens the chat, the picture the detail dialog, which opens info.
        GroupSteps.rowAt(list, 1).findViewById<View>(R.id.groupInfo).performClick()
        // nextStartedActivity removes the intent it returns, so each assertion consumes one start
        // and the next one sees only later starts.
        assertEquals(GroupChatActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        GroupSteps.rowAt(list, 1).findViewById<View>(R.id.groupImageLayout).performClick()
        // The detail dialog is shown asynchronously, so the wait also requires that its
        // groupInfoButton exists before it is clicked.
        idle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.groupInfoButton) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.groupInfoButton).performClick()
        // The info screen is started for a result, so its intent is read from
        // nextStartedActivityForResult rather than nextStartedActivity.
        assertEquals(GroupInfoActivity::class.java.name, shadowOf(host).nextStartedActivityForResult.intent.component!!.className)

        // Header and title buttons: create a group, search groups.
        GroupSteps.rowAt(list, 0).findViewById<View>(R.id.headerAction).performClick()
        assertEquals(CreateGroupActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // searchButton belongs to the fragment's root view, not to any list row.
        root.findViewById<View>(R.id.searchButton).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}

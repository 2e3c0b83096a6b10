/*
 * Drives the Home screen's chat inbox under Robolectric against the server run by StubServerRule.
 * B, from ChatSteps.twoUsers, sends A a message through the API. The test opens the chat tab,
 * waits for the inbox fragment nested inside ChatFragment, and finds rows by their text. A second
 * message comes in when the test calls the inbox's refresh listener. A tap and a long press on
 * that row then check which chat opens and the selection mode the inbox enters.
 */
package com.norrovex.app.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.chat.ChatSteps.b
import com.norrovex.app.chat.ChatSteps.waitForRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ChatFragment
import unnamed.ChatInboxFragment

/** The inbox on Home's chat section: list, refresh, open a chat, long-press to select. */
@RunWith(RobolectricTestRunner::class)
class ChatInboxTest {
    @get:Rule
    val server = StubServerRule()

    @Before
    fun users() = ChatSteps.twoUsers()

    @Test
    fun inboxListsRefreshesOpensAndSelects() {
        ChatSteps.send("Hello from Bo")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.chat).performClick()
        var inbox: ChatInboxFragment? = null
        // The inbox is a child of ChatFragment and exists only once the tab switch has been
        // processed, so the lookup repeats until that fragment has a view.
        Screens.idleUntil {
            val chat = home.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()
            inbox = chat?.childFragmentManager?.fragments?.filterIsInstance<ChatInboxFragment>()?.firstOrNull()
            inbox?.view != null
        }
        val list = inbox!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertNotNull(waitForRow(list, "Hello from Bo"))

        // Pull to refresh brings B's newer message.
        ChatSteps.send("Are you online?")
        val swipe = inbox!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        // mListener is SwipeRefreshLayout's private field, and calling its onRefresh runs what a
        // pull gesture would, with no drag simulated.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val row = waitForRow(list, "Are you online?")!!

        row.performClick()
        val open = Screens.nextScreen()!!
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        // The opened chat's user_id extra must be B's id, which ties the row to B.
        assertEquals(b.userId, open.getIntExtra("user_id", 0))

        // A long press enters selection: one item is selected, chatPanel shows within two seconds,
        // and pull to refresh is switched off while selecting.
        row.performLongClick()
        assertEquals(1, home.selectedItems.size)
        assertTrue(Screens.idleUntil(2) { home.findViewById<View>(R.id.chatPanel).visibility == View.VISIBLE })
        assertTrue(!swipe.isEnabled)
    }
}

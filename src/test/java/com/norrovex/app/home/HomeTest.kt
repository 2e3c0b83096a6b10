/*
 * Drives HomeActivity under Robolectric through its shell: the section tabs, back handling, the
 * intro dialog, the tour, the drawer, the status switch, chat selection, rating, unread flags,
 * group deep links and logout. Users are made through HomeSteps.user or Screens.signIn, and API
 * calls go through HomeSteps.api, so each test sets up data as one user and then signs the tested
 * user in again before building the activity. Waits poll Screens.idleUntil, and started screens
 * are read with Screens.nextScreen. Room data can outlast a test, so checks on stored groups
 * compare against what Room holds rather than a fixed count.
 */
package com.norrovex.app.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.activities.CreateGroupActivity
import com.norrovex.app.activities.GroupChatActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.LoginActivity
import com.norrovex.app.activities.NotificationFragment
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.home.HomeSteps.api
import com.norrovex.app.home.HomeSteps.view
import com.norrovex.app.model.GroupListModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.ChatFragment
import unnamed.ChatInboxFragment
import unnamed.MoreFragment
import unnamed.WallpaperFragment

/** The home shell: sections, back, intro, tour, drawer, status, chats, rating, badges, deep link, logout. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * JUnit applies this rule around each test method, and the users, follows, messages and groups
     * below are created through it.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * Clicks the tab in menuNavigation, then idles the main looper so the fragment change is
     * committed before fragmentContainer is read.
     */
    private fun HomeActivity.section(id: Int): Any? {
        findViewById<View>(R.id.menuNavigation).findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        return supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    }

    /** A group of owner, answered with its id. */
    private fun group(owner: String, title: String, type: Int = 1): Int {
        // createGroup and getGroupInboxList are called as the signed-in owner, and single() fails
        // if the owner has no group of that title or more than one.
        Screens.signIn(owner)
        api { createGroup(mapOf("title" to HomeSteps.part(title), "type" to HomeSteps.part("$type"))) }
        return api { getGroupInboxList() }.data!!.single { it.groupName == title }.groupId
    }

    @Test
    fun sectionsShowTheirScreensAndBackTwiceExits() {
        // HomeSteps.user sets introShown and rated to 1 and marks the install as not new, so no
        // intro, tour or rating prompt gets in the way.
        HomeSteps.user("Akane")
        val home = HomeSteps.home()

        assertTrue(home.section(R.id.wallpaper) is WallpaperFragment)
        assertTrue(home.section(R.id.chat) is ChatFragment)
        assertTrue(home.section(R.id.notification) is NotificationFragment)
        assertTrue(home.section(R.id.more) is MoreFragment)

        // The first back press only shows the press_back_again toast, and the second one finishes
        // the activity.
        home.onBackPressed()
        assertEquals(home.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun introFollowsAllMembersJoinsSelectedGroupAndIsShownOnce() {
        // The first user owns the group that the intro later offers, and is expected among the
        // users followed when the intro finishes.
        val iori = Screens.signIn("Iori")
        val teaClub = group("Iori", "Tea Club")
        // introShown = 0 is what makes the home screen show the intro dialog.
        val me = HomeSteps.user("Yua", introShown = 0)
        val home = HomeSteps.home()
        // The intro is loaded asynchronously, so the wait allows 20 seconds for a dialog with
        // nextButton to appear.
        assertTrue(Screens.idleUntil(20) { HomeSteps.latestDialog()?.findViewById<View>(R.id.nextButton) != null })
        val intro = HomeSteps.latestDialog()!!

        intro.view<View>(R.id.nextButton).performClick()          // welcome -> members
        // Each step swaps content inside the container with an animation, which is run to its end
        // before the next button is used.
        HomeSteps.finishAnimation(intro.view(R.id.container))
        intro.view<View>(R.id.submitButton).performClick()        // follow all -> groups
        HomeSteps.finishAnimation(intro.view(R.id.container))
        assertEquals("Join & Finish", intro.view<TextView>(R.id.submitButton).text.toString())
        intro.view<View>(R.id.submitButton).performClick()        // join selected, finish

        assertFalse(intro.isShowing)
        // Finishing the intro sets introShown to 1 on the server and in the locally stored user.
        assertTrue(Screens.idleUntil { api { getProfile(me.userId) }.data!!.introShown == 1 })
        assertTrue(api { getFollowing(0, 20, me.userId) }.data!!.any { it.followingUserId == iori.userId })
        assertTrue(Screens.idleUntil { api { getGroupInboxList() }.data!!.any { it.groupId == teaClub } })
        assertEquals(1, App.instance.helper.user!!.introShown)
        home.finish()
    }

    @Test
    fun tourRunsOnceForNewInstall() {
        HomeSteps.user("Tsubasa")
        App.instance.helper.setNew(true)
        val home = HomeSteps.home()

        val decor = home.window.decorView as ViewGroup
        // The tour is found as a decor child whose class simple name is TapTargetView, and it
        // clears the new-install flag.
        assertTrue((0 until decor.childCount).any { decor.getChildAt(it).javaClass.simpleName == "TapTargetView" })
        assertFalse(App.instance.helper.isNew())
    }

    @Test
    fun drawerListsFriendsWithOnlineDotGroupsAndCreatesGroup() {
        val chiyo = Screens.signIn("Chiyo")
        val me = HomeSteps.user("Fumi")
        // Following each other makes the two users friends; HomeSteps.user then signs the tested
        // user in again.
        api { follow(chiyo.userId) }
        Screens.signIn("Chiyo"); api { follow(me.userId) }
        HomeSteps.user("Fumi")
        // A group is put in Room directly, with id 77, so the drawer has a stored group to list.
        runBlocking { App.getDatabase().groupListDao.insertGroup(GroupListModel().apply { groupId = 77; groupName = "Drawer Club" }) }
        val home = HomeSteps.home()

        HomeSteps.openDrawer(home)
        val friends = home.findViewById<RecyclerView>(R.id.feedView)
        // The friend list shows the one mutual follow.
        assertTrue(Screens.idleUntil { friends.adapter!!.itemCount == 1 })
        FirebaseDatabase.getInstance().getReference("user_status").child("${chiyo.userId}").setValue(true)   // Chiyo comes online
        ShadowLooper.idleMainLooper()
        // Setting the friend's user_status child in Firebase to true and idling the looper changes
        // that follow entry's userProfilStatus to 4.
        assertEquals(4, home.getFollowList().single().userProfilStatus)
        val groups = home.findViewById<RecyclerView>(R.id.groupRecycler)
        val stored = runBlocking { App.getDatabase().groupListDao.fetchAllGroups() }!!   // the database outlives a test
        assertTrue(stored.any { it.groupId == 77 })
        // The group count is compared with all of Room's groups, since earlier tests may have left
        // some there.
        assertTrue(Screens.idleUntil { groups.adapter?.itemCount == stored.size })

        // The list is measured and laid out so its first row has a view holder to click.
        friends.measure(0, 0); friends.layout(0, 0, 600, 1200)
        friends.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(ChatActivity::class.java.name, Screens.nextScreen()?.component?.className)
        // The create-group button is the second child of drawerSearch.
        home.findViewById<ViewGroup>(R.id.drawerSearch).getChildAt(1).performClick()
        assertEquals(CreateGroupActivity::class.java.name, Screens.nextScreen()?.component?.className)
    }

    @Test
    fun ownStatusIsSentAndKept() {
        val me = HomeSteps.user("Haruka")
        val home = HomeSteps.home()

        // The do-not-disturb option sets userProfileStatus to 2 both locally and on the server.
        home.findViewById<View>(R.id.do_not_disturb_layout).performClick()

        assertTrue(Screens.idleUntil { App.instance.helper.user!!.userProfileStatus == 2 })
        assertEquals(2, api { getProfile(me.userId) }.data!!.userProfileStatus)
    }

    @Test
    fun selectedConversationsAreDeletedAndSelectionEnds() {
        val me = HomeSteps.user("Shiori")
        // Two other users each send one message to the tested user, so the inbox starts with 2
        // conversations.
        for (name in listOf("Mao", "Rei")) {
            Screens.signIn(name)
            api { addChatMessage(mapOf("user_to" to HomeSteps.part("${me.userId}"), "chat_content" to HomeSteps.part("Hi Shiori"))) }
        }
        HomeSteps.user("Shiori")
        val home = HomeSteps.home()
        home.section(R.id.chat)
        // The chat inbox is a child fragment of a section fragment, so it is searched for among
        // each fragment's child fragments.
        val inbox = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ChatInboxFragment>().single()
        val list = inbox.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Screens.idleUntil { (list.adapter?.itemCount ?: 0) == 2 })
        fun firstRow(): View { list.measure(0, 0); list.layout(0, 0, 600, 1200); return list.findViewHolderForAdapterPosition(0)!!.itemView }
        // A long press starts selection, and cancel empties selectedItems again.
        firstRow().performLongClick()
        home.findViewById<View>(R.id.cancelSelectionButton).performClick()
        assertTrue(home.selectedItems.isEmpty())
        firstRow().performLongClick()
        assertEquals(1, home.selectedItems.size)
        // Past the cancel's slide-out, the panel still shows for the new selection.
        Screens.idleUntil(1) { false }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.chatPanel).visibility)

        home.findViewById<View>(R.id.deleteButton).performClick()
        // Deleting asks for confirmation, answered with the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        // The wait requires both that the server inbox holds 1 conversation and that the selection
        // has ended.
        assertTrue(Screens.idleUntil { api { getInboxList() }.data!!.size == 1 && home.selectedItems.isEmpty() })
        // The panel's exit animation is run to its end, after which the panel is GONE and swipe
        // refresh is enabled again.
        HomeSteps.finishAnimation(home.findViewById(R.id.chatPanel))
        assertEquals(View.GONE, home.findViewById<View>(R.id.chatPanel).visibility)
        assertTrue(inbox.requireView().findViewById<View>(R.id.swipeLayout).isEnabled)
        assertTrue(Screens.idleUntil { list.adapter!!.itemCount == 1 })
        // A tap outside selection mode opens the conversation in ChatActivity.
        firstRow().performClick()
        assertEquals(ChatActivity::class.java.name, Screens.nextScreen()?.component?.className)
    }

    @Test
    fun contactUsInDrawerOpensMessenger() {
        HomeSteps.user("Nanami")
        val home = HomeSteps.home()
        HomeSteps.openDrawer(home)

        home.findViewById<View>(R.id.messenger).performClick()

        val open = Screens.nextScreen()!!
        // The contact button starts an ACTION_VIEW intent for a web address.
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("m.me", open.data!!.host)
    }

    @Test
    fun firstBackWhileUnratedAsksForRatingAndRateNowOpensStore() {
        HomeSteps.user("Rina", rated = 0)
        val home = HomeSteps.home()
        // With rated = 0, the first back press opens the rating dialog instead of the
        // press_back_again toast.
        home.onBackPressed()
        val dialog = HomeSteps.latestDialog()!!
        val primary = dialog.view<TextView>(R.id.primaryButton)

        primary.performClick()                                   // "Yes": feedback step
        HomeSteps.finishAnimation(dialog.view(R.id.container))
        primary.performClick()                                   // "Submit" with "Skip": store step
        HomeSteps.finishAnimation(dialog.view(R.id.container))
        // The same primaryButton is reused across the steps, and its label on the last step is
        // "Rate Now".
        assertEquals("Rate Now", primary.text.toString())
        primary.performClick()

        // The store is opened through a market uri built from the app's package name.
        assertEquals(Uri.parse("market://details?id=${home.packageName}"), Screens.nextScreen()?.data)
        assertFalse(dialog.isShowing)
        // Rating sets rated to 1 on the stored user, the dialog closes, and the activity is not
        // finished.
        assertTrue(Screens.idleUntil { App.instance.helper.user!!.rated == 1 })
        assertFalse(home.isFinishing)
    }

    @Test
    fun unreadChatsAndNotificationsAreCountedOnReturn() {
        val me = HomeSteps.user("Ibuki")
        Screens.signIn("Kanon")
        // The other user follows and messages the tested user, which should leave both a
        // notification and an unread chat.
        api { follow(me.userId) }
        api { addChatMessage(mapOf("user_to" to HomeSteps.part("${me.userId}"), "chat_content" to HomeSteps.part("Hello"))) }
        HomeSteps.user("Ibuki")
        Robolectric.buildActivity(HomeActivity::class.java).setup().destroy()   // the preload runs on a later start

        HomeSteps.home()

        // The second home screen sets both the unseen-chat flag and the notification flag.
        assertTrue(Screens.idleUntil { App.instance.helper.hasChatUnseen() && App.instance.helper.isNotiEnabled() })
    }

    @Test
    fun deepLinkToPublicGroupJoinsAndOpensItsChat() {
        val groupId = group("Kiri", "Night Owls")
        HomeSteps.user("Hikari")
        // The invite link carries the group id in the group_id query parameter.
        val link = Uri.parse("https://com.norrovex.app.link/invite?group_id=$groupId")
        Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()

        // The join dialog is shown after the group is loaded, so the wait lasts until its join
        // button exists.
        assertTrue(Screens.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<View>(R.id.join) != null })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Join Now", dialog.findViewById<TextView>(R.id.join).text.toString())
        dialog.findViewById<View>(R.id.join).performClick()

        assertEquals(GroupChatActivity::class.java.name, Screens.nextScreen()?.component?.className)
        assertNull(HomeSteps.latestDialog())   // "Sending request." is closed
        // Joining stores the group in Room with groupMemberStatus 1, and the server's inbox then
        // lists it.
        assertEquals(1, runBlocking { App.getDatabase().groupListDao.getGroupById(groupId) }!!.groupMemberStatus)
        assertTrue(api { getGroupInboxList() }.data!!.any { it.groupId == groupId })
    }

    @Test
    fun logoutWipesAccountAndReturnsToLogin() {
        HomeSteps.user("Emi")
        // A group is put in Room first, so the check at the end shows logout clears stored groups.
        runBlocking { App.getDatabase().groupListDao.insertGroup(GroupListModel().apply { groupId = 91; groupName = "Old" }) }
        val home = HomeSteps.home()

        home.findViewById<View>(R.id.logoutButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        // Confirming logout starts LoginActivity, clears the stored user, sets isLoggedOut and
        // finishes the home screen.
        assertEquals(LoginActivity::class.java.name, Screens.nextScreen()?.component?.className)
        assertNull(App.instance.helper.user)
        assertTrue(App.instance.helper.isLoggedOut)
        // The Room groups are cleared in the background, so the check waits until the list is
        // empty or null.
        assertTrue(Screens.idleUntil { runBlocking { App.getDatabase().groupListDao.fetchAllGroups() }.isNullOrEmpty() })
        assertTrue(home.isFinishing)
    }
}

/*
 * Robolectric tests build CreateGroupActivity against a stub server and wait for the friends list
 * to load. They then click the picture, privacy and friend rows, type a name and press create.
 * GroupSteps supplies the users, the friendship, the picture pick and lookups of the saved group
 * and its members. Each test therefore befriends two users before opening the screen and reads the
 * result back from the server at the end.
 */
package com.norrovex.app.groups

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.R
import com.norrovex.app.activities.CreateGroupActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.groups.GroupSteps.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Create a group with a name, a type, images and friends. */
@RunWith(RobolectricTestRunner::class)
class CreateGroupTest {
    /**
     * Stub backend that GroupSteps queries for the saved group and its members.
     */
    @get:Rule
    val server = StubServerRule()

    @Test
    fun createsRequestGroupWithImageAndSelectedFriend() {
        // Sends Robolectric's log output to standard output, so it shows in the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out
        val friend = GroupSteps.newUser("Friend")
        val creator = GroupSteps.newUser("Creator")
        // The creator's one friend is the single row the list waits for below.
        GroupSteps.befriend(creator, friend)
        val screen = Robolectric.buildActivity(CreateGroupActivity::class.java).setup().get()
        val friends = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows arrive asynchronously, and clicking earlier would find no row.
        idle { friends.adapter!!.itemCount == 1 }

        screen.findViewById<View>(R.id.group_image_parent).performClick()
        GroupSteps.pickPicture(screen)
        screen.findViewById<View>(R.id.comment_disable_layout).performClick()
        // The test expects this privacy choice to give groupType 2.
        screen.findViewById<View>(R.id.friends_parent).performClick()
        // Selects the only friend, without whom creation is refused.
        GroupSteps.rowAt(friends, 0).performClick()
        screen.findViewById<EditText>(R.id.groupName).setText("Weekend watchers")
        screen.findViewById<View>(R.id.create).performClick()
        idle { screen.isFinishing }

        val group = GroupSteps.group("Weekend watchers")!!
        assertEquals(2, group.groupType)
        assertTrue(group.groupImage!!.isNotEmpty())
        // The selected friend was added as a member on the server.
        assertTrue(friend.userId in GroupSteps.memberIds(group.groupId))

        // A second group made on a new screen without pictures has none.
        val next = Robolectric.buildActivity(CreateGroupActivity::class.java).setup().get()
        // A fresh screen also waits for its friend row before use.
        val nextFriends = next.findViewById<RecyclerView>(R.id.recyclerView)
        idle { nextFriends.adapter!!.itemCount == 1 }
        GroupSteps.rowAt(nextFriends, 0).performClick()
        next.findViewById<EditText>(R.id.groupName).setText("Weekday watchers")
        next.findViewById<View>(R.id.create).performClick()
        idle { next.isFinishing }
        // The picture picked on the earlier screen does not carry over.
        assertTrue(GroupSteps.group("Weekday watchers")!!.groupImage.isNullOrEmpty())
    }

    @Test
    fun refusesShortNameAndGroupWithoutFriends() {
        val friend = GroupSteps.newUser("Pal")
        val creator = GroupSteps.newUser("Maker")
        GroupSteps.befriend(creator, friend)
        val screen = Robolectric.buildActivity(CreateGroupActivity::class.java).setup().get()
        idle { screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        val name = screen.findViewById<EditText>(R.id.groupName)

        // Trimmed, this is 4 characters and is refused with a field error.
        name.setText("  Tiny  ")
        screen.findViewById<View>(R.id.create).performClick()
        assertEquals("Enter valid group name", name.error)

        // A valid name with no friend selected reaches the friend check.
        name.setText("Nobody else here")
        screen.findViewById<View>(R.id.create).performClick()
        // Waits for the exact refusal, since other toasts may come first.
        idle { ShadowToast.getTextOfLatestToast() == "Add at least one friend to create group." }
        // Nothing was created on the server.
        assertNull(GroupSteps.group("Nobody else here"))
    }
}

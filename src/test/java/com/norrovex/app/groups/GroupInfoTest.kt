/*
 * Opens GroupInfoActivity for groups built on the server through GroupSteps, checking what admins
 * and plain members can do there. Because GroupSteps calls act as whoever is signed in, each test
 * orders newUser, befriend and actAs so the right user is current when a group is made, when the
 * screen opens and when membership is queried. Dialog answers go through confirm() or the report
 * dialog's own views, and server effects are awaited with idle polling GroupSteps queries. Results
 * are checked on the server, in Room, in toasts and in the activity's finish state.
 */
package com.norrovex.app.groups

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.GroupInfoActivity
import com.norrovex.app.adapter.EditGroupActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.groups.GroupSteps.actAs
import com.norrovex.app.groups.GroupSteps.idle
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.adapter.ItemListAdapter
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Group info and members, add/remove members, invite link, status and edit, leave and report. */
@RunWith(RobolectricTestRunner::class)
class GroupInfoTest {
    /**
     * JUnit applies this rule around each test method, and the users, groups and recorded reports
     * below live on its stub.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * createIntent carries the group into the activity, and setup() brings it to resumed so its
     * views are ready to look up.
     */
    private fun open(group: GroupListModel): GroupInfoActivity =
        Robolectric.buildActivity(GroupInfoActivity::class.java,
            GroupInfoActivity.createIntent(RuntimeEnvironment.getApplication(), group)).setup().get()

    /** Answers yes on the confirmation the app shows. */
    private fun confirm() = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Shows the member list, adds a friend through the picker dialog and removes two members
     * together by multi-select.
     */
    @Test
    fun adminSeesMembersAddsOneAndRemovesAnother() {
        val member = GroupSteps.newUser("Kept")
        val friend = GroupSteps.newUser("Added")
        // The admin is created last, so the admin is the signed-in user when the two befriend
        // calls start.
        val admin = GroupSteps.newUser("Boss")
        // befriend leaves its first argument signed in, so the admin is still current after both
        // calls.
        GroupSteps.befriend(admin, member)
        GroupSteps.befriend(admin, friend)
        // The member's id goes into group_users, so the group starts with two members.
        val group = GroupSteps.createGroup(admin, "Members club", members = listOf(member))
        val info = open(group)
        val members = info.findViewById<RecyclerView>(R.id.recyclerView)
        // The 2 rows are the admin and the member added at creation.
        idle { members.adapter!!.itemCount == 2 }
        assertEquals("Members club", info.findViewById<TextView>(R.id.groupName).text.toString())

        // Add: only the friend who is not a member yet is offered.
        info.findViewById<View>(R.id.addMore).performClick()
        // The latest dialog at this point is the friend picker opened by addMore.
        val dialog = ShadowDialog.getLatestDialog()
        val friends = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // Both users are the admin's friends, but only 1 row is offered because the member is
        // already in the group.
        idle { friends.adapter!!.itemCount == 1 }
        // Add with no friend picked shows no loader.
        dialog.findViewById<View>(R.id.addButton).performClick()
        // The safe call makes the check pass whether the loader view is missing from the layout or
        // present but not visible.
        assertTrue(info.findViewById<View>(R.id.loader)?.visibility != View.VISIBLE)
        GroupSteps.rowAt(friends, 0).performClick()
        dialog.findViewById<View>(R.id.addButton).performClick()
        // memberIds asks the server as the signed-in admin, so this waits for the server-side add
        // before checking the list.
        idle { friend.userId in GroupSteps.memberIds(group.groupId) }
        // 3 rows: the admin, the member and the new friend.
        idle { members.adapter!!.itemCount == 3 }

        // Remove two: long press the member, tap the friend, then remove and confirm.
        @Suppress("UNCHECKED_CAST")
        val shown = (members.adapter as ItemListAdapter<MembersModel>).getItems()
        // Rows are located by userId because the test does not rely on the order of the members; a
        // missing user gives index -1 and rowAt fails.
        GroupSteps.rowAt(members, shown.indexOfFirst { it?.userId == member.userId }).performLongClick()
        // With selection started by the long press, a plain tap adds the friend as a second
        // selected member.
        GroupSteps.rowAt(members, shown.indexOfFirst { it?.userId == friend.userId }).performClick()
        info.findViewById<View>(R.id.removeButton).performClick()
        // confirm() casts the latest dialog to the appcompat AlertDialog and clicks its positive
        // button.
        confirm()
        idle { GroupSteps.memberIds(group.groupId) == listOf(admin.userId) }
        idle { members.adapter!!.itemCount == 1 }
        // single() fails unless exactly one member is left.
        assertEquals(admin.userId, shown.single().userId)
    }

    /**
     * The invite link must be loaded and visible before the share and copy buttons are tried.
     */
    @Test
    fun adminSharesAndCopiesTheInviteLink() {
        val admin = GroupSteps.newUser("Inviter")
        val info = open(GroupSteps.createGroup(admin, "Invite club"))
        val link = info.findViewById<TextView>(R.id.shareLinkText)
        idle { link.visibility == View.VISIBLE && link.text.isNotEmpty() }

        info.findViewById<View>(R.id.share).performClick()
        // Share starts a chooser, and the send intent it wraps is taken from its EXTRA_INTENT
        // extra.
        val chooser = shadowOf(info).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(link.text.toString(), send.getStringExtra(Intent.EXTRA_TEXT))

        info.findViewById<View>(R.id.copyContent).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is read back from the first item of the clipboard's primary clip.
        assertEquals(link.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    /**
     * Disables and re-enables the group, opens the edit screen, then deletes the group as its
     * admin.
     */
    @Test
    fun adminDisablesEnablesEditsAndDeletes() {
        val admin = GroupSteps.newUser("Keeper")
        val group = GroupSteps.createGroup(admin, "Switch club")
        // info is a var because the screen is reopened later with the group's current state.
        var info = open(group)
        info.findViewById<View>(R.id.disableGroup).performClick()
        confirm()
        // After disabling, the server reports groupStatus 2.
        idle { GroupSteps.groupById(group.groupId).groupStatus == 2 }
        // The button label switches to the enable_group string once the disable is done.
        idle { info.findViewById<TextView>(R.id.disableText).text == info.getString(R.string.enable_group) }
        // Enabling is clicked with no confirm() call, and the server status then returns to 1.
        info.findViewById<View>(R.id.disableGroup).performClick()
        idle { GroupSteps.groupById(group.groupId).groupStatus == 1 }

        info.findViewById<View>(R.id.editLayout).performClick()
        // The edit screen's start is read through Screens.nextScreen rather than the activity's
        // shadow.
        assertEquals(EditGroupActivity::class.java.name, Screens.nextScreen()!!.component!!.className)

        // The group is fetched again so the reopened screen gets it with its current status, not
        // the copy from creation.
        info = open(GroupSteps.groupById(group.groupId))
        info.findViewById<View>(R.id.deleteGroupLayout).performClick()
        confirm()
        // Deletion finishes the activity with RESULT_OK, and group() then returns null because the
        // title is gone from the inbox list.
        idle { info.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        assertNull(GroupSteps.group("Switch club"))
    }

    @Test
    fun memberReportsAndLeaves() {
        val member = GroupSteps.newUser("Leaver")
        val admin = GroupSteps.newUser("Host")
        GroupSteps.befriend(admin, member)
        val group = GroupSteps.createGroup(admin, "Leaving club", members = listOf(member))
        // createGroup left the admin signed in, so the member is made current before the group is
        // fetched and the screen opened.
        actAs(member)
        val info = open(GroupSteps.groupById(group.groupId))
        assertEquals(View.GONE, info.findViewById<View>(R.id.editLayout).visibility)

        info.findViewById<View>(R.id.reportGroupLayout).performClick()
        val report = ShadowAlertDialog.getLatestAlertDialog()
        // Submitting the empty report is refused with the "Write proper reason" toast, and the
        // dialog stays open for the next attempt.
        report.findViewById<View>(R.id.submit).performClick()
        idle { ShadowToast.getTextOfLatestToast() == "Write proper reason" }
        report.findViewById<EditText>(R.id.text).setText("Spam links")
        report.findViewById<View>(R.id.submit).performClick()
        idle { ShadowToast.getTextOfLatestToast() == "Group reported successfully" }
        assertFalse(report.isShowing)
        // The stub records each report as a map; the group id is compared as a string built from
        // the Int.
        assertTrue(server.stub.reports().any { it["report"] == "report/report_group" &&
            it["group_id"] == "${group.groupId}" && it["reason"] == "Spam links" })

        info.findViewById<View>(R.id.leaveGroupLayout).performClick()
        confirm()
        idle { info.isFinishing }
        // Membership is queried as the admin because memberIds asks the server as the signed-in
        // user.
        actAs(admin)
        assertFalse(member.userId in GroupSteps.memberIds(group.groupId))
    }

    @Test
    fun memberDeletesADeletedGroupFromHistory() {
        val member = GroupSteps.newUser("Archivist")
        val admin = GroupSteps.newUser("Closer")
        GroupSteps.befriend(admin, member)
        val group = GroupSteps.createGroup(admin, "Closed club", members = listOf(member))
        actAs(member)
        // The group is fetched as the member and stored in Room, so there is a local row for the
        // delete to remove.
        val seen = GroupSteps.groupById(group.groupId)
        runBlocking { App.getDatabase().groupListDao.insertGroup(seen) }
        // The status change is made as the admin, and then the member is signed in again before
        // the screen opens.
        runBlocking { actAs(admin); com.norrovex.app.api.WebService.getInstance().updateGroupStatus(group.groupId, 3); actAs(member) }
        // The local copy is given the same status, so the screen opens with status 3 without
        // fetching it again.
        seen.setGroupStatus(3)
        val info = open(seen)
        // For this status the leave option is hidden, and delete is what the member is offered.
        assertEquals(View.GONE, info.findViewById<View>(R.id.leaveGroupLayout).visibility)

        info.findViewById<View>(R.id.deleteGroupLayout).performClick()
        confirm()
        idle { info.isFinishing }
        assertEquals("Group deleted successfully.", ShadowToast.getTextOfLatestToast())
        // The delete removes the group's Room row, so the lookup by id gives null.
        assertNull(runBlocking { App.getDatabase().groupListDao.getGroupById(group.groupId) })
    }
}

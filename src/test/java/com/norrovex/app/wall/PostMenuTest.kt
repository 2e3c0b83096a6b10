/*
 * Tests the menus reached from a post's header: action is the own-post menu, and an admin also
 * gets it on others' posts, while actionNew is the menu on someone else's post. Entries are picked
 * by index, in this order: the own menu has edit, delete and mute at 0, 1 and 2, and the other
 * menu has mute and report at 0 and 1. A menu choice takes effect only after yes confirms it.
 * Results are checked on the server through serverPost, through the editor's intent, or through
 * toast text.
 */
package com.norrovex.app.wall

import android.app.Dialog
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.CreatePostActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import com.norrovex.app.wall.WallSteps.binding
import com.norrovex.app.wall.WallSteps.openWall
import com.norrovex.app.wall.WallSteps.pick
import com.norrovex.app.wall.WallSteps.row
import com.norrovex.app.wall.WallSteps.serverPost
import com.norrovex.app.wall.WallSteps.textPost
import com.norrovex.app.wall.WallSteps.toast
import com.norrovex.app.wall.WallSteps.yes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.PostTextLayoutBinding

/** The menus of a post on the wall: own post, someone else's, and an admin's. */
@RunWith(RobolectricTestRunner::class)
class PostMenuTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * Finds the report dialog as the newest showing dialog that holds reportButton.
     */
    private fun reportDialog(): Dialog = WallSteps.dialogWith(R.id.reportButton)

    /** Delete in the own post's menu deletes it on the server and from the wall. */
    @Test
    fun ownPostMenuDeletesThePost() {
        // textPost leaves the author signed in, so the wall is opened by the post's owner.
        val id = textPost("Mika", "Delete me")
        val home = openWall("Delete me")

        binding<PostTextLayoutBinding>(home, "Delete me").header.action.performClick()
        pick(1)
        yes()

        assertTrue(Screens.idleUntil { serverPost(id) == null })
        // The post must disappear both on the server and from the wall's rows.
        assertTrue(Screens.idleUntil { row(home, "Delete me") == null })
    }

    /** Edit opens the post in the editor; Mute stops the like notifications of the post. */
    @Test
    fun ownPostMenuEditsAndMutes() {
        val id = textPost("Mika", "Edit or mute me")
        val home = openWall("Edit or mute me")
        // The header binding is kept, and its action view is tapped once for each of the two menu
        // choices.
        val action = binding<PostTextLayoutBinding>(home, "Edit or mute me").header.action

        action.performClick()
        pick(0)
        assertEquals(CreatePostActivity::class.java.name, Screens.nextScreen()!!.component!!.className)

        action.performClick()
        pick(2)
        yes()
        assertTrue(Screens.idleUntil { toast() == "Post successfully muted!" })
        // Keeps the owner, signs in a second user to like, then restores the owner with saveUser
        // so the counter is read for the post's author.
        val mika = App.instance.helper.user
        Screens.signIn("Ren")
        runBlocking { WebService.getInstance().likePost(id, 1) }
        App.instance.helper.saveUser(mika)
        // No notification after a like on a muted post shows the mute took effect.
        assertEquals(0, runBlocking { WebService.getInstance().getNotificationCounter().data })
    }

    /** Report on someone else's post sends the chosen reason. */
    @Test
    fun otherPostMenuReports() {
        textPost("Aoi", "Report me")
        Screens.signIn("Mika")
        val home = openWall("Report me")

        binding<PostTextLayoutBinding>(home, "Report me").header.actionNew.performClick()
        pick(1)
        val report = reportDialog()
        // The adult reason is chosen before the report is sent.
        report.findViewById<CompoundButton>(R.id.typeAdult).isChecked = true
        report.findViewById<View>(R.id.reportButton).performClick()
        yes()

        assertTrue(Screens.idleUntil { toast() == "Report successfully sent!" })
    }

    /** Without a reason the report is not sent. */
    @Test
    fun reportNeedsAReason() {
        textPost("Aoi", "Report without reason")
        Screens.signIn("Mika")
        val home = openWall("Report without reason")

        binding<PostTextLayoutBinding>(home, "Report without reason").header.actionNew.performClick()
        pick(1)
        val report = reportDialog()
        // No reason is checked before the tap.
        report.findViewById<View>(R.id.reportButton).performClick()

        assertTrue(Screens.idleUntil { toast() == "Select reason for reporting." })
        // The dialog stays open so a reason can still be chosen.
        assertTrue(report.isShowing)
    }

    /** Mute on someone else's post. */
    @Test
    fun otherPostMenuMutes() {
        textPost("Aoi", "Mute me")
        Screens.signIn("Mika")
        val home = openWall("Mute me")

        binding<PostTextLayoutBinding>(home, "Mute me").header.actionNew.performClick()
        pick(0)
        yes()

        assertTrue(Screens.idleUntil { toast() == "Post successfully muted!" })
    }

    /** An admin (user type 3) gets the post menu on anyone's post and can mute, edit and delete it. */
    @Test
    fun adminMutesEditsAndDeletesAnyPost() {
        val id = textPost("Aoi", "Admin mutes me")
        // The server makes the e-mails of its admins setting user type 3.
        System.setProperty("stub.admins", "postadmin@example.com")
        // Signing in comes after the property is set.
        Screens.signIn("PostAdmin")
        val home = openWall("Admin mutes me")
        val header = binding<PostTextLayoutBinding>(home, "Admin mutes me").header
        // An admin sees the own-post menu on another user's post.
        assertEquals(View.VISIBLE, header.action.visibility)

        header.action.performClick()
        pick(2)
        yes()
        assertTrue(Screens.idleUntil { toast() == "Post successfully muted!" })

        header.action.performClick()
        pick(0)
        // The editor is built from the intent the edit entry started.
        val editor = Robolectric.buildActivity(CreatePostActivity::class.java, Screens.nextScreen()!!).setup().get()
        editor.findViewById<EditText>(R.id.question).setText("Admin edited me")
        editor.findViewById<View>(R.id.post).performClick()
        // ?. keeps the poll false while the post is missing from the server's list.
        assertTrue(Screens.idleUntil { serverPost(id)?.content == "Admin edited me" })

        header.action.performClick()
        // Delete is entry 1 and, like mute, waits for yes.
        pick(1)
        yes()
        assertTrue(Screens.idleUntil { serverPost(id) == null })
    }

    /** Someone else's post offers no own-post menu to a plain user. */
    @Test
    fun plainUserGetsNoOwnMenuOnOthersPosts() {
        textPost("Aoi", "Not mine")
        Screens.signIn("Mika")
        val home = openWall("Not mine")
        val header = binding<PostTextLayoutBinding>(home, "Not mine").header

        assertEquals(View.GONE, header.action.visibility)
        // A plain user gets only the other-post menu.
        assertEquals(View.VISIBLE, header.actionNew.visibility)
    }
}

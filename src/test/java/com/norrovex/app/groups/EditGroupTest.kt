/*
 * Robolectric tests open EditGroupActivity with an intent built from a group that GroupSteps
 * created on the stub server. They change the group's fields through its dialogs and layouts, then
 * check both the server and the local database after saving. The name is changed in an alert
 * dialog reached through ShadowAlertDialog, so rename only works on a screen that is already set
 * up.
 */
package com.norrovex.app.groups

import android.view.View
import android.widget.EditText
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.EditGroupActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.groups.GroupSteps.idle
import com.norrovex.app.model.GroupListModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Edit a group's name, description, type and image. */
@RunWith(RobolectricTestRunner::class)
class EditGroupTest {
    /**
     * Stub backend holding the group that is edited.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * createIntent carries the group into the screen, and setup() takes it through create, start
     * and resume before use.
     */
    private fun open(group: GroupListModel): EditGroupActivity = Robolectric.buildActivity(EditGroupActivity::class.java,
        EditGroupActivity.createIntent(RuntimeEnvironment.getApplication(), group)).setup().get()

    /** Types name into the change-name dialog and submits it. */
    private fun rename(edit: EditGroupActivity, name: String) {
        // The name layout opens a dialog, and the latest alert dialog is taken to be that one.
        edit.findViewById<View>(R.id.nameLayout).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.name).setText(name)
        dialog.findViewById<View>(R.id.goo).performClick()
    }

    @Test
    fun savesNameDescriptionTypeAndImage() {
        val admin = GroupSteps.newUser("Editor")
        val group = GroupSteps.createGroup(admin, "Before the edit")
        val edit = open(group)

        rename(edit, "After the edit")
        edit.findViewById<EditText>(R.id.description).setText("Only the best episodes")
        edit.findViewById<View>(R.id.privacyLayout).performClick()
        // The only-me choice is expected to store groupType 3.
        edit.findViewById<View>(R.id.only_me_parent).performClick()
        edit.findViewById<View>(R.id.changeImageText).performClick()
        // A new picture makes the saved image differ from the one made at creation.
        GroupSteps.pickPicture(edit)
        edit.findViewById<View>(R.id.saveButton).performClick()
        // Saving finishes the screen once the update is done.
        idle { edit.isFinishing }

        val saved = GroupSteps.groupById(group.groupId)
        assertEquals("After the edit", saved.groupName)
        assertEquals("Only the best episodes", saved.groupDescription)
        assertEquals(3, saved.groupType)
        // Only checks that the image changed, not its value.
        assertNotEquals(group.groupImage, saved.groupImage)
        // The group in the local database is renamed too, not only the one on the server.
        assertEquals("After the edit", runBlocking { App.getDatabase().groupListDao.getGroupById(group.groupId) }!!.groupName)
    }

    @Test
    fun refusesShortOrUnwantedName() {
        val admin = GroupSteps.newUser("Strict")
        val edit = open(GroupSteps.createGroup(admin, "Proper name"))
        // Four characters is refused with the incorrect_name toast.
        rename(edit, "Tiny")
        idle { ShadowToast.getTextOfLatestToast() == edit.getString(R.string.incorrect_name) }
        // A name of valid length can still be refused.
        rename(edit, "The admin room")
        idle { ShadowToast.getTextOfLatestToast() == "This name not allowed." }
        // Neither refused rename shows the save button.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.saveButton).visibility)
    }
}

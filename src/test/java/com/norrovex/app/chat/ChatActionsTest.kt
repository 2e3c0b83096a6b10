/*
 * Drives ChatActivity under Robolectric for the actions on a conversation: copying and deleting a
 * message for everyone, the typing indicator and the typing flag, the sent sound and its setting,
 * opening the partner's profile, and refusing a chat with oneself. The rule starts the stub server
 * and ChatSteps sets up users a and b before each test; the tests then click views directly and
 * use Screens.idleUntil to run the main looper until the background work of the screen shows its
 * effect. Message state as b receives it is read through ChatSteps, and the typing flag is read
 * straight from the app's Firebase chat status node.
 */
package com.norrovex.app.chat

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.media.SoundPool
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.chat.ChatSteps.a
import com.norrovex.app.chat.ChatSteps.b
import com.norrovex.app.chat.ChatSteps.waitForRow
import com.norrovex.app.helper.FirebaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Delete for everyone and copy, partner typing, sent sound, partner's profile. */
@RunWith(RobolectricTestRunner::class)
class ChatActionsTest {
    @get:Rule
    val server = StubServerRule()

    @Before
    fun users() = ChatSteps.twoUsers()

    @Test
    fun copyThenDeleteOwnMessageForEveryone() {
        // Sent from a before the screen opens, so the message is already in the first load.
        ChatSteps.send("Oops, wrong chat", from = a)
        val chat = ChatSteps.openChat().get()
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)

        // A long press on the row selects the message that the copy and delete buttons then act
        // on.
        waitForRow(list, "Oops, wrong chat")!!.findViewById<View>(R.id.parent_layout).performLongClick()
        chat.findViewById<View>(R.id.copyButton).performClick()
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds exactly the message text.
        assertEquals("Oops, wrong chat", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The row is found and long-pressed again before deleting, so the delete starts from a
        // selected message.
        waitForRow(list, "Oops, wrong chat")!!.findViewById<View>(R.id.parent_layout).performLongClick()
        chat.findViewById<View>(R.id.deleteButton).performClick()
        // Confirms the deletion in the alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // For everyone means b still gets the message, marked with chatDeleteStatus 1; [0] is the
        // only message sent in this test.
        assertTrue(Screens.idleUntil { ChatSteps.messagesSeenByB()[0].chatDeleteStatus == 1 })
    }

    @Test
    fun partnerTypingShowsIndicatorAndOwnTypingIsPublished() {
        val chat = ChatSteps.openChat().get()
        val indicator = chat.findViewById<View>(R.id.onlineIndicator)
        // The smaller user id comes first, so both sides build the same key: ids 7 and 3 give
        // "3-7".
        val conversation = "${minOf(a.userId, b.userId)}-${maxOf(a.userId, b.userId)}"

        // B's phone writes B's typing flag.
        FirebaseHelper.setTyping(conversation, b.userId, true)
        // Waits up to 3 seconds for the indicator to be visible and at full alpha, so a fade-in
        // must have finished.
        assertTrue(Screens.idleUntil(3) { indicator.visibility == View.VISIBLE && indicator.alpha == 1f })
        FirebaseHelper.setTyping(conversation, b.userId, false)
        assertTrue(Screens.idleUntil(3) { indicator.visibility != View.VISIBLE })

        // Typing into the input is what raises a's flag; the key is not sent.
        chat.findViewById<android.widget.EditText>(R.id.messageInput).setText("typing…")
        assertTrue(flag(conversation, a.userId))
        // Three seconds after the last key the flag is taken down.
        Screens.idleUntil(5) { !flag(conversation, a.userId) }
        assertFalse(flag(conversation, a.userId))
    }

    private fun flag(conversation: String, user: Int): Boolean {
        var exists = false
        // Reads node user_<id> under the conversation in the chat status reference once; the flag
        // counts as set when that node exists.
        FirebaseHelper.getChatStatusRef().child(conversation).child("user_$user")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { exists = snapshot.exists() }
                override fun onCancelled(error: DatabaseError) {}
            })
        return exists
    }

    @Test
    fun sentSoundPlaysOnlyWhileOn() {
        val chat = ChatSteps.openChat().get()
        // The private soundPool of the activity is read by reflection and wrapped in its
        // Robolectric shadow, which records the sounds played.
        val sounds = shadowOf(ChatActivity::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(chat) as SoundPool)
        fun send(text: String) {
            chat.findViewById<EditText>(R.id.messageInput).setText(text)
            chat.findViewById<View>(R.id.sendButton).performClick()
            val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
            // Sending is done once the adapter holds a row with this text and a chatId.
            assertTrue(Screens.idleUntil { (list.adapter as ChatAdapter).getItems().any { it.message == text && it.chatId != null } })
        }
        // The sent sound starts switched on.
        assertTrue(App.instance.helper.isMessageSentSound)
        send("First")
        assertTrue(Screens.idleUntil { sounds.wasResourcePlayed(R.raw.message_sent) })

        chat.findViewById<View>(R.id.menuButton).performClick()
        val box = ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.sent_sound_checkbox)
        assertTrue(box.isChecked)
        box.performClick()
        // Clicking the checkbox turns the setting off at once, before the dialog is closed.
        assertFalse(App.instance.helper.isMessageSentSound)
        // Forgets the sound played for "First", so only a sound for "Second" could count.
        sounds.clearPlayed()
        send("Second")
        // A check that never holds runs the looper for a full second, giving the send and any
        // sound time to run.
        Screens.idleUntil(1) { false }
        assertFalse(sounds.wasResourcePlayed(R.raw.message_sent))
    }

    @Test
    fun avatarOpensPartnersProfile() {
        val chat = ChatSteps.openChat().get()
        chat.findViewById<View>(R.id.avatarImage).performClick()
        val next = Screens.nextScreen()!!
        assertEquals(ProfileActivity::class.java.name, next.component!!.className)
        // The profile intent carries b's id as "id"; 0 would mean the extra is missing.
        assertEquals(b.userId, next.getIntExtra("id", 0))
    }

    @Test
    fun chatWithOneselfCloses() {
        // An intent to chat with a's own id while a is signed in.
        val self = com.norrovex.app.activities.ChatActivity.createIntentWithDefaults(App.instance, a.userId, a.name!!, null, "", null)
        val chat = Robolectric.buildActivity(com.norrovex.app.activities.ChatActivity::class.java, self).setup().get()
        // The activity finishes itself during setup.
        assertTrue(chat.isFinishing)
    }
}

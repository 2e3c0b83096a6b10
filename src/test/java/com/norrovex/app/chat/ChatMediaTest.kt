/*
 * Checks how ChatActivity sends and receives pictures: a gallery pick fed back through
 * Robolectric's activity-result shadow, a GIF from the Giphy panel, and an image shared in with
 * ACTION_SEND. The picked and shared images lead to the caption dialog that sendFromDialog fills.
 * Each test then confirms the upload by reading the conversation as B through
 * ChatSteps.messagesSeenByB, whose first item is the newest message. One test sends while
 * ChatSteps.offline points the app at an unanswered address, then retries once the real address is
 * back.
 */
package com.norrovex.app.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.api.StubServerRule
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Send an image with a caption, or a GIF; receive a shared image. */
@RunWith(RobolectricTestRunner::class)
class ChatMediaTest {
    @get:Rule
    val server = StubServerRule()

    @Before
    fun users() = ChatSteps.twoUsers()

    /**
     * Writes a 40 by 30 PNG to the app cache under a fixed name, so each call overwrites the last
     * one; the tests hand back this file's Uri as the picked image.
     */
    private fun picture(): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picture.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The caption dialog the chat opens for an image: type the caption and send. */
    private fun sendFromDialog(caption: String) {
        // getLatestDialog answers the dialog shown most recently, so this must run right after the
        // image is handed over, before any other dialog opens.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.emojicon_edit_text).setText(caption)
        dialog.findViewById<android.view.View>(R.id.submit_btn).performClick()
    }

    @Test
    fun sendGalleryImageWithCaption() {
        val chat = ChatSteps.openChat().get()
        chat.findViewById<android.view.View>(R.id.attachButton).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        // The attach button must start its picker for a result with request code 200, and
        // receiveResult delivers the PNG's Uri back under that same request.
        assertEquals(200, pick.requestCode)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
        sendFromDialog("Our cat")

        // An upload gets a 15 second limit. B's list is newest first, so index 0 is the message
        // just sent.
        assertTrue(Screens.idleUntil(15) { ChatSteps.messagesSeenByB().isNotEmpty() })
        val sent = ChatSteps.messagesSeenByB()[0]
        assertEquals("Our cat", sent.message)
        // The picture messages in this file all expect chatType 3, and the stored path must
        // include /files/.
        assertEquals(3, sent.chatType)
        assertTrue(sent.filePath!!.contains("/files/"))

        // Opened again, the picture is sized from its URL.
        val list = ChatSteps.openChat().get().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Screens.idleUntil { "Our cat" in ChatSteps.shown(list) })
        // The adapter item for the captioned message must carry an imageSize with both sides above
        // zero.
        val size = (list.adapter as ChatAdapter).getItems().first { it.message == "Our cat" }.imageSize!!
        assertTrue(size.width > 0 && size.height > 0)
    }

    @Test
    fun pictureThatFailedToSendIsSentAgainFromItsRetryButton() {
        val chat = ChatSteps.openChat().get()
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        // The condition is never true, so this just gives the chat two seconds to load while the
        // app still reaches the server.
        Screens.idleUntil(2) { false }
        val failed = ChatSteps.offline {
            chat.findViewById<android.view.View>(R.id.attachButton).performClick()
            val pick = shadowOf(chat).nextStartedActivityForResult
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
            sendFromDialog("Our dog")
            // The block returns the row that shows Resend, which appears once the upload has
            // failed. offline restores the base URL when the block ends, so the retry below
            // reaches the server.
            ChatSteps.waitForRow(list, "Resend")!!
        }

        failed.findViewById<android.view.View>(R.id.retry).performClick()
        assertTrue(Screens.idleUntil(15) { ChatSteps.messagesSeenByB().isNotEmpty() })
        assertEquals(3, ChatSteps.messagesSeenByB()[0].chatType)
        assertEquals("Our dog", ChatSteps.messagesSeenByB()[0].message)
    }

    @Test
    fun sendGifFromGiphyPanel() {
        val chat = ChatSteps.openChat().get()
        chat.findViewById<android.view.View>(R.id.gifButton).performClick()
        val gifs = chat.findViewById<RecyclerView>(R.id.giphyRecyclerView)
        // With nothing typed the panel searches Giphy for "Anime".
        assertTrue(Screens.idleUntil { (gifs.adapter?.itemCount ?: 0) > 0 })
        // The first result's original URL is read before the tap so the sent message can be
        // matched: its filePath must begin with this URL and isgiphy must be 1.
        val picked = chat.giphyAdapter!!.getItem(0)!!.giphyModel.original!!.url!!
        // rows first lays the list out at 1080 by 1920; the RecyclerView has no child views to
        // click until it has been laid out.
        ChatSteps.rows(gifs)[0].performClick()

        assertTrue(Screens.idleUntil(15) { ChatSteps.messagesSeenByB().isNotEmpty() })
        assertEquals(1, ChatSteps.messagesSeenByB()[0].isgiphy)
        assertTrue(ChatSteps.messagesSeenByB()[0].filePath!!.startsWith(picked))
    }

    @Test
    fun sharedImageOpensCaptionDialogAndSends() {
        val share = ChatSteps.chatIntent().setAction(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture()))
        // No chat is opened first: the share intent alone makes ChatActivity show the caption
        // dialog for the shared Uri.
        Robolectric.buildActivity(ChatActivity::class.java, share).setup()
        sendFromDialog("From the gallery app")

        assertTrue(Screens.idleUntil(15) { ChatSteps.messagesSeenByB().isNotEmpty() })
        assertEquals("From the gallery app", ChatSteps.messagesSeenByB()[0].message)
        assertEquals(3, ChatSteps.messagesSeenByB()[0].chatType)
    }
}

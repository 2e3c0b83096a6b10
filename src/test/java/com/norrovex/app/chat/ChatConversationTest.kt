/*
 * Drives ChatActivity under Robolectric through opening a conversation and sending in it: the
 * cached message shown before the server answers, paging with date headers, reconnecting and
 * Retry, a reply holding an emoji and a link preview, and the row shown before the server confirms
 * a send, with its resend. The rule starts the stub server and ChatSteps sets up users a and b
 * before each test. The tests fill the local database or the server, and make the server
 * unreachable by changing the base URL or through ChatSteps.offline, rebuilding the API client
 * each time the URL changes. Each check polls with Screens.idleUntil, since the screen updates
 * from background work.
 */
package com.norrovex.app.chat

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.chat.ChatSteps.a
import com.norrovex.app.chat.ChatSteps.b
import com.norrovex.app.chat.ChatSteps.headers
import com.norrovex.app.chat.ChatSteps.rows
import com.norrovex.app.chat.ChatSteps.shown
import com.norrovex.app.chat.ChatSteps.texts
import com.norrovex.app.chat.ChatSteps.waitForRow
import com.norrovex.app.model.ChatInboxListModel
import com.norrovex.app.model.ChatModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Open a conversation, send text (emoji, reply, link), optimistic row and resend. */
@RunWith(RobolectricTestRunner::class)
class ChatConversationTest {
    @get:Rule
    val server = StubServerRule()

    @Before
    fun users() = ChatSteps.twoUsers()

    @Test
    fun openShowsCacheFirstThenServerPagesWithDateHeaders() {
        // A message kept from an earlier visit, and 35 on the server.
        runBlocking {
            // A message from b to a, stored only in the local chat table with the current UTC
            // time, so only the cache can show it.
            App.getDatabase().chatDao2.insertChat(ChatModel().apply {
                chatId = 9000; senderId = b.userId; recipientId = a.userId; message = "Cached hello"
                timestamp = AppHelper.getUtcTimestamp()
            })
        }
        (1..35).forEach { ChatSteps.send("Message $it") }
        val baseUrl = App.instance.helper.baseUrl
        App.instance.helper.setBaseUrl("https://127.0.0.15:9/")
        WebService.resetApi()

        val chat = ChatSteps.openChat().get()
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        val reconnect = chat.findViewById<TextView>(R.id.reconnectText)

        // Server out of reach: the cache is shown and the screen keeps reconnecting.
        assertTrue(Screens.idleUntil(3) { reconnect.text == "Reconnecting..." && shown(list) == listOf("Cached hello") })
        // After repeated failures it offers "Retry", which loads again once tapped.
        assertTrue(Screens.idleUntil(40) { reconnect.text == "Retry" })
        App.instance.helper.setBaseUrl(baseUrl)
        WebService.resetApi()
        // Retry is tapped only after the working URL and a new client are back.
        reconnect.performClick()
        assertTrue(Screens.idleUntil(15) { "Message 35" in shown(list) })
        assertEquals(View.GONE, reconnect.visibility)
        // The first page holds Message 35 down to Message 6 and not Message 5, so it is the 30
        // newest messages.
        assertTrue("Message 6" in shown(list))
        assertTrue("Message 5" !in shown(list))
        // Every message was sent today, so the last header is "Today".
        assertEquals("Today", headers(list).last())

        // Scrolling up to the oldest row loads the page before it.
        assertTrue(Screens.idleUntil {
            // The scroll is repeated on every poll, because each page loaded adds rows past the
            // previous last position.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            rows(list)
            "Message 1" in shown(list)
        })
        // A last look for older pages may still be showing its loading row.
        Screens.idleUntil { "" !in shown(list) }
        // All 35 messages, newest first and with no gap; the cached one is dropped, and distinct
        // drops repeats.
        assertEquals((35 downTo 1).map { "Message $it" }, shown(list).filter { it != "Cached hello" }.distinct())
    }

    @Test
    fun sendTextWithEmojiAsReplyWithLinkPreview() {
        // The question from b, sent before the screen opens.
        val question = ChatSteps.send("Seen this?")
        // The reply must come a second later: the app takes the newest stored message by its timestamp.
        Screens.idleUntil(2) { AppHelper.getUtcTimestamp() > question.timestamp!! }
        // The inbox keeps B's question as the conversation's last message.
        runBlocking {
            // Stored in the inbox table under the question's conversation id.
            App.getDatabase().chatDao.insertChat(ChatInboxListModel().apply {
                chatId = question.chatId!!; senderId = b.userId; recipientId = a.userId; message = "Seen this?"
                conversationId = question.conversationId
            })
        }
        // The URL of a page titled "Night Parade", whose title the preview should pick up.
        val url = ChatSteps.linkPage("Night Parade")
        val chat = ChatSteps.openChat().get()
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)

        // Swiping the row to the right starts a reply to it and shows the reply bar.
        ChatSteps.swipeRight(waitForRow(list, "Seen this?")!!)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.replyLayout).visibility)
        chat.findViewById<EditText>(R.id.messageInput).setText("Yes \uD83D\uDE00 $url")
        val preview = chat.findViewById<View>(R.id.richLinkView)
        // Up to 30 seconds for the preview to get a width other than 1, which the test takes as
        // the preview loaded.
        assertTrue(Screens.idleUntil(30) { preview.layoutParams.width != 1 })
        chat.findViewById<View>(R.id.sendButton).performClick()

        // b should now hold the question and the answer; [0] is the answer, so b's list is newest
        // first.
        Screens.idleUntil { ChatSteps.messagesSeenByB().size == 2 }
        val sent = ChatSteps.messagesSeenByB()[0]
        assertEquals("Yes \uD83D\uDE00 $url", sent.message)
        // The answer points back at the question by its chat id and carries the page title as link
        // metadata.
        assertEquals(question.chatId, sent.replyModel?.chatId)
        assertEquals("Night Parade", sent.metaData?.title)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.replyLayout).visibility)
        // The inbox's last message with b becomes the answer.
        assertTrue(Screens.idleUntil { runBlocking { App.getDatabase().chatDao.getLastChatByUser(b.userId) }?.message == sent.message })
    }

    @Test
    fun failedSendShowsResendAndResendDelivers() {
        val chat = ChatSteps.openChat().get()
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        // A check that never holds runs the looper for 2 seconds, so the first load is over before
        // the server is cut off.
        Screens.idleUntil(2) { false }
        // offline returns the last value of its block: the row that offers Resend.
        val resend = ChatSteps.offline {
            chat.findViewById<EditText>(R.id.messageInput).setText("Are you there?")
            chat.findViewById<View>(R.id.sendButton).performClick()
            // The row is listed at once, before the server answers.
            assertNotNull(waitForRow(list, "Are you there?", 2))
            val row = waitForRow(list, "Resend")!!
            // The failed send also shows the try_later toast.
            assertEquals(getString(R.string.try_later), ShadowToast.getTextOfLatestToast())
            row
        }
        // Nothing reached b while offline.
        assertEquals(0, ChatSteps.messagesSeenByB().size)

        // Tapping the timestamp view of the failed row sends it again.
        resend.findViewById<View>(R.id.timestamp).performClick()
        assertTrue(Screens.idleUntil { ChatSteps.messagesSeenByB().map { it.message } == listOf("Are you there?") })
        Screens.idleUntil { rows(list).none { "Resend" in texts(it) } }
        // Exactly one row with the text, so the resend replaced the failed row rather than adding
        // another.
        assertEquals(1, rows(list).count { "Are you there?" in texts(it) })
    }

    private fun getString(id: Int) = App.instance.getString(id)
}

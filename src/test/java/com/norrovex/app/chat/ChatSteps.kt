package com.norrovex.app.chat

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.model.ChatModel
import com.norrovex.app.model.UserModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Shared steps of the chat tests: two users, the other side's API calls, the chat screen's rows. */
object ChatSteps {
    lateinit var a: UserModel
    lateinit var b: UserModel

    /** B exists on the server; A is signed in on the device. New names each time: the server outlives a test. */
    fun twoUsers() {
        val n = java.util.UUID.randomUUID().toString().take(6)
        b = Screens.signIn("Bo$n")
        a = Screens.signIn("Aki$n")
    }

    /** The messages the chat screen lists (newest first), and its date headers. */
    fun shown(list: RecyclerView) = (list.adapter as ChatAdapter).getItems().filter { it.viewType != 11 }.map { it.message }
    fun headers(list: RecyclerView) = (list.adapter as ChatAdapter).getItems().filter { it.viewType == 11 }.map { it.headerText }

    /** Runs block through the API as user, then puts A back as the device's user. */
    fun <T> asUser(user: UserModel, block: suspend () -> T): T = runBlocking {
        App.instance.helper.saveUser(user)
        try { block() } finally { App.instance.helper.saveUser(a) }
    }

    /** Runs block with the app pointed at an address nobody answers, then back at the server. */
    fun <T> offline(block: () -> T): T {
        val baseUrl = App.instance.helper.baseUrl
        App.instance.helper.setBaseUrl("https://127.0.0.15:9/")
        WebService.resetApi()
        try { return block() } finally { App.instance.helper.setBaseUrl(baseUrl); WebService.resetApi() }
    }

    /** B's view of the conversation with A, newest first. */
    fun messagesSeenByB(): List<ChatModel> =
        asUser(b) { WebService.getInstance().getChatMessages(a.userId, 0, 0).data ?: emptyList() }

    /** from sends a text to the other user through the API. */
    fun send(text: String, from: UserModel = b): ChatModel = asUser(from) {
        fun part(v: String) = v.toRequestBody(null)
        WebService.getInstance().addChatMessage(mapOf("user_to" to part("${if (from == b) a.userId else b.userId}"),
            "chat_type" to part("1"), "chat_content" to part(text), "last_chat_id" to part("0"),
            "temp_chat_id" to part("1"), "giphy" to part(" "))).chatMessage!!
    }

    /** The intent the inbox uses to open A's conversation with B. */
    fun chatIntent() = ChatActivity.createIntentWithDefaults(RuntimeEnvironment.getApplication(), b.userId, b.name!!,
        b.image, b.userTimestamp ?: "2026-01-01 10:00:00", b.coverImage)

    fun openChat(): ActivityController<ChatActivity> = Robolectric.buildActivity(ChatActivity::class.java, chatIntent()).setup()

    /** Lays the list out on a phone-sized area and answers its row views. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row showing text, once the app has loaded it. */
    fun waitForRow(list: RecyclerView, text: String, seconds: Long = 10): View? {
        var row: View? = null
        Screens.idleUntil(seconds) { rows(list).firstOrNull { text in texts(it) }.also { row = it } != null }
        return row
    }

    /** A finger drags the row to the right, as for a swipe to reply. */
    fun swipeRight(row: View) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f,
                MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            val e = MotionEvent.obtain(t, t, action, x, 20f, 0)
            row.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    /** A small web page with Open Graph tags, for link previews; answers its address. */
    fun linkPage(title: String): String {
        val host = System.getProperty("stub.address") ?: "127.0.0.1"
        val server = HttpServer.create(InetSocketAddress(host, 0), 0)
        server.createContext("/page") { x ->
            val body = "<html><head><meta property=\"og:title\" content=\"$title\"></head></html>".toByteArray()
            x.responseHeaders.add("Content-Type", "text/html")
            x.sendResponseHeaders(200, body.size.toLong())
            x.responseBody.use { it.write(body) }
        }
        server.start()
        return "http://$host:${server.address.port}/page"
    }
}

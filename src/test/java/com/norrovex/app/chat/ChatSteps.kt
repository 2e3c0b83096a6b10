package com.norrovex.app.chat

import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.api.WebService
import com.norrovex.app.model.ChatModel
import com.norrovex.app.model.UserModel
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Shared steps of the chat tests: two users, the other side's API calls, the chat screen. */
object ChatSteps {
    lateinit var a: UserModel
    lateinit var b: UserModel

    /** B exists on the server; A is signed in on the device. */
    fun twoUsers() {
        b = Screens.signIn("Bo")
        a = Screens.signIn("Aki")
    }

    /** Runs block through the API as user, then puts A back as the device's user. */
    fun <T> asUser(user: UserModel, block: suspend () -> T): T = runBlocking {
        App.instance.helper.saveUser(user)
        try { block() } finally { App.instance.helper.saveUser(a) }
    }

    /** B's view of the conversation with A, newest first. */
    fun messagesSeenByB(): List<ChatModel> = asUser(b) { WebService.getInstance().getChatMessages(a.userId, 0, 0).data ?: emptyList() }

    /** B sends a text to A through the API. */
    fun bSends(text: String): ChatModel = asUser(b) {
        fun part(v: String) = v.toRequestBody(null)
        WebService.getInstance().addChatMessage(mapOf("user_to" to part("${a.userId}"), "chat_type" to part("1"),
            "chat_content" to part(text), "last_chat_id" to part("0"), "temp_chat_id" to part("1"), "file" to part(" ")))
            .chatMessage!!
    }

    /** Opens A's conversation with B the way the inbox does. */
    fun openChat(): ActivityController<ChatActivity> {
        val intent = ChatActivity.createIntentWithDefaults(RuntimeEnvironment.getApplication(), b.userId, b.name!!,
            b.image, b.userTimestamp ?: "2026-01-01 10:00:00", b.coverImage)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
    }
}

package com.norrovex.app.chat

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.api.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatConversationTest {
    @get:Rule
    val server = StubServerRule()

    @Before
    fun users() = ChatSteps.twoUsers()

    @Test
    fun sendText() {
        val chat = ChatSteps.openChat().get()
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        Screens.idleUntil(3) { false }
        chat.findViewById<EditText>(R.id.messageInput).setText("Hi Bo \uD83D\uDE00")
        chat.findViewById<View>(R.id.sendButton).performClick()
        Screens.idleUntil { ChatSteps.messagesSeenByB().isNotEmpty() }
        Screens.idleUntil(3) { false }
        println("B sees: " + ChatSteps.messagesSeenByB().map { it.message + "/" + it.chatId })
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        println("items: " + list.adapter?.itemCount)
        for (i in 0 until list.childCount) println("child $i: " + dump(list.getChildAt(i)))
    }

    private fun dump(v: View): String = if (v is android.view.ViewGroup) (0 until v.childCount).joinToString(",") { dump(v.getChildAt(it)) } else if (v is TextView) "'${v.text}'" else ""
}

package com.norrovex.app.groups

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.norrovex.app.R
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import com.norrovex.app.activities.GroupChatActivity
import com.norrovex.app.groups.GroupSteps.actAs
import com.norrovex.app.groups.GroupSteps.idle
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J-54: the group chat screen. */
@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    @get:Rule
    val server = StubServerRule()

    private fun open(group: GroupListModel): GroupChatActivity =
        Robolectric.buildActivity(GroupChatActivity::class.java,
            GroupChatActivity.createIntent(RuntimeEnvironment.getApplication(), group)).setup().get()

    private fun messages(groupId: Int): List<GroupChatModel> = runBlocking {
        WebService.getInstance().getGroupMessages(groupId, 0, 1).data!!
    }

    private fun send(chat: GroupChatActivity, text: String) {
        chat.binding!!.messageInput.setText(text)
        chat.binding!!.sendButton.performClick()
    }

    /** The row view of the message with that text, laid out. */
    private fun row(chat: GroupChatActivity, text: String): View {
        val list = chat.binding!!.chatRecyclerView
        GroupSteps.rows(list)
        val position = chat.adapter.messageList.indexOfFirst { it.message == text }
        check(position >= 0) { "no row $text" }
        list.scrollToPosition(position)
        GroupSteps.rows(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun memberReadsRepliesCopiesAndDeletesOwnMessage() {
        val member = GroupSteps.newUser("Member")
        val owner = GroupSteps.newUser("Owner")
        GroupSteps.befriend(owner, member)
        val group = GroupSteps.createGroup(owner, "Chat room one", members = listOf(member))
        val ownerChat = open(group)
        send(ownerChat, "Hello everyone")
        idle { messages(group.groupId).any { it.message == "Hello everyone" } }

        actAs(member)
        val chat = open(GroupSteps.groupById(group.groupId))
        idle { chat.adapter.messageList.any { it.message == "Hello everyone" } }
        // Reply: long press the owner's message, then the reply button.
        row(chat, "Hello everyone").findViewById<View>(R.id.text_view_recipient_message).performLongClick()
        chat.binding!!.replyButton.performClick()
        assertEquals(View.VISIBLE, chat.binding!!.replyLayout.visibility)
        send(chat, "Hi owner")
        idle { messages(group.groupId).any { it.message == "Hi owner" } }
        val reply = messages(group.groupId).single { it.message == "Hi owner" }
        assertEquals("Hello everyone", reply.replyModel?.message)

        // Copy the own message.
        idle { chat.adapter.messageList.any { it.message == "Hi owner" && it.chatId != null } }
        row(chat, "Hi owner").findViewById<View>(R.id.frame).performLongClick()
        chat.binding!!.copyButton.performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Hi owner", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Delete the own message for everyone.
        row(chat, "Hi owner").findViewById<View>(R.id.frame).performLongClick()
        chat.binding!!.deleteButton.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle { ShadowToast.getTextOfLatestToast() == "Message Deleted!" }
        assertEquals(1, messages(group.groupId).single { it.chatId == reply.chatId }.chatDeleteStatus)
    }
}

/*
 * Robolectric tests drive GroupChatActivity for groups that GroupSteps creates on the stub server.
 * Messages are sent through the view binding, and results are checked both in the adapter's
 * messageList and on the server through getGroupMessages. Several users take part, and actAs sets
 * which one the next screen or server call acts for. It must be called again after any helper that
 * acts as someone else, such as status. row lays out the recycler and scrolls so a message's view
 * holder exists before its children are clicked, and popups, dialogs, toasts and the picker are
 * reached through Robolectric shadows.
 */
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
import okhttp3.RequestBody.Companion.toRequestBody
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.Shadows.shadowOf
import android.widget.CheckBox
import android.widget.TextView
import com.norrovex.app.App
import com.norrovex.app.activities.GroupInfoActivity

/** The group chat screen. */
@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    /**
     * Stub backend that holds users, groups and messages.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * setup() leaves the chat resumed and visible, unlike the step-by-step build in the first
     * test.
     */
    private fun open(group: GroupListModel): GroupChatActivity =
        Robolectric.buildActivity(GroupChatActivity::class.java,
            GroupChatActivity.createIntent(RuntimeEnvironment.getApplication(), group)).setup().get()

    /**
     * Reads the group's messages from the server, with the paging arguments 0 and 1; !! fails the
     * test if the answer has no data.
     */
    private fun messages(groupId: Int): List<GroupChatModel> = runBlocking {
        WebService.getInstance().getGroupMessages(groupId, 0, 1).data!!
    }

    /**
     * Sends the way a user would, through the input field and the send button.
     */
    private fun send(chat: GroupChatActivity, text: String) {
        chat.binding!!.messageInput.setText(text)
        chat.binding!!.sendButton.performClick()
    }

    /** The row view of the message with that text, laid out. */
    private fun row(chat: GroupChatActivity, text: String): View {
        val list = chat.binding!!.chatRecyclerView
        // Lays the list out before searching and again after scrolling;
        // findViewHolderForAdapterPosition only finds holders that are laid out.
        GroupSteps.rows(list)
        val position = chat.adapter.messageList.indexOfFirst { it.message == text }
        // A missing message fails with its text instead of a null pointer.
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
        // The member is added at creation, so they can read and post in the group.
        val group = GroupSteps.createGroup(owner, "Chat room one", members = listOf(member))
        val ownerChat = open(group)
        send(ownerChat, "Hello everyone")
        // Waits until the server stores the message before the member opens the chat.
        idle { messages(group.groupId).any { it.message == "Hello everyone" } }

        // The server's page can come before the window shows the cached rows; each message shows once.
        actAs(member)
        // Stops at resume() without visible(), so the server page can arrive before the window
        // shows.
        val first = Robolectric.buildActivity(GroupChatActivity::class.java, GroupChatActivity.createIntent(
            RuntimeEnvironment.getApplication(), GroupSteps.groupById(group.groupId))).create().start().resume()
        idle { first.get().adapter.messageList.any { it.message == "Hello everyone" } }
        // Exactly one copy remains once the window is shown.
        assertEquals(1, first.visible().get().adapter.messageList.count { it.message == "Hello everyone" })
        // The first screen is torn down fully before the second one opens.
        first.pause().stop().destroy()
        // groupById reads the group again from the server.
        val chat = open(GroupSteps.groupById(group.groupId))
        idle { chat.adapter.messageList.any { it.message == "Hello everyone" } }
        // Reply: long press the owner's message, then the reply button.
        row(chat, "Hello everyone").findViewById<View>(R.id.text_view_recipient_message).performLongClick()
        chat.binding!!.replyButton.performClick()
        // The reply bar appears once reply mode is on.
        assertEquals(View.VISIBLE, chat.binding!!.replyLayout.visibility)
        send(chat, "Hi owner")
        idle { messages(group.groupId).any { it.message == "Hi owner" } }
        val reply = messages(group.groupId).single { it.message == "Hi owner" }
        // The server links the reply to the quoted message.
        assertEquals("Hello everyone", reply.replyModel?.message)

        // Copy the own message.
        idle { chat.adapter.messageList.filter { it.message == "Hi owner" }.map { it.chatId != null } == listOf(true) &&
            row(chat, "Hi owner").findViewById<TextView>(R.id.text_view_sender_message).text.toString() == "Hi owner" }
        // Own messages take the long press on the frame view, while the other user's message used
        // its text view.
        row(chat, "Hi owner").findViewById<View>(R.id.frame).performLongClick()
        chat.binding!!.copyButton.performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy reached the system clipboard.
        assertEquals("Hi owner", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Delete the own message for everyone.
        row(chat, "Hi owner").findViewById<View>(R.id.frame).performLongClick()
        // Delete asks for confirmation in an AppCompat AlertDialog, whose positive button is
        // clicked next.
        chat.binding!!.deleteButton.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The toast confirms the deletion.
        idle { ShadowToast.getTextOfLatestToast() == "Message Deleted!" }
        // The server keeps the message and marks it with chatDeleteStatus 1.
        assertEquals(1, messages(group.groupId).single { it.chatId == reply.chatId }.chatDeleteStatus)
    }

    @Test
    fun sendsGifAndImage() {
        val owner = GroupSteps.newUser("Sender")
        val group = GroupSteps.createGroup(owner, "Picture room")
        val chat = open(group)

        chat.binding!!.gifButton.performClick()
        chat.binding!!.gifSearchInput.setText("happy")
        // A search fills the GIF list asynchronously.
        idle { (chat.binding!!.gifList.adapter?.itemCount ?: 0) > 0 }
        GroupSteps.rowAt(chat.binding!!.gifList, 0).performClick()
        // isgiphy 1 marks a GIF message on the server.
        idle { messages(group.groupId).any { it.isgiphy == 1 } }

        chat.binding!!.attachImageButton.performClick()
        GroupSteps.pickPicture(chat)
        // A picked picture opens a dialog whose submit button sends it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.submit_btn).performClick()
        // The image message is stored with chatType 3, as no GIF, and with a file path.
        idle { messages(group.groupId).any { it.chatType == 3 && it.isgiphy == 0 && !it.filePath.isNullOrEmpty() } }

        // A picked picture that can't be read is refused, not offered for sending.
        chat.binding!!.attachImageButton.performClick()
        // The picker is answered with a URI for a file that does not exist.
        val pick = shadowOf(chat).nextStartedActivityForResult
        val gone = android.net.Uri.fromFile(java.io.File(chat.cacheDir, "gone.png"))
        shadowOf(chat).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(gone))
        idle { ShadowToast.getTextOfLatestToast() == "Failed to open image" }
    }

    @Test
    fun failedMessageIsRetriedAndDisabledGroupRefusesSending() {
        val member = GroupSteps.newUser("Retrier")
        val owner = GroupSteps.newUser("Switcher")
        GroupSteps.befriend(owner, member)
        val group = GroupSteps.createGroup(owner, "Flaky room", members = listOf(member))
        actAs(member)
        val chat = open(GroupSteps.groupById(group.groupId))
        // An empty group shows the empty layout once loading ends.
        idle { chat.binding!!.emptyLayout.visibility == View.VISIBLE }

        // status acts as the owner, so actAs(member) must follow before the member sends.
        status(owner, group.groupId, 2)
        actAs(member)
        send(chat, "Are you there")
        // A message refused while the group is disabled stays in the list, marked "Resend".
        idle { chat.adapter.messageList.any { it.message == "Are you there" && it.messageStatus == "Resend" } }
        status(owner, group.groupId, 1)
        actAs(member)
        // Tapping the failed message's timestamp sends it again, now that the group is enabled.
        row(chat, "Are you there").findViewById<View>(R.id.timestamp).performClick()
        idle { messages(group.groupId).any { it.message == "Are you there" } }

        // A chat opened while the group is disabled sends nothing.
        status(owner, group.groupId, 2)
        actAs(member)
        // Opened while the group is disabled, this chat refuses to send.
        val disabled = open(GroupSteps.groupById(group.groupId))
        send(disabled, "Still here")
        idle { ShadowToast.getTextOfLatestToast() == "Group disabled by group admin." }
        // The refused text never reached the server.
        assertTrue(messages(group.groupId).none { it.message == "Still here" })
    }

    /**
     * Switches to the owner for the call and leaves the owner active, so callers switch back
     * afterwards.
     */
    private fun status(owner: com.norrovex.app.model.UserModel, groupId: Int, status: Int) = runBlocking {
        actAs(owner)
        WebService.getInstance().updateGroupStatus(groupId, status)
    }

    @Test
    fun messageOfAnUnknownKindLeavesTheListShowing() {
        val owner = GroupSteps.newUser("Newer")
        val group = GroupSteps.createGroup(owner, "Future room")
        // Builds plain multipart parts with no media type.
        fun part(v: String) = v.toRequestBody(null)
        // Posts chat_type 9, a kind the test treats as unknown to the screen.
        runBlocking { WebService.getInstance().addGroupMessage(mapOf("group_id" to part("${group.groupId}"),
            "chat_type" to part("9"), "chat_content" to part("From a later version"))).execute() }
        val chat = open(group)
        idle { chat.adapter.messageList.any { it.chatType == 9 } }

        // Each item still yields a laid-out row, so the unknown kind does not break the list.
        assertEquals(chat.adapter.itemCount, GroupSteps.rows(chat.binding!!.chatRecyclerView).size)
    }

    @Test
    fun mutesGroupAndSentSoundFromTheMenu() {
        val owner = GroupSteps.newUser("Quiet")
        val group = GroupSteps.createGroup(owner, "Quiet room")
        val chat = open(group)
        chat.binding!!.settingsButton.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with the mute item, as a tap would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.mute))
        val menu = ShadowDialog.getLatestDialog()
        // Reads the setting before it is toggled, so the check holds whatever the stored value is.
        val sound = App.instance.helper.isMessageSentSound
        menu.findViewById<CheckBox>(R.id.sent_sound_checkbox).performClick()
        // The main checkbox mutes this group.
        menu.findViewById<CheckBox>(R.id.checkbox).performClick()
        assertTrue(App.instance.helper.isMutedGroup(group.groupId))
        assertEquals(!sound, App.instance.helper.isMessageSentSound)

        // The settings item opens GroupInfoActivity for a result.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.settings))
        assertEquals(GroupInfoActivity::class.java.name, shadowOf(chat).nextStartedActivityForResult.intent.component!!.className)
    }
}

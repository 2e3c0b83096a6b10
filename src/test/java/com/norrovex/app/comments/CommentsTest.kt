/*
 * Exercises CommentsActivity against the server run by StubServerRule, with accounts made and
 * switched through CommentSteps. Every signIn there also changes which account the API calls act
 * as. Each test builds a post and comments through the API, opens the screen for a chosen reader,
 * and compares the listed comments (CommentSteps.shown) with the server's
 * (CommentSteps.serverComments). The tests cover paging and refresh, writing with a mention, emoji
 * and GIF, and the friends-only rule. They also cover the comment sheet for the commenter, another
 * reader and the post author, liking, and a post deleted before the screen opens.
 */
package com.norrovex.app.comments

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.CommentsActivity
import com.norrovex.app.Screens
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import com.norrovex.app.comments.CommentSteps.adapter
import com.norrovex.app.comments.CommentSteps.comment
import com.norrovex.app.comments.CommentSteps.open
import com.norrovex.app.comments.CommentSteps.post
import com.norrovex.app.comments.CommentSteps.row
import com.norrovex.app.comments.CommentSteps.serverComments
import com.norrovex.app.comments.CommentSteps.shown
import com.norrovex.app.comments.CommentSteps.tapComment
import com.norrovex.app.event.RefreshComment
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The comments screen (CommentsActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * Answers the text of the first clip on the clipboard, or null when nothing has been copied.
     */
    private fun clipboard() = (App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * The comment's action sheet is the latest dialog, so this taps one of its options by view id.
     */
    private fun tapInSheet(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun readsCommentsFiveAtATimeAndNewOnesOnRefresh() {
        val post = post("Aoi39", "Episode 3 thoughts")
        (1..7).forEach { comment("Ren39", post.postId, "comment $it") }
        // The reader is a third account that wrote neither the post nor the comments.
        Screens.signIn("Mika39")
        val activity = open(post)

        // Of seven comments only the newest five, 3 through 7, load at first, with the oldest at
        // the top.
        assertEquals((3..7).map { "comment $it" }, shown(activity))
        // The row just below the post loads the earlier comments.
        row(activity.binding.recyclerView, 1).performClick()
        Screens.idleUntil { shown(activity).size == 7 }
        assertEquals((1..7).map { "comment $it" }, shown(activity))

        comment("Ren39", post.postId, "comment 8")
        // comment left Ren39 signed in, so the reader signs back in before the refresh.
        Screens.signIn("Mika39")
        // Posting RefreshComment with this post's id makes the open screen fetch again. The new
        // comment joins the end of the list, and the banner counts it as one new comment.
        EventBus.getDefault().post(RefreshComment(post.postId))
        Screens.idleUntil { shown(activity).size == 8 }
        assertEquals("comment 8", shown(activity).last())
        assertEquals("1 New Comment", activity.binding.message.text.toString())
    }

    @Test
    fun writesCommentWithMentionEmojiAndGif() {
        val post = post("Aoi40", "Best opening?")
        comment("Ren40", post.postId, "Mine is Gurenge")
        Screens.signIn("Mika40")
        val activity = open(post)
        val field = activity.binding.commentText

        // Typing @ offers the names of the listed commenters; picking one writes it in.
        field.requestFocus()
        // The @ is inserted at the cursor as typing would. The hint list then offers the only
        // commenter, Ren40, and picking it replaces the @ with the name and a space.
        field.text!!.insert(field.selectionStart, "@")
        assertEquals(View.VISIBLE, activity.binding.usersHintList.visibility)
        row(activity.binding.usersHintList, 0).performClick()
        assertEquals("Ren40 ", field.text.toString())
        activity.binding.emojiButton.performClick()
        // The emoji panel waits for a soft keyboard Robolectric never shows; the button switches at once.
        assertEquals(R.drawable.ic_baseline_keyboard_24, shadowOf(activity.binding.emojiButton.drawable).createdFromResId)
        field.text!!.insert(field.selectionStart, "same \uD83D\uDE00")
        activity.binding.btnSendMessage.performClick()
        // The server now holds Ren40's comment and the new one, whose text keeps the mention
        // before what was typed.
        Screens.idleUntil { serverComments(post.postId).size == 2 }
        assertEquals("Ren40 same \uD83D\uDE00", serverComments(post.postId).last().comment)

        // A GIF found by the Giphy search is sent as a comment of its own.
        activity.binding.gifButton.performClick()
        assertEquals(View.VISIBLE, activity.binding.gifLayout.visibility)
        activity.binding.gifSearchText.setText("happy")
        val gifs = activity.binding.gifRecyclerView
        Screens.idleUntil { (gifs.adapter?.itemCount ?: 0) > 0 }
        // A GIF comment should store the first result's preview URL as its giphyLink. Since such a
        // comment has no text, CommentSteps.shown lists that link in its place.
        val picked = CommentsActivity.getGifAdapter(activity)!!.getItem(0)!!.giphyModel.preview!!.url
        row(gifs, 0).performClick()
        Screens.idleUntil { serverComments(post.postId).size == 3 }
        assertEquals(picked, serverComments(post.postId).last().giphyLink)
        Screens.idleUntil { shown(activity).lastOrNull() == picked }
        assertEquals(picked, shown(activity).last())
    }

    @Test
    fun friendsOnlyPostRefusesOthersUntilTheyAreFriends() {
        // commentType 2 makes the post friends only. aoi keeps the author, who is still signed in
        // when post returns.
        val post = post("Aoi40b", "Friends only", commentType = 2)
        val aoi = App.instance.helper.user!!
        Screens.signIn("Ren40b")
        var activity = open(post)
        // Ren40b is no friend, so commentDisableText shows. The send is still tried, and the
        // refusal ends in a generic toast with nothing stored or listed.
        assertEquals(View.VISIBLE, activity.binding.commentDisableText.visibility)
        activity.binding.commentText.setText("let me in")
        activity.binding.btnSendMessage.performClick()
        Screens.idleUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertTrue(serverComments(post.postId).isEmpty())
        assertTrue(shown(activity).isEmpty())

        // Once both follow each other the post counts as a friend's.
        val ren = App.instance.helper.user!!
        // The follows go both ways, each made as the signed-in user: Ren follows Aoi, Aoi follows
        // Ren, then Ren signs back in.
        runBlocking { WebService.getInstance().follow(aoi.userId) }
        Screens.signIn("Aoi40b")
        runBlocking { WebService.getInstance().follow(ren.userId) }
        Screens.signIn("Ren40b")
        // The post is read again as Ren, because the PostsModel from before the follows does not
        // reflect the friendship.
        val friendsPost = runBlocking { WebService.getInstance().getPosts(ren.userId, 20, 0, 0, "bottom", "latest") }
            .data!!.single { it.postId == post.postId }
        activity = open(friendsPost)
        assertEquals(View.GONE, activity.binding.commentDisableText.visibility)
        activity.binding.commentText.setText("thanks")
        activity.binding.btnSendMessage.performClick()
        Screens.idleUntil { serverComments(post.postId).isNotEmpty() }
        assertEquals("thanks", serverComments(post.postId).single().comment)
    }

    @Test
    fun ownCommentIsCopiedEditedAndDeleted() {
        val post = post("Aoi41", "Edit me")
        comment("Ren41", post.postId, "typo here")
        // After comment, Ren41 is signed in, so the reader wrote the comment but not the post.
        val activity = open(post)

        tapComment(activity, "typo here")
        // The sheet for a reader's own comment has no report option.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.report_comment).visibility)
        tapInSheet(R.id.copy_comment)
        assertEquals("typo here", clipboard())

        tapComment(activity, "typo here")
        tapInSheet(R.id.edit_comment)
        // Choosing edit opens a second dialog, now the latest one; its field has the same id,
        // edit_comment, as the sheet's option.
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.edit_comment).setText("fixed here")
        edit.findViewById<View>(R.id.update_button).performClick()
        // The edit must reach both the list and the server, which still hold exactly one comment.
        Screens.idleUntil { shown(activity) == listOf("fixed here") }
        assertEquals("fixed here", serverComments(post.postId).single().comment)
        assertEquals(listOf("fixed here"), shown(activity))

        tapComment(activity, "fixed here")
        // Delete asks for confirmation in an AlertDialog, and its positive button removes the
        // comment from the server and the list.
        tapInSheet(R.id.delete_comment)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.idleUntil { serverComments(post.postId).isEmpty() && shown(activity).isEmpty() }
        assertTrue(serverComments(post.postId).isEmpty())
        assertTrue(shown(activity).isEmpty())
    }

    @Test
    fun othersCommentIsCopiedAndReported() {
        val post = post("Aoi41b", "Report me")
        comment("Ren41b", post.postId, "rude words")
        Screens.signIn("Mika41b")
        val activity = open(post)

        tapComment(activity, "rude words")
        val sheet = ShadowDialog.getLatestDialog()
        // For someone else's comment the sheet hides edit and delete but keeps copy and report.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.edit_comment).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.delete_comment).visibility)
        tapInSheet(R.id.copy_comment)
        assertEquals("rude words", clipboard())

        tapComment(activity, "rude words")
        tapInSheet(R.id.report_comment)
        // A report is confirmed only by a toast, so the test waits for that text.
        Screens.idleUntil { ShadowToast.getTextOfLatestToast() == "Report successfully sent!" }
        assertEquals("Report successfully sent!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun postAuthorIsAskedStraightAwayToDeleteAnothersComment() {
        val post = post("Aoi41c", "My post, my rules")
        comment("Ren41c", post.postId, "spam")
        // comment left Ren41c signed in; signing Aoi41c in again makes the reader the post's
        // author.
        Screens.signIn("Aoi41c")
        val activity = open(post)

        // For the post author, tapping another's comment opens a delete confirmation at once, with
        // no sheet first.
        tapComment(activity, "spam")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.idleUntil { serverComments(post.postId).isEmpty() }
        assertTrue(serverComments(post.postId).isEmpty())
    }

    @Test
    fun postIsLikedAndLikedNoMoreFromItsComments() {
        val post = post("Aoi39c", "Like me")
        Screens.signIn("Mika39c")
        val activity = open(post)
        // Reads the like count from the author's wall as the signed-in reader sees it.
        fun likes() = runBlocking { WebService.getInstance().getPosts(post.userId, 20, 0, 0, "bottom", "latest") }
            .data!!.single { it.postId == post.postId }.totalLikes

        // Row 0 is the post itself, above the comments, and it holds the like button.
        row(activity.binding.recyclerView, 0).findViewById<View>(R.id.likeButton).performClick()
        assertTrue(Screens.idleUntil { likes() == 1 })
        // A second tap on the same button takes the like back.
        row(activity.binding.recyclerView, 0).findViewById<View>(R.id.likeButton).performClick()
        assertTrue(Screens.idleUntil { likes() == 0 })
    }

    @Test
    fun deletedPostClosesTheScreenAndTellsTheCaller() {
        val post = post("Aoi39b", "Soon gone")
        // The author deletes the post through the API before the screen opens with the older
        // PostsModel.
        runBlocking { WebService.getInstance().deletePost(post.postId) }
        val activity = open(post)

        Screens.idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        // The screen finishes with RESULT_OK and returns the post's id under DELETE_ID.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(post.postId, result.resultIntent.getIntExtra("DELETE_ID", 0))
    }
}

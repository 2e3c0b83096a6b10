/*
 * Covers the footer and header actions of a text post on the wall. Each test writes a post through
 * WallSteps.textPost, signs in a viewer, opens the wall until the row shows, then taps a view of
 * that row's PostTextLayoutBinding. Results are read from the server through serverPost, from the
 * row's counter, a chooser intent and the picture behind it, the clipboard, a bottom sheet or a
 * dialog.
 */
package com.norrovex.app.wall

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import com.norrovex.app.wall.WallSteps.binding
import com.norrovex.app.wall.WallSteps.cutConnection
import com.norrovex.app.wall.WallSteps.layOut
import com.norrovex.app.wall.WallSteps.openWall
import com.norrovex.app.wall.WallSteps.serverPost
import com.norrovex.app.wall.WallSteps.textOf
import com.norrovex.app.wall.WallSteps.textPost
import com.norrovex.app.wall.WallSteps.watermarked
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import unnamed.PostTextLayoutBinding

/** A post's own actions on the wall: like, who liked, share, copy text, the author's card. */
@RunWith(RobolectricTestRunner::class)
class PostActionsTest {
    @get:Rule
    val server = StubServerRule()

    /** The like button likes the post on the server and counts it. */
    @Test
    fun likeButtonLikesThePost() {
        val id = textPost("Aoi", "Like this")
        Screens.signIn("Mika")
        val home = openWall("Like this")

        binding<PostTextLayoutBinding>(home, "Like this").footer.likeLayout.performClick()

        assertTrue(Screens.idleUntil { serverPost(id)!!.totalLikes == 1 })
        // The counter reads "1 like" once the server has the like.
        assertEquals("1 like", binding<PostTextLayoutBinding>(home, "Like this").footer.postCounter.text.toString())
    }

    /** The share button offers the post to other apps as a picture, with the app name on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareButtonSharesThePostAsPicture() {
        textPost("Aoi", "Share me")
        Screens.signIn("Mika")
        val home = openWall("Share me")
        val share = binding<PostTextLayoutBinding>(home, "Share me").footer.shareLayout
        // The provider must be registered before the tap, since the share writes its picture
        // through MediaStore.
        org.robolectric.Robolectric.setupContentProvider(GalleryProvider::class.java, android.provider.MediaStore.AUTHORITY)

        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // DOWN then UP at the view's origin form one tap delivered through dispatchTouchEvent
            // rather than performClick.
            share.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

        val chooser = Screens.nextScreen()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        val picture = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(picture.toString().startsWith("content://media/"))
        // Here the watermark is drawn in the theme's dark red, not the white of a stream row.
        assertTrue(watermarked(picture, home.getColor(R.color.colorThemeDarkRed)))
    }

    /** A like that can't reach the server is taken back from the count. */
    @Test
    fun failedLikeIsRolledBack() {
        textPost("Aoi", "Like offline")
        Screens.signIn("Mika")
        val home = openWall("Like offline")
        // The wall has already loaded, so only the like request that follows fails.
        cutConnection()

        binding<PostTextLayoutBinding>(home, "Like offline").footer.likeLayout.performClick()

        assertTrue(Screens.idleUntil {
            // A rolled-back counter shows a bare 0.
            binding<PostTextLayoutBinding>(home, "Like offline").footer.postCounter.text.toString() == "0"
        })
    }

    /** The like count opens the list of who liked the post. */
    @Test
    fun likeCountShowsWhoLiked() {
        val id = textPost("Aoi", "Liked by Ren")
        Screens.signIn("Ren")
        // Liking directly through WebService while signed in as a second user gives the post one
        // liker before the viewer signs in; the second argument is passed as given.
        runBlocking { WebService.getInstance().likePost(id, 1) }
        Screens.signIn("Mika")
        val home = openWall("Liked by Ren")

        binding<PostTextLayoutBinding>(home, "Liked by Ren").footer.likeParentLayout.performClick()

        // The cast fails unless the newest dialog is a bottom sheet.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.bottom_sheet_recyclerview)!!
        // The sheet's list is laid out 800 px tall on each poll so its rows exist once the likers
        // load.
        assertTrue(Screens.idleUntil { layOut(list, 800); textOf(list).contains("Ren") })
    }

    /** A long press on the text copies it. */
    @Test
    fun longPressCopiesText() {
        textPost("Aoi", "Copy me")
        Screens.signIn("Mika")
        val home = openWall("Copy me")

        binding<PostTextLayoutBinding>(home, "Copy me").question.performLongClick()

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first item of the primary clip holds the post's full text.
        assertEquals("Copy me", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    /** The author's name opens a card with their counts. */
    @Test
    fun authorCardShowsTheAuthor() {
        textPost("Sora", "Who wrote this")
        Screens.signIn("Mika")
        val home = openWall("Who wrote this")

        binding<PostTextLayoutBinding>(home, "Who wrote this").header.profileLayout.performClick()

        // The card is the newest showing dialog holding posts_text.
        val card = WallSteps.dialogWith(R.id.posts_text)
        assertEquals("Sora", card.findViewById<TextView>(R.id.userName).text.toString())
        // The author name is used by no other test shown, so its post count is the one post above.
        assertEquals("1", card.findViewById<TextView>(R.id.posts_text).text.toString())
    }
}

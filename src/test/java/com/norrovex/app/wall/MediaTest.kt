/*
 * Drives the wall's picture, poll and video rows, the full-screen picture screen and the stream
 * view under Robolectric. Each test writes a post through WallSteps as one user, signs another in,
 * taps a view, then polls with Screens.idleUntil until the server or the UI shows the result.
 * Robolectric only records the activities a tap starts, so a test reads the started intent through
 * Screens.nextScreen and builds the target activity from it. Menu entries are chosen by index with
 * pick and confirmations answered with yes, so the tests rely on each menu's item order.
 */
package com.norrovex.app.wall

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.FullScreenImageActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.StreamViewActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.wall.WallSteps.binding
import com.norrovex.app.wall.WallSteps.imagePost
import com.norrovex.app.wall.WallSteps.layOut
import com.norrovex.app.wall.WallSteps.openWall
import com.norrovex.app.wall.WallSteps.pick
import com.norrovex.app.wall.WallSteps.pollPost
import com.norrovex.app.wall.WallSteps.serverPost
import com.norrovex.app.wall.WallSteps.textOf
import com.norrovex.app.wall.WallSteps.toast
import com.norrovex.app.wall.WallSteps.videoPost
import com.norrovex.app.wall.WallSteps.watermarked
import com.norrovex.app.wall.WallSteps.yes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import unnamed.LayoutPollingBinding
import unnamed.PostImagesLayoutBinding
import unnamed.VideoPostBinding

/** Pictures, polls, videos and the stream view. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * Only attached children are searched, so the list must have been laid out first; first throws
     * NoSuchElementException when no attached row's combined text contains text.
     */
    private fun streamRow(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { textOf(it).contains(text) }

    /** Opens the stream view from its button in Home's drawer. */
    private fun openStream(): StreamViewActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The tap only records a start request; nothing opens until the intent is used below.
        home.findViewById<View>(R.id.stream).performClick()
        val intent = Screens.nextScreen()!!
        assertEquals(StreamViewActivity::class.java.name, intent.component!!.className)
        // The stream activity is built with the recorded intent, so whatever extras the drawer put
        // on it reach the screen.
        return Robolectric.buildActivity(StreamViewActivity::class.java, intent).setup().get()
    }

    /** A tapped picture opens full screen, where the post can be liked. */
    @Test
    fun pictureOpensFullScreenAndLikes() {
        val id = imagePost("Aoi", "A picture")
        // imagePost leaves the author signed in, so the viewer signs in after the post exists.
        Screens.signIn("Mika")
        val home = openWall("A picture")

        // binding finds the row by an exact TextView match and answers the data binding the
        // adapter made, whose image1 view is tapped.
        binding<PostImagesLayoutBinding>(home, "A picture").image1.performClick()

        val intent = Screens.nextScreen()!!
        assertEquals(FullScreenImageActivity::class.java.name, intent.component!!.className)
        // The first entry of the images extra must be the server's image1 URL for this post.
        assertEquals(serverPost(id)!!.image1, intent.getStringArrayListExtra("images")!![0])
        val full = Robolectric.buildActivity(FullScreenImageActivity::class.java, intent).setup().get()
        full.findViewById<View>(R.id.likePost).performClick()
        // The post is new, so exactly one like is expected once the request reaches the server.
        assertTrue(Screens.idleUntil { serverPost(id)!!.totalLikes == 1 })
    }

    /** The full-screen menu reports the post with a reason. */
    @Test
    fun fullScreenMenuReports() {
        val id = imagePost("Aoi", "Report in full screen")
        Screens.signIn("Mika")
        val post = serverPost(id)!!
        // Opens full screen straight from createPostIntent with the first picture at index 0,
        // skipping the wall.
        val intent = FullScreenImageActivity.createPostIntent(RuntimeEnvironment.getApplication(), arrayListOf(post.image1!!), 0, post)
        val full = Robolectric.buildActivity(FullScreenImageActivity::class.java, intent).setup().get()

        full.findViewById<View>(R.id.fullScreenMenu).performClick()
        // The report entry is at index 1 of the full-screen menu.
        pick(1)
        val report = WallSteps.dialogWith(R.id.reportButton)
        report.findViewById<CompoundButton>(R.id.typeHate).isChecked = true
        report.findViewById<View>(R.id.reportButton).performClick()
        // A reason alone sends nothing; the report goes only after the confirmation.
        yes()

        assertTrue(Screens.idleUntil { toast() == "Report successfully sent!" })
    }

    /** The full-screen menu downloads the picture into the app's folder. */
    @Test
    fun fullScreenMenuDownloads() {
        val id = imagePost("Aoi", "Download in full screen")
        Screens.signIn("Mika")
        val post = serverPost(id)!!
        val intent = FullScreenImageActivity.createPostIntent(RuntimeEnvironment.getApplication(), arrayListOf(post.image1!!), 0, post)
        val full = Robolectric.buildActivity(FullScreenImageActivity::class.java, intent).setup().get()

        full.findViewById<View>(R.id.fullScreenMenu).performClick()
        // The download entry is at index 0 of the full-screen menu.
        pick(0)

        // listFiles()!! requires downloadDir to exist by the time it is polled; success is any
        // file whose name starts with MI_.
        assertTrue(Screens.idleUntil(20) { full.downloadDir!!.listFiles()!!.any { it.name.startsWith("MI_") } })
    }

    /** Tapping an option votes; tapping it again and confirming takes the vote back. */
    @Test
    fun pollVoteAndItsRemoval() {
        val id = pollPost("Aoi", "Seen it?")
        Screens.signIn("Mika")
        val home = openWall("Seen it?")

        // optionsList index 0 is the first option written by pollPost.
        binding<LayoutPollingBinding>(home, "Seen it?").option1Click.performClick()
        assertTrue(Screens.idleUntil { serverPost(id)!!.optionsList!![0].pollVotes == 1 })

        // A tap on an option already voted asks for confirmation instead of voting again; the
        // binding is fetched again for the row currently showing the question.
        binding<LayoutPollingBinding>(home, "Seen it?").option1Click.performClick()
        yes()
        assertTrue(Screens.idleUntil { serverPost(id)!!.optionsList!![0].pollVotes == 0 })
    }

    /** Tapping a video post puts the player into the row and starts it. */
    @Test
    fun videoPostPlays() {
        videoPost("Aoi", "A video")
        Screens.signIn("Mika")
        val home = openWall("A video")
        val video = binding<VideoPostBinding>(home, "A video")

        video.placeLayout.performClick()

        // The cast fails unless the player was inserted as the first child of parentLayout.
        val player = video.parentLayout.getChildAt(0) as PlayerView
        assertNotNull(player.player)
        // The placeholder hides once the player takes its place.
        assertEquals(View.GONE, video.placeLayout.visibility)
    }

    /** The stream view lists picture posts and likes from a row. */
    @Test
    fun streamViewListsAndLikes() {
        val id = imagePost("Aoi", "Stream picture")
        Screens.signIn("Mika")
        val stream = openStream()
        val list = stream.findViewById<RecyclerView>(R.id.recycleView)
        // Rows exist only after measure and layout, and the adapter fills after the load, so
        // layOut runs on every poll.
        assertTrue(Screens.idleUntil { layOut(list); textOf(list).contains("Stream picture") })

        streamRow(list, "Stream picture").findViewById<View>(R.id.likeLayout).performClick()

        assertTrue(Screens.idleUntil { serverPost(id)!!.totalLikes == 1 })
    }

    /** Sharing a stream row offers it as a picture to other apps, with the app name on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun streamRowIsSharedAsPicture() {
        imagePost("Aoi", "Share this")
        Screens.signIn("Mika")
        val stream = openStream()
        val list = stream.findViewById<RecyclerView>(R.id.recycleView)
        assertTrue(Screens.idleUntil { layOut(list); textOf(list).contains("Share this") })

        // Registered before the tap, so the picture the share writes under the MediaStore
        // authority lands in GalleryProvider.
        Robolectric.setupContentProvider(GalleryProvider::class.java, android.provider.MediaStore.AUTHORITY)

        // In a stream row, likesCountLayout is the view that starts the share.
        streamRow(list, "Share this").findViewById<View>(R.id.likesCountLayout).performClick()

        val chooser = Screens.nextScreen()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        // The stream row's watermark is white.
        assertTrue(watermarked(send.getParcelableExtra(Intent.EXTRA_STREAM)!!, android.graphics.Color.WHITE))
    }
}

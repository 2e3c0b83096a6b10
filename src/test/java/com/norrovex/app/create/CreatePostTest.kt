/*
 * Robolectric tests drive the post-creation screen against a stub server. Each test signs in a
 * user through CreateSteps, builds CreatePostActivity, and clicks and types into its views by
 * resource id. It then reads the resulting post back from the server with awaitPost or myPosts.
 * Picker, trimmer and share flows are simulated by answering the screen's started-for-result
 * intents through Robolectric shadows, and the image checks read the private selectedImages field
 * by reflection. The user must be created before open(), because CreateSteps.user clears the
 * billing helper so the next screen reads that user's pro flag.
 */
package com.norrovex.app.create

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.CreatePostActivity
import com.norrovex.app.activities.TrimmerActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.create.CreateSteps.awaitPost
import com.norrovex.app.create.CreateSteps.myPosts
import com.norrovex.app.create.CreateSteps.open
import com.norrovex.app.create.CreateSteps.pick
import com.norrovex.app.create.CreateSteps.png
import com.norrovex.app.create.CreateSteps.user
import java.io.File
import java.io.RandomAccessFile
import java.net.InetSocketAddress
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import android.media.MediaFormat

/**
 * Robolectric runs the activities, toasts, clipboard and content resolver in the JVM through its
 * shadows.
 */
@RunWith(RobolectricTestRunner::class)
class CreatePostTest {
    /**
     * Stub backend that awaitPost and myPosts read through WebService.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * A missing id makes findViewById return null, so the click fails the test with a
     * NullPointerException instead of doing nothing.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * setText runs the field's text watchers, as typing would.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * The decor view is the root of the whole window, so the helpers reach every view the activity
     * shows.
     */
    private fun CreatePostActivity.root(): View = window.decorView

    @Test
    fun textPostOnBackgroundWithFontAndCommentPrivacy() {
        // The user is created first so the screen opened next belongs to this user.
        val me = user("Hana")
        val screen = open()
        // The test expects postBackgroundType "4" from this background button.
        screen.root().click(R.id.new_background_one)
        screen.root().type(R.id.questionWithBackground, "Sunset episode tonight")
        // One press of the font button is expected to give postFontType 1.
        screen.root().click(R.id.changeFontButton)
        // The friends privacy choice is expected to store postCommentType 2.
        screen.root().click(R.id.friends_parent)
        screen.root().click(R.id.post)
        val post = awaitPost(me)
        assertNotNull(post)
        assertEquals("Sunset episode tonight", post!!.content)
        // Expected type for a text post on a background.
        assertEquals(9, post.postType)
        // The background type is a string on the model, while the font and comment types are
        // integers.
        assertEquals("4", post.postBackgroundType)
        assertEquals(1, post.postFontType)
        assertEquals(2, post.postCommentType)
        // A successful post closes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun pinIsForProUsersOnly() {
        // A plain user is refused with a toast.
        user("Ren")
        open().root().click(R.id.pinPost)
        // Waits for any toast, since it may be shown after the click returns.
        Screens.idleUntil(2) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Pin post only available for pro users.", ShadowToast.getTextOfLatestToast())

        // A new pro user resets the billing helper, so the screen opened next reads the new
        // purchase flag.
        user("Sora", pro = true)
        open().root().click(R.id.pinPost)
        // Waits for this exact text, because the earlier refusal stays the latest toast until the
        // new one is shown.
        Screens.idleUntil(2) { ShadowToast.getTextOfLatestToast() == "Post will be pined" }
        assertEquals("Post will be pined", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyPostIsNotSent() {
        val me = user("Kai")
        val screen = open()
        // No text, image or poll is given, so the post button must do nothing.
        screen.root().click(R.id.post)
        // The condition never holds, so this waits out the full bound and gives any stray upload
        // time to arrive before the checks.
        Screens.idleUntil(2) { false }
        assertFalse(screen.isFinishing)
        assertTrue(myPosts(me).isEmpty())
    }

    /** Waits until the screen holds count picked images, all of them ready (compressed). */
    private fun awaitImages(screen: CreatePostActivity, count: Int) = Screens.idleUntil(10) {
        // selectedImages is private and is read by reflection, so renaming the field breaks this
        // helper.
        @Suppress("UNCHECKED_CAST")
        val list = CreatePostActivity::class.java.getDeclaredField("selectedImages").apply { isAccessible = true }
            .get(screen) as List<com.norrovex.app.model.ImageSelectModel>
        // An item counts only once its image is set and its progress flag is cleared; two picks
        // with one still compressing count 1, not 2.
        list.count { !it.image.isNullOrEmpty() && !it.isProgress } == count
    }

    @Test
    fun imagePostFromGallery() {
        val me = user("Yuki")
        val screen = open()
        // Opens the image picker, whose request pick then answers.
        screen.root().click(R.id.choose_image_layout_bottom_sheet)
        // Two files of different colours are picked in one answer, as a multiple selection.
        pick(screen, listOf(png("a.png"), png("b.png", 0xffcc3333.toInt())))
        // Both images must be compressed before posting.
        assertTrue(awaitImages(screen, 2))
        screen.root().type(R.id.question, "Two frames")
        screen.root().click(R.id.post)
        val post = awaitPost(me)!!
        // Expected type for a post with two images; the four-image test expects 5.
        assertEquals(3, post.postType)
        assertTrue(!post.image1.isNullOrEmpty() && !post.image2.isNullOrEmpty())
    }

    @Test
    fun atMostFourImagesAreKept() {
        val me = user("Mio")
        val screen = open()
        screen.root().click(R.id.choose_image_layout_bottom_sheet)
        // Five files are offered, and the screen is expected to keep four.
        pick(screen, (1..5).map { png("p$it.png") })
        assertTrue(awaitImages(screen, 4))
        screen.root().click(R.id.post)
        // Expected type for a post with four images.
        assertEquals(5, awaitPost(me)!!.postType)
    }

    @Test
    fun gifOver2_5MbIsRefusedUnlessPro() {
        // 2600 KiB is just over 2.5 MiB (2560 KiB); only the size matters, so the file holds no
        // real GIF data.
        val gif = File(RuntimeEnvironment.getApplication().cacheDir, "big.gif")
        // setLength grows the empty file to the size without writing content.
        RandomAccessFile(gif, "rw").use { it.setLength(2600L * 1024) }
        user("Taro")
        var screen = open()
        screen.root().click(R.id.choose_image_layout_bottom_sheet)
        pick(screen, listOf(gif))
        Screens.idleUntil(2) { ShadowToast.getTextOfLatestToast() != null }
        // Refusal toast for a user without purchase.
        assertEquals(screen.getString(R.string.gif_size_non_payed), ShadowToast.getTextOfLatestToast())
        // After refusing, the screen starts the picker again, so a new request is pending.
        assertNotNull("picker opened again", shadowOf(screen).nextStartedActivityForResult)

        // The same file picked by a pro user is accepted as one ready image.
        user("Aki", pro = true)
        screen = open()
        screen.root().click(R.id.choose_image_layout_bottom_sheet)
        pick(screen, listOf(gif))
        assertTrue(awaitImages(screen, 1))
    }

    @Test
    fun videoPickedTrimmedAndUploaded() {
        val me = user("Nao")
        val screen = open()
        // The video picker is expected to be started with request code 67.
        screen.root().click(R.id.videoLayout)
        val pickVideo = shadowOf(screen).nextStartedActivityForResult
        assertEquals(67, pickVideo.requestCode)
        // The shadow resolver serves the 2048 registered bytes for this content URI.
        val video = Uri.parse("content://media.example/video/7")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStream(video, ByteArray(2048) { it.toByte() }.inputStream())
        // Returning the picked video makes the screen start the trimmer with request code 87 and a
        // file path in EXTRA_VIDEO_PATH.
        shadowOf(screen).receiveResult(pickVideo.intent, android.app.Activity.RESULT_OK, Intent().setData(video))
        val toTrimmer = shadowOf(screen).nextStartedActivityForResult
        assertEquals(87, toTrimmer.requestCode)

        // Robolectric's MediaExtractor reads no file: it serves the tracks a test gives for a path.
        val copied = toTrimmer.intent.getStringExtra(TrimmerActivity.EXTRA_VIDEO_PATH)!!
        // One 320x240 AVC track is registered for that exact path string, so the trimmer can open
        // it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(copied),
            MediaFormat.createVideoFormat("video/avc", 320, 240), ByteArray(4096) { 7 })
        // The trimmer is built from the very intent the create screen started.
        val trimmer = org.robolectric.Robolectric.buildActivity(TrimmerActivity::class.java, toTrimmer.intent).setup().get()
        val okText = trimmer.getString(android.R.string.ok)
        // The confirm control is found by the platform OK text anywhere in the trimmer's view
        // tree.
        allViews(trimmer.window.decorView).first { it is TextView && it.text == okText }.performClick()
        // Trimming runs in the background, so the wait ends when the trimmer finishes.
        Screens.idleUntil(10) { trimmer.isFinishing }
        val trimmed = shadowOf(trimmer)
        // The latest toast is used as the failure message, so a failed trim shows its reason.
        assertEquals(ShadowToast.getTextOfLatestToast(), android.app.Activity.RESULT_OK, trimmed.resultCode)
        // Hands the trimmer's result back to the create screen, as the system would on return.
        shadowOf(screen).receiveResult(toTrimmer.intent, trimmed.resultCode, trimmed.resultIntent)

        screen.root().type(R.id.question, "Opening scene")
        screen.root().click(R.id.post)
        val post = awaitPost(me)!!
        // Expected type for a video post, which must carry an uploaded link.
        assertEquals(11, post.postType)
        assertTrue(!post.videoLink.isNullOrEmpty())
    }

    /**
     * Flattens a view tree depth-first, parent before children; a view that is not a group yields
     * only itself.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun textPollWithThreeOptions() {
        val me = user("Ema")
        val screen = open()
        // The poll layout brings up the option fields.
        screen.root().click(R.id.pollingLayout_bottom_sheet)
        screen.root().type(R.id.question, "Best opening?")
        screen.root().type(R.id.option1, "Blue")
        screen.root().type(R.id.option2, "Red")
        screen.root().type(R.id.option3, "Green")
        screen.root().click(R.id.post)
        val post = awaitPost(me)!!
        assertEquals(10, post.postType)
        // The options keep the order they were typed in.
        assertEquals(listOf("Blue", "Red", "Green"), post.optionsList!!.map { it.option })
    }

    @Test
    fun pollWithTwoImages() {
        val me = user("Sana")
        val screen = open()
        screen.root().click(R.id.pollingLayout_bottom_sheet)
        // The first option's image opens the picker; the test expects one pick of two files to
        // fill both option images.
        screen.root().click(R.id.pollImage1)
        pick(screen, listOf(png("left.png"), png("right.png", 0xff33cc33.toInt())))
        // Both option previews must show a drawable before posting.
        assertTrue(Screens.idleUntil(10) {
            screen.findViewById<android.widget.ImageView>(R.id.option1Image).drawable != null &&
                screen.findViewById<android.widget.ImageView>(R.id.option2Image).drawable != null
        })
        screen.root().type(R.id.question, "Which cover?")
        screen.root().type(R.id.option1EditText, "Left")
        screen.root().type(R.id.option2EditText, "Right")
        screen.root().click(R.id.post)
        val post = awaitPost(me)!!
        assertEquals(10, post.postType)
        assertEquals(listOf("Left", "Right"), post.optionsList!!.map { it.option })
        // Every option carries an uploaded image.
        assertTrue(post.optionsList!!.all { !it.image.isNullOrEmpty() })
    }

    @Test
    fun pollNeedsTwoDistinctOptions() {
        val me = user("Rin")
        val screen = open()
        screen.root().click(R.id.pollingLayout_bottom_sheet)
        screen.root().type(R.id.question, "Which?")
        screen.root().type(R.id.option1, "Same")
        // With only one option filled, the second field gets an error and nothing is sent.
        screen.root().click(R.id.post)
        assertEquals("Empty field.", screen.findViewById<EditText>(R.id.option2).error?.toString())
        // Differs from the first option only in case, yet counts as a duplicate.
        screen.root().type(R.id.option2, "same")
        screen.root().click(R.id.post)
        Screens.idleUntil(2) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Duplicated options.", ShadowToast.getTextOfLatestToast())
        // Neither attempt reached the server.
        assertTrue(myPosts(me).isEmpty())
    }

    @Test
    fun editOwnPost() {
        val me = user("Ichi")
        var screen = open()
        screen.root().type(R.id.question, "First draft")
        screen.root().click(R.id.post)
        val post = awaitPost(me)!!
        // Editing starts with the post as JSON in the "data" extra, and the screen fills its
        // fields from it.
        screen = open(Intent().putExtra("data", Gson().toJson(post)))
        assertEquals("First draft", screen.findViewById<EditText>(R.id.question).text.toString())
        screen.root().type(R.id.question, "Final words")
        screen.root().click(R.id.post)
        Screens.idleUntil(10) { screen.isFinishing }
        // An edit finishes with RESULT_OK for the caller.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).resultCode)
        // single() shows that the edit replaced the post rather than adding a second one.
        assertEquals("Final words", myPosts(me).single().content)
    }

    /**
     * JUnit creates a temporary folder for each test and deletes it afterwards; shared files live
     * there, outside the app cache.
     */
    @get:Rule
    val shared = org.junit.rules.TemporaryFolder()

    @Test
    fun sharedImagesFromAnotherApp() {
        val me = user("Gen")
        // Five PNGs are copied into the temporary folder, overwriting any file of the same name.
        val uris = (1..5).map { Uri.fromFile(png("s$it.png").copyTo(shared.newFile("s$it.png"), true)) }
        // A share of several images; as with the picker, four are expected to be kept.
        val screen = open(Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris)))
        assertTrue(awaitImages(screen, 4))
        screen.root().click(R.id.post)
        assertEquals(5, awaitPost(me)!!.postType)

        // A text share fills the question field.
        val text = open(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this"))
        assertEquals("Look at this", text.findViewById<EditText>(R.id.question).text.toString())
    }

    @Test
    fun youtubeLinkIsPreviewedAndPostedAsVideo() {
        // Binds to port 0, so the system picks a free port; the stub.address property can change
        // the bind address.
        val page = HttpServer.create(InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 0), 0)
        page.createContext("/") { ex ->
            val html = "<html><head><title>Episode 1</title><meta name=\"description\" content=\"The start\"></head></html>"
            // The content length is the character count, equal to the byte count here because the
            // HTML is ASCII.
            ex.sendResponseHeaders(200, html.length.toLong())
            ex.responseBody.use { it.write(html.toByteArray()) }
        }
        page.start()
        try {
            val me = user("Jun")
            val screen = open()
            // Host and port point at the local server, while the path and query carry
            // youtube.com/watch and v=ep1.
            val link = "http://${page.address.address.hostAddress}:${page.address.port}/youtube.com/watch?v=ep1"
            screen.root().type(R.id.question, "Watch $link")
            val preview = screen.findViewById<android.view.ViewGroup>(R.id.richLinkView)
            // The preview's second child shows the fetched page title.
            assertTrue(Screens.idleUntil(10) { (preview.getChildAt(1) as TextView).text == "Episode 1" })
            screen.root().click(R.id.post)
            val post = awaitPost(me)!!
            // Expected type for a link to a video, with the id taken from the v parameter.
            assertEquals(8, post.postType)
            assertEquals("ep1", post.youtubeVideoId)
        } finally {
            // stop(0) shuts the server at once and runs even when an assertion fails.
            page.stop(0)
        }
    }
}

/*
 * These tests cover uploading from the wallpaper section. pick() taps add and takes the
 * activity-for-result the section's home activity started. It answers that request with a file
 * URI, which the image-picker stub uses in place without copying. The first test submits the title
 * sheet and follows the adapter's insertions: first an uploading placeholder, then the server's
 * wallpaper in its place, and finally the cached rows. The second test seeds a half-done upload in
 * the database and retries it, and the third checks that a picture that is too big is refused
 * before any sheet opens.
 */
package com.norrovex.app.wallpapers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.model.WallpapersModel
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.WallpaperFragment

/** Uploading a wallpaper from the section's add button. */
@RunWith(RobolectricTestRunner::class)
class WallpaperUploadTest {
    /**
     * The get: target moves the rule onto the public getter, which JUnit requires.
     */
    @get:Rule
    val server = StubServerRule()

    /** Taps add and hands the picker's result (the stand-in picker asks the system for a file). */
    private fun pick(section: WallpaperFragment, file: File) {
        section.getBinding()!!.addButton.performClick()
        val home = section.requireActivity()
        // This is the chooser request that the add button started, together with its request code.
        val request = shadowOf(home).nextStartedActivityForResult
        // The request is answered as if the picker had returned this file.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The condition is never true, so this only lets the section handle the result and show
        // its sheet.
        Screens.idleUntil(2) { false }
    }

    @Test
    fun pickedPictureIsUploadedWithItsTitleShowingProgressFirst() {
        val mika = Screens.signIn("Mika")
        val section = Wallpapers.openSection()
        pick(section, Wallpapers.picture("aurora"))
        val sheet = section.dialog!!
        // The surrounding spaces check that the title is trimmed before it is sent, since the
        // server is expected to hold exactly "Aurora".
        sheet.findViewById<EditText>(R.id.emojicon_edit_text).setText("  Aurora ")
        val rows = mutableListOf<WallpapersModel>()
        // The observer is registered before submit so it sees the first insertion.
        WallpaperFragment.getAdapter()!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) {
                // The row is read at insertion time, which captures the placeholder before it is
                // replaced.
                WallpaperFragment.getAdapter()!!.items[start]?.let { rows.add(it) }
            }
        })
        sheet.findViewById<View>(R.id.submit_btn).performClick()

        assertTrue(Screens.idleUntil { Wallpapers.onServer("latest").any { it.title == "Aurora" } })
        val uploaded = Wallpapers.onServer("latest").first { it.title == "Aurora" }
        assertEquals(mika.userId, uploaded.userId)
        assertFalse(sheet.isShowing)
        // The progress row came first, then turned into the server's wallpaper.
        assertTrue(rows.first().uploading)
        assertEquals("Aurora", rows.first().title)
        // Row 0 must end up carrying the server's id, with uploading cleared.
        assertTrue(Screens.idleUntil { WallpaperFragment.getAdapter()!!.items[0]?.let { it.wallpaperId == uploaded.wallpaperId && !it.uploading } == true })
        assertEquals(listOf("Aurora"), Wallpapers.cached("latest", "Aurora"))
        // Once the upload is done, no cached row of the uploading type remains.
        assertTrue(Wallpapers.cached("uploading", "Aurora").isEmpty())
    }

    @Test
    fun uploadLeftUnfinishedOffersRetryWhichSendsIt() {
        Screens.signIn("Mika")
        val picture = Wallpapers.picture("comet")
        runBlocking {
            // This seeds a row as an interrupted upload would leave it: of the uploading type,
            // flagged uploading, and part-way at progress 40.
            App.getDatabase().wallpapersDao.insertWallpaper(WallpapersModel().also {
                it.title = "Comet"; it.localImage = picture.path; it.type = "uploading"; it.uploading = true
                it.wallpaperId = 77; it.tempId = 77; it.progress = 40
            })
        }
        val section = Wallpapers.openSection()
        assertTrue(Wallpapers.shows(listOf("Comet"), "Comet"))
        val row = Wallpapers.itemView(section.getBinding()!!.recyclerView, Wallpapers.titles().indexOf("Comet"))
        val action = row.findViewById<TextView>(R.id.action)
        // A stored unfinished upload is shown with Retry instead of a progress state.
        assertEquals("Retry", action.text.toString())

        action.performClick()

        assertTrue(Screens.idleUntil { Wallpapers.onServer("latest").any { it.title == "Comet" } })
        // After the retry, the row moves from the uploading cache to latest.
        assertTrue(Screens.idleUntil { Wallpapers.cached("uploading", "Comet").isEmpty() })
        assertEquals(listOf("Comet"), Wallpapers.cached("latest", "Comet"))
    }

    @Test
    fun pictureOfTenMegabytesIsRefused() {
        Screens.signIn("Mika")
        val section = Wallpapers.openSection()
        val big = File(RuntimeEnvironment.getApplication().cacheDir, "big.png")
        // setLength creates a file of 10,240,000 bytes without writing any picture data, so only
        // its size is tested.
        RandomAccessFile(big, "rw").use { it.setLength(10_240_000) }

        pick(section, big)

        assertEquals("Image size must be smaller than 10MB", ShadowToast.getTextOfLatestToast())
        // The refusal happens before any title sheet is created.
        assertNull(section.dialog)
    }
}

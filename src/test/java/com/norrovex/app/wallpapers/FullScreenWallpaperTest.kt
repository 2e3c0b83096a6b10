/*
 * These tests drive the full-screen wallpaper activity under Robolectric against the stub server
 * that StubServerRule provides. Each test signs in the uploader, uploads, and often signs in a
 * second user. It then opens the activity with the model as the server lists it, taps its buttons,
 * and checks what followed: server counters, toasts, dialogs, notifications, the shadow
 * WallpaperManager or the next started screen. The sign-in order matters, because whether a view
 * or like counts depends on whether the viewer owns the wallpaper.
 */
package com.norrovex.app.wallpapers

import android.app.Activity
import android.app.NotificationManager
import android.app.WallpaperManager
import android.view.View
import android.widget.TextView
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.FullScreenWallpaperActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.model.WallpapersModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.norrovex.app.api.StubServerRule
import unnamed.WallpaperRepo

/** The full-screen view of a wallpaper. */
@RunWith(RobolectricTestRunner::class)
class FullScreenWallpaperTest {
    /**
     * The get: target puts the rule on the public getter, because JUnit rejects a rule on the
     * private backing field that a bare Kotlin annotation would hit.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * setup() runs the activity through create, start and resume, so its first loading work is
     * already queued when the test gets it.
     */
    private fun open(model: WallpapersModel): FullScreenWallpaperActivity = Robolectric.buildActivity(
        FullScreenWallpaperActivity::class.java,
        FullScreenWallpaperActivity.createIntent(RuntimeEnvironment.getApplication(), model)).setup().get()

    /** The wallpaper as the signed-in user's list has it. */
    private fun listed(id: Int) = Wallpapers.onServer("latest").first { it.wallpaperId == id }

    /**
     * Aoi uploads and Ren views, so the view, like and download all come from someone other than
     * the owner.
     */
    @Test
    fun viewLikeDownloadAndOpenTheUploader() {
        val aoi = Screens.signIn("Aoi")
        val lagoon = Wallpapers.upload("Lagoon")
        Screens.signIn("Ren")
        val screen = open(listed(lagoon.wallpaperId))
        // The like view turning visible is taken as the sign that the screen finished loading, and
        // so the view was sent.
        assertTrue(Screens.idleUntil { screen.findViewById<View>(R.id.likeView).visibility == View.VISIBLE })
        // The server returns views and downloads as strings, while likes are a number.
        assertEquals("1", listed(lagoon.wallpaperId).views)

        screen.findViewById<View>(R.id.likeButton).performClick()
        assertTrue(Screens.idleUntil { listed(lagoon.wallpaperId).likes == 1 })

        screen.findViewById<View>(R.id.downloadButton).performClick()
        // In the download dialog, the original-size option is chosen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.originalLayout).performClick()
        assertTrue(Screens.idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Saved file to") == true })
        assertEquals("1", listed(lagoon.wallpaperId).downloads)
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The save also posts exactly one notification, counted on the shadow NotificationManager.
        assertEquals(1, shadowOf(notifications).allNotifications.size)

        screen.findViewById<View>(R.id.userName).performClick()
        val next = Screens.nextScreen()!!
        assertEquals(ProfileActivity::class.java.name, next.component!!.className)
        // getIntExtra defaults to 0, so a profile intent without an id fails here instead of
        // passing by accident.
        assertEquals(aoi.userId, next.getIntExtra("id", 0))
    }

    @Test
    fun setAsLockScreenThenBoth() {
        Screens.signIn("Aoi")
        val dunes = Wallpapers.upload("Dunes")
        val screen = open(listed(dunes.wallpaperId))
        val wallpapers = shadowOf(WallpaperManager.getInstance(screen))
        fun setAs(id: Int) {
            screen.findViewById<View>(R.id.set_wallpaper_button).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        }

        setAs(R.id.lockScreen)
        assertTrue(Screens.idleUntil { wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null })
        // Choosing the lock screen only must leave the home-screen bitmap unset.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast())

        setAs(R.id.bothScreens)
        assertTrue(Screens.idleUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null })
    }

    @Test
    fun ownWallpaperSendsNoViewAndCannotBeLiked() {
        Screens.signIn("Aoi")
        val pier = Wallpapers.upload("Pier")
        val screen = open(listed(pier.wallpaperId))
        assertTrue(Screens.idleUntil { screen.findViewById<View>(R.id.likeView).visibility == View.VISIBLE })

        screen.findViewById<View>(R.id.likeButton).performClick()
        // The condition is never true, so this call only lets pending work run before the negative
        // checks; its result is ignored.
        Screens.idleUntil(2) { false }

        assertEquals("0", listed(pier.wallpaperId).views)
        assertEquals(0, listed(pier.wallpaperId).likes)
        // Because the owner's like is not sent, the counter on screen also stays at 0.
        assertEquals("0", screen.findViewById<TextView>(R.id.likeCounter).text.toString())
    }

    @Test
    fun wallpaperDeletedMeanwhileClosesTheViewAndTellsTheList() {
        Screens.signIn("Aoi")
        val reef = Wallpapers.upload("Reef")
        // The model is captured before the delete, so the activity opens with a wallpaper the
        // server no longer has.
        val model = listed(reef.wallpaperId)
        // Aoi, the owner, is still signed in here, so the delete is allowed.
        runBlocking { WallpaperRepo.deleteWallpapers(reef.wallpaperId) }
        Screens.signIn("Ren")

        val screen = open(model)

        assertTrue(Screens.idleUntil { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result carries delete=true and the id, so the list that opened the screen can drop
        // that row.
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("delete", false))
        assertEquals(reef.wallpaperId, shadowOf(screen).resultIntent.getIntExtra("id", 0))
    }
}

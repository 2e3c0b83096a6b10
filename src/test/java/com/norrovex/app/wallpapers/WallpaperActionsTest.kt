/*
 * These tests cover the long-press actions on wallpaper rows and the profile's wallpaper list,
 * against the stub server. The action text a row offers depends on who is signed in: the owner and
 * an admin get Delete, while anyone else gets Report. A confirmation dialog follows, and
 * afterwards the tests check the toast, the server's latest tab, the section list and the local
 * cache. The profile test opens ProfileActivity for one user, switches its pager, and reads the
 * list of the attached UserDetailFragment.
 */
package com.norrovex.app.wallpapers

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.activities.FullScreenWallpaperActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.model.WallpapersModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.UserDetailFragment
import unnamed.WallpaperFragment

/** Delete your own wallpaper, report another's; a user's wallpapers on the profile. */
@RunWith(RobolectricTestRunner::class)
class WallpaperActionsTest {
    /**
     * The get: target moves the rule onto the public getter, which JUnit requires.
     */
    @get:Rule
    val server = StubServerRule()

    /** Long-presses the row of this title and answers its action text (Delete or Report). */
    private fun longPress(section: WallpaperFragment, title: String): TextView {
        // The index comes from WallpaperFragment's static adapter, so it is only right while that
        // adapter backs this section's list.
        val row = Wallpapers.itemView(section.getBinding()!!.recyclerView, Wallpapers.titles().indexOf(title))
        row.findViewById<View>(R.id.image).performLongClick()
        return row.findViewById(R.id.actionText)
    }

    /**
     * The cast fails with ClassCastException if the latest dialog is not an appcompat AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog)
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun ownWallpaperIsDeletedAndAnothersReported() {
        Screens.signIn("Aoi")
        Wallpapers.upload("Meadow")
        Screens.signIn("Ren")
        val mine = Wallpapers.upload("Glacier")
        val section = Wallpapers.openSection()
        // Glacier was uploaded after Meadow, so it is expected first; other tests' wallpapers are
        // filtered out by the list of titles.
        assertTrue(Wallpapers.shows(listOf("Glacier", "Meadow"), "Glacier", "Meadow"))

        // Meadow belongs to Aoi, so Ren is offered Report.
        val report = longPress(section, "Meadow")
        assertEquals("Report", report.text.toString())
        report.performClick()
        confirm()
        assertTrue(Screens.idleUntil { ShadowToast.getTextOfLatestToast() == "Reported successfully." })

        val delete = longPress(section, "Glacier")
        assertEquals("Delete", delete.text.toString())
        delete.performClick()
        confirm()
        assertTrue(Screens.idleUntil { ShadowToast.getTextOfLatestToast() == "Wallpaper deleted" })
        assertFalse(Wallpapers.onServer("latest").any { it.wallpaperId == mine.wallpaperId })
        assertTrue(Wallpapers.shows(listOf("Glacier", "Meadow"), "Meadow"))
        // The deleted wallpaper must also be gone from the cached latest tab, not only from the
        // list.
        assertTrue(Wallpapers.cached("latest", "Glacier").isEmpty())
    }

    @Test
    fun adminDeletesOtherUsersWallpapers() {
        Screens.signIn("Aoi")
        val canyon = Wallpapers.upload("Canyon")
        // The server makes the e-mails of its admins setting user type 3.
        System.setProperty("stub.admins", "renadmin@example.com")
        Screens.signIn("RenAdmin")
        val section = Wallpapers.openSection()
        assertTrue(Wallpapers.shows(listOf("Canyon"), "Canyon"))

        // Canyon belongs to Aoi, yet the admin is offered Delete, not Report.
        val delete = longPress(section, "Canyon")
        assertEquals("Delete", delete.text.toString())
        delete.performClick()
        confirm()
        assertTrue(Screens.idleUntil { ShadowToast.getTextOfLatestToast() == "Wallpaper deleted" })
        assertFalse(Wallpapers.onServer("latest").any { it.wallpaperId == canyon.wallpaperId })
    }

    @Test
    fun profileListsTheUsersWallpapers() {
        val aoi = Screens.signIn("Aoi")
        Wallpapers.upload("Orchard")
        Wallpapers.upload("Volcano")
        Screens.signIn("Kai")
        Wallpapers.upload("Lighthouse")
        Screens.signIn("Ren")

        // Ren views Aoi's profile, so the list must hold Aoi's wallpapers and not the viewer's.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java,
            ProfileActivity.createIntentWithId(RuntimeEnvironment.getApplication(), aoi.userId)).setup().get()
        // Switching to the third page should bring up the UserDetailFragment that the list is
        // looked up in.
        profile.findViewById<ViewPager>(R.id.vPager).currentItem = 2
        var list: RecyclerView? = null
        // The fragment and its view may not exist yet, so each pass looks the list up again.
        Screens.idleUntil {
            list = profile.supportFragmentManager.fragments.filterIsInstance<UserDetailFragment>().firstOrNull()
                ?.view?.findViewById(R.id.recyclerView)
            // The elvis operator binds tighter than the comparison, so a missing adapter gives 0 >
            // 0 and the wait goes on.
            list?.adapter?.itemCount ?: 0 > 0
        }
        @Suppress("UNCHECKED_CAST")
        val items = (list!!.adapter as com.norrovex.app.adapter.GiphyAdapter<WallpapersModel>).items
        val titles = items.map { it?.title }
        // Kai's Lighthouse must be absent, and Aoi's newer Volcano must come before Orchard.
        assertEquals(listOf("Volcano", "Orchard"), titles.filter { it in listOf("Orchard", "Volcano", "Lighthouse") })
        assertTrue(items.all { it?.userId == aoi.userId })

        Wallpapers.itemView(list!!, titles.indexOf("Orchard")).performClick()
        val next = Screens.nextScreen()!!
        assertEquals(FullScreenWallpaperActivity::class.java.name, next.component!!.className)
        // The extra holds text that includes the title, so a contains check is enough to tell
        // which wallpaper was opened.
        assertTrue(next.getStringExtra("wallpaper_id")!!.contains("Orchard"))

        val row = Wallpapers.itemView(list!!, titles.indexOf("Volcano"))
        // The long press comes first, so the uploader name in the row can then be tapped.
        row.performLongClick()
        row.findViewById<View>(R.id.uploadBy).performClick()
        assertEquals(aoi.userId, Screens.nextScreen()!!.getIntExtra("id", 0))
    }
}

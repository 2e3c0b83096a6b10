/*
 * These tests check the wallpaper section's tabs against the stub server and the local cache. The
 * first test uploads a picture-and-GIF mix, records a view, then switches tabs as another user and
 * checks each tab's titles and what was cached. The second test cuts the server off and checks
 * that the cached tab stays on screen with an error toast.
 */
package com.norrovex.app.wallpapers

import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The wallpaper section's tabs, from the cache and then from the server. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTabsTest {
    @get:Rule
    val server = StubServerRule()

    @Test
    fun tabsShowTheServersWallpapersAndKeepThem() {
        val mine = listOf("Reef", "Fox", "Dunes")
        Screens.signIn("Aoi")
        val dunes = Wallpapers.upload("Dunes")
        Wallpapers.upload("Fox", "gif")
        Wallpapers.upload("Reef")
        // With one view on Dunes, Most Viewed should put Dunes before Fox.
        Wallpapers.impression(dunes.wallpaperId, "view")
        Screens.signIn("Ren")

        val section = Wallpapers.openSection()
        // The titles seen are passed as the failure message, to show what the list held instead.
        assertTrue(Wallpapers.titles().toString(), Wallpapers.shows(mine, "Reef", "Fox", "Dunes"))
        Wallpapers.tab(section, "Images")
        assertTrue(Wallpapers.titles().toString(), Wallpapers.shows(mine, "Reef", "Dunes"))
        Wallpapers.tab(section, "GIF")
        assertTrue(Wallpapers.titles().toString(), Wallpapers.shows(mine, "Fox"))
        Wallpapers.tab(section, "Most Viewed")
        assertTrue(Wallpapers.titles().toString(), Wallpapers.shows(listOf("Dunes", "Fox"), "Dunes", "Fox"))

        // Both visited tabs keep all three wallpapers in the cache, in the order they were shown.
        assertEquals(mine, Wallpapers.cached("latest", *mine.toTypedArray()))
        assertEquals(mine, Wallpapers.cached("viewed", *mine.toTypedArray()))
    }

    @Test
    fun withoutTheServerTheCachedTabStaysAndTheUserIsTold() {
        Screens.signIn("Aoi")
        Wallpapers.upload("Harbour")
        Screens.signIn("Ren")
        Wallpapers.openSection()
        assertTrue(Wallpapers.shows(listOf("Harbour"), "Harbour"))

        // The server can no longer be reached.
        App.instance.helper.setBaseUrl("https://localhost:1/")
        // The API client is rebuilt so it picks up the unreachable base URL set just above.
        WebService.resetApi()
        val section = Wallpapers.openSection()

        assertTrue(Screens.idleUntil { ShadowToast.getTextOfLatestToast() == "Some thing went wrong please try again later!" })
        assertTrue(Wallpapers.shows(listOf("Harbour"), "Harbour"))
        // After the failed load, the refresh indicator must be turned off again.
        assertFalse(section.getBinding()!!.swipeRefreshLayout.isRefreshing)
    }
}

package com.norrovex.app.wallpapers

import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J-75: the wallpaper section's tabs, from the cache and then from the server. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTabsTest {
    @get:Rule
    val server = StubServerRule()

    @Test
    fun tabsShowTheServersWallpapersAndKeepThem() {
        Screens.signIn("Aoi")
        val sunset = Wallpapers.upload("Sunset")
        Wallpapers.upload("Cat", "gif")
        Screens.signIn("Ren")
        Wallpapers.impression(sunset.wallpaperId, "view")

        val section = Wallpapers.openSection()
        assertTrue(Wallpapers.titles().toString(), Wallpapers.showsTitles("Cat", "Sunset"))
        Wallpapers.tab(section, "GIF")
        assertTrue(Wallpapers.titles().toString(), Wallpapers.showsTitles("Cat"))
        Wallpapers.tab(section, "Most Viewed")
        assertTrue(Wallpapers.titles().toString(), Wallpapers.showsTitles("Sunset"))

        assertEquals(listOf("Cat", "Sunset"), Wallpapers.cached("latest"))
        assertEquals(listOf("Sunset"), Wallpapers.cached("viewed"))
    }

    @Test
    fun withoutTheServerTheCachedTabStaysAndTheUserIsTold() {
        Screens.signIn("Aoi")
        Wallpapers.upload("Sunset")
        Screens.signIn("Ren")
        Wallpapers.openSection()
        assertTrue(Wallpapers.showsTitles("Sunset"))

        // The server can no longer be reached.
        App.instance.helper.setBaseUrl("https://localhost:1/")
        WebService.resetApi()
        val section = Wallpapers.openSection()

        assertTrue(Screens.idleUntil { ShadowToast.getTextOfLatestToast() == "Some thing went wrong please try again later!" })
        assertEquals(listOf("Sunset"), Wallpapers.titles())
        assertTrue(section.getBinding()!!.swipeRefreshLayout.isRefreshing.not())
    }
}

package com.norrovex.app.wallpapers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.helper.ProgressRequestBody
import com.norrovex.app.model.WallpapersModel
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import unnamed.WallpaperFragment
import unnamed.WallpaperRepo

/** Shared steps of the wallpaper tests. */
object Wallpapers {
    /** A small picture file ("png" or "gif") in the app's cache folder. */
    fun picture(name: String, format: String = "png"): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.$format")
        val image = BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 96) image.setRGB(x, y, if (y < 48) 0xFF8040 else 0x2040C0)
        ImageIO.write(image, format, file)
        return file
    }

    /** The signed-in user uploads a wallpaper as the upload dialog does (WallpaperRepo.addWallpaper). */
    fun upload(title: String, format: String = "png"): WallpapersModel = runBlocking {
        val response = WallpaperRepo.addWallpaper(picture(title, format).path, title, 0, "", ProgressRequestBody.ProgressListener { })
        response.data ?: error("upload failed: ${response.msg}")
    }

    /** The signed-in user opens the full-screen view of a wallpaper elsewhere (an impression). */
    fun impression(id: Int, type: String) = runBlocking { WallpaperRepo.wallpaperImpression(id, type).data!! }

    /** The server's wallpapers of a tab for the signed-in user. */
    fun onServer(type: String): List<WallpapersModel> = runBlocking {
        WallpaperRepo.getWallpapers("bottom", type, 0).data!!
    }

    /** Home with the wallpaper section chosen in the bottom bar; answers the section. */
    fun openSection(): WallpaperFragment {
        // A returning user: the intro tour of the first start is over.
        App.instance.helper.setNew(false)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.wallpaper).performClick()
        var section: WallpaperFragment? = null
        Screens.idleUntil { (home.supportFragmentManager.findFragmentByTag("images") as WallpaperFragment?)
            ?.also { section = it }?.view != null }
        return section ?: error("wallpaper section not shown")
    }

    fun titles(): List<String?> = WallpaperFragment.getAdapter()!!.items.map { it?.title }

    /**
     * Waits until, of the titles among, the section's list shows just these in this order. The
     * server stand-in lives as long as the test JVM, so other tests' wallpapers are listed too.
     */
    fun shows(among: List<String>, vararg titles: String) =
        Screens.idleUntil { titles().filter { it in among } == titles.toList() }

    /** The tab of this title in the section's tab row. */
    fun tab(section: WallpaperFragment, title: String) {
        val tabs = section.getBinding()!!.menuRecyclerView
        val index = section.menuAdapter!!.items.indexOfFirst { it.title == title }
        itemView(tabs, index).performClick()
    }

    /** The laid-out row of position in a list. */
    fun itemView(list: RecyclerView, position: Int): View {
        var view: View? = null
        Screens.idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            view = list.findViewHolderForAdapterPosition(position)?.itemView
            view != null
        }
        return view ?: error("no row at $position")
    }

    /** The titles among these that the cache holds for a tab. */
    fun cached(type: String, vararg among: String): List<String?> = runBlocking {
        App.getDatabase().wallpapersDao.getWallpapersByTitle(type).map { it.title }.filter { it in among }
    }
}

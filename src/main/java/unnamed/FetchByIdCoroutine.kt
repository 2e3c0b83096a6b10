/*
 * Deletes the wallpaper row with the given id from the local database.
 */
package unnamed

import com.norrovex.app.App

class FetchByIdCoroutine(private val id: Int) {
    suspend fun run() {
        App.getDatabase().wallpapersDao.deleteWallpaperById(id)
    }
}

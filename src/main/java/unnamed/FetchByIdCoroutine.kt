package unnamed

import com.norrovex.app.room.AppDataBase

/**
 * Deletes the stored wallpaper row with this id; the caller picks the scope.
 */
class FetchByIdCoroutine(private val id: Int) {
    suspend fun run() {
        AppDataBase.getInstance().wallpaperDao().deleteWallpaperById(id)
    }
}

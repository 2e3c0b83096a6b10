/*
 * Deletes local rows whose category id equals the model's tempId, or 0 when tempId is null.
 */
package unnamed

import com.norrovex.app.model.WallpapersModel
import com.norrovex.app.App

class MarkTempIdCoroutine(private val model: WallpapersModel) {
    suspend fun run() {
        App.getDatabase().wallpapersDao.deleteWallpapersByCategoryId(model.tempId ?: 0)
    }
}

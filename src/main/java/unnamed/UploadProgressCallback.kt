package unnamed

import com.norrovex.app.helper.ProgressRequestBody
import com.norrovex.app.model.WallpapersModel

/**
 * Shows the percent sent of a wallpaper upload on its list item.
 */
class UploadProgressCallback(
    private val fragment: WallpaperFragment,
    private val model: WallpapersModel
) : ProgressRequestBody.ProgressListener {
    override fun onProgress(progress: Int) {
        model.progress = progress
        fragment.updateUploadProgress(progress, model.tempId)
    }
}

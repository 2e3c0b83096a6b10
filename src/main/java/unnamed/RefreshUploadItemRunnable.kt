package unnamed

import com.norrovex.app.model.WallpapersModel

/**
 * Redraws the list item of an upload once it has ended. On success the item with the same temp id
 * is replaced by the server's wallpaper; on failure the item is redrawn, which offers a retry.
 */
class RefreshUploadItemRunnable(
    private val model: WallpapersModel,
    private val success: Boolean
) : Runnable {
    override fun run() {
        val adapter = WallpaperFragment.getAdapter() ?: return
        val items = adapter.items
        for (i in items.indices) {
            val item = items[i]
            if (item != null && item.tempId != null && item.tempId == model.tempId) {
                if (success) {
                    model.uploading = false
                    adapter.updateItem(i, model)
                } else {
                    adapter.updateItem(i, item)
                }
                break
            }
        }
    }
}

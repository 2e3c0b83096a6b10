package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View

/**
 * Turns a view into a bitmap and stores bitmaps in the device gallery for sharing.
 */
object ScreenshotHelper {
    /** Draws the view as it is laid out now. Null when it has no size yet. */
    @JvmStatic
    fun captureView(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /** Inserts the bitmap into the gallery and returns its content Uri, or null if that failed. */
    @JvmStatic
    fun saveImage(context: Context, bitmap: Bitmap): Uri? {
        val url = MediaStore.Images.Media.insertImage(
            context.contentResolver,
            bitmap,
            "IMG_" + System.currentTimeMillis(),
            null
        ) ?: return null
        return Uri.parse(url)
    }
}

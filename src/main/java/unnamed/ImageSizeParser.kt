package unnamed

import com.norrovex.app.helper.AppHelper

/**
 * Reads an image's size from its URL ("?w=640&h=480") through AppHelper.parseImageSize.
 */
object ImageSizeParser {
    class ImageSizeInfo(val width: Int?, val height: Int?, val size: Int?)

    // size is the pixel count, width times height.
    fun parse(path: String): ImageSizeInfo {
        val dim = AppHelper.parseImageSize(path)
        return ImageSizeInfo(dim.width, dim.height, dim.width * dim.height)
    }
}

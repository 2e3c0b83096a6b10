package unnamed

import com.norrovex.app.helper.AppHelper

/**
 * Reads an image's width, height and size (KB) from its URL ("?w=640&h=480&s=120") the way
 * WallpaperFragment.parse does. A path without a query is a local file: its width and height
 * come from AppHelper.parseImageSize, its size stays 0.
 */
class ImageSizeParser {
    companion object {
        class ImageSizeInfo(var width: Int? = 0, var height: Int? = 0, var size: Int? = 0)

        @JvmStatic
        fun parse(path: String?): ImageSizeInfo {
            if (path != null && path.indexOf("?") >= 0) {
                val filter = WallpaperFragment.parse(path)
                return ImageSizeInfo(filter.width, filter.height, filter.size)
            }
            val dim = AppHelper.parseImageSize(path)
            return ImageSizeInfo(dim.width, dim.height, 0)
        }
    }
}

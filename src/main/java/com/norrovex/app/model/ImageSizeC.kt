package com.norrovex.app.model

/** Pixel size of an image, read from its file name by AppHelper.parseImageSize. */
data class ImageSizeC(val height: Int, val width: Int)

/*
 * Acts as the media provider that MediaStore.Images.Media.insertImage writes through. insert hands
 * out increasing ids, openFile maps each id to a file in the cache folder, and the other calls
 * store nothing. update reports one row, delete reports none, and query gives no cursor.
 */
package com.norrovex.app.wall

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Test-only: the device's gallery (MediaStore's "media" provider), which Robolectric lacks, so
 * MediaStore.Images.Media.insertImage can store a picture. Rows are files in the cache folder.
 */
class GalleryProvider : ContentProvider() {
    /**
     * Last id handed out in this provider instance; the first insert gets 1.
     */
    private var rows = 0L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, ++rows)

    /**
     * Opens gallery-<id>.jpg with the mode parsed by ParcelFileDescriptor.parseMode, so a writing
     * mode creates the file.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, "gallery-${uri.lastPathSegment}.jpg"),
            ParcelFileDescriptor.parseMode(mode))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null

    override fun getType(uri: Uri) = "image/jpeg"
}

package com.norrovex.app.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns content and file uris into readable file paths. Where the provider gives no file path, the
 * content is copied into the app's own storage first.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The file path behind uri: the file itself for file: uris, the DATA column, or a copy. */
    public static String getPathFromContentUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String path = queryDataColumn(context, uri);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) return path;
        return copyToDir(context, uri, context.getCacheDir());
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPathFromContentUri(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromContentUri(context, uri);
    }

    /** Copies the content of uri into the app's Movies folder and returns the new file's path. */
    public static String copyToMoviesDir(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) dir = context.getFilesDir();
        return copyToDir(context, uri, dir);
    }

    /** A readable path of the picked video (copied when the provider hides the file). */
    public static String getMp4PathFromURI(Context context, Uri uri) {
        return copyToMoviesDir(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String displayName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) name = cursor.getString(index);
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            name = "file_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext);
        }
        // Keep only the last path segment so the copy stays inside dir.
        return new File(name).getName();
    }

    private static String copyToDir(Context context, Uri uri, File dir) {
        dir.mkdirs();
        File file = new File(dir, displayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}

// Stand-in for esafirm android-image-picker's com.esafirm.imagepicker.features.ImagePicker
// (not on Maven Central). It opens the system picker or camera and copies the results to files.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    /** Request code of every picker started here (the library's IpCons.RC_IMAGE_PICKER). */
    public static final int RC_IMAGE_PICKER = 553;

    private final Activity activity;
    /** Set when started from a fragment, which then gets the result. */
    private Fragment fragment;
    private boolean multiple = true;
    private boolean includeVideo = false;
    private int limit = 0;
    private String title;

    /** Kept from the last picker start, to copy the results into files. */
    private static Context appContext;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public static ImagePicker create(Fragment fragment) {
        ImagePicker picker = new ImagePicker(fragment.requireActivity());
        picker.fragment = fragment;
        return picker;
    }

    public static CameraOnly cameraOnly() {
        return new CameraOnly();
    }

    /**
     * The argument is ignored here, while the library shows or hides a camera option in its picker
     * screen.
     */
    public ImagePicker showCamera(boolean show) {
        return this;
    }

    public ImagePicker multi() {
        multiple = true;
        return this;
    }

    public ImagePicker single() {
        multiple = false;
        return this;
    }

    /**
     * This is ignored here, while the library switches its picker screen to a folder view.
     */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker includeVideo(boolean include) {
        includeVideo = include;
        return this;
    }

    public ImagePicker limit(int count) {
        limit = count;
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    public ImagePicker enableLog(boolean enable) {
        return this;
    }

    /**
     * This starts the system's ACTION_GET_CONTENT chooser, where the library starts its own picker
     * screen, which enforces the limit itself.
     */
    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(includeVideo ? "*/*" : "image/*");
        if (includeVideo) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // The system picker has no count limit; getImages keeps at most `limit` results.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple && limit != 1);
        intent.putExtra(EXTRA_LIMIT, limit);
        if (fragment != null) {
            fragment.startActivityForResult(Intent.createChooser(intent, title), RC_IMAGE_PICKER);
        } else {
            activity.startActivityForResult(Intent.createChooser(intent, title), RC_IMAGE_PICKER);
        }
    }

    /** Takes one photo with the camera app. */
    public static class CameraOnly {
        public void start(Activity activity) {
            appContext = activity.getApplicationContext();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(intent, RC_IMAGE_PICKER);
        }
    }

    private static final String EXTRA_LIMIT = "image_picker_limit";

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && requestCode == RC_IMAGE_PICKER && data != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        List<Image> images = getImages(data);
        return images.isEmpty() ? null : images.get(0);
    }

    /** The picked images as local files; an empty list when nothing could be read. */
    public static List<Image> getImages(Intent data) {
        List<Image> result = new ArrayList<>();
        if (data == null || appContext == null) return result;
        Context context = appContext;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            Image image = copyToFile(context, uri);
            if (image != null) result.add(image);
        }
        // A camera result without an output uri carries only a thumbnail bitmap.
        if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File file = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                result.add(new Image(file.lastModified(), file.getName(), file.getAbsolutePath()));
            } catch (Exception ignored) {
            }
        }
        int limit = data.getIntExtra(EXTRA_LIMIT, 0);
        while (limit > 0 && result.size() > limit) result.remove(result.size() - 1);
        return result;
    }

    private static Image copyToFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return new Image(file.lastModified(), file.getName(), file.getAbsolutePath());
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) name = cursor.getString(index);
            }
        } catch (Exception ignored) {
        }
        if (name == null) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            name = "image_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext);
        }
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        } catch (Exception e) {
            return null;
        }
        return new Image(file.lastModified(), name, file.getAbsolutePath());
    }
}

package com.norrovex.app.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norrovex.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.exifinterface.media.ExifInterface;

import unnamed.WallFragment;

public final class ImageUtils {
    public static final Companion Companion = new Companion();
    private static final String TAG = ImageUtils.class.getSimpleName();

    // Static forms of the companion's methods, as callers write them.
    public static String compressImage(Activity context, Uri imageFilePath, int actualWidth, int actualHeight) {
        return Companion.compressImage(context, imageFilePath, actualWidth, actualHeight);
    }

    public static String compressImage(Activity context, Uri imageFilePath, int actualWidth, int actualHeight,
                                       int compressionRatio) {
        return Companion.compressImage(context, imageFilePath, actualWidth, actualHeight, compressionRatio);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * An empty path returns the input bitmap unchanged.
         */
        private Bitmap rotateBitmap(Bitmap img, String imgPath) throws IOException {
            if (!TextUtils.isEmpty(imgPath)) {
                ExifInterface ei = new ExifInterface(imgPath);
                int orientation = ei.getAttributeInt("Orientation", 0);
                Matrix matrix = new Matrix();
                // Orientation values 6, 3 and 8 map to 90, 180 and 270 degree turns. Any other
                // value, including the default 0, leaves the matrix as identity.
                switch (orientation) {
                    case 6:
                        matrix.postRotate(90f);
                        break;
                    case 3:
                        matrix.postRotate(180f);
                        break;
                    case 8:
                        matrix.postRotate(270f);
                        break;
                }
                img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true); // rotating bitmap
            }
            return img;
        }

        /**
         * Re-encode a bitmap and sample it down to the requested width and
         * height.
         *
         * @param bitmap    the source bitmap
         * @param reqWidth  The requested width of the resulting bitmap
         * @param reqHeight The requested height of the resulting bitmap
         * @return A bitmap sampled down from the original, or the original
         * bitmap if it could not be re-encoded
         */
        public final Bitmap decodeSampledBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
            // Round-trips through JPEG at quality 95 so BitmapFactory can measure and decode the
            // bytes with a sample size. If compression throws, the original bitmap is returned.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
            } catch (Exception ex) {
                return bitmap;
            }

            byte[] bAry = bos.toByteArray();

            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bAry, 0, bAry.length, options);

            // Calculate inSampleSize
            options.inSampleSize = WallFragment.Companion.calculateSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // This second decode uses the computed inSampleSize, so the result is at most as large
            // as the first decode measured.
            bitmap = BitmapFactory.decodeByteArray(bAry, 0, bAry.length, options);

            return bitmap;
        }

        // Uses a compression ratio of 80 when none is given
        public final String compressImage(
                Activity context, Uri imageFilePath,
                int actualWidth, int actualHeight) {
            // Uses JPEG quality 80.
            return compressImage(context, imageFilePath, actualWidth, actualHeight, 80);
        }

        public final String compressImage(
                Activity context, Uri imageFilePath,
                int actualWidth, int actualHeight,
                int compressionRatio) {
            // Any exception jumps to the catch, which posts an error toast and returns null.
            File scaledImageFileName = new File("");
            FileOutputStream outputStream = null;
            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageFilePath);

                String storedImgFilePath = FileUtils.getRealPathFromUri(context, imageFilePath);

                if (TextUtils.isEmpty(storedImgFilePath)) {
                    // When no file path can be resolved, the URI's own path is returned and
                    // nothing is compressed.
                    return imageFilePath.getPath();
                }

                File file = new File(storedImgFilePath);
                Log.d(TAG, "compressImage: before compress:" + file.length());
                File filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String fileName = new File(storedImgFilePath).getName();
                // Output goes to the app's external Pictures folder under the source file's name.
                // An older file of that name is deleted first.
                scaledImageFileName = new File(filePath, fileName);

                if (scaledImageFileName.exists()) {
                    scaledImageFileName.delete();
                }

                outputStream = new FileOutputStream(scaledImageFileName);


                // You may need to play around with this scale to get the balance between quality/size
                // that best suits your needs.  Also the dpi of the target device and the dpi of the
                // device the photo was taken with will affect this.

                Bitmap compressedBitmap = decodeSampledBitmap(bmp, actualWidth, actualHeight);


                // Orientation is read from the resolved file path before the JPEG is written at the
                // requested quality.
                rotateBitmap(compressedBitmap, storedImgFilePath)
                        .compress(Bitmap.CompressFormat.JPEG, compressionRatio, outputStream);
                // Source and sampled bitmaps are recycled only after the compressed bytes have
                // been written.
                bmp.recycle();
                compressedBitmap.recycle();

                // write the compressed bitmap at the destination specified by filename.
                outputStream.flush();
                Log.d(TAG, "compressImage: after compress:" + scaledImageFileName.length());
                outputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "compressImage: errot " + e);
                // The toast is posted to the UI thread because this method may run on a background
                // thread.
                context.runOnUiThread(new ImageErrorToast(context));
                return null;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            return scaledImageFileName.getAbsolutePath();
        }

        static final class ImageErrorToast implements Runnable {
            private final Activity activity;

            ImageErrorToast(Activity activity) {
                this.activity = activity;
            }

            @Override
            public final void run() {
                Toast.makeText(
                        activity,
                        R.string.image_loading_error, Toast.LENGTH_SHORT
                ).show();
            }
        }
    }
}

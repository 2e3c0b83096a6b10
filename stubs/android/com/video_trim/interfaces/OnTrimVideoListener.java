// Stand-in for the vendored K4LVideoTrimmer's OnTrimVideoListener (life.knowledge4.videotrimmer).
package com.video_trim.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    /** The trimmed file. */
    void onTrimSuccess(Uri uri);

    void onTrimCancelled();

    void onError(String message);
}

// Stand-in for the vendored K4LVideoTrimmer's OnK4LVideoListener (life.knowledge4.videotrimmer).
package com.video_trim.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}

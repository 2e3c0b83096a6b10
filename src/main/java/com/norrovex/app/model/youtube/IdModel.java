/*
 * Holds the videoId string that Gson reads from a nested id object; it stays null when that key is
 * absent.
 */
package com.norrovex.app.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class IdModel {
    @SerializedName("videoId")
    @Expose
    private String videoId;

    public final String getVideoId() {
        return videoId;
    }

    public final void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}

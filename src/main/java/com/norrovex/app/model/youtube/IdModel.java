package com.norrovex.app.model.youtube;

import unnamed.Expose;
import unnamed.SerializedName;

/**
 * Holds only the video id from the nested "id" object of a YoutubeItem.
 */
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

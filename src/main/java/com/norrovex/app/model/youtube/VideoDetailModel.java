/*
 * Holds the details of one video as Gson parses them from JSON. There are no setters, so every
 * value comes from parsing; string fields stay null when their key is missing, and views and likes
 * default to 0.
 */
package com.norrovex.app.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VideoDetailModel {

    @SerializedName("youtube_video_timestamp")
    @Expose
    private String timestamp;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * These counts are int here, whereas YoutubeItem keeps its views and likes as long.
     */
    @SerializedName("views")
    @Expose
    private int videoViews;

    @SerializedName("likes")
    @Expose
    private int videoLikes;

    @SerializedName("video_id")
    @Expose
    private String videoId;

    public final String getDescription() {
        return description;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final String getTitle() {
        return title;
    }

    public final String getVideoId() {
        return videoId;
    }

    public final int getVideoLikes() {
        return videoLikes;
    }

    public final int getVideoViews() {
        return videoViews;
    }
}

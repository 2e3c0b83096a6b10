/*
 * Holds one user's entry as Gson reads it: id, name, images, timestamp, type and two totals, each
 * with a getter and setter. Every field carries @Expose, so a Gson that requires the annotation
 * still reads all of them.
 */
package com.norrovex.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class LeaderboardModel {

    @Expose
    @SerializedName("cover_image")
    private String coverImage;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The seconds and video totals arrive as strings, so callers must parse them before any
     * arithmetic; a missing key leaves null.
     */
    @Expose
    @SerializedName("total_secs")
    private String totalSeconds;

    @Expose
    @SerializedName("total_videos")
    private String totalVideos;

    /**
     * Plain int, so a missing user_id reads as 0.
     */
    @Expose
    @SerializedName("user_id")
    private int userId;

    @Expose
    @SerializedName("user_timestamp")
    private String userTimestamp;

    /**
     * Starts at 1, and because Gson runs the implicit no-arg constructor, an entry without a
     * user_type key keeps 1 rather than 0.
     */
    @Expose
    @SerializedName("user_type")
    private int userType = 1;

    public final String getCoverImage() {
        return coverImage;
    }

    public final void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getTotalSeconds() {
        return totalSeconds;
    }

    public final void setTotalSeconds(String totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public final String getTotalVideos() {
        return totalVideos;
    }

    public final void setTotalVideos(String totalVideos) {
        this.totalVideos = totalVideos;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final String getUserTimestamp() {
        return userTimestamp;
    }

    public final void setUserTimestamp(String userTimestamp) {
        this.userTimestamp = userTimestamp;
    }

    public final int getUserType() {
        return userType;
    }

    public final void setUserType(int userType) {
        this.userType = userType;
    }
}

package com.norrovex.app.model;

import unnamed.JsonExposed;
import unnamed.JsonName;

/**
 * One leaderboard entry. The totals arrive as strings, so callers must parse them before doing
 * arithmetic.
 */
public final class LeaderboardModel {

    @JsonExposed
    @JsonName("cover_image")
    private String coverImage;

    @JsonExposed
    @JsonName("image")
    private String image;

    @JsonExposed
    @JsonName("name")
    private String name;

    /**
     * String, not a number. A missing or non-numeric value surfaces only where it is parsed.
     */
    @JsonExposed
    @JsonName("total_secs")
    private String totalSeconds;

    @JsonExposed
    @JsonName("total_videos")
    private String totalVideos;

    @JsonExposed
    @JsonName("user_id")
    private int userId;

    @JsonExposed
    @JsonName("user_timestamp")
    private String userTimestamp;

    /**
     * Starts at 1 in a constructed instance, so it reads 1 unless set or overwritten from
     * user_type.
     */
    @JsonExposed
    @JsonName("user_type")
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

/*
 * Represents one video entry parsed from JSON. The nested id object carries the video id and
 * snippet carries the descriptive text and thumbnails, while duration, views, likes and is_liked
 * are read as flat values. All counts are long, and every field has a setter, so callers can fill
 * in or change an item after parsing.
 */
package com.norrovex.app.model.youtube;

import com.norrovex.app.adapter.AdapterBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class YoutubeItem extends AdapterBaseModel {

    @Expose
    @SerializedName("id")
    private IdModel id;

    @Expose
    @SerializedName("duration")
    private long duration;

    @Expose
    @SerializedName("views")
    private long views;

    @Expose
    @SerializedName("likes")
    private long likes;

    /**
     * The JSON key is is_liked but the accessors are named isLike and setLike; when the key is
     * absent the flag stays false.
     */
    @Expose
    @SerializedName("is_liked")
    private boolean isLike;

    @Expose
    @SerializedName("snippet")
    private YoutubeSnippet snippet;

    public final long getDuration() {
        return duration;
    }

    public final IdModel getId() {
        return id;
    }

    public final long getLikes() {
        return likes;
    }

    public final YoutubeSnippet getSnippet() {
        return snippet;
    }

    public final long getViews() {
        return views;
    }

    public final boolean isLike() {
        return isLike;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setId(IdModel idModel) {
        this.id = idModel;
    }

    public final void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public final void setLikes(long likes) {
        this.likes = likes;
    }

    public final void setSnippet(YoutubeSnippet youtubeSnippet) {
        this.snippet = youtubeSnippet;
    }

    public final void setViews(long views) {
        this.views = views;
    }
}

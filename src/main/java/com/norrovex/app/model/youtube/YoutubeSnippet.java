/*
 * Mirrors the snippet object of a video resource: publication time, channel, title, description,
 * thumbnails, tags, category, live status, default audio language and the localized block. The
 * class is read-only, since Gson sets the fields reflectively and only getters are offered. Every
 * field except tags is null when its key is missing.
 */
package com.norrovex.app.model.youtube;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class YoutubeSnippet {
    @SerializedName("publishedAt")
    @Expose
    private String publishedAt;
    @SerializedName("channelId")
    @Expose
    private String channelId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("thumbnails")
    @Expose
    private YoutubeThumbnails thumbnails;
    @SerializedName("channelTitle")
    @Expose
    private String channelTitle;
    /**
     * tags starts as an empty list, so getTags returns an empty list rather than null when the
     * JSON has no tags key. getTags hands back the list itself, not a copy, so changes a caller
     * makes to it show up in this object.
     */
    @SerializedName("tags")
    @Expose
    private final List<String> tags = new ArrayList<>();
    @SerializedName("categoryId")
    @Expose
    private String categoryId;
    @SerializedName("liveBroadcastContent")
    @Expose
    private String liveBroadcastContent;
    @SerializedName("defaultAudioLanguage")
    @Expose
    private String defaultAudioLanguage;
    @SerializedName("localized")
    @Expose
    private Localized localized;

    public final String getCategoryId() {
        return categoryId;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final String getChannelTitle() {
        return channelTitle;
    }

    public final String getDefaultAudioLanguage() {
        return defaultAudioLanguage;
    }

    public final String getDescription() {
        return description;
    }

    public final String getLiveBroadcastContent() {
        return liveBroadcastContent;
    }

    public final Localized getLocalized() {
        return localized;
    }

    public final String getPublishedAt() {
        return publishedAt;
    }

    public final List<String> getTags() {
        return tags;
    }

    public final YoutubeThumbnails getThumbnails() {
        return thumbnails;
    }

    public final String getTitle() {
        return title;
    }
}

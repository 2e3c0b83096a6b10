/*
 * Generic Gson reply extending DataResponse with profile extras: the subscribed_anime list, two
 * follow flags and a total watch time read as a long.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.AnimeModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ProfileResponse<T> extends DataResponse<T> {
    /**
     * Starts empty, so a profile reply without subscribed_anime gives an empty list rather than
     * null.
     */
    @Expose
    @SerializedName("subscribed_anime")
    private final List<AnimeModel> animeModel = new ArrayList();

    @Expose
    @SerializedName("is_following")
    private boolean isFollowing;

    /**
     * Read independently of is_following. Both flags are false when their keys are missing.
     */
    @Expose
    @SerializedName("is_following_back")
    private boolean isFollowingBack;

    @Expose
    @SerializedName("total_watch_time")
    private long totalWatchTime;

    public final List<AnimeModel> getAnimeModel() {
        return this.animeModel;
    }

    public final long getTotalWatchTime() {
        return this.totalWatchTime;
    }

    public final boolean isFollowing() {
        return this.isFollowing;
    }

    public final boolean isFollowingBack() {
        return this.isFollowingBack;
    }

}

/*
 * Holds one media item read by Gson, with read-only getters. Only getPosterPath derives a value,
 * turning the relative poster path into a full image address.
 */
package com.norrovex.app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class NewAnimeModel {

    @Expose
    @SerializedName("poster_path")
    private String posterPath;

    /**
     * Starts as an empty list, so an item without genre_ids gives an empty list rather than null.
     * getIds hands out this live list, so changes made by callers stay in the model.
     */
    @Expose
    @SerializedName("genre_ids")
    private final List<Integer> ids = new ArrayList<>();

    @Expose
    @SerializedName("original_title")
    private String originalName;

    @Expose
    @SerializedName("media_type")
    private String mediaType;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("first_air_date")
    private String date;

    @Expose
    @SerializedName("overview")
    private String overview;

    @Expose
    @SerializedName("name")
    private String name;

    public final String getDate() {
        return date;
    }

    public final int getId() {
        return id;
    }

    public final List<Integer> getIds() {
        return ids;
    }

    public final String getMediaType() {
        return mediaType;
    }

    public final String getName() {
        return name;
    }

    public final String getOriginalName() {
        return originalName;
    }

    public final String getOverview() {
        return overview;
    }

    public final String getPosterPath() {
        String posterPathTemp = posterPath;
        // Throws NullPointerException when poster_path was absent or null; otherwise a value such
        // as "/abc.jpg" is appended to the fixed prefix below.
        Objects.requireNonNull(posterPathTemp);
        String fullPath = "https://image.tmdb.org/t/p/w185";
        return fullPath + posterPathTemp;
    }

}

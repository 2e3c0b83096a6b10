package com.norrovex.app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.JsonExposed;
import unnamed.JsonName;

public final class NewAnimeModel {

    @JsonExposed
    @JsonName("poster_path")
    private String posterPath;

    @JsonExposed
    @JsonName("genre_ids")
    private final List<Integer> ids = new ArrayList<>();

    @JsonExposed
    @JsonName("original_title")
    private String originalName;

    @JsonExposed
    @JsonName("media_type")
    private String mediaType;

    @JsonExposed
    @JsonName("id")
    private int id;

    @JsonExposed
    @JsonName("first_air_date")
    private String date;

    @JsonExposed
    @JsonName("overview")
    private String overview;

    @JsonExposed
    @JsonName("name")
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
        // Throws NullPointerException when posterPath is null. The relative path is appended
        // unchanged to a fixed base, e.g. "/a.jpg" gives base + "/a.jpg".
        String posterPathTemp = posterPath;
        Objects.requireNonNull(posterPathTemp);
        String fullPath = "https://image.tmdb.org/t/p/w185";
        return fullPath + posterPathTemp;
    }

}

package com.norrovex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data class representing an anime entity.
 *
 * Some string fields are initialized to empty strings. Integer fields
 * are initialized to zero. Fields annotated with @SerializedName map to
 * corresponding keys in serialized data.
 *
 * @property alternativeTitles Alternative titles (optional).
 * @property animeDub Dub flag.
 * @property animeId Unique identifier for the anime (optional).
 * @property animePopularity Numeric popularity score (optional).
 * @property animeTimestamp Timestamp of the anime entry (optional).
 * @property description Text description of the anime (optional).
 * @property genres Genres of the anime (optional).
 * @property image URL of the main image (optional).
 * @property image_tall URL of a tall image (optional).
 * @property releaseDate Date string when the anime was released (optional).
 * @property title Display title of the anime (optional).
 * @property tmdbAnimeId TMDB identifier (optional).
 * @property trailerLink Link to a trailer (optional).
 * @property userId Identifier of the user associated with the entry (optional).
 */

public final class AnimeModel {
    @SerializedName("anime_dub")
    private int animeDub;
    @SerializedName("anime_id")
    private int animeId;
    @SerializedName("tmdb_anime_id")
    private int tmdbAnimeId;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("alternative_titles")
    private String alternativeTitles;
    @SerializedName("anime_description")
    private String description;
    @SerializedName("anime_image")
    private String image;
    @SerializedName("anime_image_tall")
    private String image_tall;
    @SerializedName("anime_trailer_link")
    private String trailerLink;
    @SerializedName("anime_title")
    private String title;
    @SerializedName("genres")
    private String genres;
    @SerializedName("release_date")
    private String releaseDate;
    /**
     * Popularity is a long while the ids are ints. Keep the types matched to the serialized
     * values.
     */
    @SerializedName("anime_popularity")
    private long animePopularity;
    /**
     * The timestamp stays a raw String and is never parsed here.
     */
    @SerializedName("anime_timestamp")
    private String animeTimestamp;

    /**
     * description, genres, releaseDate and animeTimestamp are left out here and stay null until
     * set. The other strings start as "".
     */
    public AnimeModel() {
        // Initialize some string fields to empty strings
        this.title = "";
        this.alternativeTitles = "";
        this.image = "";
        this.trailerLink = "";
        this.image_tall = "";

        // Initialize integer fields to zero
        this.tmdbAnimeId = 0;
        // Java already zero-initializes these ints. The assignments only make the defaults
        // explicit.
        this.animeId = 0;
        this.userId = 0;
        this.animeDub = 0;

        // Initialize long field to zero
        this.animePopularity = 0L;
    }

    /* Getters and setters for backing properties */
    public final String getAlternativeTitles() {
        return this.alternativeTitles;
    }

    /**
     * The dub flag is an int, not a boolean, and defaults to 0.
     */
    public final int getAnimeDub() {
        return this.animeDub;
    }

    public final int getAnimeId() {
        return this.animeId;
    }

    public final long getAnimePopularity() {
        return this.animePopularity;
    }

    /**
     * May return null, because the constructor does not initialize this field.
     */
    public final String getAnimeTimestamp() {
        return this.animeTimestamp;
    }

    /**
     * May return null, because the constructor does not initialize this field.
     */
    public final String getDescription() {
        return this.description;
    }

    public final String getGenres() {
        return this.genres;
    }

    public final String getImage() {
        return this.image;
    }

    /**
     * The accessor keeps the underscore to match the field image_tall.
     */
    public final String getImage_tall() {
        return this.image_tall;
    }

    public final String getReleaseDate() {
        return this.releaseDate;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getTmdbAnimeId() {
        return this.tmdbAnimeId;
    }

    public final String getTrailerLink() {
        return this.trailerLink;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setAlternativeTitles(String alternativeTitles) {
        this.alternativeTitles = alternativeTitles;
    }

    public final void setAnimeDub(int animeDub) {
        this.animeDub = animeDub;
    }

    public final void setAnimeId(int animeId) {
        this.animeId = animeId;
    }

    public final void setAnimePopularity(long animePopularity) {
        this.animePopularity = animePopularity;
    }

    public final void setAnimeTimestamp(String animeTimestamp) {
        this.animeTimestamp = animeTimestamp;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setGenres(String genres) {
        this.genres = genres;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setImage_tall(String imageTall) {
        this.image_tall = imageTall;
    }

    public final void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTmdbAnimeId(int tmdbAnimeId) {
        this.tmdbAnimeId = tmdbAnimeId;
    }

    public final void setTrailerLink(String trailerLink) {
        this.trailerLink = trailerLink;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }
}

/*
 * Describes one upcoming video release tied to an anime: titles, images, link, season and episode
 * numbers, and release date and timestamp kept as raw strings. Most fields map to JSON keys and
 * are marked Expose. Three fields are plain state set only through setters: header text, current
 * header index and a highlight flag. With a Gson that includes only exposed fields, those three
 * are skipped in both directions and keep their defaults of null, 0 and false after parsing.
 */
package com.norrovex.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UpcomingModel {

  @Expose
  @SerializedName("anime_id")
  private int animeId;

  /**
   * The wide image and the tall image below come from separate keys. Either can be present without
   * the other.
   */
  @Expose
  @SerializedName("anime_image")
  private String animeImage;

  @Expose
  @SerializedName("anime_image_tall")
  private String animeImageTall;

  @Expose
  @SerializedName("anime_title")
  private String animeTitle;

  /**
   * Carries no annotation, so it is skipped by an expose-only Gson. A default Gson maps it under
   * the name currentHeaderItem.
   */
  private int currentHeaderItem;

  @Expose
  @SerializedName("episode_number")
  private int episodeNumber;

  /**
   * Unannotated like currentHeaderItem. It stays null unless setHeaderText is called.
   */
  private String headerText;

  /**
   * Unannotated flag that stays false after parsing with an expose-only Gson until setHighlight
   * changes it.
   */
  private boolean isHighlight;

  /**
   * Held as the raw string from upcoming_video_release_date. No date parsing or format check
   * happens in this class.
   */
  @Expose
  @SerializedName("upcoming_video_release_date")
  private String releaseDate;

  /**
   * Plain int, left at 0 when the key is absent from the JSON and the default constructor has run.
   */
  @Expose
  @SerializedName("season_number")
  private int seasonNumber;

  @Expose
  @SerializedName("season_type")
  private int seasonType;

  @Expose
  @SerializedName("upcoming_video_description")
  private String upcomingVideoDescription;

  /**
   * Identifies the upcoming video itself and is separate from animeId, which identifies the anime
   * it belongs to.
   */
  @Expose
  @SerializedName("upcoming_video_id")
  private int upcomingVideoId;

  @Expose
  @SerializedName("upcoming_video_image")
  private String upcomingVideoImage;

  @Expose
  @SerializedName("upcoming_video_link")
  private String upcomingVideoLink;

  /**
   * Another raw string, kept apart from releaseDate and filled from its own key.
   */
  @Expose
  @SerializedName("upcoming_video_timestamp")
  private String upcomingVideoTimestamp;

  @Expose
  @SerializedName("upcoming_video_title")
  private String upcomingVideoTitle;

  @Expose
  @SerializedName("upcoming_video_type")
  private int upcomingVideoType;

  public final int getAnimeId() {
    return this.animeId;
  }

  public final String getAnimeImage() {
    return this.animeImage;
  }

  public final String getAnimeImageTall() {
    return this.animeImageTall;
  }

  public final String getAnimeTitle() {
    return this.animeTitle;
  }

  public final int getCurrentHeaderItem() {
    return this.currentHeaderItem;
  }

  public final int getEpisodeNumber() {
    return this.episodeNumber;
  }

  public final String getHeaderText() {
    return this.headerText;
  }

  public final String getReleaseDate() {
    return this.releaseDate;
  }

  public final int getSeasonNumber() {
    return this.seasonNumber;
  }

  public final int getSeasonType() {
    return this.seasonType;
  }

  public final String getUpcomingVideoDescription() {
    return this.upcomingVideoDescription;
  }

  public final int getUpcomingVideoId() {
    return this.upcomingVideoId;
  }

  public final String getUpcomingVideoImage() {
    return this.upcomingVideoImage;
  }

  public final String getUpcomingVideoLink() {
    return this.upcomingVideoLink;
  }

  public final String getUpcomingVideoTimestamp() {
    return this.upcomingVideoTimestamp;
  }

  public final String getUpcomingVideoTitle() {
    return this.upcomingVideoTitle;
  }

  public final int getUpcomingVideoType() {
    return this.upcomingVideoType;
  }

  public final boolean isHighlight() {
    return this.isHighlight;
  }

  public final void setAnimeId(int animeId) {
    this.animeId = animeId;
  }

  public final void setAnimeImage(String animeImage) {
    this.animeImage = animeImage;
  }

  public final void setAnimeImageTall(String animeImageTall) {
    this.animeImageTall = animeImageTall;
  }

  public final void setAnimeTitle(String animeTitle) {
    this.animeTitle = animeTitle;
  }

  public final void setCurrentHeaderItem(int currentHeaderItem) {
    this.currentHeaderItem = currentHeaderItem;
  }

  public final void setEpisodeNumber(int episodeNumber) {
    this.episodeNumber = episodeNumber;
  }

  public final void setHeaderText(String headerText) {
    this.headerText = headerText;
  }

  public final void setHighlight(boolean isHighlight) {
    this.isHighlight = isHighlight;
  }

  public final void setReleaseDate(String releaseDate) {
    this.releaseDate = releaseDate;
  }

  public final void setSeasonNumber(int seasonNumber) {
    this.seasonNumber = seasonNumber;
  }

  public final void setSeasonType(int seasonType) {
    this.seasonType = seasonType;
  }

  public final void setUpcomingVideoDescription(String upcomingVideoDescription) {
    this.upcomingVideoDescription = upcomingVideoDescription;
  }

  public final void setUpcomingVideoId(int upcomingVideoId) {
    this.upcomingVideoId = upcomingVideoId;
  }

  public final void setUpcomingVideoImage(String upcomingVideoImage) {
    this.upcomingVideoImage = upcomingVideoImage;
  }

  public final void setUpcomingVideoLink(String upcomingVideoLink) {
    this.upcomingVideoLink = upcomingVideoLink;
  }

  public final void setUpcomingVideoTimestamp(String upcomingVideoTimestamp) {
    this.upcomingVideoTimestamp = upcomingVideoTimestamp;
  }

  public final void setUpcomingVideoTitle(String upcomingVideoTitle) {
    this.upcomingVideoTitle = upcomingVideoTitle;
  }

  public final void setUpcomingVideoType(int upcomingVideoType) {
    this.upcomingVideoType = upcomingVideoType;
  }
}

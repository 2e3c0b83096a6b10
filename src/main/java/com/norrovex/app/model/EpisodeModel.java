/*
 * Extends EpisodeBaseModel with read-only data from JSON: anime title, impression type, season
 * number and type, seconds watched and the last update time of the watch history. There are no
 * setters, so these values come only from Gson or stay at their defaults of 0 or an empty string.
 */
package com.norrovex.app.model;

public final class EpisodeModel extends com.norrovex.app.model.EpisodeBaseModel {
   @org.jetbrains.annotations.NotNull
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "anime_title")
   private final java.lang.String animeTitle;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "impression_type")
   private int impression;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "season_number")
   private int seasonNumber;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "season_type")
   private int seasonType;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_watch_secs")
   private long videoWatchSecs;
   @org.jetbrains.annotations.NotNull
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_watch_history_last_updated")
   private final java.lang.String watchHistoryTime;
   
   // Assigned here rather than inline so the values Gson sets are not replaced by inlined constants.
   public EpisodeModel() {
      super();
      animeTitle = "";
      watchHistoryTime = "";
   }
   
   @org.jetbrains.annotations.NotNull
   public final java.lang.String getAnimeTitle() {
      return animeTitle;
   }
   
   public final int getImpression() {
      return impression;
   }
   
   public final int getSeasonNumber() {
      return seasonNumber;
   }
   
   public final int getSeasonType() {
      return seasonType;
   }
   
   public final long getVideoWatchSecs() {
      return videoWatchSecs;
   }
   
   @org.jetbrains.annotations.NotNull
   public final java.lang.String getWatchHistoryTime() {
      return watchHistoryTime;
   }
}

/*
 * Describes an episode video with Gson-mapped fields for the anime id, episode number, title,
 * description, image, duration and release date, plus a postType with no JSON mapping. It extends
 * AdapterBaseModel and is open to subclassing; EpisodeModel uses that to add watch and season
 * data. The two string constants TYPE_SUB and TYPE_DUB are private and reached only through the
 * Companion getters.
 */
package com.norrovex.app.model;

public class EpisodeBaseModel extends com.norrovex.app.adapter.AdapterBaseModel {
   @org.jetbrains.annotations.NotNull
   public static final com.norrovex.app.model.EpisodeBaseModel.Companion Companion = new com.norrovex.app.model.EpisodeBaseModel.Companion();
   private static final java.lang.String TYPE_SUB = "sub";
   private static final java.lang.String TYPE_DUB = "dub";
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "anime_id")
   private int animeId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_description")
   @org.jetbrains.annotations.Nullable
   private java.lang.String description;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_duration")
   private int duration;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "episode_number")
   private int episode;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_image")
   @org.jetbrains.annotations.NotNull
   private java.lang.String image = "";
   private int postType;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_release_date")
   @org.jetbrains.annotations.Nullable
   private java.lang.String releaseDate;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_title")
   @org.jetbrains.annotations.Nullable
   private java.lang.String title;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_id")
   private int videoId;
   
   public EpisodeBaseModel() {
      super();
   }
   
   public final int getAnimeId() {
      return animeId;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getDescription() {
      return description;
   }
   
   public final int getDuration() {
      return duration;
   }
   
   public final int getEpisode() {
      return episode;
   }
   
   @org.jetbrains.annotations.NotNull
   public final java.lang.String getImage() {
      return image;
   }
   
   public final int getPostType() {
      return postType;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getReleaseDate() {
      return releaseDate;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getTitle() {
      return title;
   }
   
   public final int getVideoId() {
      return videoId;
   }
   
   public final void setAnimeId(int animeId) {
      this.animeId = animeId;
   }
   
   public final void setDescription(@org.jetbrains.annotations.Nullable
   java.lang.String description) {
      this.description = description;
   }
   
   public final void setDuration(int duration) {
      this.duration = duration;
   }
   
   public final void setEpisode(int episode) {
      this.episode = episode;
   }
   
   public final void setImage(@org.jetbrains.annotations.NotNull
   java.lang.String image) {
      this.image = image;
   }
   
   public final void setPostType(int postType) {
      this.postType = postType;
   }
   
   public final void setReleaseDate(@org.jetbrains.annotations.Nullable
   java.lang.String releaseDate) {
      this.releaseDate = releaseDate;
   }
   
   public final void setTitle(@org.jetbrains.annotations.Nullable
   java.lang.String title) {
      this.title = title;
   }
   
   public final void setVideoId(int videoId) {
      this.videoId = videoId;
   }
   
   /**
    * Private constructor; the single instance is the static Companion field, and its getters
    * return the private TYPE_DUB and TYPE_SUB values.
    */
   public static final class Companion {
      
      private Companion() {
         super();
      }
      
      @org.jetbrains.annotations.NotNull
      public final java.lang.String getTYPE_DUB() {
         return EpisodeBaseModel.TYPE_DUB;
      }
      
      @org.jetbrains.annotations.NotNull
      public final java.lang.String getTYPE_SUB() {
         return EpisodeBaseModel.TYPE_SUB;
      }
   }
}

/*
 * Pairs a genre id with its title, mapped from genre_id and genre_title and both marked @Expose.
 * The id is a primitive int, so a missing key gives 0, while a missing title stays null.
 */
package com.norrovex.app.model;

public final class GenreListModel {
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "genre_id")
   private int genreId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "genre_title")
   @org.jetbrains.annotations.Nullable
   private java.lang.String genreTitle;
   
   public GenreListModel() {
      super();
   }
   
   public final int getGenreId() {
      return genreId;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getGenreTitle() {
      return genreTitle;
   }
   
   public final void setGenreId(int genreId) {
      this.genreId = genreId;
   }
   
   public final void setGenreTitle(@org.jetbrains.annotations.Nullable
   java.lang.String genreTitle) {
      this.genreTitle = genreTitle;
   }
}

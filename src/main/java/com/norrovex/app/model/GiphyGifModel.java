/*
 * Holds one rendition read from JSON: a URL plus width and height kept as strings. There are no
 * setters, so values come only from Gson. Any absent key leaves its field null, and width and
 * height need parsing before numeric use.
 */
package com.norrovex.app.model;

public final class GiphyGifModel {
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "height")
   @org.jetbrains.annotations.Nullable
   private java.lang.String height;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "url")
   @org.jetbrains.annotations.Nullable
   private java.lang.String url;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "width")
   @org.jetbrains.annotations.Nullable
   private java.lang.String width;
   
   public GiphyGifModel() {
      super();
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getHeight() {
      return height;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getUrl() {
      return url;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getWidth() {
      return width;
   }
}

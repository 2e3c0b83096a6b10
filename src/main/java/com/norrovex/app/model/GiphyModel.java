/*
 * Groups two GiphyGifModel renditions read by Gson: preview from the fixed_height_small key and
 * original from the original key. Either stays null when its key is missing, so both need a null
 * check before use.
 */
package com.norrovex.app.model;

public final class GiphyModel {
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "fixed_height_small")
   @org.jetbrains.annotations.Nullable
   private com.norrovex.app.model.GiphyGifModel preview;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "original")
   @org.jetbrains.annotations.Nullable
   private com.norrovex.app.model.GiphyGifModel original;
   
   public GiphyModel() {
      super();
   }
   
   @org.jetbrains.annotations.Nullable
   public final com.norrovex.app.model.GiphyGifModel getOriginal() {
      return original;
   }
   
   @org.jetbrains.annotations.Nullable
   public final com.norrovex.app.model.GiphyGifModel getPreview() {
      return preview;
   }
}

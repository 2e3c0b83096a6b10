/*
 * Wraps the JSON images object in a GiphyModel as an AdapterBaseModel item. The field starts as a
 * new GiphyModel, so getGiphyModel returns non-null even when the images key is absent.
 */
package com.norrovex.app.model;

public final class GiphyBaseModel extends com.norrovex.app.adapter.AdapterBaseModel {
   @org.jetbrains.annotations.NotNull
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "images")
   private final com.norrovex.app.model.GiphyModel giphyModel = new com.norrovex.app.model.GiphyModel();
   
   public GiphyBaseModel() {
      super();
   }
   
   @org.jetbrains.annotations.NotNull
   public final com.norrovex.app.model.GiphyModel getGiphyModel() {
      return giphyModel;
   }
}

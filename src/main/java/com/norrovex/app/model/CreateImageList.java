/*
 * Describes one image of a post as four nullable strings: name, path, width and height. There is
 * no @SerializedName, so when CreatePostModel turns a list of these into imageJson with Gson, the
 * JSON keys are exactly these field names. Renaming a field would leave it null when older JSON is
 * read.
 */
package com.norrovex.app.model;

public final class CreateImageList {
   @org.jetbrains.annotations.Nullable
   private java.lang.String height;
   @org.jetbrains.annotations.Nullable
   private java.lang.String name;
   @org.jetbrains.annotations.Nullable
   private java.lang.String path;
   @org.jetbrains.annotations.Nullable
   private java.lang.String width;
   
   public CreateImageList() {
      super();
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getHeight() {
      return height;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getName() {
      return name;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getPath() {
      return path;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getWidth() {
      return width;
   }
   
   public final void setHeight(@org.jetbrains.annotations.Nullable
   java.lang.String height) {
      this.height = height;
   }
   
   public final void setName(@org.jetbrains.annotations.Nullable
   java.lang.String name) {
      this.name = name;
   }
   
   public final void setPath(@org.jetbrains.annotations.Nullable
   java.lang.String path) {
      this.path = path;
   }
   
   public final void setWidth(@org.jetbrains.annotations.Nullable
   java.lang.String width) {
      this.width = width;
   }
}

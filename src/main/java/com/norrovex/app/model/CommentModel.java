/*
 * Holds one comment on a video as read from JSON. Every field is marked @Expose, so it is also
 * read by a Gson limited to exposed fields. The text fields comment and name are stored as
 * received and passed through AppHelper.unescapeJavaString each time they are read. The getters
 * therefore return a processed form, while the setters store raw input.
 */
package com.norrovex.app.model;

import com.norrovex.app.helper.AppHelper;

public final class CommentModel {
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "comment")
   private java.lang.String comment;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "comment_id")
   private int commentId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "comment_timestamp")
   @org.jetbrains.annotations.Nullable
   private java.lang.String commentTimestamp;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "image")
   @org.jetbrains.annotations.Nullable
   private java.lang.String image;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "name")
   private java.lang.String name;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "user_id")
   private int userId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "video_id")
   private int videoId;
   
   public CommentModel() {
      super();
   }
   
   /**
    * A value stored by setComment is not returned verbatim, since it goes through
    * unescapeJavaString on the way out. The field itself is never rewritten, so repeated calls
    * start from the same stored text.
    */
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getComment() {
      return AppHelper.INSTANCE.unescapeJavaString(comment);
   }
   
   public final int getCommentId() {
      return commentId;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getCommentTimestamp() {
      return commentTimestamp;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getImage() {
      return image;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getName() {
      return AppHelper.INSTANCE.unescapeJavaString(name);
   }
   
   public final int getUserId() {
      return userId;
   }
   
   public final int getVideoId() {
      return videoId;
   }
   
   public final void setComment(@org.jetbrains.annotations.Nullable
   java.lang.String comment) {
      this.comment = comment;
   }
   
   public final void setCommentId(int commentId) {
      this.commentId = commentId;
   }
   
   public final void setCommentTimestamp(@org.jetbrains.annotations.Nullable
   java.lang.String commentTimestamp) {
      this.commentTimestamp = commentTimestamp;
   }
   
   public final void setImage(@org.jetbrains.annotations.Nullable
   java.lang.String image) {
      this.image = image;
   }
   
   public final void setName(@org.jetbrains.annotations.Nullable
   java.lang.String name) {
      this.name = name;
   }
   
   public final void setUserId(int userId) {
      this.userId = userId;
   }
   
   public final void setVideoId(int videoId) {
      this.videoId = videoId;
   }
}

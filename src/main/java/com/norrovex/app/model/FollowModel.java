/*
 * Represents one user in a follow list, with Gson-mapped profile and relation fields plus local UI
 * state that has no JSON mapping: viewType and the loading and selected flags. TYPE_FOLLOWING is 1
 * and TYPE_FOLLOWER is 2. Only some fields have setters: followBack, image, name, userProfilStatus
 * and the UI fields. Ids, timestamps and the other statuses therefore stay as Gson set them.
 */
package com.norrovex.app.model;

import com.norrovex.app.helper.AppHelper;

public final class FollowModel {
   public static final int TYPE_FOLLOWER = 2;
   public static final int TYPE_FOLLOWING = 1;
   @org.jetbrains.annotations.NotNull
   public static final com.norrovex.app.model.FollowModel.Companion Companion = new com.norrovex.app.model.FollowModel.Companion();
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "cover_image")
   @org.jetbrains.annotations.Nullable
   private java.lang.String coverImage;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "following_back")
   private int followBack;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "follower_id")
   private int followerId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "follower_timestamp")
   @org.jetbrains.annotations.Nullable
   private java.lang.String followerTimestamp;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "follower_user_id")
   private int followerUserId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "following_user_id")
   private int followingUserId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "image")
   @org.jetbrains.annotations.Nullable
   private java.lang.String image;
   private boolean isLoading;
   private boolean isSelected;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "name")
   @org.jetbrains.annotations.Nullable
   private java.lang.String name;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "post_id")
   private int postId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "user_id")
   private int userId;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "user_profile_status")
   private int userProfilStatus;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "user_status")
   private int userStatus;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "user_timestamp")
   @org.jetbrains.annotations.Nullable
   private java.lang.String userTimestamp;
   @com.google.gson.annotations.Expose
   @com.google.gson.annotations.SerializedName(value = "user_type")
   private int userType;
   private int viewType;
   
   public FollowModel() {
      super();
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getCoverImage() {
      return coverImage;
   }
   
   public final int getFollowBack() {
      return followBack;
   }
   
   public final int getFollowerId() {
      return followerId;
   }
   
   public final int getFollowerUserId() {
      return followerUserId;
   }
   
   public final int getFollowingUserId() {
      return followingUserId;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getImage() {
      return image;
   }
   
   // The name is decoded twice.
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getName() {
      // setName stores the raw string. This getter applies unescapeJavaString to the output of a
      // first unescapeJavaString call, so a name set and read back may differ from the input. The
      // field itself is never changed.
      AppHelper helper = AppHelper.INSTANCE;
      return helper.unescapeJavaString(helper.unescapeJavaString(name));
   }
   
   public final int getPostId() {
      return postId;
   }
   
   public final int getUserId() {
      return userId;
   }
   
   public final int getUserProfilStatus() {
      return userProfilStatus;
   }
   
   public final int getUserStatus() {
      return userStatus;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getUserTimestamp() {
      return userTimestamp;
   }
   
   public final int getUserType() {
      return userType;
   }
   
   public final int getViewType() {
      return viewType;
   }
   
   public final boolean isLoading() {
      return isLoading;
   }
   
   public final boolean isSelected() {
      return isSelected;
   }
   
   public final void setFollowBack(int followBack) {
      this.followBack = followBack;
   }
   
   public final void setImage(@org.jetbrains.annotations.Nullable
   java.lang.String image) {
      this.image = image;
   }
   
   public final void setLoading(boolean isLoading) {
      this.isLoading = isLoading;
   }
   
   public final void setName(@org.jetbrains.annotations.Nullable
   java.lang.String name) {
      this.name = name;
   }
   
   public final void setSelected(boolean isSelected) {
      this.isSelected = isSelected;
   }
   
   public final void setUserProfilStatus(int userProfilStatus) {
      this.userProfilStatus = userProfilStatus;
   }
   
   public final void setViewType(int viewType) {
      this.viewType = viewType;
   }
   
   /**
    * Private constructor and no members; reached only through the static Companion field.
    */
   public static final class Companion {
      
      private Companion() {
         super();
      }
   }
}

/*
 * Holds one user account and profile as exchanged with the server through Gson. The record
 * includes identity, login and token strings, counts, privacy and status codes, and a few flags.
 * Almost every field is marked Expose with a SerializedName key. purchase_active has a key but no
 * Expose, and isSelected has neither, so a Gson that includes only exposed fields leaves those two
 * at their defaults. The getName method unescapes on read, and every other accessor reads or
 * writes a field directly.
 */
package com.norrovex.app.model;

import com.norrovex.app.helper.AppHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserModel {

  /**
   * Both token fields are plain strings and are returned exactly as stored.
   */
  @Expose
  @SerializedName("social_auth_token")
  private String authToken;

  @Expose
  @SerializedName("cover_image")
  private String coverImage;

  @Expose
  @SerializedName("email")
  private String email;

  @Expose
  @SerializedName("social_fcm_token")
  private String fcmToken;

  /**
   * No setter exists for this field, so among the shown methods only deserialization fills it.
   */
  @Expose
  @SerializedName("group_request_id")
  private int groupRequestId;

  @Expose
  @SerializedName("image")
  private String image;

  @Expose
  @SerializedName("intro_shown")
  private int introShown;

  /**
   * Not marked Expose, so an expose-only Gson neither reads nor writes it. It is an int, and
   * isPurchaseActive returns it as an int rather than a boolean.
   */
  @SerializedName("purchase_active")
  private int isPurchaseActive;

  /**
   * Has no annotation at all. A default Gson maps it under the name isSelected.
   */
  private boolean isSelected;

  @Expose
  @SerializedName("user_blocked")
  private boolean isUserBlocked;

  @Expose
  @SerializedName("login_type")
  private String loginType;

  @Expose
  @SerializedName("name")
  private String name;

  @Expose
  @SerializedName("profile_link")
  private String profileShareLink;

  /**
   * A boxed Integer starting at 0. Because setRated accepts null, getRated can return null, and
   * unboxing that result into an int throws a NullPointerException.
   */
  @Expose
  @SerializedName("social_app_rated")
  private Integer rated = 0;

  @Expose
  @SerializedName("socialId")
  private String socialId;

  @Expose
  @SerializedName("total_followers")
  private int totalFollowers;

  @Expose
  @SerializedName("total_following")
  private int totalFollowing;

  @Expose
  @SerializedName("total_posts")
  private int totalPosts;

  @Expose
  @SerializedName("user_id")
  private int userId;

  /**
   * Filled from the key group_member_id despite the field's name.
   */
  @Expose
  @SerializedName("group_member_id")
  private int userMemberId;

  /**
   * Filled from followers_privacy and starts at 1 when the object is constructed.
   */
  @Expose
  @SerializedName("followers_privacy")
  private int userPrivacy = 1;

  @Expose
  @SerializedName("user_profile_status")
  private int userProfileStatus;

  @Expose
  @SerializedName("user_status")
  private int userStatus;

  @Expose
  @SerializedName("user_timestamp")
  private String userTimestamp;

  /**
   * Starts at 1 when the object is constructed, so a payload without user_type leaves it at 1.
   */
  @Expose
  @SerializedName("user_type")
  private int userType = 1;

  public final String getAuthToken() {
    return this.authToken;
  }

  public final String getCoverImage() {
    return this.coverImage;
  }

  public final String getEmail() {
    return this.email;
  }

  public final String getFcmToken() {
    return this.fcmToken;
  }

  public final int getGroupRequestId() {
    return this.groupRequestId;
  }

  public final String getImage() {
    return this.image;
  }

  public final int getIntroShown() {
    return this.introShown;
  }

  public final String getLoginType() {
    return this.loginType;
  }

  public final String getName() {
    // Unescapes the stored name on every read. A name passed back through setName is stored in its
    // unescaped form.
    return AppHelper.INSTANCE.unescapeJavaString(this.name);
  }

  public final String getProfileShareLink() {
    return this.profileShareLink;
  }

  public final Integer getRated() {
    return this.rated;
  }

  public final String getSocialId() {
    return this.socialId;
  }

  public final int getTotalFollowers() {
    return this.totalFollowers;
  }

  public final int getTotalFollowing() {
    return this.totalFollowing;
  }

  public final int getTotalPosts() {
    return this.totalPosts;
  }

  public final int getUserId() {
    return this.userId;
  }

  public final int getUserMemberId() {
    return this.userMemberId;
  }

  public final int getUserPrivacy() {
    return this.userPrivacy;
  }

  public final int getUserProfileStatus() {
    return this.userProfileStatus;
  }

  public final int getUserStatus() {
    return this.userStatus;
  }

  public final String getUserTimestamp() {
    return this.userTimestamp;
  }

  public final int getUserType() {
    return this.userType;
  }

  public final int isPurchaseActive() {
    return this.isPurchaseActive;
  }

  public final boolean isSelected() {
    return this.isSelected;
  }

  public final boolean isUserBlocked() {
    return this.isUserBlocked;
  }

  public final void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  public final void setCoverImage(String coverImage) {
    this.coverImage = coverImage;
  }

  public final void setEmail(String email) {
    this.email = email;
  }

  public final void setFcmToken(String fcmToken) {
    this.fcmToken = fcmToken;
  }

  public final void setImage(String image) {
    this.image = image;
  }

  public final void setIntroShown(int introShown) {
    this.introShown = introShown;
  }

  public final void setLoginType(String loginType) {
    this.loginType = loginType;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setProfileShareLink(String profileShareLink) {
    this.profileShareLink = profileShareLink;
  }

  public final void setPurchaseActive(int isPurchaseActive) {
    this.isPurchaseActive = isPurchaseActive;
  }

  public final void setRated(Integer rated) {
    this.rated = rated;
  }

  public final void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  public final void setSocialId(String socialId) {
    this.socialId = socialId;
  }

  public final void setTotalFollowers(int totalFollowers) {
    this.totalFollowers = totalFollowers;
  }

  public final void setTotalFollowing(int totalFollowing) {
    this.totalFollowing = totalFollowing;
  }

  public final void setTotalPosts(int totalPosts) {
    this.totalPosts = totalPosts;
  }

  public final void setUserId(int userId) {
    this.userId = userId;
  }

  public final void setUserMemberId(int userMemberId) {
    this.userMemberId = userMemberId;
  }

  public final void setUserPrivacy(int userPrivacy) {
    this.userPrivacy = userPrivacy;
  }

  public final void setUserProfileStatus(int userProfileStatus) {
    this.userProfileStatus = userProfileStatus;
  }

  public final void setUserStatus(int userStatus) {
    this.userStatus = userStatus;
  }

  public final void setUserTimestamp(String userTimestamp) {
    this.userTimestamp = userTimestamp;
  }

  public final void setUserType(int userType) {
    this.userType = userType;
  }
}

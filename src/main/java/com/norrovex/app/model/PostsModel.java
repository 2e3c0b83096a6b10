/*
 * Holds one feed post and a summary of its author, filled from JSON by Gson through the
 * SerializedName keys and extending AdModel. Most members are plain accessors, but a few derive
 * their results. Text getters unescape the stored strings through AppHelper on every read.
 * Metadata is kept as raw JSON and parsed into RichViewData only when asked for. Poll options live
 * either as a list or as a JSON string, and setOptionsGson clears the list so that getOptionsList
 * falls back to parsing the string.
 */
package com.norrovex.app.model;

import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.helper.richView.RichViewData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public final class PostsModel extends AdModel {

  /**
   * Shared instance of the stateless nested Companion, built through its public constructor with a
   * null marker.
   */
  public static final Companion Companion = new Companion(null);

  public static final int COMMENT_TYPE_FRIENDS = 2;

  public static final int COMMENT_TYPE_ONLY_ME = 3;

  public static final int COMMENT_TYPE_PUBIC = 1;

  public static final int POST_PIN = 2;

  public static final int TYPE_TEXT_IMAGE_POST = 17;

  @SerializedName("cover_image")
  private String coverImage;

  /**
   * This and the other fields without SerializedName (image sizes, itemVisible, videoPos,
   * isVideoPlaying, isShowLogo, wallPostType, optionsGson) are changed here only through their
   * setters. A Gson with default naming still maps each one under its own field name.
   */
  private int creatingPostStatus;

  /**
   * There are four fixed image slots, filled from the keys post_image1 to post_image4. No count or
   * list ties them together, so any of them may be null independently of the others.
   */
  @SerializedName("post_image1")
  private String image1;

  @SerializedName("post_image2")
  private String image2;

  @SerializedName("post_image3")
  private String image3;

  @SerializedName("post_image4")
  private String image4;

  private int imageHeight;

  private int imageSize;

  private int imageWidth;

  @SerializedName("post_is_friend")
  private boolean isFriend;

  private boolean isShowLogo;

  private boolean isVideoPlaying;

  /**
   * Starts at 1 rather than 0 when the object is constructed.
   */
  private int itemVisible = 1;

  /**
   * Kept as raw JSON text and turned into RichViewData only on demand by getMetaData.
   */
  @SerializedName("post_metadata")
  private String metaDataString;

  /**
   * Poll entries parsed directly from the options key. When this list is null, getOptionsList
   * reads the optionsGson string instead.
   */
  @SerializedName("options")
  private List<PollModel> options;

  private String optionsGson;

  @SerializedName("post_background_type")
  private String postBackgroundType;

  /**
   * Starts at 1, the same value as COMMENT_TYPE_PUBIC; COMMENT_TYPE_FRIENDS (2) and
   * COMMENT_TYPE_ONLY_ME (3) are the other named values.
   */
  @SerializedName("post_comment_type")
  private int postCommentType = 1;

  @SerializedName("post_font_type")
  private int postFontType;

  @SerializedName("post_hidden")
  private int postHidden;

  @SerializedName("post_id")
  private int postId;

  @SerializedName("post_impression_type")
  private String postImpressionType;

  @SerializedName("post_timestamp")
  private String postTimestamp;

  /**
   * The key post_content_type fills postType, while the key post_type fills serverPostType below.
   * Keep the two apart when mapping payloads.
   */
  @SerializedName("post_content_type")
  private int postType;

  @SerializedName("post_type")
  private int serverPostType;

  @SerializedName("total_comments")
  private int totalComments;

  @SerializedName("total_likes")
  private int totalLikes;

  @SerializedName("user_id")
  private int userId;

  /**
   * The author's image comes from the bare key image, not from a post-prefixed key.
   */
  @SerializedName("image")
  private String userImage;

  @SerializedName("user_status")
  private int userStatus;

  @SerializedName("user_timestamp")
  private String userTimestamp;

  @SerializedName("user_total_followers")
  private int userTotalFollowers;

  @SerializedName("user_total_following")
  private int userTotalFollowing;

  @SerializedName("user_total_posts")
  private int userTotalPosts;

  /**
   * Filled from the key user_total_watch_secs as it stands. No unit conversion happens anywhere in
   * this class.
   */
  @SerializedName("user_total_watch_secs")
  private long userTotalWatchMinutes;

  @SerializedName("user_type")
  private int userType = 1;

  @SerializedName("video_id")
  private int videoId;

  @SerializedName("video_link")
  private String videoLink;

  private int videoPos;

  @SerializedName("video_views")
  private long views;

  /**
   * Defaults to an empty string rather than null when the object is constructed.
   */
  private String wallPostType = "";

  @SerializedName("youtube_video_id")
  private String youtubeVideoId;

  /**
   * Stored exactly as received. Only getContent unescapes it.
   */
  @SerializedName("post_content")
  private String content = "";

  @SerializedName("name")
  private String userName = "";

  /**
   * Unescapes on every read and leaves the stored text untouched. For that reason,
   * setContent(getContent()) stores the unescaped form, and the next read unescapes that form once
   * more.
   */
  public final String getContent() {
    return AppHelper.INSTANCE.unescapeJavaString(content);
  }

  public final String getCoverImage() {
    return this.coverImage;
  }

  public final int getCreatingPostStatus() {
    return this.creatingPostStatus;
  }

  public final String getImage1() {
    return this.image1;
  }

  public final String getImage2() {
    return this.image2;
  }

  public final String getImage3() {
    return this.image3;
  }

  public final String getImage4() {
    return this.image4;
  }

  public final int getImageHeight() {
    return this.imageHeight;
  }

  public final int getImageSize() {
    return this.imageSize;
  }

  public final int getImageWidth() {
    return this.imageWidth;
  }

  public final int getItemVisible() {
    return this.itemVisible;
  }

  // Returns null when the metadata JSON can't be parsed.
  public final RichViewData getMetaData() {
    RichViewData metaData = null;
    try {
      // A fresh Gson parses the string on every call, so each call returns a distinct RichViewData
      // and edits to it are not kept. A null metaDataString also yields null, because Gson returns
      // null for null input.
      metaData = new Gson().fromJson(this.metaDataString, RichViewData.class);
    } catch (Exception e) {
    }
    return metaData;
  }

  public final String getMetaDataString() {
    return this.metaDataString;
  }

  public final List<PollModel> getOptions() {
    return this.options;
  }

  public final String getOptionsGson() {
    // Serializes the live options list, not the stored optionsGson string. For example, after
    // setOptionsGson has cleared options, this returns the JSON literal null instead of the string
    // that was set.
    String json = new Gson().toJson(this.options);
    return json;
  }

  // Falls back to the serialized options when the list itself is not set.
  public final List<PollModel> getOptionsList() {
    List<PollModel> list = this.options;
    if (list != null) {
      return list;
    }
    // The parsed result is not cached back into options, so every call parses again. A null
    // optionsGson gives null. Malformed JSON throws, because nothing here catches it, unlike
    // getMetaData.
    return new Gson().fromJson(this.optionsGson, new TypeToken<ArrayList<PollModel>>() {}.getType());
  }

  public final String getPostBackgroundType() {
    return this.postBackgroundType;
  }

  public final int getPostCommentType() {
    return this.postCommentType;
  }

  public final int getPostFontType() {
    return this.postFontType;
  }

  public final int getPostHidden() {
    return this.postHidden;
  }

  public final int getPostId() {
    return this.postId;
  }

  public final String getPostImpressionType() {
    return this.postImpressionType;
  }

  public final String getPostTimestamp() {
    return this.postTimestamp;
  }

  public final int getPostType() {
    return this.postType;
  }

  public final int getServerPostType() {
    return this.serverPostType;
  }

  public final int getTotalComments() {
    return this.totalComments;
  }

  public final int getTotalLikes() {
    return this.totalLikes;
  }

  public final int getUserId() {
    return this.userId;
  }

  public final String getUserImage() {
    return this.userImage;
  }

  public final String getUserName() {
    // Same rule as getContent: the stored name stays escaped, and every read unescapes it.
    return AppHelper.INSTANCE.unescapeJavaString(userName);
  }

  public final int getUserStatus() {
    return this.userStatus;
  }

  public final String getUserTimestamp() {
    return this.userTimestamp;
  }

  public final int getUserTotalFollowers() {
    return this.userTotalFollowers;
  }

  public final int getUserTotalFollowing() {
    return this.userTotalFollowing;
  }

  public final int getUserTotalPosts() {
    return this.userTotalPosts;
  }

  public final long getUserTotalWatchMinutes() {
    return this.userTotalWatchMinutes;
  }

  public final int getUserType() {
    return this.userType;
  }

  public final int getVideoId() {
    return this.videoId;
  }

  public final String getVideoLink() {
    return this.videoLink;
  }

  public final int getVideoPos() {
    return this.videoPos;
  }

  public final long getViews() {
    return this.views;
  }

  public final String getWallPostType() {
    return this.wallPostType;
  }

  public final String getYoutubeVideoId() {
    return this.youtubeVideoId;
  }

  public final boolean isFriend() {
    return this.isFriend;
  }

  public final boolean isShowLogo() {
    return this.isShowLogo;
  }

  public final boolean isVideoPlaying() {
    return this.isVideoPlaying;
  }

  public final void setContent(String value) {
    this.content = value;
  }

  public final void setCoverImage(String coverImage) {
    this.coverImage = coverImage;
  }

  public final void setCreatingPostStatus(int creatingPostStatus) {
    this.creatingPostStatus = creatingPostStatus;
  }

  public final void setFriend(boolean isFriend) {
    this.isFriend = isFriend;
  }

  public final void setImage1(String image1) {
    this.image1 = image1;
  }

  public final void setImage2(String image2) {
    this.image2 = image2;
  }

  public final void setImage3(String image3) {
    this.image3 = image3;
  }

  public final void setImage4(String image4) {
    this.image4 = image4;
  }

  public final void setImageHeight(int imageHeight) {
    this.imageHeight = imageHeight;
  }

  public final void setImageSize(int imageSize) {
    this.imageSize = imageSize;
  }

  public final void setImageWidth(int imageWidth) {
    this.imageWidth = imageWidth;
  }

  public final void setItemVisible(int itemVisible) {
    this.itemVisible = itemVisible;
  }

  public final void setMetaDataString(String metaDataString) {
    this.metaDataString = metaDataString;
  }

  /**
   * A non-null list set here takes priority over any stored optionsGson in getOptionsList.
   */
  public final void setOptions(List<PollModel> options) {
    this.options = options;
  }

  public final void setOptionsGson(String optionsGson) {
    // Clearing options first is what makes getOptionsList read the new string. Without it, a list
    // set earlier would keep being returned.
    this.options = null;
    this.optionsGson = optionsGson;
  }

  public final void setPostBackgroundType(String postBackgroundType) {
    this.postBackgroundType = postBackgroundType;
  }

  public final void setPostCommentType(int postCommentType) {
    this.postCommentType = postCommentType;
  }

  public final void setPostFontType(int postFontType) {
    this.postFontType = postFontType;
  }

  public final void setPostHidden(int postHidden) {
    this.postHidden = postHidden;
  }

  public final void setPostId(int postId) {
    this.postId = postId;
  }

  public final void setPostImpressionType(String postImpressionType) {
    this.postImpressionType = postImpressionType;
  }

  public final void setPostTimestamp(String postTimestamp) {
    this.postTimestamp = postTimestamp;
  }

  public final void setPostType(int postType) {
    this.postType = postType;
  }

  public final void setServerPostType(int serverPostType) {
    this.serverPostType = serverPostType;
  }

  public final void setShowLogo(boolean isShowLogo) {
    this.isShowLogo = isShowLogo;
  }

  public final void setTotalComments(int totalComments) {
    this.totalComments = totalComments;
  }

  public final void setTotalLikes(int totalLikes) {
    this.totalLikes = totalLikes;
  }

  public final void setUserId(int userId) {
    this.userId = userId;
  }

  public final void setUserImage(String userImage) {
    this.userImage = userImage;
  }

  public final void setUserName(String userName) {
    this.userName = userName;
  }

  public final void setUserStatus(int userStatus) {
    this.userStatus = userStatus;
  }

  public final void setUserTimestamp(String userTimestamp) {
    this.userTimestamp = userTimestamp;
  }

  public final void setUserTotalFollowers(int userTotalFollowers) {
    this.userTotalFollowers = userTotalFollowers;
  }

  public final void setUserTotalFollowing(int userTotalFollowing) {
    this.userTotalFollowing = userTotalFollowing;
  }

  public final void setUserTotalPosts(int userTotalPosts) {
    this.userTotalPosts = userTotalPosts;
  }

  public final void setUserTotalWatchMinutes(long userTotalWatchMinutes) {
    this.userTotalWatchMinutes = userTotalWatchMinutes;
  }

  public final void setUserType(int userType) {
    this.userType = userType;
  }

  public final void setVideoId(int videoId) {
    this.videoId = videoId;
  }

  public final void setVideoLink(String videoLink) {
    this.videoLink = videoLink;
  }

  public final void setVideoPlaying(boolean isVideoPlaying) {
    this.isVideoPlaying = isVideoPlaying;
  }

  public final void setVideoPos(int videoPos) {
    this.videoPos = videoPos;
  }

  public final void setViews(long views) {
    this.views = views;
  }

  public final void setWallPostType(String wallPostType) {
    this.wallPostType = wallPostType;
  }

  public final void setYoutubeVideoId(String youtubeVideoId) {
    this.youtubeVideoId = youtubeVideoId;
  }

  public static final class Companion {

    private Companion() {}

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}

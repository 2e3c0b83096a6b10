/*
 * Holds one notification row as Gson decodes it from JSON. The row is one flat object that carries
 * the notification's own fields, the post it points to, that post's poll options and a second user
 * described by the potential_user_* keys. Plain getters and setters expose each field.
 * getPostsModel and getPotentalUserModel split the flat data into a new PostsModel or UserModel
 * for code that works with those types. Each call builds its object from the current field values,
 * so a setter called here is only seen by models built after it.
 */
package com.norrovex.app.model;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class NotificationListModel {

    /**
     * Read from notification_id. Neither builder copies it, so it is reached only through
     * getNotificationId.
     */
    @SerializedName("notification_id")
    private int notificationId;


    @SerializedName("post_id")
    private int postId;

    @SerializedName("post_user_id")
    private int postUserId;

    @SerializedName("post_user_image")
    private String postUserImage;
    @SerializedName("post_user_name")
    private String postUsername;

    @SerializedName("post_content")
    private String content;

    /**
     * Filled from post_content_type, not from post_type. getPostsModel passes this value to
     * setPostType and the post_type value below to setServerPostType, so swapping the two keys
     * would swap both PostsModel fields.
     */
    @SerializedName("post_content_type")
    private int postType;


    @SerializedName("post_type")
    private int serverPostType;


    /**
     * The images use four fixed slots rather than a list. getPostsModel copies each into the
     * PostsModel slot with the same number, and any slot missing from the JSON stays null.
     */
    @SerializedName("post_image1")
    private String image1;

    @SerializedName("post_image2")
    private String image2;

    @SerializedName("post_image3")
    private String image3;

    @SerializedName("post_image4")
    private String image4;


    /**
     * Height and width are plain ints, so a missing key reads as 0 rather than null. Both are
     * passed to PostsModel unchanged.
     */
    @SerializedName("post_image_height")
    private int imageHeight;


    @SerializedName("post_image_width")
    private int imageWidth;


    @SerializedName("post_timestamp")
    private String postTimestamp;

    @SerializedName("post_background_type")
    private String postBackgroundType;

    @SerializedName("post_font_type")
    private int postFontType;

    @Expose
    @SerializedName("options")
    private List<PollModel> options;

    /**
     * This is a boxed Integer. It stays 0 when total_likes is absent, because Gson uses the
     * implicit no-arg constructor and so this initializer runs. An explicit JSON null or
     * setLikes(null) makes it null, and getPostsModel then maps it to 0.
     */
    @SerializedName("total_likes")
    private Integer likes = 0;


    @Expose
    @SerializedName("post_hidden")
    private int postHidden;


    /**
     * Numeric code for the kind of notification. Nothing in this class reads or checks it.
     */
    @SerializedName("notification_type")
    private int notificationType;


    @SerializedName("notification_timestamp")
    private String notificationTimestamp;


    /**
     * Read from user_id and kept apart from potentialUserId. getPotentalUserModel uses only the
     * potential_user_id value.
     */
    @SerializedName("user_id")
    private int userId;

    @SerializedName("potential_user_name")
    private String potentialUserName;

    @SerializedName("potential_user_image")
    private String potentialUserImage;

    @SerializedName("potential_user_cover_image")
    private String potentialUserCoverImage;

    @SerializedName("potential_user_timestamp")
    private String potentialUserTimestamp;


    @SerializedName("potential_user_type")
    private int potentialUserType;

    @SerializedName("potential_user_status")
    private int potentialUserStatus;


    @SerializedName("potential_user_id")
    private int potentialUserId;

    /**
     * Stored as an int, not a boolean. The class compares it with nothing, and IS_READ below gives
     * the value 1 a name.
     */
    @SerializedName("is_read")
    private int read;


    @SerializedName("user_status")
    private int userStatus;


    /**
     * Defaults to 1 when post_comment_type is missing from the JSON. Because the field is a
     * primitive, an explicit JSON null also leaves it at 1, since Gson does not assign null to
     * primitive fields.
     */
    @Expose
    @SerializedName("post_comment_type")
    private int postCommentType = 1;

    /**
     * Public constant equal to 1. No code in this class compares read against it.
     */
    public static final int IS_READ = 1;
    /**
     * Single companion instance, created when the class loads by passing null to the marker
     * constructor.
     */
    public static final Companion Companion = new Companion(null);

    public final String getContent() {
        return this.content;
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

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final Integer getLikes() {
        return this.likes;
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    public final String getNotificationTimestamp() {
        return this.notificationTimestamp;
    }

    public final int getNotificationType() {
        return this.notificationType;
    }

    public final List<PollModel> getOptions() {
        return this.options;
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

    public final String getPostTimestamp() {
        return this.postTimestamp;
    }

    public final int getPostType() {
        return this.postType;
    }

    public final int getPostUserId() {
        return this.postUserId;
    }

    public final String getPostUserImage() {
        return this.postUserImage;
    }

    public final String getPostUsername() {
        return this.postUsername;
    }

    /**
     * Builds a new PostsModel on every call by copying the post fields across. Three fields change
     * names on the way: postUsername becomes userName, postUserImage becomes userImage and likes
     * becomes totalLikes. Fields that belong only to the notification are not copied, such as
     * notificationId, notificationType, read and the potential_user_* values.
     */
    public final PostsModel getPostsModel() {
        PostsModel postsModel = new PostsModel();
        postsModel.setPostId(this.postId);
        postsModel.setContent(this.content);
        postsModel.setImage1(this.image1);
        postsModel.setImage2(this.image2);
        postsModel.setImage3(this.image3);
        postsModel.setImage4(this.image4);
        postsModel.setPostTimestamp(this.postTimestamp);
        postsModel.setImageHeight(this.imageHeight);
        postsModel.setImageWidth(this.imageWidth);

        postsModel.setServerPostType(this.serverPostType);
        postsModel.setPostType(this.postType);
        postsModel.setUserName(this.postUsername);
        postsModel.setUserImage(this.postUserImage);
        postsModel.setPostBackgroundType(this.postBackgroundType);
        postsModel.setPostFontType(this.postFontType);
        postsModel.setOptions(this.options);
        postsModel.setPostHidden(this.postHidden);
        postsModel.setPostCommentType(this.postCommentType);
        // likes is copied into a local and checked for null before it is unboxed, so a null count
        // becomes 0 instead of throwing. For example, null gives totalLikes 0 and 12 gives 12.
        Integer likes = this.likes;
        postsModel.setTotalLikes(likes != null ? likes.intValue() : 0);
        return postsModel;
    }

    /**
     * Builds a new UserModel on every call from the potential_user_* fields only: name, image,
     * cover image, timestamp, type, status and id. The user_id and user_status values are not
     * used, so the result carries potentialUserStatus even when userStatus differs.
     */
    public final UserModel getPotentalUserModel() {
        UserModel userModel = new UserModel();
        userModel.setName(this.potentialUserName);
        userModel.setImage(this.potentialUserImage);

        userModel.setCoverImage(this.potentialUserCoverImage);
        userModel.setUserTimestamp(this.potentialUserTimestamp);
        userModel.setUserType(this.potentialUserType);

        userModel.setUserStatus(this.potentialUserStatus);
        userModel.setUserId(this.potentialUserId);
        return userModel;
    }

    public final String getPotentialUserCoverImage() {
        return this.potentialUserCoverImage;
    }

    public final int getPotentialUserId() {
        return this.potentialUserId;
    }

    public final String getPotentialUserImage() {
        return this.potentialUserImage;
    }

    public final String getPotentialUserName() {
        return this.potentialUserName;
    }

    public final int getPotentialUserStatus() {
        return this.potentialUserStatus;
    }

    public final String getPotentialUserTimestamp() {
        return this.potentialUserTimestamp;
    }

    public final int getPotentialUserType() {
        return this.potentialUserType;
    }

    public final int getRead() {
        return this.read;
    }

    public final int getServerPostType() {
        return this.serverPostType;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final int getUserStatus() {
        return this.userStatus;
    }

    public final void setContent(String content) {
        this.content = content;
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

    public final void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public final void setLikes(Integer likes) {
        this.likes = likes;
    }

    public final void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public final void setNotificationTimestamp(String notificationTimestamp) {
        this.notificationTimestamp = notificationTimestamp;
    }

    public final void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public final void setOptions(List<PollModel> options) {
        this.options = options;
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

    public final void setPostTimestamp(String postTimestamp) {
        this.postTimestamp = postTimestamp;
    }

    public final void setPostType(int postType) {
        this.postType = postType;
    }

    public final void setPostUserId(int postUserId) {
        this.postUserId = postUserId;
    }

    public final void setPostUserImage(String postUserImage) {
        this.postUserImage = postUserImage;
    }

    public final void setPostUsername(String postUsername) {
        this.postUsername = postUsername;
    }

    public final void setPotentialUserCoverImage(String potentialUserCoverImage) {
        this.potentialUserCoverImage = potentialUserCoverImage;
    }

    public final void setPotentialUserId(int potentialUserId) {
        this.potentialUserId = potentialUserId;
    }

    public final void setPotentialUserImage(String potentialUserImage) {
        this.potentialUserImage = potentialUserImage;
    }

    public final void setPotentialUserName(String potentialUserName) {
        this.potentialUserName = potentialUserName;
    }

    public final void setPotentialUserStatus(int potentialUserStatus) {
        this.potentialUserStatus = potentialUserStatus;
    }

    public final void setPotentialUserTimestamp(String potentialUserTimestamp) {
        this.potentialUserTimestamp = potentialUserTimestamp;
    }

    public final void setPotentialUserType(int potentialUserType) {
        this.potentialUserType = potentialUserType;
    }

    public final void setRead(int read) {
        this.read = read;
    }

    public final void setServerPostType(int serverPostType) {
        this.serverPostType = serverPostType;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }


    /**
     * Declares no constants or methods. IS_READ is a static field on the outer class and is not
     * reached through this object.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Public constructor that only delegates to the private one. It ignores the marker
         * argument, and the outer class passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

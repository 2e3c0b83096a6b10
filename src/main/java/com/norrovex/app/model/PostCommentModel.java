/*
 * Carries one comment on a post, together with the commenting user's name, images, status, type
 * and timestamps, as decoded by Gson. Comment and name are stored raw and unescaped through
 * AppHelper on each read. Every other getter returns its field unchanged, and every field has a
 * plain setter.
 */
package com.norrovex.app.model;

import com.norrovex.app.helper.AppHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PostCommentModel {
    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("cover_image")
    private String coverImage;

    /**
     * Read from comment_giphy and returned as stored, unlike comment and name, which are unescaped
     * on read.
     */
    @Expose
    @SerializedName("comment_giphy")
    private String giphyLink;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("post_comment_id")
    private int postCommentId;

    @Expose
    @SerializedName("post_comment_timestamp")
    private String timestamp;

    @Expose
    @SerializedName("user_id")
    private int userId;

    @Expose
    @SerializedName("user_status")
    private int userStatus;

    @Expose
    @SerializedName("user_timestamp")
    private String userTimestamp;

    /**
     * Defaults to 1 when user_type is missing, because Gson runs the implicit no-arg constructor
     * and this initializer. An explicit JSON null also leaves it at 1, since Gson does not assign
     * null to primitive fields. The other int fields default to 0.
     */
    @Expose
    @SerializedName("user_type")
    private int userType = 1;


    /**
     * Passed through AppHelper.INSTANCE.unescapeJavaString on every read, while setComment stores
     * its argument unchanged. A value given to setComment is therefore decoded when read back, so
     * it should be in the same escaped form the payload uses.
     */
    public final String getComment() {
        return AppHelper.INSTANCE.unescapeJavaString(this.comment);
    }

    public final String getCoverImage() {
        return this.coverImage;
    }

    public final String getGiphyLink() {
        return this.giphyLink;
    }

    public final String getImage() {
        return this.image;
    }

    /**
     * Decoded the same way as getComment, so setName also expects the escaped form, and the
     * decoded text is produced again on every call.
     */
    public final String getName() {
        return AppHelper.INSTANCE.unescapeJavaString(this.name);
    }

    public final int getPostCommentId() {
        return this.postCommentId;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final int getUserId() {
        return this.userId;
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

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public final void setGiphyLink(String giphyLink) {
        this.giphyLink = giphyLink;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPostCommentId(int postCommentId) {
        this.postCommentId = postCommentId;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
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

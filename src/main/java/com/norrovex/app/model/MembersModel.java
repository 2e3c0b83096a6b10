/*
 * Describes one group member as Gson reads it: ids, name and images, email, status, type,
 * timestamps and a selection flag, each with a getter and setter. Only getName changes the stored
 * value on the way out, passing it through AppHelper's unescapeJavaString.
 */
package com.norrovex.app.model;

import com.norrovex.app.adapter.AdapterBaseModel;
import com.norrovex.app.helper.AppHelper;

import com.google.gson.annotations.SerializedName;

public final class MembersModel extends AdapterBaseModel {

    /**
     * group_member_id fills userMemberId and user_id fills userId; they are separate keys, and the
     * model keeps the two ids apart.
     */
    @SerializedName("group_member_id")
    private int userMemberId;

    @SerializedName("user_status")
    private int userStatus;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    @SerializedName("cover_image")
    private String coverImage;

    /**
     * Starts at 1 because Gson uses the implicit no-arg constructor, so a member without a
     * user_type key keeps 1.
     */
    @SerializedName("user_type")
    private int userType = 1;

    @SerializedName("email")
    private String email;

    @SerializedName("user_timestamp")
    private String userTimestamp;

    /**
     * The last activity arrives as raw text and is returned unparsed.
     */
    @SerializedName("user_last_activity")
    private String lastActive;
    /**
     * Has no key annotation, so Gson writes and reads it as "isSelected"; a parsed member starts
     * unselected unless the JSON has that key.
     */
    private boolean isSelected;

    public final int getUserType() {
        return userType;
    }

    public final void setUserType(int userType) {
        this.userType = userType;
    }

    public final String getUserTimestamp() {
        return userTimestamp;
    }

    public final void setUserTimestamp(String userTimestamp) {
        this.userTimestamp = userTimestamp;
    }

    public final int getUserMemberId() {
        return userMemberId;
    }

    public final void setUserMemberId(int userMemberId) {
        this.userMemberId = userMemberId;
    }

    public final int getUserStatus() {
        return userStatus;
    }

    public final void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final String getName() {
        // setName stores the raw text, so a name that is set and then read back may differ.
        return AppHelper.INSTANCE.unescapeJavaString(name);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final String getCoverImage() {
        return coverImage;
    }

    public final void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getLastActive() {
        return lastActive;
    }

    public final void setLastActive(String lastActive) {
        this.lastActive = lastActive;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * Describes one group as Gson reads it from JSON: its title, images, counts, admin and member ids,
 * privacy and status codes, and the last chat message, plus selection and type state. Most getters
 * return the field as stored. The title and description pass through AppHelper's
 * unescapeJavaString, and the member count falls back to "1" when it is missing.
 */
package com.norrovex.app.model;

import android.text.TextUtils;

import com.norrovex.app.adapter.AdapterBaseModel;
import com.norrovex.app.helper.AppHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class GroupListModel extends AdapterBaseModel {

    @Expose
    @SerializedName("group_chat_id")
    private int chatId;

    @SerializedName("chat_delete_status")
    private int deleteStatus;

    /**
     * group_user_id lands here, while users_group_id fills groupId further down; the two keys use
     * nearly the same words and are easy to swap.
     */
    @Expose
    @SerializedName("group_user_id")
    private int groupAdminId;

    @Expose
    @SerializedName("group_member_status")
    private int groupMemberStatus;

    @Expose
    @SerializedName("group_cover_image")
    private String groupCoverImage;

    @SerializedName("group_type")
    private int groupType;

    @Expose
    @SerializedName("group_title")
    private String groupName;

    @Expose
    @SerializedName("group_image")
    private String groupImage;

    @Expose
    @SerializedName("group_description")
    private String groupDescription;

    @SerializedName("group_link")
    private String shareLink;

    @Expose
    @SerializedName("group_requests_count")
    private int requestCount;

    @Expose
    @SerializedName("group_members_count")
    private String membersCount;

    /**
     * chat_group_timestamp fills timestamp and group_chat_timestamp fills chatTimestamp; the two
     * keys hold the same words in a different order.
     */
    @Expose
    @SerializedName("chat_group_timestamp")
    private String timestamp;

    @Expose
    @SerializedName("group_chat_timestamp")
    private String chatTimestamp;

    @Expose
    @SerializedName("group_status")
    private int groupStatus;

    @Expose
    @SerializedName("users_group_id")
    private int groupId;

    /**
     * Read from the same chat_type and chat_content keys that GroupChatModel uses, but under
     * different field names.
     */
    @SerializedName("chat_type")
    private int messageType;
    @SerializedName("chat_content")
    private String lastMessage;
    private boolean selected;
    private int type;

    /**
     * Member status, privacy and group status codes all reuse 1 to 3, and the view-type codes
     * reuse 1 and 2, so a value is meaningful only with the field it came from. 0, the default
     * when a key is absent, matches none of them.
     */
    public static final int TYPE_MEMBER_ACTIVE = 1;

    public static final int TYPE_MEMBER_LEFT = 2;

    public static final int TYPE_MEMBER_KICKED = 3;


    public static final int TYPE_PRIVACY_PUBLIC = 1;

    public static final int TYPE_PRIVACY_REQUEST = 2;

    public static final int TYPE_PRIVACY_PRIVATE = 3;

    public static final int TYPE_STATUS_ENABLE = 1;

    public static final int TYPE_STATUS_DISABLED = 2;

    public static final int TYPE_STATUS_DELETE = 3;

    public static final int KEY_VIEW_TYPE_BIG = 1;

    public static final int KEY_VIEW_TYPE_SMALL = 2;

    /**
     * Single instance of an empty holder that has only a private constructor.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }


    public final int getMessageType() {
        return messageType;
    }

    public final void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public final String getLastMessage() {
        return lastMessage;
    }

    public final void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public final int getDeleteStatus() {
        return deleteStatus;
    }

    public final void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public final int getChatId() {
        return chatId;
    }

    public final void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public final String getChatTimestamp() {
        return chatTimestamp;
    }

    public final void setChatTimestamp(String chatTimestamp) {
        this.chatTimestamp = chatTimestamp;
    }

    public final String getGroupImage() {
        return groupImage;
    }

    public final void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getGroupId() {
        return groupId;
    }

    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public final int getGroupAdminId() {
        return groupAdminId;
    }

    public final void setGroupAdminId(int groupAdminId) {
        this.groupAdminId = groupAdminId;
    }

    public final int getGroupType() {
        return groupType;
    }

    public final void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public final int getGroupMemberStatus() {
        return groupMemberStatus;
    }

    public final void setGroupMemberStatus(int groupMemberStatus) {
        this.groupMemberStatus = groupMemberStatus;
    }

    public final String getGroupCoverImage() {
        return groupCoverImage;
    }

    public final void setGroupCoverImage(String groupCoverImage) {
        this.groupCoverImage = groupCoverImage;
    }

    public final String getGroupName() {
        // Returns the stored title through AppHelper's unescapeJavaString, while setGroupName
        // keeps the raw text; getGroupDescription works the same way.
        return AppHelper.INSTANCE.unescapeJavaString(groupName);
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final String getShareLink() {
        return shareLink;
    }

    public final void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public final int getRequestCount() {
        return requestCount;
    }

    public final void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public final String getMembersCount() {
        // TextUtils.isEmpty covers both null and "", so an absent key or an empty value reads as
        // "1", while "0" is returned as is.
        if (TextUtils.isEmpty(membersCount)) {
            return "1";
        }
        return membersCount;
    }

    public final void setMembersCount(String membersCount) {
        this.membersCount = membersCount;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final String getGroupDescription() {
        return AppHelper.INSTANCE.unescapeJavaString(groupDescription);
    }

    public final void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public final int getGroupStatus() {
        return groupStatus;
    }

    public final void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

}

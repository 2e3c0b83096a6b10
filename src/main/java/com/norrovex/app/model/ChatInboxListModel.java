package com.norrovex.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a single chat inbox list item (conversation).
 *
 * String fields are nullable; int fields default to zero.
 */

public final class ChatInboxListModel {
    /* Chat delete status */
    @SerializedName("chat_delete_status")
    private int chatDeleteStatus;

    /* Unique chat identifier */
    @SerializedName("chat_id")
    private int chatId;

    /* Chat seen flag */
    @SerializedName("chat_seen")
    private int chatSeen;

    /* Type of chat */
    @SerializedName("chat_type")
    private int chatType;

    /* Identifier grouping messages into a conversation */
    @SerializedName("conversation_id")
    private String conversationId;

    /* Cover image URL of the recipient */
    @SerializedName("cover_image")
    private String coverImage;

    /* Last message content */
    @SerializedName("chat_content")
    private String message;

    /* Recipient user ID */
    @SerializedName("chat_user_to")
    private int recipientId;

    /* Recipient's profile image URL */
    @SerializedName("image")
    private String recipientImage;

    /* Recipient's display name */
    @SerializedName("name")
    private String recipientName;

    /* Sender user ID */
    @SerializedName("chat_user_from")
    private int senderId;

    /* Timestamp when the message was sent */
    @SerializedName("chat_timestamp")
    private String timestamp;

    /* User's timestamp */
    @SerializedName("user_timestamp")
    private String userTimestamp;

    /* Type of user */
    @SerializedName("user_type")
    private int userType;

    /* Flag indicating if this conversation is selected in UI */
    private boolean isSelected;

    /* Default constructor – all fields keep their default values */
    public ChatInboxListModel() {
        // All properties have default values, no explicit initialization needed
    }

    /**
     * The int fields default to 0 when no value is set.
     */
    public final int getChatDeleteStatus() { return this.chatDeleteStatus; }

    public final int getChatId() { return this.chatId; }

    public final int getChatSeen() { return this.chatSeen; }

    public final int getChatType() { return this.chatType; }

    /**
     * conversationId is a String while chatId is an int, so keep their types distinct when
     * comparing.
     */
    public final String getConversationId() { return this.conversationId; }

    public final String getCoverImage() { return this.coverImage; }

    /**
     * message is filled from the key "chat_content", not a key named message.
     */
    public final String getMessage() { return this.message; }

    /**
     * The recipient comes from "chat_user_to" and the sender from "chat_user_from". Swapping the
     * keys would reverse the direction of every conversation.
     */
    public final int getRecipientId() { return this.recipientId; }

    /**
     * The recipient image and name come from the plain keys "image" and "name".
     */
    public final String getRecipientImage() { return this.recipientImage; }

    public final String getRecipientName() { return this.recipientName; }

    public final int getSenderId() { return this.senderId; }

    /**
     * The message time comes from "chat_timestamp". userTimestamp is a separate key.
     */
    public final String getTimestamp() { return this.timestamp; }

    public final String getUserTimestamp() { return this.userTimestamp; }

    public final int getUserType() { return this.userType; }

    public final boolean isSelected() { return this.isSelected; }

    public final void setChatDeleteStatus(int status) { this.chatDeleteStatus = status; }

    public final void setChatId(int id) { this.chatId = id; }

    public final void setChatSeen(int seen) { this.chatSeen = seen; }

    public final void setChatType(int type) { this.chatType = type; }

    public final void setConversationId(String id) { this.conversationId = id; }

    public final void setCoverImage(String url) { this.coverImage = url; }

    public final void setMessage(String msg) { this.message = msg; }

    public final void setRecipientId(int id) { this.recipientId = id; }

    public final void setRecipientImage(String url) { this.recipientImage = url; }

    public final void setRecipientName(String name) { this.recipientName = name; }

    public final void setSelected(boolean sel) { this.isSelected = sel; }

    public final void setSenderId(int id) { this.senderId = id; }

    public final void setTimestamp(String ts) { this.timestamp = ts; }

    public final void setUserTimestamp(String ts) { this.userTimestamp = ts; }

    public final void setUserType(int type) { this.userType = type; }
}

/*
 * Holds one group-chat message as Gson reads it from JSON and writes it back, together with
 * display state that other code sets after loading. Annotated fields take their values from the
 * server keys. The unannotated fields further down are not transient, so Gson also writes and
 * reads them under their Java field names. Rich metadata arrives as raw JSON text and becomes a
 * RichViewData object on a later getMetaData call, which caches it on the instance. DataConverter
 * turns a whole model, nested reply included, into one JSON string and back, and the static int
 * constants name the numeric codes.
 */
package com.norrovex.app.model;

import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.helper.richView.RichViewData;
import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;
import kotlin.text.StringsKt;

public final class GroupChatModel {

    /**
     * Boxed, so a message whose JSON has no group_chat_id keeps null here, while int fields such
     * as groupId fall back to 0.
     */
    @SerializedName("group_chat_id")
    private Integer chatId;

    @SerializedName("users_group_id")
    private int groupId;

    /**
     * Starts as an empty string, so a message without a chat_content key reads back "" instead of
     * null.
     */
    @SerializedName("chat_content")
    private String message = "";

    @SerializedName("chat_type")
    private int chatType;

    @SerializedName("chat_attach")
    private String filePath;

    /**
     * Raw JSON text for the rich metadata, which getMetaData parses into the metaData cache.
     */
    @SerializedName("group_chat_metadata")
    private String metaDataString;

    @SerializedName("is_giphy")
    private int isgiphy;

    @SerializedName("group_chat_user_from")
    private int senderId;

    @SerializedName("chat_delete_from")
    private int deleteBy;

    @SerializedName("chat_delete_timestamp")
    private String chatDeleteTimestamp;

    @SerializedName("chat_delete_status")
    private int chatDeleteStatus;

    /**
     * From here down to recipientTimeStamp, generic user keys such as user_id, name and image fill
     * fields with recipient names.
     */
    @SerializedName("user_status")
    private int recipientStatus;

    @SerializedName("user_id")
    private int recipientId;

    @SerializedName("name")
    private String recipientName;

    @SerializedName("image")
    private String recipientImage;

    @SerializedName("cover_image")
    private String recipientCoverImage;

    @SerializedName("user_type")
    private int recipientUserType;

    @SerializedName("user_timestamp")
    private String recipientTimeStamp;

    @SerializedName("group_chat_timestamp")
    private String timestamp;

    /**
     * Boxed like chatId, so it stays null when the chat_temp_id key is absent.
     */
    @SerializedName("chat_temp_id")
    private Long tempChatId;

    /**
     * Has the same type as the outer model, so a reply carries a full message and Gson recurses
     * into it when reading and writing.
     */
    @SerializedName("reply_chat")
    private GroupChatModel replyModel;

    /**
     * No key annotations apply from here down. The fields are not transient, so Gson still writes
     * them under their field names, for example as "localChatId", and DataConverter reads them
     * back.
     */
    private String tempImagePath;
    private long localChatId;

    private int viewType;
    private boolean isSelected;
    private ImageSizeC imageSize;
    private String messageStatus;
    private String headerText;
    private int shapeType;
    private int currentHeaderItem;

    /**
     * Parsed form of metaDataString, filled by getMetaData or setMetaData; when it is set, Gson
     * also writes it as a nested object.
     */
    private RichViewData metaData;

    public final String getChatDeleteTimestamp() {
        return chatDeleteTimestamp;
    }

    public final void setChatDeleteTimestamp(String chatDeleteTimestamp) {
        this.chatDeleteTimestamp = chatDeleteTimestamp;
    }

    public final int getChatDeleteStatus() {
        return chatDeleteStatus;
    }

    public final void setChatDeleteStatus(int chatDeleteStatus) {
        this.chatDeleteStatus = chatDeleteStatus;
    }

    public final int getRecipientStatus() {
        return recipientStatus;
    }

    public final void setRecipientStatus(int recipientStatus) {
        this.recipientStatus = recipientStatus;
    }

    public final String getRecipientName() {
        // Returns the stored name run through AppHelper's unescapeJavaString, while the setter
        // keeps the raw value, so a name that is set and then read back may differ.
        return AppHelper.INSTANCE.unescapeJavaString(recipientName);
    }

    public final void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public final String getRecipientImage() {
        return recipientImage;
    }

    public final void setRecipientImage(String recipientImage) {
        this.recipientImage = recipientImage;
    }

    public final String getRecipientCoverImage() {
        return recipientCoverImage;
    }

    public final void setRecipientCoverImage(String recipientCoverImage) {
        this.recipientCoverImage = recipientCoverImage;
    }

    public final int getRecipientUserType() {
        return recipientUserType;
    }

    public final void setRecipientUserType(int recipientUserType) {
        this.recipientUserType = recipientUserType;
    }

    public final String getRecipientTimeStamp() {
        return recipientTimeStamp;
    }

    public final void setRecipientTimeStamp(String recipientTimeStamp) {
        this.recipientTimeStamp = recipientTimeStamp;
    }

    public final Long getTempChatId() {
        return tempChatId;
    }

    public final void setTempChatId(Long tempChatId) {
        this.tempChatId = tempChatId;
    }

    public final GroupChatModel getReplyModel() {
        return replyModel;
    }

    public final void setReplyModel(GroupChatModel replyModel) {
        this.replyModel = replyModel;
    }

    public final String getTempImagePath() {
        return tempImagePath;
    }

    public final void setTempImagePath(String tempImagePath) {
        this.tempImagePath = tempImagePath;
    }

    public final int getViewType() {
        return viewType;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Gson calls this no-arg constructor, so field initializers such as the empty message run
     * before JSON values are applied.
     */
    public GroupChatModel() {
    }

    public final int getShapeType() {
        return shapeType;
    }

    public final void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public final int getCurrentHeaderItem() {
        return currentHeaderItem;
    }

    public final void setCurrentHeaderItem(int currentHeaderItem) {
        this.currentHeaderItem = currentHeaderItem;
    }

    public final String getHeaderText() {
        return headerText;
    }

    public final void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public final String getMessageStatus() {
        return messageStatus;
    }

    public final void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public final ImageSizeC getImageSize() {
        return imageSize;
    }

    public final void setImageSize(ImageSizeC imageSize) {
        this.imageSize = imageSize;
    }

    public final int getDeleteBy() {
        return deleteBy;
    }

    public final void setDeleteBy(int deleteBy) {
        this.deleteBy = deleteBy;
    }

    public final int getIsgiphy() {
        return isgiphy;
    }

    public final void setIsgiphy(int isgiphy) {
        this.isgiphy = isgiphy;
    }

    public final String getMetaDataString() {
        return metaDataString;
    }

    public final void setMetaDataString(String metaDataString) {
        this.metaDataString = metaDataString;
    }

    // Parses the metadata lazily from its JSON string; parse errors leave it null.
    public final RichViewData getMetaData() {
        // Parses only when nothing is cached and the text has a non-whitespace character, so for "
        // " it returns null without calling Gson. Once something is cached, changing
        // metaDataString has no effect until setMetaData(null) clears the cache.
        if (metaData == null && (metaDataString != null && (!StringsKt.isBlank(metaDataString)))) {
            try {
                // A failed parse leaves the cache empty, so every later call parses the same text
                // again.
                metaData = new Gson().fromJson(metaDataString, RichViewData.class);
            } catch (Exception ignored) {
            }
        }

        return metaData;
    }

    public final void setMetaData(RichViewData metaData) {
        this.metaData = metaData;
    }

    public final Integer getChatId() {
        return chatId;
    }

    public final void setChatId(Integer chatId) {
        this.chatId = chatId;
    }

    public final int getGroupId() {
        return groupId;
    }

    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final int getChatType() {
        return chatType;
    }

    public final void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getSenderId() {
        return senderId;
    }

    public final void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final long getLocalChatId() {
        return localChatId;
    }

    public final void setLocalChatId(long localChatId) {
        this.localChatId = localChatId;
    }

    public final int getRecipientId() {
        return recipientId;
    }

    public final void setRecipientId(int recipientId) {
        this.recipientId = recipientId;
    }

    public static final class DataConverter {

        /**
         * Builds a new Gson on each call; a null argument gives back null rather than a model.
         */
        public final GroupChatModel storeStringToRepoOwner(String data) {
            return new Gson().fromJson(data, GroupChatModel.class);
        }

        public final String storeRepoOwnerToString(GroupChatModel data) {
            // Writes every non-transient field, including the display state and any nested
            // replyModel; a null argument gives the text "null".
            return new Gson().toJson(data);
        }
    }

    /**
     * TYPE_LEAVE_CHAT has the value 10, the same as SHAPE_TYPE_BOTTOM, so these codes mean
     * something only against the field they are compared with.
     */
    public static final int TYPE_MESSAGE = 1;

    public static final int TYPE_ATTACHMENT = 3;

    public static final int TYPE_LEAVE_CHAT = 10;

    public static final int VIEW_TYPE_HEADER = 11;


    /**
     * Neither delete code is 0, the value chatDeleteStatus keeps when its key is absent.
     */
    public static final int CHAT_DELETE_STATUS_EVERYONE = 1;

    public static final int CHAT_DELETE_STATUS_RECIPIENT = 2;

    public static final int SHAPE_TYPE_SINGLE = 7;

    public static final int SHAPE_TYPE_TOP = 8;

    public static final int SHAPE_TYPE_MIDDLE = 9;

    public static final int SHAPE_TYPE_BOTTOM = 10;

    public static final int MESSAGE_STATUS_UNSEEN= 0;

    public static final int MESSAGE_STATUS_SEEN = 1;

    /**
     * Single instance of an empty holder class that has nothing besides its private constructor.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}

/*
 * Holds one chat entry as exchanged with the server and as shown in a list. Fields with
 * @SerializedName map to server JSON keys; the rest hold local display state such as view type,
 * bubble shape, selection and header text. DataConverter turns a whole instance into a JSON string
 * and back with a default Gson, so every non-static, non-transient field takes part in that round
 * trip, local ones included. Metadata arrives as raw JSON text in metaDataString and is parsed
 * into RichViewData only when getMetaData is called.
 */
package com.norrovex.app.model;

import com.norrovex.app.helper.richView.RichViewData;
import com.google.gson.Gson;


public final class ChatModel {
   /**
    * Constant groups share numeric values, so a constant means something only next to the field it
    * is compared with. CHAT_DELETE_BY_USER, CHAT_DELETE_STATUS_EVERYONE, MESSAGE_STATUS_SEEN and
    * TYPE_MESSAGE are all 1. CHAT_DELETE_BY_ADMIN and CHAT_DELETE_STATUS_RECIPIENT are both 2.
    * TYPE_LEAVE_CHAT equals SHAPE_TYPE_BOTTOM at 10.
    */
   public static final int CHAT_DELETE_BY_ADMIN = 2;
   public static final int CHAT_DELETE_BY_USER = 1;
   public static final int CHAT_DELETE_STATUS_EVERYONE = 1;
   public static final int CHAT_DELETE_STATUS_RECIPIENT = 2;
   /**
    * Single shared instance of the Companion class, which holds no state.
    */
   @org.jetbrains.annotations.NotNull
   public static final com.norrovex.app.model.ChatModel.Companion Companion = new com.norrovex.app.model.ChatModel.Companion();
   public static final int MESSAGE_STATUS_SEEN = 1;
   public static final int MESSAGE_STATUS_UNSEEN = 0;
   public static final int SHAPE_TYPE_BOTTOM = 10;
   public static final int SHAPE_TYPE_MIDDLE = 9;
   public static final int SHAPE_TYPE_SINGLE = 7;
   public static final int SHAPE_TYPE_TOP = 8;
   public static final int TYPE_ATTACHMENT = 3;
   public static final int TYPE_LEAVE_CHAT = 10;
   public static final int TYPE_MESSAGE = 1;
   public static final int VIEW_TYPE_HEADER = 11;
   public static final int VIEW_TYPE_VOICE = 4;
   @com.google.gson.annotations.SerializedName(value = "chat_delete_status")
   private int chatDeleteStatus;
   @com.google.gson.annotations.SerializedName(value = "chat_delete_timestamp")
   @org.jetbrains.annotations.Nullable
   private java.lang.String chatDeleteTimestamp;
   @com.google.gson.annotations.SerializedName(value = "chat_id")
   @org.jetbrains.annotations.Nullable
   private java.lang.Integer chatId;
   @com.google.gson.annotations.SerializedName(value = "chat_type")
   private int chatType;
   @com.google.gson.annotations.SerializedName(value = "conversation_id")
   @org.jetbrains.annotations.Nullable
   private java.lang.String conversationId;
   private int currentHeaderItem;
   @com.google.gson.annotations.SerializedName(value = "chat_attach")
   @org.jetbrains.annotations.Nullable
   private java.lang.String filePath;
   @org.jetbrains.annotations.Nullable
   private java.lang.String headerText;
   @org.jetbrains.annotations.Nullable
   private com.norrovex.app.model.ImageSizeC imageSize;
   @com.google.gson.annotations.SerializedName(value = "is_giphy")
   private int isgiphy;
   private boolean isSelected;
   private long localChatId;
   @org.jetbrains.annotations.NotNull
   @com.google.gson.annotations.SerializedName(value = "chat_content")
   private java.lang.String message = "";
   @org.jetbrains.annotations.Nullable
   private java.lang.String messageStatus;
   @org.jetbrains.annotations.Nullable
   private com.norrovex.app.helper.richView.RichViewData metaData;
   @org.jetbrains.annotations.Nullable
   @com.google.gson.annotations.SerializedName(value = "chat_metadata")
   private java.lang.String metaDataString;
   @com.google.gson.annotations.SerializedName(value = "chat_user_to")
   private int recipientId;
   @org.jetbrains.annotations.Nullable
   @com.google.gson.annotations.SerializedName(value = "image")
   private java.lang.String recipientImage;
   @org.jetbrains.annotations.Nullable
   @com.google.gson.annotations.SerializedName(value = "name")
   private java.lang.String recipientName;
   @org.jetbrains.annotations.Nullable
   @com.google.gson.annotations.SerializedName(value = "reply_chat")
   private com.norrovex.app.model.ChatModel replyModel;
   @com.google.gson.annotations.SerializedName(value = "chat_user_from")
   private int senderId;
   private int shapeType;
   @com.google.gson.annotations.SerializedName(value = "chat_temp_id")
   @org.jetbrains.annotations.Nullable
   private java.lang.Long tempChatId;
   @org.jetbrains.annotations.Nullable
   private java.lang.String tempImagePath;
   @com.google.gson.annotations.SerializedName(value = "chat_timestamp")
   @org.jetbrains.annotations.Nullable
   private java.lang.String timestamp;
   private int viewType;
   private long voiceLength;
   
   public ChatModel() {
      super();
   }
   
   public final int getChatDeleteStatus() {
      return chatDeleteStatus;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getChatDeleteTimestamp() {
      return chatDeleteTimestamp;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.Integer getChatId() {
      return chatId;
   }
   
   public final int getChatType() {
      return chatType;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getConversationId() {
      return conversationId;
   }
   
   public final int getCurrentHeaderItem() {
      return currentHeaderItem;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getFilePath() {
      return filePath;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getHeaderText() {
      return headerText;
   }
   
   @org.jetbrains.annotations.Nullable
   public final com.norrovex.app.model.ImageSizeC getImageSize() {
      return imageSize;
   }
   
   public final int getIsgiphy() {
      return isgiphy;
   }
   
   public final long getLocalChatId() {
      return localChatId;
   }
   
   @org.jetbrains.annotations.NotNull
   public final java.lang.String getMessage() {
      return message;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getMessageStatus() {
      return messageStatus;
   }
   
   // Parses the metadata JSON on each call; returns null when it cannot be parsed.
   @org.jetbrains.annotations.Nullable
   public final com.norrovex.app.helper.richView.RichViewData getMetaData() {
      if (metaData == null) {
         try {
            return new Gson().fromJson(metaDataString, RichViewData.class);
         } catch (java.lang.Exception e) {
            return null;
         }
      }
      return null;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getMetaDataString() {
      return metaDataString;
   }
   
   public final int getRecipientId() {
      return recipientId;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getRecipientImage() {
      return recipientImage;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getRecipientName() {
      return recipientName;
   }
   
   @org.jetbrains.annotations.Nullable
   public final com.norrovex.app.model.ChatModel getReplyModel() {
      return replyModel;
   }
   
   public final int getSenderId() {
      return senderId;
   }
   
   public final int getShapeType() {
      return shapeType;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.Long getTempChatId() {
      return tempChatId;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getTempImagePath() {
      return tempImagePath;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getTimestamp() {
      return timestamp;
   }
   
   public final int getViewType() {
      return viewType;
   }
   
   public final long getVoiceLength() {
      return voiceLength;
   }
   
   public final boolean isSelected() {
      return isSelected;
   }
   
   public final void setChatDeleteStatus(int chatDeleteStatus) {
      this.chatDeleteStatus = chatDeleteStatus;
   }
   
   public final void setChatDeleteTimestamp(@org.jetbrains.annotations.Nullable
   java.lang.String chatDeleteTimestamp) {
      this.chatDeleteTimestamp = chatDeleteTimestamp;
   }
   
   public final void setChatId(@org.jetbrains.annotations.Nullable
   java.lang.Integer chatId) {
      this.chatId = chatId;
   }
   
   public final void setChatType(int chatType) {
      this.chatType = chatType;
   }
   
   public final void setConversationId(@org.jetbrains.annotations.Nullable
   java.lang.String conversationId) {
      this.conversationId = conversationId;
   }
   
   public final void setCurrentHeaderItem(int currentHeaderItem) {
      this.currentHeaderItem = currentHeaderItem;
   }
   
   public final void setFilePath(@org.jetbrains.annotations.Nullable
   java.lang.String filePath) {
      this.filePath = filePath;
   }
   
   public final void setHeaderText(@org.jetbrains.annotations.Nullable
   java.lang.String headerText) {
      this.headerText = headerText;
   }
   
   public final void setImageSize(@org.jetbrains.annotations.Nullable
   com.norrovex.app.model.ImageSizeC imageSize) {
      this.imageSize = imageSize;
   }
   
   public final void setIsgiphy(int isgiphy) {
      this.isgiphy = isgiphy;
   }
   
   public final void setLocalChatId(long localChatId) {
      this.localChatId = localChatId;
   }
   
   public final void setMessage(@org.jetbrains.annotations.NotNull
   java.lang.String message) {
      this.message = message;
   }
   
   public final void setMessageStatus(@org.jetbrains.annotations.Nullable
   java.lang.String messageStatus) {
      this.messageStatus = messageStatus;
   }
   
   public final void setMetaDataString(@org.jetbrains.annotations.Nullable
   java.lang.String metaDataString) {
      this.metaDataString = metaDataString;
   }
   
   public final void setRecipientId(int recipientId) {
      this.recipientId = recipientId;
   }
   
   public final void setRecipientImage(@org.jetbrains.annotations.Nullable
   java.lang.String recipientImage) {
      this.recipientImage = recipientImage;
   }
   
   public final void setRecipientName(@org.jetbrains.annotations.Nullable
   java.lang.String recipientName) {
      this.recipientName = recipientName;
   }
   
   public final void setReplyModel(@org.jetbrains.annotations.Nullable
   com.norrovex.app.model.ChatModel replyModel) {
      this.replyModel = replyModel;
   }
   
   /**
    * A local selection flag with no server key; DataConverter still writes it under the name
    * isSelected.
    */
   public final void setSelected(boolean isSelected) {
      this.isSelected = isSelected;
   }
   
   public final void setSenderId(int senderId) {
      this.senderId = senderId;
   }
   
   public final void setShapeType(int shapeType) {
      this.shapeType = shapeType;
   }
   
   public final void setTempChatId(@org.jetbrains.annotations.Nullable
   java.lang.Long tempChatId) {
      this.tempChatId = tempChatId;
   }
   
   public final void setTempImagePath(@org.jetbrains.annotations.Nullable
   java.lang.String tempImagePath) {
      this.tempImagePath = tempImagePath;
   }
   
   public final void setTimestamp(@org.jetbrains.annotations.Nullable
   java.lang.String timestamp) {
      this.timestamp = timestamp;
   }
   
   public final void setViewType(int viewType) {
      this.viewType = viewType;
   }
   
   public final void setVoiceLength(long voiceLength) {
      this.voiceLength = voiceLength;
   }
   
   /**
    * Converts a ChatModel to and from JSON with a fresh default Gson on each call. For example, a
    * model with senderId 5 and message "hi" that goes through storeRepoOwnerToString and then
    * storeStringToRepoOwner comes back with senderId 5 and message "hi".
    */
   public static final class DataConverter {
      
      public DataConverter() {
         super();
      }
      
      @org.jetbrains.annotations.NotNull
      public final java.lang.String storeRepoOwnerToString(@org.jetbrains.annotations.Nullable
      com.norrovex.app.model.ChatModel repoOwner) {
         // Uses the @SerializedName keys where present and Java field names otherwise. A null
         // argument yields the JSON text null, not a null reference, which fits the non-null
         // return.
         return new Gson().toJson(repoOwner);
      }
      
      @org.jetbrains.annotations.Nullable
      public final com.norrovex.app.model.ChatModel storeStringToRepoOwner(@org.jetbrains.annotations.Nullable
      java.lang.String data) {
         // Reads the same mapping back; fields whose keys are absent keep the defaults set by the
         // no-arg constructor, such as message as an empty string. A null string gives null.
         // Malformed input makes Gson throw, and nothing here catches it, unlike getMetaData.
         return new Gson().fromJson(data, com.norrovex.app.model.ChatModel.class);
      }
   }
   
   /**
    * Has a private constructor and no members; its only instance is the static Companion field.
    */
   public static final class Companion {
      
      private Companion() {
         super();
      }
   }
}

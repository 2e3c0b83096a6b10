/*
 * Gson reply for adding a chat message: the shared status fields, one message under data, a list
 * under messages, and a tempChatId number.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.ChatModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ChatAddResponse extends BaseResponse {

    /**
     * Starts as an empty list because Gson builds the object with its no-argument constructor, so
     * getChatModels returns an empty list rather than null when the messages key is absent.
     */
    @Expose
    @SerializedName("messages")
    private final List<ChatModel> chatModels = new ArrayList();

    @Expose
    @SerializedName("data")
    private ChatModel chatMessage;

    @Expose
    @SerializedName("tempChatId")
    private long tempChatId;


    public final ChatModel getChatMessage() {
        return this.chatMessage;
    }

    public final List<ChatModel> getChatModels() {
        return this.chatModels;
    }

    public final long getTempChatId() {
        return this.tempChatId;
    }
}

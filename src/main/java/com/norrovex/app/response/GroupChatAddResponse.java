/*
 * Gson reply extending DataResponse typed to GroupChatModel. It adds a messages list that starts
 * empty and the tempChatId value.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.GroupChatModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class GroupChatAddResponse extends DataResponse<GroupChatModel> {

    @Expose
    @SerializedName("messages")
    private final List<GroupChatModel> chatModels = new ArrayList();

    /**
     * Stays 0 when the reply has no tempChatId key.
     */
    @SerializedName("tempChatId")
    private long tempChatId;


    public final List<GroupChatModel> getChatModels() {
        return this.chatModels;
    }

    public final long getTempChatId() {
        return this.tempChatId;
    }
}

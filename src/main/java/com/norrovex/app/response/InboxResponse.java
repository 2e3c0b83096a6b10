/*
 * Gson reply whose data key holds the list of inbox entries. The list starts empty, so a reply
 * lacking data yields an empty list.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.ChatInboxListModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InboxResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<ChatInboxListModel> chatModels = new ArrayList<>();

    public List<ChatInboxListModel> getChatModels() {
        return chatModels;
    }
}

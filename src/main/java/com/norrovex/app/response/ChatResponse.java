/*
 * Gson reply whose data key holds a list of chat messages. The list starts empty, so a reply
 * without data yields no messages rather than null.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.ChatModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<ChatModel> chatModels = new ArrayList<>();


    public List<ChatModel> getChatModels() {
        return chatModels;
    }


}

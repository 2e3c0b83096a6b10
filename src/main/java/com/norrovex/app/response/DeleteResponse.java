/*
 * Gson reply whose data key carries a single inbox list entry, alongside the inherited status
 * fields.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.ChatInboxListModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private ChatInboxListModel model;

    public ChatInboxListModel getModel() {
        return model;
    }
}

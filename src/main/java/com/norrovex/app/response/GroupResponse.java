/*
 * Gson reply whose data key holds one group entry. getGroupModel returns null when the reply has
 * no data key.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.GroupListModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GroupListModel groupModel;

    public GroupListModel getGroupModel() {
        return groupModel;
    }
}

/*
 * Gson reply whose data key holds a list of user entries. It starts empty, so getUserModel returns
 * an empty list when data is missing.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PendingRequestsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<UserModel> userModel = new ArrayList<>();


    public List<UserModel> getUserModel() {
        return userModel;
    }
}

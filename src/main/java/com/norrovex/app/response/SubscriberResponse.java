/*
 * Gson reply whose data key holds a list of subscriber entries. The list starts empty, so a reply
 * lacking data gives an empty list, not null.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.SubscriberModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriberResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<SubscriberModel> subscriberModelList = new ArrayList<>();

    public List<SubscriberModel> getSubscriberModelList() {
        return subscriberModelList;

    }
}

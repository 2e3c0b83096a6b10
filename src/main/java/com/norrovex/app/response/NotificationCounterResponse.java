/*
 * Gson reply whose data key is a single integer count, 0 when the key is absent.
 */
package com.norrovex.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationCounterResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private int data;


    public int getData() {
        return data;
    }
}

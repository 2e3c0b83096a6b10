/*
 * Adds the generic payload read from the JSON key data to the fields of BaseResponse.
 */
package com.norrovex.app.response;

import com.google.gson.annotations.SerializedName;

public class DataResponse<T> extends BaseResponse {

    @SerializedName("data")
    private T data;

    public final T getData() {
        return this.data;
    }

    public final void setData(T data) {
        this.data = data;
    }
}

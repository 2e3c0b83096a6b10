/*
 * Generic Gson reply that pairs a payload of type T with like and comment totals and the string
 * under post_impression_type.
 */
package com.norrovex.app.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CommentDataResponse<T> extends BaseResponse {
    private T data;

    @Expose
    @SerializedName("total_likes")
    private int totalLikes;

    @Expose
    @SerializedName("total_comments")
    private int totalComments;

    @Expose
    @SerializedName("post_impression_type")
    private String impression;


    public final T getData() {
        return this.data;
    }

    public final String getImpression() {
        return this.impression;
    }

    public final int getTotalComments() {
        return this.totalComments;
    }

    public final int getTotalLikes() {
        return this.totalLikes;
    }

    public final void setData(T data) {
        this.data = data;
    }
}

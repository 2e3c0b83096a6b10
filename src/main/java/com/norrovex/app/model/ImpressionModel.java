/*
 * Holds like and dislike counts that Gson fills from likesCounter and dislikesCounter; there are
 * no setters, so both stay 0 unless the JSON supplies them.
 */
package com.norrovex.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ImpressionModel {

    @Expose
    @SerializedName("likesCounter")
    private int like;

    @Expose
    @SerializedName("dislikesCounter")
    private int dislike;

    public final int getLike() {
        return like;
    }

    public final int getDislike() {
        return dislike;
    }
}

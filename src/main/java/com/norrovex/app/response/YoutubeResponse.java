/*
 * Gson reply holding a page of items and the nextPageToken string. itemList has no initializer, so
 * it is null when items is absent.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.youtube.YoutubeItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class YoutubeResponse extends BaseResponse {

    @SerializedName("items")
    public List<YoutubeItem> itemList;

    @SerializedName("nextPageToken")
    private String nextPageToken;


    public final String getNextPageToken() {
        return this.nextPageToken;
    }

    public final void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}

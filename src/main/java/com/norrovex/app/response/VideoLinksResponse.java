/*
 * Gson reply whose data key holds one links object. getLinksModel returns null if the key is
 * absent.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.LinksModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoLinksResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private LinksModel linksModel;

    public LinksModel getLinksModel() {
        return linksModel;
    }
}

/*
 * Gson reply whose data key holds one video detail object, alongside the status fields inherited
 * from BaseResponse.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.youtube.VideoDetailModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YoutubeDetailResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private VideoDetailModel videoDetailModel;

    public VideoDetailModel getVideoDetailModel() {
        return videoDetailModel;
    }
}

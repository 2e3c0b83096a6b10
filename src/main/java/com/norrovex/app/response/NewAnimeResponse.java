/*
 * Gson reply read from a results array. It does not extend BaseResponse, so it has no success,
 * error or message fields.
 */
package com.norrovex.app.response;

import com.norrovex.app.model.NewAnimeModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewAnimeResponse {

    @Expose
    @SerializedName("results")
    private List<NewAnimeModel> newAnimeModels = new ArrayList<>();

    public List<NewAnimeModel> getNewAnimeModels() {
        return newAnimeModels;
    }
}

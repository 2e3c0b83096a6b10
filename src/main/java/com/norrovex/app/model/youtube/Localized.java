/*
 * Gson target for a localized title and description; the fields are filled only by
 * deserialization, so a getter returns null when its key is absent.
 */
package com.norrovex.app.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Localized {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }
}

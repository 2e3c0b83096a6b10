/*
 * Groups the thumbnail variants that a JSON response may list under the keys maxres, default,
 * high, medium and standard. Each is a separate nested object, and any of them is null when its
 * key is missing, so callers should check before use.
 */
package com.norrovex.app.model.youtube;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class YoutubeThumbnails {
    @SerializedName("maxres")
    @Expose
    private Maxres maxres;
    @SerializedName("default")
    @Expose
    private Default _default;
    @SerializedName("high")
    @Expose
    private High high;
    @SerializedName("medium")
    @Expose
    private Medium medium;
    @SerializedName("standard")
    @Expose
    private Standard standard;

    public final High getHigh() {
        return high;
    }

    public final Maxres getMaxres() {
        return maxres;
    }

    public final Medium getMedium() {
        return medium;
    }

    public final Standard getStandard() {
        return standard;
    }

    public final Default get_default() {
        return _default;
    }

    public final void setHigh(High high) {
        this.high = high;
    }

    public final void setMaxres(Maxres maxres) {
        this.maxres = maxres;
    }

    public final void setMedium(Medium medium) {
        this.medium = medium;
    }

    public final void setStandard(Standard standard) {
        this.standard = standard;
    }

    public final void set_default(Default d) {
        this._default = d;
    }
}

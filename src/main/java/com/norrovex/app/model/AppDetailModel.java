package com.norrovex.app.model;

/**
 * AppDetailModel: Holds basic app data
 *
 * @property detail_id Unique identifier or ID for the app detail (optional)
 * @property appVersion Current version of the app (optional)
 */

public final class AppDetailModel {
    private int detail_id;
    private int appVersion;

    /** Default constructor to initialize both fields to zero */
    public AppDetailModel() {
        // defaults: fields initialize to 0
    }

    /**
     * Returns 0 until setAppVersion is called, because the constructor leaves both fields at
     * Java's default.
     */
    public final int getAppVersion() {
        return appVersion;
    }

    public final int getDetail_id() {
        return detail_id;
    }

    public final void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public final void setDetail_id(int detailId) {
        detail_id = detailId;
    }
}

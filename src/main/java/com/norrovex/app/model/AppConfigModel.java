package com.norrovex.app.model;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Configuration model containing various application settings.
 *
 * @property giphyKey API key for accessing Giphy services.
 * @property safeVersions Comma‑separated list of version strings considered safe (optional).
 * @property isSocialCheckAppManualAppUpdate Flag indicating whether manual app updates are enabled (default false).
 */

public final class AppConfigModel {
    /**
     * There is no setter for this field, and the constructor does not assign it, so it reads false
     * unless set by other means.
     */
    private boolean isSocialCheckAppManualAppUpdate;
    private final String hdrVle;
    private final String giphyKey;
    private final String safeVersions;

    public AppConfigModel() {
        this.hdrVle = "";
        this.giphyKey = "";
        this.safeVersions = "";
    }

    public final String getGiphyKey() {
        return this.giphyKey;
    }

    public final String getHdrVle() {
        return this.hdrVle;
    }

    public final String getSafeVersions() {
        return this.safeVersions;
    }

    /**
     * Only an element exactly equal to "66" counts. A list holding "166" or "660" returns false.
     */
    public final boolean isSafeVersion() {
        String versions = this.safeVersions;
        // A null versions string yields false instead of failing on the split.
        if (versions != null) {
            /* Split string into list using comma delimiter */
            List stringList = StringsKt.split(versions, new String[]{","}, false, 0);
            if (stringList != null) {
                return stringList.contains("66");
            }
            // A null result from the split is also treated as not safe.
            return false;
        } else {
            /* Versions string is null */
            return false;
        }
    }

    public final boolean isSocialCheckAppManualAppUpdate() {
        return this.isSocialCheckAppManualAppUpdate;
    }
}

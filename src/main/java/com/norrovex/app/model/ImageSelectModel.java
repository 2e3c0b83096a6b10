/*
 * Mutable holder of ids and image strings and an isProgress flag, with no JSON keys; the strings
 * start null and the flag starts false.
 */
package com.norrovex.app.model;

public final class ImageSelectModel {

    private String ids;
    private String image;
    private boolean isProgress;

    public final String getIds() {
        return ids;
    }

    public final void setIds(String ids) {
        this.ids = ids;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final boolean isProgress() {
        return isProgress;
    }

    public final void setProgress(boolean isProgress) {
        this.isProgress = isProgress;
    }
}

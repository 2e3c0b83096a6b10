package com.norrovex.app.helper.richView;

/**
 * The change hooks are never called from inside this class, so the "unused" warning is suppressed.
 */
@SuppressWarnings({"unused", "WeakerAccess", "EmptyMethod"})
public class RichViewData {

    // private variables
    private String title = "";
    // All four fields start as empty strings, so the getters return "" rather than null until a
    // setter is given null.
    private String linkUrl = "";
    private String subtitle = "";
    private String imageUrl = "";

    public RichViewData() { /* Default rich view data*/ }

    /**
     * Empty hook for title changes.
     */
    public void onTitleChanged(String title) { }

    /**
     * Empty hook for subtitle changes.
     */
    public void onSubtitleChanged(String subtitle) { }

    /**
     * Empty hook for image url changes.
     */
    public void onImageChanged(String imageUrl) { }

    // Getters
    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    // Setters
    public void setTitle(String title) {
        // Setting a value does not call onTitleChanged or any other hook.
        this.title = title;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

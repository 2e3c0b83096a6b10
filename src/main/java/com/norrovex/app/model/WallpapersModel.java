/*
 * Holds one wallpaper record that Gson fills from JSON, along with local display and upload state.
 * Each annotated field takes the JSON key named in its @SerializedName. The fields size,
 * displayImage, width, height, type, localImage, progress and uploading carry no annotation, so
 * under Gson's default naming they bind only to JSON keys spelled exactly like the field. Gson
 * writes fields directly, so the null checks in some setters do not guard values that come from
 * JSON.
 */
package com.norrovex.app.model;

import com.norrovex.app.adapter.AdapterBaseModel;
import com.norrovex.app.helper.AppHelper;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class WallpapersModel extends AdapterBaseModel {

    @SerializedName("wallpaper_id")
    private int wallpaperId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("name")
    private String userName = "";

    @SerializedName("wallpaper_thumb")
    private String imageThumb = "";

    @SerializedName("wallpaper_medium")
    private String imageMedium = "";

    @SerializedName("wallpaper_original")
    private String imageOrignal = "";

    @SerializedName("wallpaper_timestamp")
    private String timestamp = "";

    /**
     * Download and view counts are stored as strings that start at "0", so callers must parse them
     * before doing arithmetic, whereas likes is a plain int.
     */
    @SerializedName("wallpaper_downloads")
    private String downloads = "0";

    private int size;

    private boolean displayImage;

    @SerializedName("wallpaper_background")
    private String background = "";

    /**
     * wallpaperLikeId has no initial value, so it stays null when its key is missing, unlike the
     * empty-string defaults around it.
     */
    @SerializedName("wallpaper_like_id")
    private String wallpaperLikeId;

    @SerializedName("wallpaper_views")
    private String views = "0";

    @SerializedName("wallpaper_likes")
    private int likes;

    @SerializedName("wallpaper_title")
    private String title = "";

    private int width;

    private int height;


    /**
     * type starts as an empty string, and setType rejects null, so it is non-null unless parsing
     * set it otherwise.
     */
    private String type = "";

    public final String getBackground() {
        return background;
    }

    public final boolean getDisplayImage() {
        return displayImage;
    }

    public final String getDownloads() {
        return downloads;
    }

    public final int getHeight() {
        return height;
    }

    public final String getImageMedium() {
        return imageMedium;
    }

    public final String getImageOrignal() {
        return imageOrignal;
    }

    public final String getImageThumb() {
        return imageThumb;
    }

    public final int getLikes() {
        return likes;
    }

    /**
     * localImage and progress are local state with no JSON annotation; localImage starts null and
     * progress starts at 0.
     */
    private String localImage;

    private int progress;

    /**
     * tempId is a boxed Integer, so a missing temp_id reads as null rather than 0.
     */
    @SerializedName("temp_id")
    private Integer tempId;

    public final String getLocalImage() {
        return localImage;
    }

    public final int getProgress() {
        return progress;
    }

    public final int getSize() {
        return size;
    }

    public final Integer getTempId() {
        return tempId;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }

    public final boolean getUploading() {
        return uploading;
    }

    public final int getUserId() {
        return userId;
    }

    /**
     * Unescaping runs on every call through AppHelper's unescapeJavaString, while the field keeps
     * the raw text. setUserName stores its argument unchanged, so the stored string is unescaped
     * again on each read.
     */
    public final String getUserName() {
        return AppHelper.INSTANCE.unescapeJavaString(userName);
    }

    public final String getViews() {
        return views;
    }

    public final int getWallpaperId() {
        return wallpaperId;
    }

    public final String getWallpaperLikeId() {
        return wallpaperLikeId;
    }

    public final int getWidth() {
        return width;
    }

    public final void setBackground(String background) {
        this.background = background;
    }

    public final void setDisplayImage(boolean displayImage) {
        this.displayImage = displayImage;
    }

    public final void setDownloads(String downloads) {
        // checkNotNullParameter throws when the argument is null. The same check guards
        // imageMedium, imageOrignal, imageThumb, title, type and views, while the other String
        // setters accept null.
        Intrinsics.checkNotNullParameter(downloads, "<set-?>");
        this.downloads = downloads;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setImageMedium(String imageMedium) {
        Intrinsics.checkNotNullParameter(imageMedium, "<set-?>");
        this.imageMedium = imageMedium;
    }

    public final void setImageOrignal(String imageOrignal) {
        Intrinsics.checkNotNullParameter(imageOrignal, "<set-?>");
        this.imageOrignal = imageOrignal;
    }

    public final void setImageThumb(String imageThumb) {
        Intrinsics.checkNotNullParameter(imageThumb, "<set-?>");
        this.imageThumb = imageThumb;
    }

    public final void setLikes(int likes) {
        this.likes = likes;
    }

    public final void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setTempId(Integer tempId) {
        this.tempId = tempId;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setType(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public final void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setViews(String views) {
        Intrinsics.checkNotNullParameter(views, "<set-?>");
        this.views = views;
    }

    public final void setWallpaperId(int wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public final void setWallpaperLikeId(String wallpaperLikeId) {
        this.wallpaperLikeId = wallpaperLikeId;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * Backs getUploading and setUploading; it has no annotation and starts false.
     */
    private boolean uploading;
}

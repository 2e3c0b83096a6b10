package com.norrovex.app.model;

import com.norrovex.app.response.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the response model for application update information.
 * Extends BaseResponse to include common API response fields.
 *
 * @property download Flag indicating whether the update should be downloaded.
 * @property latestVersionCode Integer representing the newest version code available.
 * @property latestVersionName String name of the latest version.
 * @property text English description of the update.
 * @property textJapanies Japanese description of the update.
 * @property textSpanish Spanish description of the update.
 * @property url URL where the APK (or update package) can be downloaded.
 * @property webUrl Optional web URL.
 */

public final class AppUpdateModel
        extends BaseResponse {

    // download flag for release
    @Expose
    @SerializedName("download")
    private boolean download;

    // latest version of code
    @Expose
    @SerializedName("latestVersionCode")
    private int latestVersionCode;

    // latest version name
    @Expose
    @SerializedName("latestVersionName")
    private String latestVersionName;

    // Text in english of new release
    @Expose
    @SerializedName("text_en")
    private String text;

    // Text in japanies of new release
    @Expose
    @SerializedName("text_ja")
    private String textJapanies;

    // Text in spanish of new release
    @Expose
    @SerializedName("text_es")
    private String textSpanish; // optional

    // Application apk url
    @Expose
    @SerializedName("url")
    private String url;

    // optional web URL
    @Expose
    @SerializedName("web_url")
    private String webUrl;

    // FIRST property: download
    public final boolean getDownload() {
        return this.download; // returns boolean flag
    }

    // SECOND property: latest version code
    public final int getLatestVersionCode() {
        // Unlike download and the texts, latestVersionCode has no setter here. latestVersionName
        // and webUrl have none either.
        return this.latestVersionCode; // returns int version code
    }

    // THIRD property: latest version name
    public final String getLatestVersionName() {
        return this.latestVersionName; // returns String name
    }

    // FOURTH property: text description (English)
    public final String getText() {
        // The English text comes from the key "text_en", so the field name does not match the key.
        return this.text; // returns English text
    }

    // FIFTH property: text description (Japanese)
    public final String getTextJapanies() {
        // Comes from the key "text_ja". The spelling textJapanies must stay, since it names both
        // the field and its accessors.
        return this.textJapanies; // returns Japanese text
    }

    // SIXTH property: text description (Spanish)
    public final String getTextSpanish() {
        // Comes from the key "text_es".
        return this.textSpanish; // returns Spanish text
    }

    // SEVENTH property: download URL
    public final String getUrl() {
        return this.url; // returns APK url
    }

    // EIGHTH property: optional web URL (nullable)
    public final String getWebUrl() {
        // Nothing in this class assigns webUrl, so it may be null.
        return this.webUrl; // returns nullable web URL
    }

    // Setter for download
    public final void setDownload(boolean value) {
        this.download = value; // assigns boolean flag
    }

    // Setter for English text
    public final void setText(String value) {
        this.text = value; // assigns English text
    }

    // Setter for Japanese text
    public final void setTextJapanies(String value) {
        this.textJapanies = value; // assigns Japanese text
    }

    // Setter for Spanish text
    public final void setTextSpanish(String value) {
        this.textSpanish = value; // assigns Spanish text
    }

    // Setter for APK url
    public final void setUrl(String value) {
        this.url = value; // assigns download url
    }
}

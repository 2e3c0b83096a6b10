/*
 * Holds a set of link strings read by Gson, two at top level and five in a nested object, all
 * read-only through getters. toString renders the whole object back as JSON.
 */
package com.norrovex.app.model;

import com.google.gson.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class LinksModel {

    @Expose
    @SerializedName("rapid")
    private String rapidlink;

    @Expose
    @SerializedName("animeheaven")
    private String animeheaven;

    /**
     * Parsed into the inner class below; it stays null when the key is absent, so callers must
     * check it before using its getters.
     */
    @Expose
    @SerializedName("anime9")
    private Anime9 anime9Ids;

    public final Anime9 getAnime9Ids() {
        return anime9Ids;
    }

    @Override
    public String toString() {
        // Builds a fresh Gson on each call, so logging or string concatenation prints JSON. Fields
        // left null are omitted, because a default Gson skips nulls.
        return new Gson().toJson(this);
    }

    public final String getRapidlink() {
        return rapidlink;
    }

    public final String getAnimeheaven() {
        return animeheaven;
    }

    public final class Anime9 {

        @Expose
        @SerializedName("rapid")
        private String rapid;

        @Expose
        @SerializedName("mycloud")
        private String mycloud;

        @Expose
        @SerializedName("openload")
        private String openload;

        @Expose
        @SerializedName("mp4upload")
        private String mp4upload;

        @Expose
        @SerializedName("streammango")
        private String streammango;


        public final String getMp4upload() {
            return mp4upload;
        }

        public final String getMycloud() {
            return mycloud;
        }

        public final String getOpenload() {
            return openload;
        }

        public final String getRapid() {
            return rapid;
        }

        public final String getStreammango() {
            return streammango;
        }
    }
}

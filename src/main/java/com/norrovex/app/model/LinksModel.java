package com.norrovex.app.model;

import com.google.gson.Gson;

import unnamed.JsonExposed;
import unnamed.JsonName;

/**
 * Source links keyed by host. It exposes getters only, and toString returns the JSON form via
 * Gson.
 */
public final class LinksModel {

    @JsonExposed
    @JsonName("rapid")
    private String rapidlink;

    @JsonExposed
    @JsonName("animeheaven")
    private String animeheaven;

    @JsonExposed
    @JsonName("anime9")
    private Anime9 anime9Ids;

    public final Anime9 getAnime9Ids() {
        return anime9Ids;
    }

    @Override
    public String toString() {
        // Serializes every field, including the nested Anime9 ids. Logged output therefore
        // contains all links.
        return new Gson().toJson(this);
    }

    public final String getRapidlink() {
        return rapidlink;
    }

    public final String getAnimeheaven() {
        return animeheaven;
    }

    /**
     * Per-host ids nested under the anime9 key. Any host missing from the payload stays null.
     */
    public final class Anime9 {

        @JsonExposed
        @JsonName("rapid")
        private String rapid;

        @JsonExposed
        @JsonName("mycloud")
        private String mycloud;

        @JsonExposed
        @JsonName("openload")
        private String openload;

        @JsonExposed
        @JsonName("mp4upload")
        private String mp4upload;

        @JsonExposed
        @JsonName("streammango")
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

/*
 * Holds one poll option as decoded by Gson: its text, image, vote count, id and whether it is
 * selected. Only the vote count and the selection have setters. The option text stays stored in
 * raw form and is unescaped through AppHelper on every read, so each getOption call returns a
 * newly decoded string.
 */
package com.norrovex.app.model;

import com.norrovex.app.helper.AppHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PollModel {
    @Expose
    @SerializedName("post_poll_option_text")
    private String option;

    @Expose
    @SerializedName("post_poll_option_image")
    private String image;


    @Expose
    @SerializedName("poll_votes")
    private int pollVotes;


    @Expose
    @SerializedName("post_poll_option_id")
    private int pollId;

    @Expose
    @SerializedName("selected")
    private boolean isSelected;

    public final String getImage() {
        return this.image;
    }

    public final String getOption() {
        return AppHelper.INSTANCE.unescapeJavaString(this.option);
    }

    public final int getPollId() {
        return this.pollId;
    }

    public final int getPollVotes() {
        return this.pollVotes;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setPollVotes(int pollVotes) {
        this.pollVotes = pollVotes;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

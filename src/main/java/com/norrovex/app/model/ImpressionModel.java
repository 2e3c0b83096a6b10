package com.norrovex.app.model;

import unnamed.JsonExposed;
import unnamed.JsonName;

/**
 * Counters with no setters. They stay 0 unless parsing fills them.
 */
public final class ImpressionModel {

    @JsonExposed
    @JsonName("likesCounter")
    private int like;

    @JsonExposed
    @JsonName("dislikesCounter")
    private int dislike;

    public final int getLike() {
        return like;
    }

    public final int getDislike() {
        return dislike;
    }
}

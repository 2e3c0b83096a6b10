package com.norrovex.app.event;

/** Posted when a new comment on postId arrives. */
public final class RefreshComment {
    private final int postId;

    public RefreshComment(int postId) {
        this.postId = postId;
    }

    public int getPostId() {
        return postId;
    }
}

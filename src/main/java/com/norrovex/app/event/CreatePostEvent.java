package com.norrovex.app.event;

import com.norrovex.app.model.PostsModel;

/** Posted while a new post is created: status 1 started, 2 done (model holds the post), 3 failed. */
public final class CreatePostEvent {
    private final int creatingStatus;
    private PostsModel model;

    public CreatePostEvent(int creatingStatus) {
        this.creatingStatus = creatingStatus;
    }

    public int getCreatingStatus() {
        return creatingStatus;
    }

    public PostsModel getModel() {
        return model;
    }

    public void setModel(PostsModel model) {
        this.model = model;
    }
}

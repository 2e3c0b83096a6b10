package com.norrovex.app.event;

import com.norrovex.app.model.GroupChatModel;

/** Posted when a group message arrives, is edited or deleted; userId holds the group id. */
public final class RefreshGroupChat {
    private final GroupChatModel chatModel;
    private final int userId;
    private final boolean delete;

    public RefreshGroupChat(GroupChatModel chatModel, int userId, boolean delete) {
        this.chatModel = chatModel;
        this.userId = userId;
        this.delete = delete;
    }

    public GroupChatModel getChatModel() {
        return chatModel;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isDelete() {
        return delete;
    }
}

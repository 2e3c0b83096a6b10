/*
 * Immutable event pairing an incoming direct message's ChatModel with the sender id; both values
 * are set once in the constructor and only read afterwards.
 */
package com.norrovex.app.event;

import com.norrovex.app.model.ChatModel;

/** Posted when a direct message from userId arrives. */
public final class RefreshChat {
    private final ChatModel model;
    private final int userId;

    public RefreshChat(ChatModel model, int userId) {
        this.model = model;
        this.userId = userId;
    }

    public ChatModel getModel() {
        return model;
    }

    public int getUserId() {
        return userId;
    }
}

package com.norrovex.app.room;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.b0;

import com.norrovex.app.App;
import com.norrovex.app.model.ChatInboxListModel;
import com.norrovex.app.model.GroupListModel;

import java.util.List;

/**
 * Holds the inbox lists so the screen reuses the same LiveData instead of building a new query on
 * every call.
 */
public class InboxViewModel extends b0 {
    private LiveData<List<ChatInboxListModel>> chatInboxLiveData;
    private LiveData<List<GroupListModel>> groupListLiveData;
    public LiveData<List<ChatInboxListModel>> getChatInboxList() {
        // The first call builds it. Later calls return the cached instance for the lifetime of
        // this object.
        if (chatInboxLiveData == null) {
            AppDatabase db = App.getDatabase();
            chatInboxLiveData=db.chatDao().getAllChats();
        }
        return chatInboxLiveData;
    }

    public LiveData<List<GroupListModel>> getGroupList() {
        if (groupListLiveData == null) {
            AppDatabase db = App.getDatabase();
            groupListLiveData=db.groupListDao().getAllGroups();
        }
        return groupListLiveData;
    }
}

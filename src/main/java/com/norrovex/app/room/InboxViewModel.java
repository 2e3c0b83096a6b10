/*
 * Exposes the chat list and the group list as LiveData, taken from the database that
 * App.getDatabase() returns.
 */
package com.norrovex.app.room;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.norrovex.app.App;
import com.norrovex.app.model.ChatInboxListModel;
import com.norrovex.app.model.GroupListModel;

import java.util.List;

public class InboxViewModel extends ViewModel {
    private LiveData<List<ChatInboxListModel>> chatInboxLiveData;
    private LiveData<List<GroupListModel>> groupListLiveData;
    /**
     * Built on the first call and cached in the field, so later calls return the same LiveData and
     * share its single query instead of starting another.
     */
    public LiveData<List<ChatInboxListModel>> getChatInboxList() {
        if (chatInboxLiveData == null) {
            AppDataBase db = App.getDatabase();
            chatInboxLiveData=db.getChatDao().getAllChats();
        }
        return chatInboxLiveData;
    }

    /**
     * Same lazy caching as getChatInboxList, here for the group list.
     */
    public LiveData<List<GroupListModel>> getGroupList() {
        if (groupListLiveData == null) {
            AppDataBase db = App.getDatabase();
            groupListLiveData=db.getGroupListDao().getAllGroups();
        }
        return groupListLiveData;
    }
}

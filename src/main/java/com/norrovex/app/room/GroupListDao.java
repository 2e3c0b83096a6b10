package com.norrovex.app.room;

import androidx.lifecycle.LiveData;

import com.norrovex.app.model.GroupListModel;

import java.util.List;

import kotlin.q;
import unnamed.al1;

public interface GroupListDao {

    Object insertAll(List<GroupListModel> groups, al1<? super q> continuation);

    Object deleteAll(al1<? super q> continuation);

    Object deleteById(int groupId, al1<? super q> continuation);

    // --- LiveData version ---
    LiveData<List<GroupListModel>> getAllGroups();

    // --- Suspend version ---
    Object getGroupById(int groupId, al1<? super GroupListModel> continuation);

    // --- Direct fetch (non-LiveData) ---
    Object fetchAllGroups(al1<? super List<GroupListModel>> continuation);

    Object insertGroup(GroupListModel group, al1<? super q> continuation);


}

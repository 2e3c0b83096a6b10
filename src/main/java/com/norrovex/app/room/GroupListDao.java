/*
 * Declares the group list operations. getAllGroups returns observable LiveData, the
 * Continuation-taking methods are Kotlin suspend functions, and fetchAllGroups gives a one-time
 * list.
 */
package com.norrovex.app.room;

import androidx.lifecycle.LiveData;

import com.norrovex.app.model.GroupListModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface GroupListDao {

    Object insertAll(List<GroupListModel> groups, Continuation<? super Unit> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    Object deleteById(int groupId, Continuation<? super Unit> continuation);

    // --- LiveData version ---
    LiveData<List<GroupListModel>> getAllGroups();

    // --- Suspend version ---
    Object getGroupById(int groupId, Continuation<? super GroupListModel> continuation);

    // --- Direct fetch (non-LiveData) ---
    Object fetchAllGroups(Continuation<? super List<GroupListModel>> continuation);

    /**
     * Single-group counterpart of insertAll, in the same suspend form.
     */
    Object insertGroup(GroupListModel group, Continuation<? super Unit> continuation);


}

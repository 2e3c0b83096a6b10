/*
 * Declares the group chat table operations. The Continuation parameters are the Kotlin suspend
 * form and deliver each result asynchronously, while deleteAll, removeGroupChat and deleteByKey
 * block the caller.
 */
package com.norrovex.app.room;

import com.norrovex.app.model.GroupChatModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface GroupChatDao {

    Object insertAll(List<GroupChatModel> groupChatList, Continuation<? super Unit> continuation);

    Object deleteById(int roomId, Continuation<? super Unit> continuation);

    Object updateStatusById(int autoId, int status, Continuation<? super Unit> continuation);

    void deleteAll();

    Object deleteByIds(List<Long> ids, Continuation<? super Unit> continuation);

    Object upsertAll(List<GroupChatModel> groupList, Continuation<? super Unit> continuation);


    /**
     * Resumes with a Long rather than Unit, unlike the other inserts here.
     */
    Object insertGroupChat(GroupChatModel groupChatModel, Continuation<? super Long> continuation);

    void removeGroupChat(GroupChatModel groupChatModel);

    // Get all group chat messages for a specific group ID
    Object getGroupChats(int groupId, Continuation<? super List<GroupChatModel>> continuation);

    // Delete by unique key
    void deleteByKey(long key);

}

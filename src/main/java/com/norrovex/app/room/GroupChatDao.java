package com.norrovex.app.room;

import com.norrovex.app.model.GroupChatModel;

import java.util.List;

import kotlin.q;
import unnamed.al1;

public interface GroupChatDao {

    Object insertAll(List<GroupChatModel> groupChatList, al1<? super q> continuation);

    /**
     * deleteById takes a roomId, while deleteByIds takes Long ids and updateStatusById takes an
     * autoId.
     */
    Object deleteById(int roomId, al1<? super q> continuation);

    Object updateStatusById(int autoId, int status, al1<? super q> continuation);

    /**
     * deleteAll, removeGroupChat and deleteByKey take no continuation argument.
     */
    void deleteAll();

    Object deleteByIds(List<Long> ids, al1<? super q> continuation);

    Object upsertAll(List<GroupChatModel> groupList, al1<? super q> continuation);


    /**
     * The Long goes back through the continuation.
     */
    Object insertGroupChat(GroupChatModel groupChatModel, al1<? super Long> continuation);

    void removeGroupChat(GroupChatModel groupChatModel);

    // Get all group chat messages for a specific group ID
    Object getGroupChats(int groupId, al1<? super List<GroupChatModel>> continuation);

    // Delete by unique key
    void deleteByKey(long key);

}

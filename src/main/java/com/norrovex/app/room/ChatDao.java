package com.norrovex.app.room;

import androidx.lifecycle.LiveData;

import com.norrovex.app.model.ChatInboxListModel;

import java.util.List;

import kotlin.q;
import unnamed.al1;

public interface ChatDao {

    // Insert multiple chat items
    void insertAll(List<ChatInboxListModel> chatList);

    // Delete all chat items
    void deleteAll();

    // Get all chat items, highest chatId first
    LiveData<List<ChatInboxListModel>> getAllChats();

    // Get one chat in which the user is sender or recipient
    Object getLastChatByUser(int id, al1<? super ChatInboxListModel> continuation);

    // Insert single chat
    Object insertChat(ChatInboxListModel chat, al1<? super q> continuation);

    /**
     * Removes rows matched with "=". Rows whose conversationId is NULL are never removed.
     */
    Object deleteChatByConversation(String conversationId, al1<? super q> continuation);


}

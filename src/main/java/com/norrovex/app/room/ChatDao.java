package com.norrovex.app.room;

import androidx.lifecycle.LiveData;

import com.norrovex.app.model.ChatInboxListModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ChatDao {

    // Insert multiple chat items
    void insertAll(List<ChatInboxListModel> chatList);

    // Delete all chat items
    void deleteAll();

    // Get all chat items, highest chatId first
    LiveData<List<ChatInboxListModel>> getAllChats();

    // Get one chat in which the user is sender or recipient
    Object getLastChatByUser(int id, Continuation<? super ChatInboxListModel> continuation);

    // Insert single chat
    Object insertChat(ChatInboxListModel chat, Continuation<? super Unit> continuation);

    /**
     * Removes rows matched with "=". Rows whose conversationId is NULL are never removed.
     */
    Object deleteChatByConversation(String conversationId, Continuation<? super Unit> continuation);


}

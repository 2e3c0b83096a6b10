/*
 * Declares the asynchronous operations on stored ChatModel rows: inserting one or many, reading by
 * id or by a limit and offset, and deleting by id, id list, tag, age or limit and offset. Each
 * method is a Kotlin suspend function as seen from Java, so its result comes back through the
 * Continuation argument.
 */
package com.norrovex.app.room;

import com.norrovex.app.model.ChatModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ChatDao2 {

    Object insertChats(List<ChatModel> chatModel, Continuation<? super Unit> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    Object getChats(int limit, int offset, Continuation<? super List<ChatModel>> continuation);

    Object deleteChats(int limit, int offset, Continuation<? super Unit> continuation);

    Object deleteChatsByIds(List<Long> ids, Continuation<? super Unit> continuation);

    Object deleteChatsByTag(String tag, Continuation<? super Unit> continuation);

    /**
     * The Long delivered through the continuation is the insert's result, unlike the Unit of the
     * other writes.
     */
    Object insertChat(ChatModel chatModel, Continuation<? super Long> continuation);

    Object deleteChat(int chatId, Continuation<? super Unit> continuation);

    Object getChat(int chatId, Continuation<? super ChatModel> continuation);

    Object getChatList(int chatId, Continuation<? super List<ChatModel>> continuation);

    Object deleteChatsOlderThan(long timestamp, Continuation<? super Unit> continuation);
}

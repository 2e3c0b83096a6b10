/*
 * Suspending helper that inserts one chat model through the app database's chat DAO.
 */
package com.norrovex.app.activities

import com.norrovex.app.App
import com.norrovex.app.model.ChatModel

suspend fun handleAddMessageResponseCoroutine(chatModel: ChatModel) =
    App.getDatabase().getChatDao2().insertChat(chatModel)

/*
 * Handles the server's reply to a group chat send and swaps the temporary message shown on screen
 * for the server's saved copy. A successful body drops the temporary id from the activity's
 * pending set and deletes the temporary database row. It then merges the returned chat model and
 * any newer messages into the adapter and the database. A missing body, an error body or a network
 * failure ends in the activity's failure handler with the caller's temporary id, or 0 when that id
 * is null.
 */
package com.norrovex.app.activities

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.response.GroupChatAddResponse
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AddMessageCallback(private val activity: GroupChatActivity, private val tempChatId: Long?) :
    Callback<GroupChatAddResponse?> {
    override fun onResponse(
        call: Call<GroupChatAddResponse?>,
        response: Response<GroupChatAddResponse?>
    ) {
        // A reply can arrive while the screen is closing, so no adapter updates or toasts happen
        // then.
        if (activity.isFinishing()) return

        val resp = response.body()
        // Retrofit gives a null body for non-2xx statuses, so such replies count as a failed send.
        if (resp == null) {
            AppHelper.showShortToast(activity.getString(R.string.try_later))
            activity.onFailedToSend(tempChatId ?: 0)
            return
        }

        // Remove selection
        activity.pendingIds.remove(resp.tempChatId)

        // Cleanup DB for temp
        activity.lifecycleScope.launch {
            // This runs for both success and error bodies. It runs in the activity's lifecycle
            // scope, so it is cancelled if the activity is destroyed first.
            App.getDatabase().groupChatDao.deleteByKey(resp.tempChatId)
        }

        if (resp.success && resp.data != null) {
            // Play message sent sound if needed
            val h = App.getInstance().helper
            if (h.isMessageSentSound && activity.isAdmin) {
                activity.soundPool?.play(
                    activity.unreadCount2,
                    0.99f,
                    0.99f,
                    1,
                    0,
                    0.99f
                )
            }

            // Update UI and DB
            val chatModel = resp.data!!
            val groupChatModel1 = activity.findFirstChatWithId()
            chatModel.shapeType = 7
            // Returned messages with ids at or below lastID are skipped, and a null id counts as
            // 0.
            var lastID: Int? = if (groupChatModel1 != null) groupChatModel1.chatId else null
            var found = false
            val chatModels: ArrayList<GroupChatModel> = ArrayList<GroupChatModel>()

            // If the temporary message is the first adapter item, it is handled at position 0
            // without a search.
            if (activity.adapter.itemCount > 0 && resp.tempChatId == activity.adapter.getMessageAt(0)?.tempChatId) {
                val previousModel: GroupChatModel = activity.adapter.getMessageAt(0)!!
                // Copy local image path
                chatModel.tempImagePath = previousModel.tempImagePath
                for (model in resp.chatModels) {
                    if ((model.chatId ?: 0) > (lastID ?: 0)) {
                        if (model.chatType == 3) {
                            if (!TextUtils.isEmpty(model.filePath)) {
                                model.imageSize = AppHelper.parseImageSize(model.filePath!!)
                            }
                        }
                        // The sent message goes in front of the first newer returned model whose
                        // id is below its own, and the temporary item is removed at that point.
                        // Example: sent id 50, lastID 40 and returned ids 48 and 52 give
                        // chatModels [50, 48, 52].
                        if (!found && (model.chatId ?: 0) < (chatModel.chatId ?: 0)) {
                            activity.adapter.removeMessageAt(0)
                            found = true
                            chatModels.add(chatModel)
                        }
                        chatModels.add(model)
                    }
                }
                // If no returned model had a lower id, the temporary item is replaced in place and
                // chatModel is saved on its own.
                if (!found) {
                    activity.lifecycleScope.launch { App.getDatabase().groupChatDao.insertGroupChat(chatModel) }
                    activity.adapter.updateMessageAt(chatModel, 0)
                }
                // insertIntoDb and prependMessages are called in that order within one coroutine.
                activity.lifecycleScope.launch {
                    activity.insertIntoDb(chatModels, false)
                    activity.adapter.prependMessages(chatModels)
                    activity.binding?.chatRecyclerView?.scrollToPosition(0)
                }
            } else {
                for (model in resp.chatModels) {
                    if ((model.chatId ?: 0) > (lastID ?: 0)) {
                        if (model.chatType == 3) {
                            if (!TextUtils.isEmpty(model.filePath)) {
                                model.imageSize = AppHelper.parseImageSize(model.filePath!!)
                            }
                        }
                        if (!found && (model.chatId ?: 0) < (chatModel.chatId ?: 0)) {
                            // Scans the whole list for the item with the same tempChatId and
                            // copies its local image path before removing it.
                            var itemList = activity.adapter.messageList
                            val size = itemList.size
                            for (i in 0..<size) {
                                val chat = itemList[i]
                                if (chat != null) {
                                    if (resp.tempChatId == chat.tempChatId) {
                                        chatModel.tempImagePath = itemList[i].tempImagePath
                                        activity.adapter.removeMessageAt(i)
                                        break
                                    }
                                }
                            }

                            chatModels.add(chatModel)
                            found = true
                        }
                        chatModels.add(model)
                    }
                }


                // If no item matches the temporary id, the adapter is left as it was, but
                // chatModel is still inserted into the database.
                if (!found) {
                    activity.lifecycleScope.launch { App.getDatabase().groupChatDao.insertGroupChat(chatModel) }
                    var itemList = activity.adapter.messageList
                    val size = itemList.size
                    for (i in 0..<size) {
                        val chat = itemList[i]
                        if (chat != null) {
                            if (resp.tempChatId == chat.tempChatId) {
                                chatModel.tempImagePath = itemList[i].tempImagePath
                                activity.adapter.updateMessageAt(chatModel, i)
                                break
                            }
                        }
                    }
                }
                activity.lifecycleScope.launch {
                    activity.insertIntoDb(chatModels, false)
                    activity.adapter.prependMessages(chatModels)
                }
            }
            return
        }

        // Error code 7: only show the server message
        if (resp.error == 7) {
            // Unlike the generic error path below, this path does not call onFailedToSend.
            AppHelper.showShortToast(resp.msg)
            return
        }


        // Generic error
        var msg = activity.getString(R.string.try_later)
        if (!TextUtils.isEmpty(resp.msg)) msg = resp.msg!!
        // The toast also needs a binding, but onFailedToSend runs either way.
        if (!activity.isFinishing() && activity.binding != null) AppHelper.showShortToast(msg)
        activity.onFailedToSend(tempChatId ?: 0)
    }

    override fun onFailure(call: Call<GroupChatAddResponse?>, t: Throwable) {
        if (activity.isFinishing()) return
        // Network or conversion failures show no toast and only report the caller's temporary id.
        activity.onFailedToSend(tempChatId ?: 0)
    }
}

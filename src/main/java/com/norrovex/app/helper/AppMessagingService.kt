package com.norrovex.app.helper

import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norrovex.app.App
import com.norrovex.app.model.NotificationModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppRepo

/**
 * Receives pushes: the data payload becomes a NotificationModel for NotificationHelper, and a new
 * token is stored and sent to the server.
 */
class AppMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val model = parse(message.data) ?: return
        // Runs off the main thread, so the picture can be fetched here.
        var image: Bitmap? = null
        if (!TextUtils.isEmpty(model.image)) {
            try {
                image = Glide.with(applicationContext).asBitmap().load(model.image).submit().get()
            } catch (e: Exception) {
            }
        }
        NotificationHelper(applicationContext).showModelNotification(image, model)
    }

    override fun onNewToken(token: String) {
        App.requireInstance().helper.setFcmToken(token)
        if (App.requireInstance().helper.user == null) return
        GlobalScope.launch {
            AppRepo.sendFcmToken(token)
        }
    }

    /**
     * Each data value is a field; values holding JSON (post, user, chat, group) are read as
     * objects. A payload carried whole under "data" is read as it is.
     */
    private fun parse(data: Map<String, String>): NotificationModel? {
        if (data.isEmpty()) return null
        return try {
            val json = JsonObject()
            for ((key, value) in data) {
                val trimmed = value.trim()
                if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                    json.add(key, JsonParser.parseString(trimmed))
                } else {
                    json.addProperty(key, value)
                }
            }
            val whole = json.get("data")
            if (!json.has("type") && whole != null && whole.isJsonObject) {
                Gson().fromJson(whole, NotificationModel::class.java)
            } else {
                Gson().fromJson(json, NotificationModel::class.java)
            }
        } catch (e: Exception) {
            null
        }
    }
}

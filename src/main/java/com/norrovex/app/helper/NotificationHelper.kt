/*
 * Turns incoming push payloads and local events into Android system notifications, together with
 * the side effects that go with them. showModelNotification branches on the model's type and
 * checks the user's state and preferences. It posts EventBus refresh events, stores chat and group
 * rows through Room DAOs, and then builds a PendingIntent for the matching screen, which it passes
 * to showImageNotification. showHomeNotification and showDownloadNotification are simpler entry
 * points that reuse the same builders. The instance field notificationType picks the channel id,
 * so it must be set before showImageNotification runs. The shared companion notificationId is both
 * the notification id and the PendingIntent request code, so a new notification with the same id
 * replaces the older one.
 */
package com.norrovex.app.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.activities.CommentsActivity
import com.norrovex.app.activities.GroupChatActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.LoginActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.event.LoginEvent
import com.norrovex.app.event.RefreshChat
import com.norrovex.app.event.RefreshComment
import com.norrovex.app.event.RefreshGroupChat
import com.norrovex.app.model.NotificationModel
import com.norrovex.app.room.ChatDao2
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus

class NotificationHelper(private val context: Context) {
    /**
     * Last model type handled by showModelNotification, which showImageNotification turns into the
     * channel id; a download notification posted before any model was handled therefore uses
     * channel "0".
     */
    private var notificationType: Int = 0

    /**
     * Posts a plain title and text notification on the fixed channel "55". On API 26 and above the
     * channel is created only when it is missing, so its user-visible name is the title passed on
     * the first call and later titles never rename it.
     */
    private fun showSimpleNotification(title: String, text: String, intent: PendingIntent) {
        val mNotificationManager = App.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        val mBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel("55") == null) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(
                    "55", title, importance
                )
                mChannel.enableVibration(true)
                // Android reads vibration patterns as alternating off and on durations in
                // milliseconds, starting with a 100 ms delay before the first buzz.
                mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                mNotificationManager.createNotificationChannel(mChannel)
            }
            mBuilder = NotificationCompat.Builder(
                App.instance, "55"
            )
        } else {
            mBuilder = NotificationCompat.Builder(App.instance)
        }
        // The same pattern is also set on the builder, because below API 26 there are no channels
        // and the builder's own settings decide how the device vibrates.
        mBuilder.setVibrate(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
        // -0x1 is -1 with every bit set, which turns on every default flag (sound, vibration and
        // lights) for this notification.
        mBuilder.setDefaults(-0x1)
        // Reposting under an id that is still showing updates it silently instead of alerting
        // again.
        mBuilder.setOnlyAlertOnce(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_noti_logo)
            // A transparent accent color is applied on Lollipop and above; both branches set the
            // same small icon.
            mBuilder.setColor(context.resources.getColor(android.R.color.transparent))
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_noti_logo)
        }
        mBuilder.setContentTitle(title)
        mBuilder.setContentText(text)
        mBuilder.setAutoCancel(true)
        mBuilder.setContentIntent(intent)
        mBuilder.setTicker(text)
        mBuilder.setPriority(Notification.PRIORITY_HIGH)
        val mNotification = mBuilder.build()
        // Uses the shared companion id, so this replaces any visible notification that currently
        // holds that id.
        mNotificationManager.notify(notificationId, mNotification)
    }

    /**
     * Builds a notification that expands to a picture when a bitmap is given, and to long text
     * otherwise, on a channel named after the current notificationType.
     */
    private fun showImageNotification(title: String?, subTitle: String?, message: String?, url: String?, image: Bitmap?, intent: PendingIntent) {
        val mNotificationManager = App.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // Decoded on every call, but only shown as the large icon in the text branch; the picture
        // branch uses the image itself.
        val iconBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_noti_logo)
        // One channel per notification type
        val stringNotificationType = notificationType.toString()
        val mBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One channel per type, for example a type of 3 gives channel id "3". The title seen
            // on the first notification of that type becomes the channel name, and an empty string
            // is used when that title is null.
            if (mNotificationManager.getNotificationChannel(stringNotificationType) == null) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(stringNotificationType, title ?: "", importance)
                mChannel.enableVibration(true)
                mChannel.enableLights(true)
                mChannel.lightColor = Color.BLUE
                mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                mNotificationManager.createNotificationChannel(mChannel)
            }
            mBuilder = NotificationCompat.Builder(
                App.instance, stringNotificationType
            )
        } else {
            mBuilder = NotificationCompat.Builder(App.instance)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_noti_logo)
            mBuilder.setColor(context.resources.getColor(android.R.color.transparent))
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_noti_logo)
        }
        // The two branches use the arguments differently: with a picture the collapsed text is
        // message and the summary is subTitle, and without a picture the collapsed text is
        // subTitle and the expanded text is message.
        if (image != null) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.bigPicture(image)
            bigPictureStyle.setBigContentTitle(title)
            bigPictureStyle.setSummaryText(subTitle)
            mBuilder.setContentIntent(intent)
            mBuilder.setContentTitle(title)
            mBuilder.setAutoCancel(true)
            mBuilder.setContentText(message)
            mBuilder.setLargeIcon(image)
            mBuilder.setOnlyAlertOnce(true)
            mBuilder.setStyle(bigPictureStyle)
            // Blue light, on for 500 ms and off for 100 ms, applies on devices below API 26; on
            // newer ones the channel's light settings take effect instead.
            mBuilder.setLights(Color.BLUE, 500, 100)
        } else {
            val bigText = NotificationCompat.BigTextStyle()
            bigText.setBigContentTitle(title)
            bigText.bigText(message)
            mBuilder.setContentIntent(intent)
            mBuilder.setContentTitle(title)
            mBuilder.setAutoCancel(true)
            mBuilder.setOnlyAlertOnce(true)
            mBuilder.setContentText(subTitle)
            mBuilder.setLargeIcon(iconBitmap)
            mBuilder.setStyle(bigText)
            mBuilder.setLights(Color.BLUE, 500, 100)
        }
        val mNotification = mBuilder.build()
        // The manager is looked up again through context before posting, using the shared
        // notificationId as the id.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, mNotification)
    }

    /**
     * The first branch whose type and required sub-model match wins, and a type whose sub-model is
     * null falls through to the later branches. Many branches return early when there is no user,
     * when userProfileStatus is 2, when the matching alert preference is off, or when the target
     * screen is already open.
     */
    fun showModelNotification(image: Bitmap?, model: NotificationModel) {
        // Stored first so that the showImageNotification call at the end of any branch picks the
        // channel for this type.
        this.notificationType = model.type
        if (notificationType == NotificationModel.TYPE_COMMENT_POST && model.postModel != null) {
            App.instance.helper.clearPending()
            // The refresh is posted before any of the user checks, so an open comments screen
            // reloads even when no notification is shown.
            EventBus.getDefault().post(RefreshComment(model.postModel!!.postId))
            val user = App.instance.helper.user
            if (user == null || App.instance.helper.user == null)
                return
            // No notification is shown while CommentsActivity is showing this same post, because
            // the refresh event has already updated it.
            if (model.postModel!!.postId != CommentsActivity.currentPostId) {
                val user1 = App.instance.helper.user
                if (user1!!.userProfileStatus == 2)
                    return
                val title: String
                // Current user is the post owner
                title = if (user.userId == model.postModel!!.userId) {
                    context.getString(R.string.commented_on_your)
                } else {
                    "also commented on the post of " + model.postModel!!.userName
                }
                val name = AppHelper.unescapeJavaString(model.name)
                // The post id is used both as the notification id and as the request code, so
                // later comments on the same post replace the earlier notification and, through
                // FLAG_CANCEL_CURRENT, its PendingIntent.
                notificationId = model.postModel!!.postId
                val intent = CommentsActivity.createIntent(context, model.postModel!!)
                intent.putExtra("back", "back")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                val pendingIntent = PendingIntent.getActivity(
                    context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
                )
                showImageNotification(name, title, title, "", null, pendingIntent)
            }
        } else if (notificationType == NotificationModel.TYPE_LIKE_POST && model.postModel != null) {
            // Likes are notified only when the likesNoti preference is on, and this is checked
            // before anything else.
            if (!App.instance.helper.likesNoti)
                return
            val user = App.instance.helper.user
            if (user!!.userProfileStatus == 2)
                return
            App.instance.helper.clearPending()
            val title = context.getString(R.string.liked_your_post)
            val name = AppHelper.unescapeJavaString(model.name)
            notificationId = model.postModel!!.postId
            val intent = CommentsActivity.createIntentWithIndex(
                context, model.postModel!!, false
            )
            intent.putExtra("back", "back")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            showImageNotification(name, title, title, "", null, pendingIntent)
        } else if (notificationType == NotificationModel.TYPE_PUBLIC) {
            val messageToShow = model.body
            val title = model.title
            // Using the type as the id means all public announcements share one slot, so the
            // newest replaces the previous one.
            notificationId = model.type
            var intent = HomeActivity.createIntent(context)
            // A non-empty link replaces the home intent with an ACTION_VIEW on the parsed URI; if
            // parsing throws, the home intent is kept.
            if (!TextUtils.isEmpty(model.link)) {
                try {
                    val uri = Uri.parse(model.link)
                    intent = Intent(Intent.ACTION_VIEW, uri)
                } catch (e: Exception) {
                }

            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            showImageNotification(title, messageToShow, messageToShow, "", image, pendingIntent)
        } else if (notificationType == NotificationModel.TYPE_EMAIL_LOGIN) {
            // Login links are acted on only while no user is signed in.
            if (App.instance.helper.user != null)
                return
            notificationId = model.type
            if (!TextUtils.isEmpty(model.link)) {
                // When LoginActivity is already running, the link is handed over through a
                // LoginEvent and no notification is posted; otherwise the notification carries the
                // link as an extra.
                val active = LoginActivity.isActive()
                if (active) {
                    EventBus.getDefault().post(LoginEvent(model.link!!))
                    return
                }
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("link", model.link)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                val pendingIntent = PendingIntent.getActivity(
                    context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
                )
                showImageNotification(
                    "Login success",
                    "Tap here to complete login process.",
                    "Tap here to complete login process.",
                    "",
                    image,
                    pendingIntent
                )
            }
        } else if (notificationType == NotificationModel.TYPE_FOLLOWING && model.userModel != null) {
            val user1 = App.instance.helper.user
            if (user1!!.userProfileStatus == 2)
                return
            App.instance.helper.clearPending()
            val userModel = model.userModel
            val name = AppHelper.unescapeJavaString(userModel!!.name)
            val title = context.getString(R.string.notification_start_following)
            // The follower's user id is the notification id, giving one notification per follower.
            notificationId = model.userModel!!.userId
            val intent = ProfileActivity.createIntent(
                context,
                userModel.userId,
                userModel.name,
                userModel.image,
                userModel.coverImage,
                userModel.userType,
                userModel.userStatus,
                userModel.userTimestamp
            )
            intent.putExtra("back", "back")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            showImageNotification(name, title, title, "", image, pendingIntent)
        } else if (notificationType == NotificationModel.TYPE_FOLLOWING_USER_POST && model.postModel != null) {
            // New-post alerts from followed users depend on the postAlert preference.
            if (!App.instance.helper.postAlert)
                return
            val user = App.instance.helper.user
            if (user!!.userProfileStatus == 2)
                return
            val title = context.getString(R.string.notification_created_new_post)
            val name = AppHelper.unescapeJavaString(model.postModel!!.userName)
            notificationId = model.postModel!!.postId
            val intent = CommentsActivity.createIntent(context, model.postModel!!)
            intent.putExtra("back", "back")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            showImageNotification(name, title, title, "", null, pendingIntent)
        } else if (notificationType == NotificationModel.TYPE_CHAT && model.chatModel != null && model.userModel != null) {
            val userModel = model.userModel
            val chatModel = model.chatModel
            val userId = userModel!!.userId
            val activeUserId = ChatActivity.activeUserId
            var chatMessage = ""
            // Unseen messages are counted only when the chat with this sender is not open. A
            // message with a file path but empty text is recorded as "IMAGE", and the string that
            // addChatUnseen returns becomes the expanded notification text.
            if (userId != activeUserId) {
                chatMessage = if (!TextUtils.isEmpty(chatModel!!.filePath) && TextUtils.isEmpty(chatModel.message)) {
                    App.instance.helper.addChatUnseen(userModel.userId, "IMAGE")
                } else {
                    App.instance.helper.addChatUnseen(userModel.userId, chatModel.message)
                }
            }
            val user = App.instance.helper.user
            // The refresh event and the database insert happen before the early returns, so an
            // open chat and local storage are updated whether or not a notification follows.
            EventBus.getDefault().post(RefreshChat(chatModel!!, userModel.userId))
            // The insert is started on GlobalScope without waiting for it, so the notification can
            // appear before the row is written.
            GlobalScope.launch {
                val chatDao: ChatDao2 = App.database.getChatDao2()
                chatDao.insertChat(model.chatModel!!)
            }
            if (userModel.userId == activeUserId)
                return
            if (user!!.userProfileStatus == 2)
                return
            val name = AppHelper.unescapeJavaString(userModel.name)
            // The sender's user id is the id, keeping one notification per conversation.
            notificationId = userModel.userId
            val intent = ChatActivity.createIntent(
                context,
                userModel.userId,
                userModel.name!!,
                userModel.image,
                userModel.coverImage,
                userModel.userType,
                userModel.userStatus,
                userModel.userTimestamp!!
            )
            intent.putExtra("back", "back")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            // Collapsed text is the raw message, while the expanded text is the unseen summary
            // built above.
            showImageNotification(name, chatModel.message, chatMessage, "", image, pendingIntent)
        } else if ((notificationType == NotificationModel.TYPE_GROUP_CREATED || notificationType == NotificationModel.TYPE_GROUP_MEMBER_ADDED) && model.groupListModel != null) {
            val listModel = model.groupListModel
            // The group row is saved in the background while the notification is built.
            GlobalScope.launch {
                App.database.groupListDao.insertGroup(listModel!!)
            }
            val message = AppHelper.unescapeJavaString("You were added into group.")
            val name = AppHelper.unescapeJavaString(listModel!!.groupName)
            // The group id is the notification id, so notifications for one group replace each
            // other.
            notificationId = listModel.groupId
            val intent = GroupChatActivity.createIntent(context, listModel)
            intent.putExtra("back", "back")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            showImageNotification(name, message, message, "", image, pendingIntent)
        } else if (notificationType == NotificationModel.TYPE_GROUP_ACCEPTED && model.groupListModel != null) {
            val listModel = model.groupListModel
            GlobalScope.launch {
                App.database.groupListDao.insertGroup(listModel!!)
            }
            val message = AppHelper.unescapeJavaString("Your request accepted.")
            val name = "Group - " + listModel!!.groupName!!
            notificationId = listModel.groupId
            val intent = GroupChatActivity.createIntent(context, listModel)
            intent.putExtra("back", "back")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            showImageNotification(name, message, message, "", image, pendingIntent)
        } else if (notificationType == NotificationModel.TYPE_GROUP_NEW_REQUEST && model.groupListModel != null) {
            if (App.instance.helper.user == null)
                return
            // Join requests are shown only to the group's admin, and only when the requesting user
            // is present in the payload.
            if (model.groupListModel!!.groupAdminId != App.instance.helper.user!!.userId)
                return
            if (model.userModel == null)
                return
            val listModel = model.groupListModel
            GlobalScope.launch {
                App.database.groupListDao.insertGroup(listModel!!)
            }
            val name = AppHelper.unescapeJavaString(model.userModel!!.name)!!
            val message = AppHelper.unescapeJavaString("New Request from $name")
            val groupName = "Group - " + listModel!!.groupName!!
            notificationId = listModel.groupId
            val intent = GroupChatActivity.createIntent(context, listModel)
            // Only this branch adds the "list" extra to the group chat intent.
            intent.putExtra("list", true)
            intent.putExtra("back", "back")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            showImageNotification(groupName, message, message, "", image, pendingIntent)
        } else if (notificationType == NotificationModel.TYPE_GROUP_NEW_MESSAGE && model.groupChatModel != null && model.groupListModel != null) {
            val chatModel = model.groupChatModel
            // Returns before any side effect when no user is signed in.
            val user = App.instance.helper.user ?: return
            EventBus.getDefault().post(RefreshGroupChat(chatModel!!, chatModel.groupId, false))
            // runBlocking makes the message insert finish on the calling thread before the code
            // goes on, unlike the group list insert that follows.
            runBlocking { App.database.groupChatDao.insertGroupChat(chatModel) }
            GlobalScope.launch {
                App.database.groupListDao.insertGroup(model.groupListModel!!)
            }
            // When GroupChatActivity.requestCode equals this group's id, the stored message and
            // the refresh event are enough, and no notification is posted.
            if (chatModel.groupId == GroupChatActivity.requestCode) {
                return
            }
            if (user.userProfileStatus == 2)
                return
            // Muted groups still get the stored message and the refresh, but no notification.
            if (App.instance.helper.isMutedGroup(chatModel.groupId))
                return
            val name = AppHelper.unescapeJavaString(chatModel.recipientName)
            val message = "$name: ${chatModel.message}"
            val groupName = "Group - " + model.groupListModel!!.groupName!!
            notificationId = chatModel.groupId
            val intent = GroupChatActivity.createIntent(context, model.groupListModel!!)
            intent.putExtra("back", "back")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
            )
            // An attachment with no text shows as "Image"; otherwise the text is the sender and
            // the message, for example "X: hi".
            val filemessage = if (!TextUtils.isEmpty(chatModel.filePath) && TextUtils.isEmpty(chatModel.message)) {
                "Image"
            } else {
                message
            }
            showImageNotification(groupName, filemessage, filemessage, "", image, pendingIntent)
        } else if ((notificationType == NotificationModel.TYPE_GROUP_MESSAGE_DELETED || notificationType == NotificationModel.TYPE_GROUP_UPDATE_MESSAGE) && model.groupListModel != null) {
            val groupChatModel = model.groupChatModel
            val listModel = model.groupListModel
            GlobalScope.launch {
                // Uses the database obtained through context, not App.database as the other
                // branches do.
                if (null != listModel)
                    App.getDatabaseWithContext(context).groupListDao.insertGroup(listModel)
            }
            if (groupChatModel != null && groupChatModel.chatDeleteStatus == 1) {
                EventBus.getDefault().post(RefreshGroupChat(groupChatModel, listModel!!.groupId, true))
            } else {
                EventBus.getDefault().post(RefreshGroupChat(groupChatModel, listModel!!.groupId, false))
            }
        }
    }

    /**
     * Uses the current shared notificationId, which is whatever the last model notification set,
     * or 55 if none has run yet.
     */
    fun showHomeNotification(title: String, message: String) {
        val intent = Intent(context, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT
        )
        showSimpleNotification(title, message, pendingIntent)
    }

    @Suppress("DEPRECATION")
    fun showDownloadNotification(file: File) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, in which case
        // showImageNotification falls back to the text style.
        val image = BitmapFactory.decodeFile(file.absolutePath)
        // Intent to open the image in the default gallery app
        val uri2: Uri = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setDataAndType(uri2, "image/*")
        val chooserIntent = Intent.createChooser(intent, "Open file")
        // Request code 0 is shared by all download notifications, and FLAG_CANCEL_CURRENT replaces
        // the previous download's PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, chooserIntent, PendingIntent.FLAG_CANCEL_CURRENT
        )
        showImageNotification("Image", "Downloaded", "Downloaded", null, image, pendingIntent)
    }

    companion object {
        /**
         * Shared by every instance and starting at 55; each model branch overwrites it before
         * posting, and the other entry points reuse the last value.
         */
        private var notificationId = 55
    }
}

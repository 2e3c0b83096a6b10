/*
 * Covers the notification list on Home and the system notifications raised for pushes. List tests
 * create events through the API as one user and read them as another. Push tests call
 * AppMessagingService.onMessageReceived directly with a RemoteMessage whose data map holds a type
 * and JSON payloads from the helpers below. They then look notifications up by id in the
 * NotificationManager shadow. In these tests the id is the post, user or group id from the
 * payload, or the number 5 or 41 for those two types.
 */
package com.norrovex.app.comments

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.CommentsActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import com.norrovex.app.comments.CommentSteps.comment
import com.norrovex.app.comments.CommentSteps.open
import com.norrovex.app.comments.CommentSteps.post
import com.norrovex.app.comments.CommentSteps.row
import com.norrovex.app.comments.CommentSteps.shown
import com.norrovex.app.helper.AppMessagingService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notification list (NotificationFragment) and pushes (AppMessagingService → NotificationHelper). */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * Robolectric's shadow of the app's NotificationManager, fetched anew on each use; it keeps
     * the posted notifications and finds one by id.
     */
    private val shown get() = shadowOf(App.instance.getSystemService(NotificationManager::class.java))

    /** A push as Firebase hands it to the app's service; JSON values are given as JSON text. */
    private fun push(vararg data: Pair<String, String>) {
        // A new service is set up for each push, and onMessageReceived is called on it directly,
        // as the messaging library would deliver the message.
        val service = Robolectric.setupService(AppMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.example").setData(mapOf(*data)).build())
    }

    /**
     * The payload builders fill in only a few fields. Numbers are written as JSON numbers and text
     * is quoted.
     */
    private fun postJson(id: Int, userId: Int) = """{"post_id":$id,"user_id":$userId,"name":"Aoi","post_type":1}"""
    private fun userJson(id: Int, name: String) = """{"user_id":$id,"name":"$name","image":"","user_type":1,"user_status":1,"user_timestamp":"2026-01-01 10:00:00"}"""
    private fun groupJson(id: Int, admin: Int) = """{"users_group_id":$id,"group_user_id":$admin,"group_title":"Club $id"}"""
    private fun groupChatJson(group: Int) = """{"group_chat_id":7,"users_group_id":$group,"chat_content":"hi all","chat_type":1,"name":"Ren"}"""
    private fun chatJson() = """{"chat_id":9,"chat_content":"hello","chat_type":1,"chat_user_from":8000,"chat_timestamp":"2026-01-01 10:00:00"}"""

    @Test
    fun notificationListOpensCommentsForALikeAndTheProfileForAFollow() {
        val post = post("Aoi80", "Rate my figure")
        val aoi = App.instance.helper.user!!
        Screens.signIn("Ren80")
        // Signed in as Ren80, these three calls give Aoi a like, a comment and a follow to be
        // notified about.
        runBlocking {
            WebService.getInstance().likePost(post.postId, 1)
            WebService.getInstance().addComment(post.postId, "nice", "")
            WebService.getInstance().follow(aoi.userId)
        }
        Screens.signIn("Aoi80")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The condition never holds, so Home gets three seconds to start. The loop then drains
        // every recorded start, so the checks below see only what the taps open.
        Screens.idleUntil(3) { false }
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit

        home.findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.notification).performClick()
        // Exactly three entries must load, and the local notification table must hold the same
        // three.
        Screens.idleUntil { (home.findViewById<RecyclerView>(R.id.notification_recycler_view)?.adapter?.itemCount ?: 0) == 3 }
        val list = home.findViewById<RecyclerView>(R.id.notification_recycler_view)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(3, App.getDatabase().notificationListDao.getAll().size)

        // Newest first: the follow, the comment, the like.
        row(list, 2).performClick()
        val comments = Screens.nextScreen()!!
        assertEquals(CommentsActivity::class.java.name, comments.component!!.className)
        assertTrue(comments.getStringExtra("data")!!.contains("\"post_id\":${post.postId}"))
        // Row 0, the follow, opens the follower's profile.
        row(list, 0).performClick()
        assertEquals(ProfileActivity::class.java.name, Screens.nextScreen()!!.component!!.className)
    }

    @Test
    fun notificationListLoadsTheNextPageWhenScrolledToTheEnd() {
        val post = post("Aoi80e", "Busy post")
        Screens.signIn("Ren80e")
        // Each comment gives Aoi a notification of its own, 25 in all.
        runBlocking { (1..25).forEach { WebService.getInstance().addComment(post.postId, "c$it", "") } }
        Screens.signIn("Aoi80e")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.notification).performClick()
        // The first page holds 20 entries.
        Screens.idleUntil { (home.findViewById<RecyclerView>(R.id.notification_recycler_view)?.adapter?.itemCount ?: 0) == 20 }
        val list = home.findViewById<RecyclerView>(R.id.notification_recycler_view)
        assertEquals(20, list.adapter!!.itemCount)

        // Bringing the last loaded row into view and scrolling past it loads the next page, which
        // adds the other 5.
        row(list, 19)
        list.scrollBy(0, 2000)
        Screens.idleUntil { list.adapter!!.itemCount == 25 }
        assertEquals(25, list.adapter!!.itemCount)
    }

    @Test
    fun postPushesNotifyUnlessThePostIsOpenWhichRefreshesInstead() {
        val post = post("Aoi80b", "Push me")
        val aoi = App.instance.helper.user!!
        comment("Ren80b", post.postId, "first")
        Screens.signIn("Aoi80b")

        // Types 3 and 4 raise a notification keyed by the payload's post id and titled with
        // potential_username. Type 5 takes its title from title and is keyed by 5.
        push("type" to "3", "potential_username" to "Ren80b", "post" to postJson(post.postId, aoi.userId))
        push("type" to "4", "potential_username" to "Ren80b", "post" to postJson(900001, aoi.userId))
        push("type" to "5", "title" to "Season 2", "body" to "Out now")
        assertEquals("Ren80b", shown.getNotification(post.postId).extras.getString("android.title"))
        assertEquals("Ren80b", shown.getNotification(900001).extras.getString("android.title"))
        assertEquals("Season 2", shown.getNotification(5).extras.getString("android.title"))

        // With the post's comments open, a comment push shows nothing and reloads the list.
        val activity = open(post)
        // Opening the post's comments removes the notification raised for that post.
        assertNull(shown.getNotification(post.postId))
        comment("Ren80b", post.postId, "second")
        Screens.signIn("Aoi80b")
        // While the screen is open, a comment push for the same post raises nothing and makes the
        // list reload, which brings in the second comment.
        push("type" to "3", "potential_username" to "Ren80b", "post" to postJson(post.postId, aoi.userId))
        Screens.idleUntil { shown(activity).size == 2 }
        assertEquals(listOf("first", "second"), shown(activity))
        assertNull(shown.getNotification(post.postId))
    }

    @Test
    fun followChatGroupAndLoginPushesShowTheirNotifications() {
        val me = Screens.signIn("Aoi80c")
        // Types 7 and 9 are keyed by the user id in their payload, and types 15, 33, 31 and 32 by
        // the group id. For type 32 the group's admin is the signed-in user.
        push("type" to "7", "user" to userJson(8001, "Ren"))
        push("type" to "9", "user" to userJson(8000, "Ren"), "chat" to chatJson())
        push("type" to "15", "group" to groupJson(8101, 1), "groupChat" to groupChatJson(8101))
        push("type" to "33", "group" to groupJson(8102, 1))
        push("type" to "31", "group" to groupJson(8103, 1))
        push("type" to "32", "group" to groupJson(8104, me.userId), "user" to userJson(8000, "Ren"))
        for (id in listOf(8001, 8000, 8101, 8102, 8103, 8104)) assertNotNull("notification $id", shown.getNotification(id))
        // Type 31 puts Group - in front of the group title.
        assertEquals("Group - Club 8103", shown.getNotification(8103).extras.getString("android.title"))

        // The e-mail login link is offered only while nobody is signed in.
        push("type" to "41", "link" to "https://example.com/login")
        // With a user signed in, type 41 raises nothing; after clearUser the same push raises
        // notification 41.
        assertNull(shown.getNotification(41))
        App.instance.helper.clearUser()
        push("type" to "41", "link" to "https://example.com/login")
        assertNotNull(shown.getNotification(41))
    }

    @Test
    fun followPushTappedOverAnOpenProfileShowsTheFollowerAndBackGoesHome() {
        val kai = Screens.signIn("Kai80f")
        val ren = Screens.signIn("Ren80f")
        Screens.signIn("Aoi80f")
        // Kai's profile is already open when the push about Ren arrives.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java,
            ProfileActivity.createIntentWithId(RuntimeEnvironment.getApplication(), kai.userId)).setup()
        push("type" to "7", "user" to userJson(ren.userId, ren.name!!))

        // The notification's intent reaches the open profile (single top), which shows Ren.
        profile.newIntent(shadowOf(shown.getNotification(ren.userId).contentIntent).savedIntent)
        // The profile's name changes from Kai to Ren once the delivered intent has been handled.
        val name = profile.get().findViewById<TextView>(R.id.userName)
        Screens.idleUntil { name.text.toString() == ren.name }
        assertEquals(ren.name, name.text.toString())
        profile.get().onBackPressed()
        // Going back from a profile reached this way starts HomeActivity.
        assertEquals(HomeActivity::class.java.name, shadowOf(profile.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun doNotDisturbSilencesPushes() {
        val me = Screens.signIn("Aoi80d")
        // The signed-in user is saved with userProfileStatus 2 before any push arrives.
        App.instance.helper.saveUser(me.apply { userProfileStatus = 2 })
        push("type" to "3", "potential_username" to "Ren", "post" to postJson(900011, me.userId))
        push("type" to "4", "potential_username" to "Ren", "post" to postJson(900012, me.userId))
        push("type" to "7", "user" to userJson(8011, "Ren"))
        push("type" to "9", "user" to userJson(8012, "Ren"), "chat" to chatJson())
        push("type" to "15", "group" to groupJson(8111, 1), "groupChat" to groupChatJson(8111))
        // None of the five pushes posts a notification, though the tests above show these types
        // posting one.
        assertTrue(shown.allNotifications.isEmpty())
    }
}

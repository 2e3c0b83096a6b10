/*
 * Checks what the app stores locally, running each case under Robolectric so the real app database
 * and preferences are used. Each database test inserts rows through one DAO and reads them back
 * through a query of the same DAO, asserting which rows come back and in what order. The last test
 * saves a user through the app's preference helper, then inspects the raw preference file and a
 * freshly built PrefsManager, so it checks what was written to storage and not an in-memory copy.
 */
package com.norrovex.app

import com.norrovex.app.helper.PrefsManager
import com.norrovex.app.model.ChatInboxListModel
import com.norrovex.app.model.LeaderboardModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    /**
     * Content is "post <id>", so a content check also shows which row came first.
     */
    private fun post(id: Int, wall: String) = PostsModel().apply {
        postId = id
        wallPostType = wall
        content = "post $id"
    }

    @Test
    fun postsAreReadBackByWallType() = runBlocking {
        val dao = App.getDatabase().postsDao
        // Two posts on the "recent" wall and one on "following"; the query below is given the wall
        // type.
        dao.insertPosts(listOf(post(1, "recent"), post(2, "recent"), post(3, "following")))

        val recent = dao.getPostsByUserId("recent")

        // Only the recent posts, highest id first: 2 before 1, and post 3 left out.
        assertEquals(listOf(2, 1), recent.map { it.postId })
        assertEquals("post 2", recent[0].content)
    }

    @Test
    fun cachedLeaderboardIsReadBackMostSecondsFirst() {
        val dao = App.getDatabase().leaderboardDao
        // Totals are strings, indexed into user ids 1 to 3. A descending text sort would give "9",
        // "25", "100", so the expected "100", "25", "9" needs a numeric order.
        dao.insertAll(listOf("9", "100", "25").mapIndexed { i, secs ->
            LeaderboardModel().apply { userId = i + 1; totalSeconds = secs }
        })

        assertEquals(listOf("100", "25", "9"), dao.getAll().map { it.totalSeconds })
    }

    @Test
    fun inboxFindsTheChatWithOneUserOnly() = runBlocking {
        val dao = App.getDatabase().chatDao
        dao.insertAll(listOf(
            ChatInboxListModel().apply { chatId = 1; senderId = 5; recipientId = 9; message = "hi"; conversationId = "5_9" },
            ChatInboxListModel().apply { chatId = 2; senderId = 7; recipientId = 8; message = "other"; conversationId = "7_8" },
        ))

        // User 9 is only the recipient of chat 1, so the lookup matches either side of a chat;
        // user 4 is in no chat and gets null.
        assertEquals("hi", dao.getLastChatByUser(9).message)
        assertNull(dao.getLastChatByUser(4))
    }

    @Test
    fun storedUserIsEncryptedAndClearedOnLogout() {
        val prefs = App.instance.helper
        prefs.saveUser(UserModel().apply { userId = 42; name = "Mika"; authToken = "token-1" })

        // All raw values of the "animefan" preference file joined into one string; the token must
        // not appear in it as plain text.
        val raw = App.instance.getSharedPreferences("animefan", 0).all.values.joinToString()
        assertNotEquals(true, raw.contains("token-1"))
        // A new PrefsManager reads back the same id and token, so the stored form can be decoded
        // again.
        val again = PrefsManager(App.instance).user
        assertEquals(42, again.userId)
        assertEquals("token-1", again.authToken)

        // After clearUser a fresh manager finds no user at all, not an empty one.
        prefs.clearUser()
        assertNull(PrefsManager(App.instance).user)
    }
}

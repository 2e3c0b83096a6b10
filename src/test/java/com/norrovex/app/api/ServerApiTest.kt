/*
 * Calls the app's API through WebService against the stub server that StubServerRule starts, under
 * Robolectric. Every test signs in through socialLogin and saves the answered user with the app's
 * preference helper, and later calls act as whichever user was saved last. So the order matters:
 * signing in a second user makes the following calls act as that reader, which is how the like,
 * the deletion and the wall read are made by someone other than the author. The last test changes
 * only the saved token and expects the server to refuse it.
 */
package com.norrovex.app.api

import com.norrovex.app.App
import com.norrovex.app.model.UserModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The API calls of the app through WebService, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerApiTest {
    /**
     * A new rule for each test, so every test starts with a freshly built API client.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * The client is fetched on every call rather than kept in a field, so each request uses
     * whatever client WebService holds at that moment.
     */
    private suspend fun api() = WebService.instance.getInstance()

    /** Signs in as LoginActivity.loginApiCall does and stores the user it answers. */
    private suspend fun signIn(name: String): UserModel {
        val response = api().socialLogin("$name@example.com", name, "", "google", "token-$name", "device-$name")
        // The server's msg is the assertion message, so a failed sign-in shows the reason the
        // server gave.
        assertTrue(response.msg, response.success)
        val user = response.data!!
        // Saving the user is what makes the next calls act as this user; the token test relies on
        // it.
        App.instance.helper.saveUser(user)
        return user
    }

    /** A text post, with the fields PostRepo.createSimplePost sends. */
    private suspend fun addPost(text: String): Int {
        // Each field is sent as its own text part of type multipart/form-data.
        fun part(value: String): RequestBody = value.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val response = api().addPost(mapOf(
            "content" to part(text), "post_type" to part("1"), "background_type" to part(""),
            "font_type" to part("0"), "pinned_post" to part("0"), "post_comment_type" to part("1"),
        ))
        assertTrue(response.msg, response.success)
        // The id the server gave the new post; data!! throws if the answer has no data.
        return response.data!!.postId
    }

    @Test
    fun signedInUserGetsOwnProfile() = runBlocking {
        val user = signIn("Mika")

        val profile = api().getProfile(user.userId)

        assertTrue(profile.success)
        assertEquals(user.userId, profile.data!!.userId)
        assertEquals("Mika", profile.data!!.name)
    }

    @Test
    fun postOfOneUserIsReadByAnotherWithItsLike() = runBlocking {
        val author = signIn("Aoi")
        val postId = addPost("Episode 12 was great")
        val reader = signIn("Ren")

        // Liked by Ren, the user signed in last, not by the author; 1 is passed as the like value.
        val liked = api().likePost(postId, 1)
        // As WallFragment.getPostsApiCall: user id, page size, cursor, stream view, direction, wall.
        val wall = api().getPosts(reader.userId, 20, 0, 0, "bottom", "latest")

        assertEquals(1, liked.data!!.totalLikes)
        // single fails if the wall holds the post twice or not at all.
        val post = wall.data!!.single { it.postId == postId }
        assertEquals(author.userId, post.userId)
        assertEquals("Episode 12 was great", post.content)
        assertEquals(1, post.totalLikes)
    }

    @Test
    fun deletingAnotherUsersPostIsRefused() = runBlocking {
        signIn("Yuki")
        val postId = addPost("Not yours to delete")
        // Haru is now the saved user, so the deletion below is asked for by someone other than the
        // author.
        signIn("Haru")

        val response = api().deletePost(postId)

        assertFalse(response.success)
        // The server answers error 1 for the refused deletion.
        assertEquals(1, response.error)
        // The post is still listed when the wall is read with user id 0, so it was not removed.
        assertTrue(api().getPosts(0, 20, 0, 0, "bottom", "latest").data!!.any { it.postId == postId })
    }

    @Test
    fun wrongAuthTokenAnswersAuthError() = runBlocking {
        val user = signIn("Sora")
        // apply changes the same user object, so only the saved token differs from the one the
        // server issued.
        App.instance.helper.saveUser(user.apply { authToken = "not-the-token" })

        val profile = api().getProfile(user.userId)

        assertFalse(profile.success)
        // A bad token gives error 401 and no profile data.
        assertEquals(401, profile.error)
        assertNull(profile.data)
    }
}

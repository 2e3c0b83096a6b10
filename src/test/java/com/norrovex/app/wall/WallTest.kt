package com.norrovex.app.wall

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.adapter.PostsAdapter2
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.api.WebService
import com.norrovex.app.event.CreatePostEvent
import com.norrovex.app.wall.WallSteps.cutConnection
import com.norrovex.app.wall.WallSteps.layOut
import com.norrovex.app.wall.WallSteps.list
import com.norrovex.app.wall.WallSteps.openWall
import com.norrovex.app.wall.WallSteps.row
import com.norrovex.app.wall.WallSteps.textOf
import com.norrovex.app.wall.WallSteps.textPost
import com.norrovex.app.wall.WallSteps.wall
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The wall (WallFragment in HomeActivity): tabs, refresh, paging and the cache. */
@RunWith(RobolectricTestRunner::class)
class WallTest {
    @get:Rule
    val server = StubServerRule()

    private fun tab(home: HomeActivity, title: String) {
        val menu = wall(home).requireView().findViewById<RecyclerView>(R.id.menuRecyclerView)
        layOut(menu, 150)
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { textOf(it).contains(title) }.performClick()
    }

    /** Recent shows every post and caches it; My posts shows the user's own only. */
    @Test
    fun tabsShowTheirPosts() {
        textPost("Aoi", "Aoi's first post")
        Screens.signIn("Kaito")
        val home = openWall("Aoi's first post")
        val cached = runBlocking { App.getDatabase().postsDao.getPostsByUserId("latest") }
        assertTrue(cached.any { it.content == "Aoi's first post" })

        tab(home, "My posts")

        val placeHolder = wall(home).requireView().findViewById<TextView>(R.id.placeHolder)
        assertTrue(Screens.idleUntil { placeHolder.text == "Your haven't created any post yet." })
        assertNull(row(home, "Aoi's first post"))
    }

    /** While a new post uploads (CreatePostActivity posts CreatePostEvent), the wall shows a "creating post" row. */
    @Test
    fun creatingPostShowsItsRow() {
        textPost("Aoi", "Before the upload")
        Screens.signIn("Mika")
        val home = openWall("Before the upload")

        EventBus.getDefault().post(CreatePostEvent(1))

        val list = list(home)
        assertTrue(Screens.idleUntil { layOut(list); list.findViewById<View>(R.id.creating)?.visibility == View.VISIBLE })
    }

    /** Tapping the selected tab again fetches the posts newer than the list and puts them on top. */
    @Test
    fun tappingTheSelectedTabBringsNewPosts() {
        textPost("Aoi", "Older post")
        Screens.signIn("Mika")
        // Waits on the wall's posts rather than on a 1080x4000 layout of its rows, which would show
        // every post earlier tests left on this JVM's server and start loading the next page, a
        // load during which the app drops the tab's refresh.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<android.view.ViewGroup>(R.id.menuNavigation).getChildAt(0).performClick()
        assertTrue(Screens.idleUntil {
            runCatching { (list(home).adapter as PostsAdapter2).getPostList().any { it.content == "Older post" } }.getOrDefault(false)
        })
        runBlocking {
            fun part(v: String) = v.toRequestBody(null)
            WebService.getInstance().addPost(mapOf("content" to part("Newer post"), "post_type" to part("1"),
                "background_type" to part(""), "font_type" to part("0"), "pinned_post" to part("0"),
                "post_comment_type" to part("1")))
        }

        tab(home, "Recent posts")

        assertTrue(Screens.idleUntil { row(home, "Newer post") != null })
        assertNotNull(row(home, "Older post"))
    }

    /** Scrolling to the end asks for the page after the last post shown. */
    @Test
    fun scrollingDownLoadsTheNextPage() {
        Screens.signIn("Aoi")
        (1..21).forEach { textPost("Aoi", "Post $it") }
        Screens.signIn("Mika")
        val home = openWall("Post 21")
        val list = list(home)
        assertEquals(21, list.adapter!!.itemCount) // the create-post row and 20 posts

        assertTrue(Screens.idleUntil {
            list.scrollBy(0, 100_000)
            layOut(list)
            list.adapter!!.itemCount > 21
        })
        list.scrollToPosition(21)
        assertTrue(Screens.idleUntil { row(home, "Post 1") != null })
    }

    /** Without a connection the wall shows the posts cached by the last load. */
    @Test
    fun withoutConnectionTheCachedPostsShow() {
        textPost("Aoi", "Cached post")
        Screens.signIn("Mika")
        openWall("Cached post").finish()
        cutConnection()

        openWall("Cached post")
    }
}

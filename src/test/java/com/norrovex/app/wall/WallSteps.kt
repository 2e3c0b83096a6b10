package com.norrovex.app.wall

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.api.WebService
import com.norrovex.app.model.PostsModel
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import unnamed.WallFragment

/** Shared steps of the wall tests: posts written on the server stand-in, the wall opened, rows found. */
object WallSteps {
    private fun part(value: String): RequestBody = value.toRequestBody(null)

    /** name signs in and writes a text post (as PostRepo.createSimplePost sends it); answers its id. */
    fun textPost(name: String, text: String): Int = runBlocking {
        Screens.signIn(name)
        val response = WebService.getInstance().addPost(mapOf("content" to part(text), "post_type" to part("1"),
            "background_type" to part(""), "font_type" to part("0"), "pinned_post" to part("0"),
            "post_comment_type" to part("1")))
        assertTrue(response.msg, response.success)
        response.data!!.postId
    }

    /** name signs in and writes a poll with two text options; answers its id. */
    fun pollPost(name: String, question: String): Int = runBlocking {
        Screens.signIn(name)
        val response = WebService.getInstance().addPollPost(mapOf("content" to part(question), "post_type" to part("10"),
            "option1" to part("Yes"), "option2" to part("No"), "font_type" to part("0"), "pinned_post" to part("1"),
            "post_comment_type" to part("1")))
        assertTrue(response.msg, response.success)
        response.data!!.postId
    }

    /** The posts of wall (latest, my, polls...) as user sees them on the server. */
    fun serverPosts(wall: String = "latest"): List<PostsModel> = runBlocking {
        val user = App.instance.helper.user
        WebService.getInstance().getPosts(user?.userId ?: 0, 20, 0, 0, "bottom", wall).data!!
    }

    fun serverPost(postId: Int): PostsModel? = serverPosts().singleOrNull { it.postId == postId }

    /** Starts HomeActivity, which opens the wall, and waits until a row shows text. */
    fun openWall(text: String): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Home opens on chat for a signed-in user; the wall is the first item of the bottom bar.
        home.findViewById<android.view.ViewGroup>(R.id.menuNavigation).getChildAt(0).performClick()
        assertTrue("wall shows \"$text\"", Screens.idleUntil { row(home, text) != null })
        return home
    }

    fun wall(home: HomeActivity): WallFragment =
        home.supportFragmentManager.fragments.filterIsInstance<WallFragment>().firstOrNull()
            ?: error("no wall: ${home.supportFragmentManager.fragments} finishing=${home.isFinishing} next=${org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity()}")

    fun list(home: HomeActivity): RecyclerView = wall(home).requireView().findViewById(R.id.recyclerView)

    /** A post with one picture (a small PNG) and text; answers its id. */
    fun imagePost(name: String, text: String): Int = runBlocking {
        Screens.signIn(name)
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val image = png.toRequestBody("image/png".toMediaTypeOrNull())
        val response = WebService.getInstance().addPost(mapOf("content" to part(text), "post_type" to part("1"),
            "background_type" to part(""), "font_type" to part("0"), "pinned_post" to part("0"),
            "post_comment_type" to part("1"), "image1\"; filename=\"a.png" to image))
        assertTrue(response.msg, response.success)
        response.data!!.postId
    }

    /** A video post (an mp4 file part) with text; answers its id. */
    fun videoPost(name: String, text: String): Int = runBlocking {
        Screens.signIn(name)
        val video = ByteArray(2048).toRequestBody("video/mp4".toMediaTypeOrNull())
        val response = WebService.getInstance().addVideoPost(mapOf("content" to part(text), "post_type" to part("11"),
            "font_type" to part("0"), "pinned_post" to part("0"), "post_comment_type" to part("1"),
            "video\"; filename=\"v.mp4" to video))
        assertTrue(response.msg, response.success)
        response.data!!.postId
    }

    /** The data binding of the wall row showing text (the binding the adapter made for it). */
    fun <T : androidx.databinding.ViewDataBinding> binding(home: HomeActivity, text: String): T =
        androidx.databinding.DataBindingUtil.getBinding<T>(row(home, text) ?: error("no row \"$text\""))!!

    /** The newest dialog, an AppCompat AlertDialog (menus and confirmations). */
    fun alert(): androidx.appcompat.app.AlertDialog = org.robolectric.shadows.ShadowDialog.getShownDialogs()
        .filterIsInstance<androidx.appcompat.app.AlertDialog>().last { it.isShowing }

    /** The newest open dialog holding a view with id. */
    fun dialogWith(id: Int): android.app.Dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs()
        .last { it.isShowing && it.findViewById<View>(id) != null }

    /** Taps entry index of the open menu dialog. */
    fun pick(index: Int) {
        val list = alert().listView
        list.performItemClick(null, index, index.toLong())
        Screens.idleUntil(1) { false }
    }

    /** Answers yes on the open confirmation. */
    fun yes() {
        when (val d = org.robolectric.shadows.ShadowDialog.getShownDialogs().last {
            it.isShowing && (it is android.app.AlertDialog || it is androidx.appcompat.app.AlertDialog) }) {
            is android.app.AlertDialog -> d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            is androidx.appcompat.app.AlertDialog -> d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    fun toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()

    /** Points the app at a closed port, so its next calls fail as without a connection. */
    fun cutConnection() {
        App.instance.helper.setBaseUrl("https://localhost:1/")
        WebService.resetApi()
    }

    /** Measures and lays view out on a phone-sized area, so its children exist and have sizes. */
    fun layOut(view: View, height: Int = 4000) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
    }

    /**
     * Whether the picture shared at uri (read back from the gallery) carries the app name in color:
     * right-aligned 20 px from its right edge, on a baseline 5/6 down.
     */
    fun watermarked(uri: Uri, color: Int): Boolean {
        val picture = BitmapFactory.decodeStream(App.instance.contentResolver.openInputStream(uri))
        val name = App.instance.getString(R.string.app_name)
        val text = Rect().also { Paint().apply { textSize = 20f }.getTextBounds(name, 0, name.length, it) }
        val baseline = picture.height / 2 + picture.height / 3
        fun near(pixel: Int) = Math.abs(Color.red(pixel) - Color.red(color)) +
            Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60
        return (picture.width - 20 - text.width() until picture.width - 20).any { x ->
            (baseline + text.top until baseline).any { y -> near(picture.getPixel(x, y)) } }
    }

    /** All the text of a view and its children. */
    fun textOf(view: View): String = when (view) {
        is android.widget.TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).joinToString(" ") { textOf(view.getChildAt(it)) }
        else -> ""
    }

    /** The row of the wall whose text (a TextView anywhere in it) is text, or null. */
    fun row(home: HomeActivity, text: String): View? {
        val list = wall(home).view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return null
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { hasText(it, text) }
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is android.widget.TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }
}

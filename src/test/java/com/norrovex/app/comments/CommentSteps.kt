package com.norrovex.app.comments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.activities.CommentsActivity
import com.norrovex.app.adapter.CommentAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.model.PostCommentModel
import com.norrovex.app.model.PostsModel
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric

/** Shared steps of the comment and notification tests. */
object CommentSteps {
    /** name signs in and writes a text post with the given comment privacy; answers the post as the wall lists it. */
    fun post(name: String, text: String, commentType: Int = 1): PostsModel = runBlocking {
        val user = Screens.signIn(name)
        fun part(value: String) = value.toRequestBody(null)
        val id = WebService.getInstance().addPost(mapOf("content" to part(text), "post_type" to part("1"),
            "background_type" to part(""), "font_type" to part("0"), "pinned_post" to part("0"),
            "post_comment_type" to part("$commentType"))).data!!.postId
        WebService.getInstance().getPosts(user.userId, 20, 0, 0, "bottom", "latest").data!!.single { it.postId == id }
    }

    /** name signs in and comments on the post through the API. */
    fun comment(name: String, postId: Int, text: String) = runBlocking {
        Screens.signIn(name)
        WebService.getInstance().addComment(postId, text, "")
    }

    /** The post's comments as the server holds them now, as the signed-in user reads them. */
    fun serverComments(postId: Int): List<PostCommentModel> = runBlocking {
        WebService.getInstance().getComments(100, 0, 1, postId).data!!
    }

    /** Opens the post's comments as a wall item does and waits for the first page. */
    fun open(post: PostsModel): CommentsActivity {
        val intent = CommentsActivity.createIntentWithIndex(App.instance, post, true)
        val activity = Robolectric.buildActivity(CommentsActivity::class.java, intent).setup().get()
        Screens.idleUntil { activity.isFinishing || adapter(activity).getCommentList().none { it.type == CommentAdapter.TYPE_LOADING } }
        return activity
    }

    fun adapter(activity: CommentsActivity) = activity.binding.recyclerView.adapter as CommentAdapter

    /** Texts (or GIF links) of the listed comments, top to bottom. */
    fun shown(activity: CommentsActivity): List<String?> = adapter(activity).getCommentList()
        .filter { it.type == CommentAdapter.TYPE_COMMENT }.map { (it.postCommentModel!!.comment ?: "").ifEmpty { it.postCommentModel!!.giphyLink } }

    /** The row of the list at position, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        Screens.idleUntil(2) { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the listed comment with this text. */
    fun tapComment(activity: CommentsActivity, text: String) {
        val position = adapter(activity).getCommentList().indexOfFirst { it.postCommentModel?.comment == text }
        row(activity.binding.recyclerView, position).performClick()
    }
}

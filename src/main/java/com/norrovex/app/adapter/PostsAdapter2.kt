package com.norrovex.app.adapter

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.model.PostsModel
import unnamed.PostFooterBinding

class PostsAdapter2 {
    internal inner class LikeClickListener(
        private val footer: PostFooterBinding,
        private val post: PostsModel,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {

            // The liked styling is applied only when a user is present.
            if(App.getOkHttpClient().helper.user != null) {
                footer.likeImage.setImageResource(R.drawable.ic_fb_like)
                footer.likeIcon.setImageResource(R.drawable.ic_thumb)
                footer.likeText.setTextColor(context.resources.getColor(R.color.colorfb))
                footer.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorfb))
            }

            // An empty impression type means the post is not yet reacted to, so it is marked "1"
            // and counted locally before the listener is told.
            if(TextUtils.isEmpty(post.postImpressionType)) {
                post.postImpressionType = "1"
                post.totalLikes = post.totalLikes.inc()
                listener!!.onItemClick(post, v, position, 1)
            }
            else {
                showAlert("Do you want to unlike?", UnlikeListener(this, v))
            }
            // Exactly 1 takes the singular label ("1 like"), more take the plural ("3 likes"), and
            // zero shows only the number.
            val like = if(post.totalLikes == 1) post.totalLikes.toString() + " " + context.resources.getString(R.string.like) else if (post.totalLikes > 1) post.totalLikes.toString() + " " + context.resources.getString(R.string.likes) else post.totalLikes.toString()
            footer.postCounter.text = like
        }

    }
}

/*
 * When a GIF is picked, hides the GIF panel and posts a comment on the current post. The comment
 * has empty text and the preview URL with its size appended, for example url?width=200&height=150.
 * It throws if post, model or preview is null.
 */
package com.norrovex.app.activities

import android.view.View
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.model.GiphyBaseModel

internal class GifSelectListener(private val activity: CommentsActivity) :
    ItemListAdapter.OnItemClickListener<GiphyBaseModel?> {
    override fun onItemClick(view: View, model: GiphyBaseModel?, position: Int) {
        activity.binding.gifLayout.visibility = View.GONE
        activity.postComment(
            activity.post!!.postId,
            "",
            model!!.giphyModel.preview!!.url +
                "?width=" +
                model.giphyModel.preview!!.width +
                "&height=" +
                model.giphyModel.preview!!.height)
    }
}

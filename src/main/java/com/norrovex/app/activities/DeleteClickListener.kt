/*
 * Confirms deletion by starting a coroutine in the activity's lifecycle scope, because deletePost
 * suspends. The stored adapter position tells it which row to remove.
 */
package com.norrovex.app.activities

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.model.PostsModel
import kotlinx.coroutines.launch

class DeleteClickListener(private val activity: StreamViewActivity, private val model: PostsModel, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.lifecycleScope.launch { activity.deletePost(model, position) }
    }
}

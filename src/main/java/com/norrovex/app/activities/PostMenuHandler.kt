/*
 * Routes the post adapter's menu callbacks to bottom sheets built with MenuSheet. Each sheet is
 * titled with the action string and tied to a click listener that keeps the tapped post.
 */
package com.norrovex.app.activities

import com.norrovex.app.adapter.PostsAdapter
import com.norrovex.app.model.PostsModel
import unnamed.MenuSheet

/**
 * onMenuClick shows admin_post_menu and onOwnerMenuClick shows user_post_menu. Report clicks
 * do nothing.
 */
class PostMenuHandler(private val activity: StreamViewActivity) : PostsAdapter.PostMenuListener {
    override fun onReportClick(model: PostsModel, position: Int) {}

    override fun onMenuClick(model: PostsModel, position: Int) {
        MenuSheet.Builder(activity).apply {
            title(com.norrovex.app.R.string.action)
            sheet(com.norrovex.app.R.menu.admin_post_menu, AdminMenuClickListener(activity, model))
        }.show()
    }

    override fun onOwnerMenuClick(model: PostsModel, position: Int) {
        MenuSheet.Builder(activity).apply {
            title(com.norrovex.app.R.string.action)
            // The position travels on to UserMenuClickListener so that a delete can later remove
            // that row; the admin sheet drops it.
            sheet(com.norrovex.app.R.menu.user_post_menu, UserMenuClickListener(activity, model, position))
        }.show()
    }
}

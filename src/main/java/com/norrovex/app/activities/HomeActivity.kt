package com.norrovex.app.activities

import com.norrovex.app.App
import com.norrovex.app.adapter.ChatInboxAdapter
import unnamed.wv
import unnamed.xv

class HomeActivity {

    /**
     * Runs adapter.m(position) later, for example when posted to a handler; with a null adapter it
     * does nothing.
     */
    class AdapterNotifyRunnable(
        private val adapter: ChatInboxAdapter?,
        private val position: Int
    ) : Runnable {
        override fun run() {
            adapter?.m(position)
        }
    }

    /**
     * Every callback is empty, so tap-target events get no response.
     */
    class TapTargetListener : xv.b {
        override fun a(lastTarget: wv) {
        }

        override fun b() {
        }

        override fun c(lastTarget: wv, clicked: Boolean) {
        }
    }

    // Clears every locally stored table of the signed-in account
    private suspend fun logoutAccountCoroutine() {
        App.database.userDao.deleteAll()
        App.database.groupListDao.deleteAll()
        App.database.notificationDao.deleteAll()
        App.database.chatDao.deleteAll()
        App.database.followDao.deleteAll()
        App.database.postsDao.deleteAllPosts()
        App.database.settingsDao.deleteAll()
    }

    private suspend fun onResumeCoroutine() {
        // The token is fetched first, and sendToken runs only after fetchToken returns.
        val token = App.requireInstance().helper.fetchToken()
        sendToken(token)
    }

}

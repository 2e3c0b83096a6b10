/*
 * Tests the blocked-users screen and the leaderboard through ProfileSteps helpers. someone creates
 * a user, actAs makes that user the one acting, api calls the server directly and idle waits until
 * a condition holds. Lists are read through their RecyclerView adapters. laidOut gives a list a
 * size before rows are clicked.
 */
package com.norrovex.app.profile

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.BlockedUserActivity
import com.norrovex.app.activities.LeaderBoardActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.model.LeaderboardModel
import com.norrovex.app.profile.ProfileSteps.actAs
import com.norrovex.app.profile.ProfileSteps.api
import com.norrovex.app.profile.ProfileSteps.idle
import com.norrovex.app.profile.ProfileSteps.someone
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Blocked users and the leaderboard, opened from the More tab. */
@RunWith(RobolectricTestRunner::class)
class MoreScreensTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * Measures with 0 specs and lays out to 1000 by 3000 so the list binds child views; otherwise
     * getChildAt(0) would have no row to click.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1000, 3000) }

    @Test
    fun blockedUserIsListedAndUnblocked() {
        val aoi = someone("Aoi")
        val ren = actAs(someone("Ren"))
        // The block is made on the server before the screen opens, so the single row has to come
        // from the server.
        api { blockUser(aoi.userId, 1) }
        val screen = Robolectric.buildActivity(BlockedUserActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.blockesUserRecyclerview)
        idle { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)

        list.laidOut().getChildAt(0).performClick()
        val unblock = ShadowDialog.getLatestDialog().findViewById<View>(R.id.unfollow_button)
        idle { unblock.width > 0 }   // the dialog is laid out before the finger lifts inside the button
        // Sends a raw down and up touch at (1,1), which lies inside the laid-out button, instead
        // of calling performClick.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            unblock.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1f, 1f, 0))
        // Waits for both the server list and the adapter to be empty, since the unblock call and
        // the list refresh finish separately.
        idle { api { getBlockedUsers(ren.userId, ren.authToken!!) }.data!!.isEmpty() && list.adapter!!.itemCount == 0 }

        assertTrue(api { getBlockedUsers(ren.userId, ren.authToken!!) }.data!!.isEmpty())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun leaderboardShowsCacheThenServerAndOpensAProfile() {
        // Ten extra users, so the server leaderboard differs from the single cached row.
        repeat(10) { someone("Fan") }
        // A row with user_id 999 is written straight into the local leaderboard table as the
        // cache.
        val cached = Gson().fromJson("""{"user_id":999,"name":"Cached","total_secs":"5"}""", LeaderboardModel::class.java)
        App.database.leaderboardDao.clearAll()
        App.database.leaderboardDao.insertAll(listOf(cached))

        // Only create runs here, and the list must already hold exactly the cached row at this
        // point.
        val controller = Robolectric.buildActivity(LeaderBoardActivity::class.java).create()
        val list = controller.get().findViewById<RecyclerView>(R.id.leaderBoardRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        controller.start().resume().visible()
        // The expected count is read from the server itself. The screen must replace the cache
        // with the server rows, leaving both adapter and table at that size.
        val users = api { getLeaderboard() }.data!!.size
        idle { list.adapter!!.itemCount == users }
        assertEquals(users, list.adapter!!.itemCount)
        assertEquals(users, App.database.leaderboardDao.getAll().size)

        list.laidOut().getChildAt(0).findViewById<View>(R.id.main_layout).performClick()
        val next = Screens.nextScreen()!!
        assertEquals(ProfileActivity::class.java.name, next.component!!.className)
        // Tapping a row must open ProfileActivity with a positive user id in the int extra id.
        assertTrue(next.getIntExtra("id", 0) > 0)
    }
}

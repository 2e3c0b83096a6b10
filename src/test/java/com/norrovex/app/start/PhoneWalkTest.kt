/*
 * Walks the app under Robolectric at a 360 by 740 dp phone size, driving it only with touch events
 * sent to window roots. The server in StubServerRule is seeded through WallSteps and GroupSteps,
 * and the stored user is cleared, so the launcher leads to sign-in. Each activity a tap opens is
 * taken from Screens.nextScreen and built by start, which checks its controls at once. tap, settle
 * and checkControls share one routine: draw the window to lay it out, idle the looper, then read
 * geometry. The walk's order matters: the tour and the three intro dialogs after sign-in must be
 * gone before the sections are checked.
 */
package com.norrovex.app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.wall.WallSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import unnamed.ChatFragment
import unnamed.MoreFragment
import unnamed.WallFragment

/**
 * The app on a phone of 360 by 740 dp, from its launcher and by touch alone: sign-in, tour, intro,
 * the five sections, the wall's posts and comments, a group's chat, the screens of More, the drawer
 * and the status sheet. On each screen every control shown must have a size and lie in the window,
 * and each tap must reach it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneWalkTest {
    /**
     * Holds the server the app talks to during the walk.
     */
    @get:Rule
    val server = StubServerRule()

    /** Draws the window, which lays it out and moves animations along, and runs the looper. */
    private fun settle(root: View, seconds: Long = 1) {
        // The bitmap is at least 1x1 because createBitmap rejects a zero size, which a window has
        // before its first layout.
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        // The check never succeeds, so drawing and idling repeat for as long as idleUntil runs for
        // seconds.
        Screens.idleUntil(seconds) { root.draw(canvas); false }
    }

    /** Fails on a control of screen that is 0 px, or off the window outside a scrolling list. */
    private fun checkControls(screen: String, root: View) {
        // Settles first, so the sizes and positions read below come from a current layout.
        settle(root)
        val faults = mutableListOf<String>()
        fun visit(view: View, scrolled: Boolean) {
            // An invisible or gone view is skipped together with its whole subtree.
            if (view.visibility != View.VISIBLE) return
            // A hidden sheet waits below the window, and a link preview stays 1x0 until a link loads.
            val sheet = (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>
            if (sheet?.state == BottomSheetBehavior.STATE_HIDDEN || view.id == R.id.richLinkView || view.id == R.id.linkPreview) return
            // Only clickable views with an id are judged; the id gives the name in the failure
            // message.
            if (view.isClickable && view.id != View.NO_ID) {
                val at = IntArray(2).also { view.getLocationInWindow(it) }
                val name = view.resources.getResourceEntryName(view.id)
                // A zero width or height fails anywhere, even in a list; the off-window bounds
                // check applies only outside lists, where rows may legally be scrolled away.
                if (view.width == 0 || view.height == 0) faults += "$name is ${view.width}x${view.height}"
                else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + view.width > root.width || at[1] + view.height > root.height))
                    faults += "$name at ${at[0]},${at[1]} ${view.width}x${view.height} is off the window"
            }
            // Once inside a scrolling container the flag stays true for all descendants, while the
            // container itself is judged with its parent's flag.
            val inList = scrolled || view is RecyclerView || view is ScrollView || view is AbsListView || view is ViewPager ||
                view is androidx.core.widget.NestedScrollView || view is android.widget.HorizontalScrollView
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i), inList)
        }
        visit(root, false)
        // All faults are gathered first, so one failure lists every bad control of the screen.
        assertTrue("$screen: $faults", faults.isEmpty())
    }

    /** A finger's tap at the middle of view, through the window as the device delivers it. */
    private fun tap(view: View) {
        // Refuses a view that is not shown or has no size, since its centre would land on some
        // other view.
        check(view.isShown && view.width > 0 && view.height > 0) { "$view is not shown" }
        // Window coordinates, because the events go to the root and are routed by hit-testing; a
        // 100x40 view at 20,300 is tapped at 70,320.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down, a short press; settle then lets click handlers
        // run and start the next screen.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle(view.rootView)
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // Runs the activity's full setup lifecycle, then checks its window under the class's
        // simple name.
        return Robolectric.buildActivity(type, intent).setup().get().also { checkControls(type.simpleName, it.window.decorView) }
    }

    /** The screen the last tap opened, started and checked. */
    private fun opened(what: String): Activity = start(checkNotNull(Screens.nextScreen(5)) { "$what opens no screen" })

    /**
     * True if view, or any shown descendant, is a TextView with exactly text; hidden views and
     * everything under them never match.
     */
    private fun shows(view: View, text: String): Boolean = view.isShown &&
        (view is android.widget.TextView && view.text.toString() == text || view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

    /** The row of list that shows text. */
    private fun row(list: ViewGroup, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it, text) }

    /**
     * Only a dialog still showing counts; if the latest one was dismissed this gives null.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun everyScreenWithinReachIsUsableByTouch() {
        // Gives the device an ANDROID_ID, which Robolectric leaves empty, before any screen
        // starts.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "robolectric-device")
        WallSteps.textPost("Aoi", "Welcome to the wall!")
        WallSteps.pollPost("Aoi", "Tea or coffee?")
        WallSteps.imagePost("Aoi", "A picture")
        // The group is created for the user that WallSteps left stored; clearing that user next
        // makes the app start signed out.
        com.norrovex.app.groups.GroupSteps.createGroup(com.norrovex.app.App.instance.helper.user!!, "Anime club")
        com.norrovex.app.App.instance.helper.clearUser()

        val app = RuntimeEnvironment.getApplication()
        // The launcher activity is started and checked; the screen it opens must be the login,
        // taken as opened("splash").
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val login = opened("splash")
        tap(login.findViewById(R.id.googleLayout))
        val agreement = checkNotNull(dialog()) { "no agreement" }
        checkControls("agreement", agreement.window!!.decorView)
        tap(agreement.findViewById(R.id.agreeButton))
        // The Google sign-in was started for a result; its request is taken so the result below
        // answers it.
        val request = shadowOf(login).nextStartedActivityForResult
        // One started activity is also taken off the application's queue, so opened below reads
        // the screen the sign-in result leads to.
        shadowOf(app).nextStartedActivity
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("email", "mika@example.com")
            .putExtra("displayName", "Mika").putExtra("idToken", "google-token-mika"))
        // The cast fails if sign-in leads anywhere other than HomeActivity.
        val home = opened("sign-in") as HomeActivity
        val bar = home.findViewById<ViewGroup>(R.id.menuNavigation)
        val sections = listOf(R.id.wall, R.id.wallpaper, R.id.chat, R.id.notification, R.id.more)

        // The tour points at each section; the intro then follows members and joins groups.
        for (id in sections) tap(bar.findViewById(id))
        // Exactly three intro steps are expected, each submitted in turn; after the third no
        // dialog may remain.
        for (step in 1..3) {
            val intro = checkNotNull(dialog()) { "no intro step $step" }
            checkControls("intro step $step", intro.window!!.decorView)
            tap(intro.findViewById(R.id.submitButton))
        }
        assertEquals(null, dialog())

        for (id in sections) {
            tap(bar.findViewById(id))
            // The fragment now in the container is the section the tap selected, and it is checked
            // under its class name.
            val section = home.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
            checkControls(section.javaClass.simpleName, home.window.decorView)
            if (section is WallFragment) {
                // Posts load asynchronously, so each round lays the window out again with a
                // zero-second settle until the poll's text shows.
                assertTrue(Screens.idleUntil { settle(home.window.decorView, 0); shows(home.window.decorView, "Tea or coffee?") })
                checkControls("wall with posts", home.window.decorView)
                tap(home.findViewById(R.id.createPostView))
                opened("write a post")
                // The comment button inside the image post's row, found by the row's text.
                tap(row(home.findViewById(R.id.recyclerView), "A picture").findViewById(R.id.commentLayout))
                opened("comments")
            }
            if (section is ChatFragment) {
                // The tab strip is the TabLayout's first child; child 1 is the second tab, which
                // shows the groups.
                val tabs = home.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(0) as ViewGroup
                tap(tabs.getChildAt(1))
                // The pager's second page holds the group list, polled until the seeded group
                // appears.
                val groups = (home.findViewById<ViewGroup>(R.id.viewPager).getChildAt(1) as ViewGroup).findViewById<ViewGroup>(R.id.recyclerView)
                assertTrue(Screens.idleUntil { settle(home.window.decorView, 0); shows(groups, "Anime club") })
                tap(row(groups, "Anime club"))
                opened("group chat")
            }
            // Each of these More entries must open an activity, named in failures by its resource
            // entry name.
            if (section is MoreFragment) for (item in listOf(R.id.viewProfileButton, R.id.editProfileButton,
                    R.id.leaderBoardLayout, R.id.blockedUserLayout, R.id.settingsLayout)) {
                tap(home.findViewById(item))
                opened(home.resources.getResourceEntryName(item))
            }
        }

        // The drawer's picture opens the status sheet; a status closes it and colours the dot.
        tap(home.findViewById(R.id.menuButton))
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertTrue("drawer open", drawer.isDrawerOpen(Gravity.START))
        checkControls("drawer", home.window.decorView)
        tap(home.findViewById(R.id.avatarImage))
        // Tapping the drawer's avatar must expand the status sheet that
        // HomeActivity.getBottomSheet returns.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, HomeActivity.getBottomSheet(home)!!.state)
        tap(home.findViewById(R.id.do_not_disturb_layout))
        // Choosing a status hides the sheet, and the drawer must stay open.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, HomeActivity.getBottomSheet(home)!!.state)
        assertTrue("drawer still open", drawer.isDrawerOpen(Gravity.START))
    }
}

/*
 * Drives ProfileActivity under Robolectric against the server held by StubServerRule, viewing a
 * profile as another user, as its owner or as an admin. Each test creates uniquely named users
 * with someone. It picks the viewer with actAs, opens the profile with openProfile and then taps
 * views, menu entries and dialog buttons. openProfile returns only once profile_progress is gone.
 * Results are checked on screen and on the server through api calls, with idle polling before each
 * assertion because the screen's requests finish asynchronously.
 */
package com.norrovex.app.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.profile.ProfileSteps.actAs
import com.norrovex.app.profile.ProfileSteps.api
import com.norrovex.app.profile.ProfileSteps.click
import com.norrovex.app.profile.ProfileSteps.idle
import com.norrovex.app.profile.ProfileSteps.menu
import com.norrovex.app.profile.ProfileSteps.openProfile
import com.norrovex.app.profile.ProfileSteps.profile
import com.norrovex.app.profile.ProfileSteps.someone
import com.norrovex.app.profile.ProfileSteps.toast
import com.norrovex.app.profile.ProfileSteps.yes
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.UserWallFragment

/** ProfileActivity of another user: header, tabs, follow, message, share, block, report and admin actions. */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    /**
     * Holds the server the app's API calls reach; the admin test reads the blocks it recorded
     * directly through server.stub.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * Current text of a TextView as a String; it fails if id is not in the activity's layout.
     */
    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun profileShowsHeaderCountsAndThreeTabs() {
        val aoi = someone("Aoi")
        // Posted right after Aoi is created, so her profile's post count below is expected to be
        // 1.
        ProfileSteps.post("First post")
        // Ren becomes the viewer, so the screen shows someone else's profile, with the follow
        // button and without the message button.
        actAs(someone("Ren"))

        val screen = openProfile(aoi.userId)

        assertEquals(aoi.name, text(screen, R.id.userName))
        assertEquals("1", text(screen, R.id.posts))
        assertEquals(3, screen.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.follow).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.message_layout).visibility)
    }

    @Test
    fun followThenUnfollowFromTheHeader() {
        val aoi = someone("Aoi")
        actAs(someone("Ren"))
        val screen = openProfile(aoi.userId)

        click(screen, R.id.follow)
        // Waits for both the server flag and the button label, so the second click below is made
        // in the following state.
        idle { profile(aoi.userId).isFollowing && text(screen, R.id.follow) == screen.getString(R.string.following) }
        assertTrue(profile(aoi.userId).isFollowing)

        click(screen, R.id.follow)
        // A click while following only opens a confirmation; the unfollow reaches the server after
        // its button is pressed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.unfollow_button).performClick()
        idle { !profile(aoi.userId).isFollowing }
        assertFalse(profile(aoi.userId).isFollowing)
    }

    @Test
    fun ownFollowersListShowsWhoFollows() {
        val aoi = someone("Aoi")
        val ren = someone("Ren")
        // Made while Ren is the user last signed in, so Ren follows Aoi, as the follower name
        // asserted below shows.
        api { follow(aoi.userId) }
        actAs(aoi)
        // Aoi views her own profile; on another user's profile these lists stay closed, as the
        // next test shows.
        val screen = openProfile(aoi.userId)

        click(screen, R.id.followers_layout)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.usersList)
        // The list loads from the server after the dialog opens, so it is polled until it has
        // rows.
        idle { (list.adapter?.itemCount ?: 0) > 0 }

        assertEquals(1, list.adapter!!.itemCount)
        // The dialog's RecyclerView has not been laid out, so a measure and layout pass is needed
        // before getChildAt returns a row.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(ren.name, list.getChildAt(0).findViewById<TextView>(R.id.follow_name).text.toString())

        // A row opens the follower's card with the follower's counts; the page stays Aoi's.
        list.getChildAt(0).performClick()
        // The follower's card is a new dialog; its following count is 1 because Ren follows only
        // Aoi.
        val following = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.followingCount)
        idle { following.text.toString() == "1" }
        assertEquals("1", following.text.toString())
        assertEquals(aoi.name, text(screen, R.id.userName))
    }

    @Test
    fun followListsOfOthersStayClosed() {
        val aoi = someone("Aoi")
        actAs(someone("Ren"))
        val screen = openProfile(aoi.userId)

        click(screen, R.id.following_layout)

        // No dialog at all was shown in this test, so null proves the tap opened nothing.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun friendsSeeTheirStatusAndCanOpenTheChat() {
        val aoi = someone("Aoi")
        val ren = someone("Ren")
        // Ren, the user last signed in, follows Aoi; then Aoi follows Ren, making them mutual, and
        // Ren views the profile.
        api { follow(aoi.userId) }
        actAs(aoi); api { follow(ren.userId) }
        actAs(ren)
        val screen = openProfile(aoi.userId)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.message_layout).visibility)
        click(screen, R.id.friend_layout)
        // The friend dialog's text is compared exactly, with the owner's unique name in it.
        assertEquals("You are friend with ${aoi.name}",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.friend_info_text).text.toString())

        click(screen, R.id.message_layout)

        // The message button starts ChatActivity for a result; the test pins request code 123 and
        // the owner's id in the user_id extra.
        val chat = org.robolectric.Shadows.shadowOf(screen).nextStartedActivityForResult
        assertEquals(ChatActivity::class.java.name, chat.intent.component!!.className)
        assertEquals(123, chat.requestCode)
        assertEquals(aoi.userId, chat.intent.getIntExtra("user_id", 0))
    }

    @Test
    fun shareSendsTheProfileLink() {
        val aoi = someone("Aoi")
        actAs(someone("Ren"))
        val screen = openProfile(aoi.userId)

        click(screen, R.id.shareButton)

        // The next started intent is a chooser, with the ACTION_SEND intent inside it under
        // EXTRA_INTENT.
        val chooser = Screens.nextScreen()!!
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text only has to contain the share link the server returns with the profile,
        // not equal it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(profile(aoi.userId).data!!.profileShareLink!!))
    }

    @Test
    fun blockThenUnblock() {
        val aoi = someone("Aoi")
        val ren = actAs(someone("Ren"))
        val screen = openProfile(aoi.userId)
        // Before blocking, the label is INVISIBLE, not GONE, and the menu button is shown to a
        // non-admin viewer.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.blocked_text).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.profile_menu_button).visibility)

        click(screen, R.id.profile_menu_button)
        // For a non-admin viewer, entry 0 is block; yes presses the confirmation's positive
        // button.
        menu(0)
        yes()
        idle { screen.findViewById<View>(R.id.blocked_text).visibility == View.VISIBLE }
        assertEquals(listOf(aoi.userId), blockedBy(ren))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.blocked_text).visibility)

        // Once blocked, tapping the label brings back a menu whose entry 0, once confirmed,
        // unblocks.
        click(screen, R.id.blocked_text)
        menu(0)
        yes()
        idle { blockedBy(ren).isEmpty() }
        assertTrue(blockedBy(ren).isEmpty())
    }

    /**
     * Ids the server lists as blocked by user; it needs the user's auth token and throws if
     * authToken is null.
     */
    private fun blockedBy(user: com.norrovex.app.model.UserModel) =
        api { getBlockedUsers(user.userId, user.authToken!!) }.data!!.map { it.potentialUserId }

    @Test
    fun reportNeedsAReasonThenIsSent() {
        val aoi = someone("Aoi")
        actAs(someone("Ren"))
        val screen = openProfile(aoi.userId)
        click(screen, R.id.profile_menu_button)
        // For a non-admin viewer, entry 1 opens the report dialog; it is kept so both submits go
        // to the same dialog.
        menu(1)
        val dialog = ShadowDialog.getLatestDialog()

        // Submitting with no reason chosen shows only a toast; idle waits for the first toast of
        // the test.
        dialog.findViewById<View>(R.id.submitButton).performClick()
        idle { toast() != null }
        assertEquals("Select reporting reason.", toast())

        // With spam chosen, the submit reaches the server and the success toast becomes the latest
        // one.
        dialog.findViewById<View>(R.id.spam).performClick()
        dialog.findViewById<View>(R.id.submitButton).performClick()
        idle { toast() == "User reported successfully" }
        assertEquals("User reported successfully", toast())
    }

    @Test
    fun adminBlocksByTypeClearsPhotoAndSeesOtherAccounts() {
        // Aoi signs in with a picture URL, so clearing her photo can be seen as an empty image on
        // the server.
        val aoi = api { socialLogin("aoi@example.com", "AoiPictured", "https://localhost/files/1/aoi.png", "google", "t", "device-aoi").data!! }
        // A second account on Aoi's device.
        api { socialLogin("alt-${aoi.userId}@example.com", "Alt${aoi.userId}", "", "google", "t", "device-aoi") }
        val ren = someone("Ren")
        // The server makes the e-mails of its admins setting user type 3.
        System.setProperty("stub.admins", "modadmin@example.com")
        // The admin is the stored user when the profile opens, so the menu shows admin entries,
        // whose indexes differ from a regular viewer's.
        val admin = Screens.signIn("ModAdmin")
        val screen = openProfile(aoi.userId)

        click(screen, R.id.profile_menu_button)
        // For an admin, entry 1 followed by yes clears the owner's photo.
        menu(1)
        yes()
        idle { toast() == "Profile cleared" }
        assertTrue(profile(aoi.userId).data!!.image.isNullOrEmpty())

        click(screen, R.id.profile_menu_button)
        // Entry 3 shows the accounts on Aoi's device; idle waits for that AlertDialog, and 2
        // counts Aoi and the second account.
        menu(3)
        idle { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        val accounts = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, accounts.adapter!!.itemCount)
        ShadowDialog.getLatestDialog().dismiss()

        click(screen, R.id.profile_menu_button)
        menu(0)
        val block = ShadowDialog.getLatestDialog()
        // Ticking the app-wide block shows the duration layout before block_button is pressed.
        block.findViewById<View>(R.id.app_block_checkbox).performClick()
        assertEquals(View.VISIBLE, block.findViewById<View>(R.id.durationLayout).visibility)
        block.findViewById<View>(R.id.block_button).performClick()
        idle { blockedBy(admin).contains(aoi.userId) }
        assertEquals(listOf(aoi.userId), blockedBy(admin))

        // The block icon on a profile blocks at once, with the type the dialog starts on (self).
        click(openProfile(ren.userId), R.id.userInfo)
        idle { blockedBy(admin).contains(ren.userId) }
        // Reads the stub's block rows by position: single picks the one row whose index 1 is Ren's
        // id and fails on none or several, and index 2 must be 1.
        assertEquals(1, server.stub.blocks().single { it[1] == ren.userId }[2])
    }

    @Test
    fun postsTabListsTheUsersPosts() {
        val aoi = someone("Aoi")
        // One post as Aoi and one as Ren; Aoi's posts tab must list only her own.
        ProfileSteps.post("Mine")
        actAs(someone("Ren"))
        ProfileSteps.post("Not Aoi's")

        val screen = openProfile(aoi.userId)
        // The posts tab is the one UserWallFragment attached; single fails if there are none or
        // several.
        val wall = screen.supportFragmentManager.fragments.filterIsInstance<UserWallFragment>().single()
        val list = wall.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idle { (list.adapter?.itemCount ?: 0) > 0 }

        assertEquals(1, list.adapter!!.itemCount)
    }
}

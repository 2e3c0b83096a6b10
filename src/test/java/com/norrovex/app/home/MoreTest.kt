/*
 * Exercises the More tab of HomeActivity, the settings screen, the Pro purchase row and the share
 * action under Robolectric. The more helper stores a user, opens home and switches the bottom
 * navigation to More. tap then clicks a row and returns what Screens.nextScreen(2) reports.
 * Setting toggles are checked on App.instance.helper, whose flags the screens write. The Pro case
 * checks both the toast and the server's record through HomeSteps.api.
 */
package com.norrovex.app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.BlockedUserActivity
import com.norrovex.app.activities.EditProfileActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.LeaderBoardActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.activities.SettingsActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.home.HomeSteps.api
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The More tab, settings, buying Pro and sharing the app. */
@RunWith(RobolectricTestRunner::class)
class MoreTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * Idles the main looper after switching tabs, so any work the click posted has run before the
     * More rows are looked up.
     */
    private fun more(name: String): HomeActivity {
        HomeSteps.user(name)
        val home = HomeSteps.home()
        home.findViewById<View>(R.id.menuNavigation).findViewById<View>(R.id.more).performClick()
        ShadowLooper.idleMainLooper()
        return home
    }

    /**
     * Returns what Screens.nextScreen(2) reports after the click, or null if nothing was opened.
     */
    private fun HomeActivity.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return Screens.nextScreen(2)
    }

    @Test
    fun moreTabOpensProfileScreensAndSettings() {
        val home = more("Misaki")
        assertEquals("Misaki", home.findViewById<TextView>(R.id.userName).text.toString())
        // A user stored by HomeSteps.user shows as signed in with Google.
        assertEquals("Google", home.findViewById<TextView>(R.id.logedInAs).text.toString())

        // Rows are tapped one after another on the same home screen, and each result is compared
        // in order with the expected class list.
        val opened = listOf(R.id.viewProfileButton, R.id.editProfileButton, R.id.leaderBoardLayout,
            R.id.blockedUserLayout, R.id.settingsLayout).map { home.tap(it)?.component?.className }
        assertEquals(listOf(ProfileActivity::class.java, EditProfileActivity::class.java, LeaderBoardActivity::class.java,
            BlockedUserActivity::class.java, SettingsActivity::class.java).map { it.name }, opened)

        // Logout only asks for confirmation here; the dialog is never answered.
        home.findViewById<View>(R.id.logoutLayout).performClick()
        assertEquals("Do you want to logout?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun shareSendsPlayStoreLink() {
        val home = more("Nanami")
        val chooser = home.tap(R.id.shareLayout)!!
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text ends with a space and the Play Store URL built from the app's own
        // package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(" https://play.google.com/store/apps/details?id=${home.packageName}"))
    }

    @Test
    fun proStaysLockedWhenBillingCannotConnect() {
        val home = more("Suzu")
        val premium = home.findViewById<View>(R.id.premiumLayout)
        assertEquals(View.VISIBLE, premium.visibility)

        // Billing cannot connect in this run, so the click ends in the error_start_purchase toast
        // instead of a purchase flow.
        premium.performClick()

        assertEquals(home.getString(R.string.error_start_purchase), ShadowToast.getTextOfLatestToast())
        // A purchase token the server can't verify leaves the user unpaid.
        assertFalse(api { updateUserPro(System.currentTimeMillis(), "not-a-purchase") }.success)
        // After the refused token, the server still reports isPurchaseActive as 0.
        assertEquals(0, api { getProfile(App.instance.helper.user!!.userId) }.data!!.isPurchaseActive)
    }

    @Test
    fun settingsTogglesAreStoredAndThemeChangeIsReported() {
        HomeSteps.user("Kotone")
        val helper = App.instance.helper
        // Snapshots the four flags, so all four must come out inverted after each row is tapped
        // once.
        val before = listOf(helper.likesNoti, helper.isMessageSentSound, helper.commentAlert, helper.autoLoad)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        for (row in listOf(R.id.userOptionRow, R.id.optionRow, R.id.userExtraRow, R.id.extraOptionRow)) {
            settings.findViewById<View>(row).performClick()
        }
        // The theme row turns the theme flag on and reports the change through RESULT_OK on the
        // settings screen.
        settings.findViewById<View>(R.id.themeRow).performClick()

        assertEquals(before.map { !it }, listOf(helper.likesNoti, helper.isMessageSentSound, helper.commentAlert, helper.autoLoad))
        // The check box must mirror the stored flag after the tap.
        assertTrue(settings.findViewById<CheckBox>(R.id.optionCheckBox).isChecked == helper.isMessageSentSound)
        assertTrue(helper.isTheme())
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals("1.50", settings.findViewById<TextView>(R.id.versionText).text.toString())
    }

    @Test
    fun settingsHideAccountRowsWhenSignedOut() {
        // No user is stored here, so both account rows are gone while the general option row stays
        // visible.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.userOptionRow).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.userExtraRow).visibility)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.optionRow).visibility)
        // With nothing tapped, the theme flag reads false.
        assertFalse(App.instance.helper.isTheme())
    }
}

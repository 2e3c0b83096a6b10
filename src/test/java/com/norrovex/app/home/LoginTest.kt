/*
 * Drives the sign-in flow under Robolectric: the splash screen's choice of next screen, sign-in
 * through Google, Facebook and an e-mailed link once the terms are agreed, the name dialog for a
 * taken or missing name, and the contact button. Each test builds the login screen through
 * HomeSteps and taps a row. tapAndAgree answers the agreement dialog. The test then feeds back the
 * result an outside sign-in screen would return and reads the opened screen from
 * Screens.nextScreen. User, agreement and pending e-mail are checked on App.instance.helper, so
 * the assertions see what the screen stored rather than what it showed.
 */
package com.norrovex.app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.Screens
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.LoginActivity
import com.norrovex.app.activities.SplashActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.helper.AppMessagingService
import com.norrovex.app.home.HomeSteps.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Splash routing and the sign-in screen: Google, email link, agreement, name dialog, support. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * JUnit applies this rule around every test in the class, so each test runs with the rule's
     * setup already done.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * Runs the splash screen up to resumed, then returns the class name from the intent
     * Screens.nextScreen yields. The result is null when it yields none or the intent has no
     * component.
     */
    private fun splashTarget(): String? {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return Screens.nextScreen()?.component?.className
    }

    /** Taps a sign-in row and agrees to the terms. */
    private fun tapAndAgree(login: LoginActivity, row: Int) {
        // The row opens the agreement dialog first, and sign-in only starts once agree is tapped,
        // as the declined-agreement test shows.
        login.findViewById<View>(row).performClick()
        // latestDialog is forced with !!, so a row that opens no dialog fails the test here rather
        // than later.
        HomeSteps.latestDialog()!!.view<View>(R.id.agreeButton).performClick()
    }

    /** The host hands the app its push token. */
    private fun newPushToken(token: String) = Robolectric.setupService(AppMessagingService::class.java).onNewToken(token)

    /** Google hands back the account of name; answers the screen the app opens. */
    private fun googleAnswers(login: LoginActivity, name: String, email: String = "${name.lowercase()}@example.com"): Intent? {
        // nextStartedActivityForResult removes the request from the shadow's queue, so the screen
        // must already have asked for a result by now.
        val request = shadowOf(login).nextStartedActivityForResult
        // Pins the request code, so a screen that starts sign-in with another code fails here
        // before any result is delivered.
        assertEquals(56, request.requestCode)
        // Also takes the sign-in request off the application's list of started activities, so it
        // is not read back as the screen opened after sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("email", email).putExtra("displayName", name).putExtra("idToken", "g-$name"))
        // Null means no screen was opened, which is what the taken-name test expects when the name
        // dialog appears instead of home.
        return Screens.nextScreen()
    }

    @Test
    fun splashOpensLoginWithoutUserAndHomeForStoredUser() {
        // With no stored user the splash picks login. After HomeSteps.user stores one, a second
        // splash run must pick home, so the choice is made on each launch.
        assertEquals(LoginActivity::class.java.name, splashTarget())
        HomeSteps.user("Sora")
        assertEquals(HomeActivity::class.java.name, splashTarget())
    }

    @Test
    fun googleSignInAfterAgreementOpensHome() {
        val login = HomeSteps.login()
        tapAndAgree(login, R.id.googleLayout)
        // The agreement is persisted on tap, before any sign-in result arrives.
        assertTrue(App.instance.helper.getAgreement())

        val next = googleAnswers(login, "Hotaru")

        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertEquals("hotaru@example.com", App.instance.helper.user!!.email)
        assertEquals("google", App.instance.helper.user!!.loginType)
        // The login screen finishes itself after opening home, so it does not stay behind it in
        // the back stack.
        assertTrue(login.isFinishing)
    }

    @Test
    fun facebookSignInAfterAgreementOpensHome() {
        val login = HomeSteps.login()
        tapAndAgree(login, R.id.facebookLayout)

        // The Facebook sign-in stand-in hands back the account; the app asks it for name and e-mail.
        val request = shadowOf(login).nextStartedActivityForResult
        // Same queue draining as in googleAnswers, so nextScreen below reports home and not the
        // sign-in request.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("email", "kaede@example.com").putExtra("name", "Kaede").putExtra("token", "fb-kaede"))

        // The Facebook result uses the keys name and token, unlike Google's displayName and
        // idToken, yet ends in the same home screen with loginType "facebook".
        assertEquals(HomeActivity::class.java.name, Screens.nextScreen()?.component?.className)
        assertEquals("kaede@example.com", App.instance.helper.user!!.email)
        assertEquals("facebook", App.instance.helper.user!!.loginType)
    }

    @Test
    fun agreementDeclinedStartsNoSignInAndTermsLinkIsReadOnly() {
        val login = HomeSteps.login()
        // Tapped directly instead of through tapAndAgree, so that the cancel path can be taken.
        login.findViewById<View>(R.id.googleLayout).performClick()
        HomeSteps.latestDialog()!!.view<View>(R.id.cancelButton).performClick()
        // Cancelling must neither start sign-in nor leave the dialog open.
        assertNull(shadowOf(login).nextStartedActivityForResult)
        assertNull(HomeSteps.latestDialog())

        // The agreement text opens the terms dialog with its bottom buttons gone, so it can only
        // be read and closed.
        login.findViewById<View>(R.id.agreement).performClick()
        val terms = HomeSteps.latestDialog()!!
        assertEquals(View.GONE, terms.view<View>(R.id.bottomButtons).visibility)
        terms.view<View>(R.id.closeButton).performClick()
        assertNull(HomeSteps.latestDialog())
    }

    @Test
    fun emailLinkSignInAsksForNameThenOpensHome() {
        // The e-mail dialog refuses to send without a push token (see the next test), so a token
        // is handed over before the screen exists.
        newPushToken("fcm-email-user")
        // The code in also runs after the controller is built but before setup calls onCreate, so
        // the device id is in place when the screen is created.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).also { HomeSteps.deviceId() }.setup()
        val login = controller.get()
        tapAndAgree(login, R.id.emailLayout)
        val emailDialog = ShadowAlertDialog.getLatestAlertDialog()
        emailDialog.findViewById<EditText>(R.id.email).setText("nagi@example.com")
        emailDialog.findViewById<View>(R.id.goo).performClick()
        // Sending is asynchronous. helper.email holds the address while the link is pending and is
        // checked empty at the end.
        Screens.idleUntil { App.instance.helper.email == "nagi@example.com" }
        val link = FirebaseAuth.getInstance().lastSentLink
        // The link the app asked FirebaseAuth to mail must point at the session page with a token
        // query.
        assertTrue(link, link.startsWith("https://auth.example/session.php?token="))

        // The mailed link comes back to the screen.
        controller.newIntent(Intent(login, LoginActivity::class.java).putExtra("link", link))
        // The link arrives through onNewIntent on the live screen. A dialog other than the e-mail
        // one showing up means the link was handled.
        Screens.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != emailDialog }
        val nameDialog = ShadowAlertDialog.getLatestAlertDialog()
        // The header text tells the name dialog apart from the e-mail dialog, which shares the goo
        // button id.
        assertEquals(login.getString(R.string.profile_name), nameDialog.findViewById<TextView>(R.id.header).text.toString())
        // The sign-in loader is gone, so it does not cover the screen behind the dialog.
        assertTrue(Screens.idleUntil { login.findViewById<View>(R.id.loader)?.visibility == View.GONE })
        nameDialog.findViewById<EditText>(R.id.name).setText("Nagisa")
        nameDialog.findViewById<View>(R.id.goo).performClick()

        assertEquals(HomeActivity::class.java.name, Screens.nextScreen()?.component?.className)
        assertEquals("Nagisa", App.instance.helper.user!!.name)
        assertEquals("email", App.instance.helper.user!!.loginType)
        // Once sign-in completes, the pending address is cleared.
        assertEquals("", App.instance.helper.email)
    }

    @Test
    fun emailDialogNeedsPushTokenAndValidAddress() {
        val login = HomeSteps.login()
        tapAndAgree(login, R.id.emailLayout)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val field = dialog.findViewById<TextInputLayout>(R.id.inputField)
        fun send(email: String): String {
            dialog.findViewById<EditText>(R.id.email).setText(email)
            dialog.findViewById<View>(R.id.goo).performClick()
            return field.error.toString()
        }

        // With no push token yet, even a valid address gets the retry message. The order of these
        // calls matters because the token is only supplied on the next line.
        assertEquals("Try again in few minutes.", send("mio@example.com"))
        newPushToken("fcm-mio")
        // Blank input made of spaces counts as empty, not as a malformed address.
        assertEquals("Enter email", send("  "))
        assertEquals("Invalid email", send("mio-at-example"))
        // No send succeeded, so the dialog is still open for another try.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun takenNameIsAskedAgainAndBadOrShortNamesAreRefused() {
        // Screens.signIn puts the name on the server. clearUser then drops only the local user, so
        // the screen starts signed out while the name stays taken.
        Screens.signIn("Kaede")
        App.instance.helper.clearUser()
        val login = HomeSteps.login()
        tapAndAgree(login, R.id.googleLayout)
        // A Google account whose name is already taken opens the Change Name dialog instead of
        // home, so no next screen is reported.
        assertNull(googleAnswers(login, "Kaede", "kaede.two@example.com"))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Change Name", dialog.findViewById<TextView>(R.id.header).text.toString())
        fun send(name: String): String? {
            dialog.findViewById<EditText>(R.id.name).setText(name)
            dialog.findViewById<View>(R.id.goo).performClick()
            // Idles the main looper so the work posted by the click, such as the toast, has run
            // before the toast text is read.
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            return ShadowToast.getTextOfLatestToast()
        }

        // The taken-name check ignores case: the lowercase name still matches the existing one.
        assertEquals(login.getString(R.string.user_name_already_taken), send("kaede"))
        // Three letters fall below the four-letter minimum the message states.
        assertEquals("Name length must me greater or equal to 4.", send("Kae"))
        assertEquals("This name is not allowed.", send("KaedeAdmin"))
        // A free name of allowed length goes straight on to home.
        send("Kaede Two")

        assertEquals(HomeActivity::class.java.name, Screens.nextScreen()?.component?.className)
        assertEquals("Kaede Two", App.instance.helper.user!!.name)
    }

    @Test
    fun contactUsWritesEmailWithoutMessengerAndOpensMessengerWhenInstalled() {
        val login = HomeSteps.login()
        // With no package of that name installed, the button falls back to an e-mail to the
        // feedback address, wrapped in a chooser.
        login.findViewById<View>(R.id.messengerButton).performClick()
        val chooser = Screens.nextScreen()!!
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("feedback@mail.example", email.data!!.schemeSpecificPart)

        // After a package with that name is installed, the same button opens the m.me link
        // instead, so the check is made on every tap.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(android.content.pm.PackageInfo().apply { packageName = "com.facebook.orca" })
        login.findViewById<View>(R.id.messengerButton).performClick()
        assertEquals("http://m.me/examplepage", Screens.nextScreen()!!.data.toString())
    }
}

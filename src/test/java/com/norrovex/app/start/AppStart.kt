package com.norrovex.app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.norrovex.app.R
import com.norrovex.app.api.StubServerRule
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command: starts the server stand-in and the app from its launcher the way
 * the host does, follows the screens it opens and prints them. With -Dstart.signIn=<name> a new
 * user signs in on LoginActivity with Google (the sign-in stand-in hands over that account), and
 * the app is then started a second time with the user stored. A picture of the last screen goes
 * to target/start-screen.png (-Dstart.picture).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val server = StubServerRule()

    @Test
    fun start() {
        // The host device's id, which a real device has and Robolectric leaves empty.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "robolectric-device")
        var last = launch()
        val name = System.getProperty("start.signIn")
        if (name != null && last.javaClass.simpleName == "LoginActivity") {
            last = signInWithGoogle(last, name)
            println("second start, user stored:")
            last = launch()
        }
        save(last)
    }

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Starts the activity of intent and every activity it opens in turn; answers the last. */
    private fun follow(first: Intent): Activity {
        var intent: Intent? = first
        var activity: Activity? = null
        while (intent != null) {
            if (intent.component == null) {
                println("other app asked for: $intent")
                intent = waitForNextScreen(2)
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            println("screen: ${type.simpleName}")
            intent = waitForNextScreen(2)
        }
        return activity ?: error("no screen opened")
    }

    private fun signInWithGoogle(login: Activity, name: String): Activity {
        login.findViewById<android.view.View>(R.id.googleLayout).performClick()
        ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.agreeButton)?.performClick()
        val request = shadowOf(login).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val account = Intent().putExtra("email", "${name.lowercase()}@example.com").putExtra("displayName", name)
            .putExtra("idToken", "google-token-${name.lowercase()}")
        println("Google account (stand-in): ${name.lowercase()}@example.com")
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, account)
        return follow(waitForNextScreen(20)
            ?: error("no screen after sign-in; last message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()))
    }

    /** Runs the main looper while the app's network calls finish, until a screen is started. */
    private fun waitForNextScreen(seconds: Long): Intent? {
        val end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds)
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun save(activity: Activity) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.picture", "target/start-screen.png"))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture of ${activity.javaClass.simpleName}: ${file.absolutePath}")
    }
}

package com.norrovex.app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.norrovex.app.R
import com.norrovex.app.Screens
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
        seedWall()
        var last = launch()
        val name = System.getProperty("start.signIn")
        if (name != null && last.javaClass.simpleName == "LoginActivity") {
            last = signInWithGoogle(last, name)
            println("second start, user stored:")
            last = launch()
        }
        if (last.javaClass.simpleName == "HomeActivity") {
            // The wall: the first item of the bottom bar.
            val bar = last.findViewById<android.view.ViewGroup>(R.id.menuNavigation)
            bar.getChildAt(0).performClick()
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            Screens.nextScreen(3)
            println("section: wall")
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("dialog open: $it") }
        save(last)
    }

    /** Another user writes a post through the app's API, so the wall has something to show. */
    private fun seedWall() = kotlinx.coroutines.runBlocking {
        val api = com.norrovex.app.api.WebService.getInstance()
        val user = api.socialLogin("aoi@example.com", "Aoi", "", "google", "token-aoi", "device-aoi").data!!
        com.norrovex.app.App.instance.helper.saveUser(user)
        fun part(value: String) = okhttp3.RequestBody.Companion.run { value.toRequestBody(null) }
        api.addPost(mapOf("content" to part("Welcome to the wall!"), "post_type" to part("1"),
            "background_type" to part(""), "font_type" to part("0"), "pinned_post" to part("0"),
            "post_comment_type" to part("1")))
        com.norrovex.app.App.instance.helper.clearUser()
        println("server stand-in: Aoi wrote a post")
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
                intent = Screens.nextScreen(2)
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            println("screen: ${type.simpleName}")
            intent = Screens.nextScreen(2)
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
        return follow(Screens.nextScreen(20)
            ?: error("no screen after sign-in; last message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()))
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

package com.norrovex.app.home

import android.app.Dialog
import android.provider.Settings
import android.view.View
import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.LoginActivity
import com.norrovex.app.api.WebService
import com.norrovex.app.model.UserModel
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the home-area tests: the screens of the sign-in and home shell. */
object HomeSteps {
    /** The API as the stored user (or nobody) calls it. */
    fun <T> api(call: suspend com.norrovex.app.api.AppApi.() -> T): T = runBlocking { WebService.getInstance().call() }

    /** The device id a real device has; loginApiCall sends it. */
    fun deviceId() = Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
        Settings.Secure.ANDROID_ID, "robolectric-device")

    fun login(): LoginActivity {
        deviceId()
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /** Signs in name as the current user, not new and with no pending tour or intro. */
    fun user(name: String, introShown: Int = 1, rated: Int = 1): UserModel {
        App.instance.helper.setNew(false)
        val user = Screens.signIn(name)
        user.introShown = introShown
        user.rated = rated
        App.instance.helper.saveUser(user)
        return user
    }

    fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java,
        HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun <V : View> Dialog.view(id: Int): V = findViewById<V>(id)

    fun part(value: String): okhttp3.RequestBody = okhttp3.RequestBody.Companion.run { value.toRequestBody(null) }

    /** Taps the menu button and lets the drawer slide in (drawing is what moves it along). */
    fun openDrawer(home: HomeActivity) {
        home.findViewById<View>(com.norrovex.app.R.id.menuButton).performClick()
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
        val drawer = home.findViewById<androidx.drawerlayout.widget.DrawerLayout>(com.norrovex.app.R.id.drawer_layout)
        check(Screens.idleUntil { home.window.decorView.draw(canvas); drawer.isDrawerOpen(android.view.Gravity.START) }) { "drawer not open" }
    }

    /** Runs the view's running animation to its end (dialogs are not drawn here), then the looper. */
    fun finishAnimation(view: View) {
        val animation = view.animation ?: return
        val now = android.view.animation.AnimationUtils.currentAnimationTimeMillis()
        animation.getTransformation(now, android.view.animation.Transformation())
        animation.getTransformation(now + 60_000, android.view.animation.Transformation())
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
    }
}

package com.norrovex.app

import android.content.Intent
import com.norrovex.app.api.WebService
import com.norrovex.app.model.UserModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Shared steps of the screen tests: a signed-in user, and waiting for the app's network calls. */
object Screens {
    /** Signs in through auth/social_login as LoginActivity does and stores the user. */
    fun signIn(name: String): UserModel = runBlocking {
        val user = WebService.getInstance()
            .socialLogin("${name.lowercase()}@example.com", name, "", "google", "token-$name", "device-$name").data!!
        App.instance.helper.saveUser(user)
        user
    }

    /** Runs the main looper while background work finishes, until check holds; answers whether it did. */
    fun idleUntil(seconds: Long = 10, check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds)
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (check()) return true
            Thread.sleep(30)
        }
        return check()
    }

    /** The next activity the app started, waiting for it up to seconds. */
    fun nextScreen(seconds: Long = 10): Intent? {
        var next: Intent? = null
        idleUntil(seconds) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { next = it } != null }
        return next
    }
}

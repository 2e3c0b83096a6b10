package com.norrovex.app.profile

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.api.WebService
import com.norrovex.app.model.UserModel
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.atomic.AtomicInteger

/** Shared steps of the profile tests. The stand-in keeps its users for the whole run, so names are made unique. */
object ProfileSteps {
    private val seq = AtomicInteger()

    /** A new user on the server (not left signed in). */
    fun someone(name: String): UserModel = Screens.signIn("$name${seq.incrementAndGet()}")

    /** Signs in as user again (the stored user is the one the screens read). */
    fun actAs(user: UserModel): UserModel = Screens.signIn(user.name!!)

    fun <T> api(call: suspend com.norrovex.app.api.AppApi.() -> T): T = runBlocking { WebService.getInstance().call() }

    /** The profile of id as seen by the stored user, from the server. */
    fun profile(id: Int) = api { getProfile(id) }

    fun post(text: String) = api {
        fun part(v: String) = v.toRequestBody(null)
        addPost(mapOf("content" to part(text), "post_type" to part("1"), "background_type" to part(""),
            "font_type" to part("0"), "pinned_post" to part("0"), "post_comment_type" to part("1")))
    }

    /** Opens the profile of id the way other screens do, and waits for user/get_profile. */
    fun openProfile(id: Int): ProfileActivity {
        val intent = ProfileActivity.createIntentWithId(RuntimeEnvironment.getApplication(), id)
        val activity = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        Screens.idleUntil { activity.findViewById<View>(com.norrovex.app.R.id.profile_progress).visibility == View.GONE }
        return activity
    }

    fun click(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The latest AlertDialog (menus and confirmations). */
    fun alert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** Taps entry which of the menu shown last. */
    fun menu(which: Int) = alert().listView.let { it.performItemClick(it.getChildAt(which), which, which.toLong()) }

    fun yes() = alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun idle(check: () -> Boolean) = Screens.idleUntil(check = check)

    fun stored(): UserModel = App.instance.helper.user
}

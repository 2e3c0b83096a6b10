package com.norrovex.app.create

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.esafirm.imagepicker.features.ImagePicker
import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.activities.CreatePostActivity
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppBillingHelper
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.UserModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the create-post tests. */
object CreateSteps {
    /** Signs in a new user; pro sets the user's purchase flag before the billing helper reads it. */
    fun user(name: String, pro: Boolean = false): UserModel {
        val user = Screens.signIn(name)
        if (pro) {
            user.setPurchaseActive(1)
            App.instance.helper.saveUser(user)
        }
        // The helper keeps the flag it read when built: drop it so it reads this user.
        AppBillingHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return user
    }

    fun open(intent: Intent = Intent()): CreatePostActivity =
        Robolectric.buildActivity(CreatePostActivity::class.java, intent).setup().get()

    /** The signed-in user's posts on the server, newest first. */
    fun myPosts(user: UserModel): List<PostsModel> = runBlocking {
        WebService.getInstance().getPosts(user.userId, 20, 0, 0, "bottom", "my").data.orEmpty()
    }

    /** Waits until the user has count posts on the server; answers the newest. */
    fun awaitPost(user: UserModel, count: Int = 1): PostsModel? {
        Screens.idleUntil(15) { myPosts(user).size >= count }
        return myPosts(user).firstOrNull()
    }

    /** A small image file in the app's cache dir. */
    fun png(name: String, color: Int = 0xff3366cc.toInt()): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Answers the image picker the activity started with the files, as the picker delivers them. */
    fun pick(activity: Activity, files: List<File>) {
        val request = shadowOf(activity).nextStartedActivityForResult
        check(request.requestCode == ImagePicker.RC_IMAGE_PICKER) { "no image picker started" }
        val uris = files.map { Uri.fromFile(it) }
        val data = Intent().setData(uris[0])
        if (uris.size > 1) {
            data.clipData = ClipData.newRawUri("images", uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }
}

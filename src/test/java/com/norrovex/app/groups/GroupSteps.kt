package com.norrovex.app.groups

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.Screens
import com.norrovex.app.api.WebService
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.UserModel
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the group tests: users, friends and groups made on the server stand-in. */
object GroupSteps {
    private var count = 0

    /** A new user with a name no other test uses (the stand-in refuses taken names); signed in. */
    fun newUser(name: String): UserModel = Screens.signIn("$name${System.nanoTime() % 100000}${++count}")

    /** Makes user the signed-in one. */
    fun actAs(user: UserModel) = App.instance.helper.saveUser(user)

    /** a and b follow each other, which makes them friends; a stays signed in. */
    fun befriend(a: UserModel, b: UserModel) = runBlocking {
        actAs(b)
        WebService.getInstance().follow(a.userId)
        actAs(a)
        WebService.getInstance().follow(b.userId)
    }

    /** owner creates a group through group/create_group and gets it back as owner sees it. */
    fun createGroup(owner: UserModel, title: String, type: Int = 1, members: List<UserModel> = emptyList()) =
        runBlocking {
            actAs(owner)
            fun part(v: String) = v.toRequestBody(null)
            val created = WebService.getInstance().createGroup(mapOf("title" to part(title), "description" to part(""),
                "group_type" to part("$type"), "group_users" to part(members.joinToString(",") { "${it.userId}" })))
            check(created.success) { created.msg.toString() }
            group(title)!!
        }

    /** The signed-in user's group of that title from get_group_inbox_list, or null. */
    fun group(title: String): GroupListModel? = runBlocking {
        WebService.getInstance().getGroupInboxList().data?.firstOrNull { it.groupName == title }
    }

    /** The group as the signed-in user sees it (get_group). */
    fun groupById(id: Int): GroupListModel = runBlocking { WebService.getInstance().getGroup(id).data!! }

    /** User ids of the group's active members. */
    fun memberIds(groupId: Int): List<Int> = runBlocking {
        WebService.getInstance().getGroupMembers(0, groupId).data!!.map { it.userId }
    }

    /** A small picture in the app's cache, as a file uri a picker would hand back. */
    fun picture(): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked${++count}.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Answers the image picker the activity started (request 200) with a picture, then the crop
     * screen it starts next (request 203) with the same picture, as the cropper stand-in does.
     */
    fun pickPicture(activity: Activity) {
        val pick = shadowOf(activity).nextStartedActivityForResult ?: error("no picker started")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        val crop = shadowOf(activity).nextStartedActivityForResult ?: return
        val result = org.robolectric.Robolectric.buildActivity(
            com.theartofdev.edmodo.cropper.CropImageActivity::class.java, crop.intent).setup().get()
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(result).resultIntent)
    }

    /** Lays the list out so its rows exist, and answers the row views. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The laid-out row view of adapter position in list. */
    fun rowAt(list: RecyclerView, position: Int): View {
        rows(list)
        list.scrollToPosition(position)
        rows(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun idle(seconds: Long = 10, check: () -> Boolean) = check(Screens.idleUntil(seconds, check)) { "timed out" }
}

package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions and reports the outcome once: at once when all are already held,
 * otherwise after the system dialog. The factories and setters are the several names the callers
 * use for the same steps.
 */
class PermissionRequester private constructor(private val activity: Activity) {
    private val permissions = ArrayList<String>()

    fun permission(permission: String): PermissionRequester {
        permissions.add(permission)
        return this
    }

    fun addPermission(permission: String): PermissionRequester = permission(permission)

    fun request(permission: String): PermissionRequester = permission(permission)

    fun callback(callback: ImageGenerationCallback) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onResult(ApiResult(true))
            return
        }
        if (activity is ComponentActivity) {
            val key = "permission_requester_" + System.nanoTime()
            var launcher: ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(
                key, ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher?.unregister()
                callback.onResult(ApiResult(result.values.all { it }))
            }
            launcher.launch(missing.toTypedArray())
        } else {
            // Without a result registry the request is made and reported as not granted yet.
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 0)
            callback.onResult(ApiResult(false))
        }
    }

    fun callback(block: (ApiResult) -> Unit) = callback(object : ImageGenerationCallback {
        override fun onResult(result: ApiResult) {
            block(result)
        }
    })

    fun request(callback: ImageGenerationCallback) = callback(callback)

    fun setCallback(callback: ImageGenerationCallback) = callback(callback)

    fun withCallback(callback: ImageGenerationCallback) = callback(callback)

    fun runWithCallback(callback: ImageGenerationCallback) = callback(callback)

    companion object {
        @JvmStatic
        fun of(activity: Activity) = PermissionRequester(activity)

        @JvmStatic
        fun with(activity: Activity) = PermissionRequester(activity)

        @JvmStatic
        fun from(activity: Activity) = PermissionRequester(activity)

        @JvmStatic
        fun create(activity: Activity) = PermissionRequester(activity)

        @JvmStatic
        fun forAllPermissions(activity: Activity) = PermissionRequester(activity)
    }
}

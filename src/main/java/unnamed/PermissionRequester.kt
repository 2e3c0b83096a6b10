package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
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
            !noLongerGranted(it) &&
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

    // The platform stops granting these (WRITE from API 30, READ from API 33); there they are
    // counted as held, as apps reach shared files without them.
    private fun noLongerGranted(permission: String): Boolean =
        (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= 30) ||
            (permission == Manifest.permission.READ_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= 33)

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

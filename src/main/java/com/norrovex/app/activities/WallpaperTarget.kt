/*
 * Receives the decoded bitmap from Glide and applies it as the device wallpaper in the mode picked
 * from the sheet: 1, 2 or anything else for both. The work runs in the activity's lifecycleScope,
 * so it stops if the activity is destroyed first. Whether setting succeeds or throws an
 * IOException, it hides the spinner, closes the activity's bottom sheet and shows a toast.
 */
package com.norrovex.app.activities

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.helper.AppHelper
import kotlinx.coroutines.launch
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.IOException

internal class WallpaperTarget(
    private val activity: FullScreenWallpaperActivity,
    private val mode: Int,
    private val progressBar: ProgressBar
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.lifecycleScope.launch {
            val wallpaperManager =
                WallpaperManager.getInstance(activity.applicationContext)
            try {
                // Before Android N every mode uses the single-argument setBitmap, because the
                // overload taking a which flag only exists from N.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (mode == 1) {
                        wallpaperManager.setBitmap(resource)
                    } else if (mode == 2) {
                        // Passes mode itself as the which flag; 2 equals
                        // WallpaperManager.FLAG_LOCK.
                        wallpaperManager.setBitmap(resource, null, true, mode)
                    } else {
                        // Any mode other than 1 or 2 calls the plain setBitmap and then sets the
                        // lock wallpaper explicitly with FLAG_LOCK.
                        wallpaperManager.setBitmap(resource)
                        wallpaperManager.setBitmap(
                            resource,
                            null,
                            true,
                            WallpaperManager.FLAG_LOCK
                        )
                    }
                } else {
                    wallpaperManager.setBitmap(resource)
                }
                progressBar.visibility = View.GONE
                activity.bottomSheet?.dismiss()
                AppHelper.showShortToast("Wallpaper set successfully")
            } catch (e: IOException) {
                e.printStackTrace()
                progressBar.visibility = View.GONE
                activity.bottomSheet?.dismiss()
                AppHelper.showShortToast("Failed to set wallpaper")
            }
        }
    }

    /**
     * No view holds the bitmap, so there is nothing to clear here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}

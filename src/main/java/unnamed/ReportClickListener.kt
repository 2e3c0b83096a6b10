/*
 * The dialog is built on the host activity. Only its positive button reaches the fragment's report
 * call, which is launched as a coroutine.
 */
package unnamed

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.model.WallpapersModel
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder

/**
 * Asks for confirmation, then reports another user's wallpaper. "No" only closes the dialog.
 */
class ReportClickListener(
    val fragment: WallpaperFragment,
    val model: WallpapersModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the click arrives.
        AlertDialogBuilder(fragment.requireActivity())
            .setTitle("Report image")
            .setMessage("Do you want to report this image?")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(R.string.yes) { _, _ ->
                fragment.lifecycleScope.launch {
                    // Runs in the fragment's lifecycleScope, so the coroutine is cancelled once
                    // the fragment is destroyed.
                    fragment.reportApi(model)
                }
            }
            .setNegativeButton(android.R.string.no, null)
            .show()
    }
}

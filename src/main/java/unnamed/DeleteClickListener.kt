/*
 * Asks the user to confirm deleting one wallpaper. Only the yes button acts, through
 * DeleteConfirmListener, which reads the fragment, position and model back from this listener; no
 * just closes the dialog.
 */
package unnamed

import android.view.View
import com.norrovex.app.R
import com.norrovex.app.model.WallpapersModel
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder

class DeleteClickListener(
    val fragment: WallpaperFragment,
    val position: Int,
    val model: WallpapersModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        AlertDialogBuilder(fragment.requireActivity())
            .setTitle("Delete Wallpaper")
            .setMessage(R.string.do_you_want_to_delete)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(R.string.yes, DeleteConfirmListener(this))
            .setNegativeButton(android.R.string.no, null)
            .show()
    }
}

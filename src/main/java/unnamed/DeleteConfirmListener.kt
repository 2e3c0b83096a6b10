/*
 * Carries out a confirmed delete.
 */
package unnamed

import android.content.DialogInterface
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class DeleteConfirmListener(
    val parent: DeleteClickListener
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // The item leaves the shared list before the server delete runs, so the grid updates at
        // once. The delete runs in the fragment's lifecycleScope and stops if that scope is
        // cancelled.
        WallpaperFragment.getAdapter()?.removeById(parent.model.wallpaperId)
        parent.fragment.lifecycleScope.launch {
            DeleteWallpaperCoroutine(this@DeleteConfirmListener).run()
        }
    }
}

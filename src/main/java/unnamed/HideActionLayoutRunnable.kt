package unnamed

import android.view.View

/**
 * Hides a wallpaper's action overlay when its time is up.
 */
class HideActionLayoutRunnable(
    private val actionLayout: View
) : Runnable {
    override fun run() {
        actionLayout.visibility = View.GONE
    }
}

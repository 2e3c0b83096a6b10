/*
 * Removes the item at a fixed position from the shared adapter; does nothing while no adapter
 * exists.
 */
package unnamed

class NotifyItemRemovedRunnable(private val position: Int) : Runnable {
    override fun run() {
        WallpaperFragment.getAdapter()?.removeAt(position)
    }
}

package unnamed

/**
 * Redraws the menu adapter item with the given position, and does nothing while menuAdapter is null.
 */
class NotifyAdapterItemRunnable(
    private val position: Int,
    private val fragment: WallpaperFragment
) : Runnable {
    override fun run() {
        fragment.menuAdapter?.notifyItemChanged(position)
    }
}

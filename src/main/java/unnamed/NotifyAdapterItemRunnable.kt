package unnamed

/**
 * Calls m on the menu adapter with the given position, and does nothing while menuAdapter is null.
 */
class NotifyAdapterItemRunnable(
    private val position: Int,
    private val fragment: WallpaperFragment
) : Runnable {
    override fun run() {
        fragment.menuAdapter?.m(position)
    }
}

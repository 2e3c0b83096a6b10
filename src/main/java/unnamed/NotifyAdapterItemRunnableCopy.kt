package unnamed

/**
 * Redraws the menu adapter item with i, and does nothing while menuAdapter is null.
 */
class NotifyAdapterItemRunnableCopy(
    private val i: Int,
    private val fragment: WallpaperFragment
) : Runnable {
    override fun run() {
        fragment.menuAdapter?.notifyItemChanged(i)
    }
}

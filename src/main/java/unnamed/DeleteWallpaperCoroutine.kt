/*
 * Calls the fragment's deleteApi with the model and position kept by the originating
 * DeleteClickListener.
 */
package unnamed

class DeleteWallpaperCoroutine(
    private val listener: DeleteConfirmListener
) {
    suspend fun run() {
        val clickListener = listener.parent
        clickListener.fragment.deleteApi(clickListener.model, clickListener.position)
    }
}

/*
 * Re-uploads the model's local file under its title and tempId. localImage!! relies on bind
 * attaching retry only when that file exists.
 */
package unnamed

class RetryUploadCoroutine(private val listener: RetryUploadClickListener) {
    suspend fun run() {
        listener.adapter.fragment.startUploading(
            listener.model.title,
            listener.model.localImage!!,
            listener.model.tempId
        )
    }
}

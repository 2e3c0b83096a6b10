/*
 * Starts an upload with the typed title and chosen path, passing null where a retry passes the
 * model's tempId.
 */
package unnamed

import kotlin.jvm.internal.Ref

class CreateDialogSubmitCoroutine(
    private val parent: CreateDialogClickListener,
    private val input: Ref.ObjectRef<String>
) {
    suspend fun run() {
        parent.fragment.startUploading(input.element, parent.path, null)
    }
}

/*
 * Reads the create dialog's text as a title and starts an upload of the file at path through
 * CreateDialogSubmitCoroutine, then closes the dialog.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CreateDialogClickListener(
    val fragment: WallpaperFragment,
    private val binding: SelectImageBinding,
    val path: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Empty or whitespace-only text leaves the title as the empty string. The Ref holder lets
        // the launched coroutine read the value set here.
        val input = Ref.ObjectRef<String>()
        input.element = ""
        if (!TextUtils.isEmpty(binding.emojiconEditText.text)) {
            val s = binding.emojiconEditText.text!!.toString()
            if (s.trim().isNotEmpty()) {
                input.element = s.trim()
            }
        }
        // GlobalScope is not tied to the fragment's lifecycle, so the upload starts even though
        // the dialog is dismissed just below.
        GlobalScope.launch(Dispatchers.Main) {
            CreateDialogSubmitCoroutine(this@CreateDialogClickListener, input).run()
        }
        fragment.dialog?.dismiss()
    }
}

/*
 * Restarts an upload on tap. It runs on the main dispatcher in GlobalScope, so it is not cancelled
 * with the fragment's lifecycle.
 */
package unnamed

import android.view.View
import com.norrovex.app.model.WallpapersModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RetryUploadClickListener(
    val adapter: WallpaperAdapter,
    val model: WallpapersModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        GlobalScope.launch(Dispatchers.Main) {
            RetryUploadCoroutine(this@RetryUploadClickListener).run()
        }
    }
}

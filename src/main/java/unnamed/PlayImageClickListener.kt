/*
 * Loads a large image the user chose to see.
 */
package unnamed

import android.view.View
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.model.WallpapersModel

class PlayImageClickListener(
    private val model: WallpapersModel,
    private val binding: WallpaperItemBinding
) : View.OnClickListener {
    override fun onClick(view: View) {
        // displayImage stays true on the model, so later binds skip the play overlay for this item
        // and load the image directly.
        model.displayImage = true
        binding.playLayout.visibility = View.GONE
        ImageLoader.loadFirstChildImage(binding.imageMainLayout, model.imageMedium)
    }
}

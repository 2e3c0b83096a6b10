/*
 * Opens the wallpaper full screen, and the fragment gets the result under request code 53.
 * activity!! requires the fragment to still be attached when tapped.
 */
package unnamed

import android.view.View
import com.norrovex.app.activities.FullScreenWallpaperActivity
import com.norrovex.app.model.WallpapersModel

class OpenFullScreenClickListener(
    private val adapter: WallpaperAdapter,
    private val model: WallpapersModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.fragment.startActivityForResult(
            FullScreenWallpaperActivity.createIntent(adapter.fragment.activity!!, model), 53
        )
    }
}

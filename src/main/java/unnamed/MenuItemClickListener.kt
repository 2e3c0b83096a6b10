package unnamed

import android.view.View
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.model.MenuModel

/**
 * Tab row of the wallpapers section: hands the tapped tab to the fragment.
 */
class MenuItemClickListener(
    private val fragment: WallpaperFragment
) : GiphyAdapter.GifItemClickListener<MenuModel> {
    override fun onItemClick(view: View, item: MenuModel, position: Int) {
        fragment.onMenuItemClick(item, position)
    }
}

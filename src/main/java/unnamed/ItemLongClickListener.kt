/*
 * Opens the item action menu for a wallpaper on long press.
 */
package unnamed

import android.view.View
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.model.WallpapersModel

class ItemLongClickListener(
    private val adapter: WallpaperAdapter,
    private val binding: WallpaperItemBinding,
    private val model: WallpapersModel,
    private val holder: GiphyAdapter.ViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // adapterPosition is read at press time, so it reflects moves since binding. Returning
        // true consumes the press.
        adapter.fragment.showItemActions(binding, model, holder.adapterPosition)
        return true
    }
}

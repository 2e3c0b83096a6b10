/*
 * Hides an item's action layout when that layout itself is tapped.
 */
package unnamed

import android.view.View

class HideActionLayoutClickListener(
    private val binding: WallpaperItemBinding
) : View.OnClickListener {
    override fun onClick(view: View) {
        binding.actionLayout.visibility = View.GONE
    }
}

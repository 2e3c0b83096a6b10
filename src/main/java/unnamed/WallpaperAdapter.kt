/*
 * Binds each wallpaper card in the grid. It sizes the image box from stored or parsed dimensions,
 * then either loads the thumbnail or shows a tap-to-load overlay. It also shows upload progress or
 * a retry button, or removes stale upload entries. Items come from the adapter that
 * WallpaperFragment.getAdapter() returns, not from this instance's own reference. Each tap is
 * handled by a small listener class that calls back into fragment, so the fragment must stay
 * attached while cards are visible.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.WallpapersModel
import java.io.File
import kotlinx.coroutines.launch

class WallpaperAdapter(
    val fragment: WallpaperFragment,
    resId: Int,
    gridSize: Int
) : GiphyAdapter<WallpapersModel>(resId, gridSize) {

    override fun onBindViewHolder(holder: GiphyAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // If the shared adapter is null or the binding is another item type, only the base class
        // binding runs.
        val list = WallpaperFragment.getAdapter()?.items
        val binding = holder.binding
        if (list != null && binding is WallpaperItemBinding) {
            val model = list[position]
            val itemBinding = binding
            // background holds a color as a decimal string, so "-16777216" gives opaque black. An
            // empty value resets to 0, so a recycled view does not keep an old color.
            if (!TextUtils.isEmpty(model.background)) {
                itemBinding.imageMainLayout.setBackgroundColor(model.background?.toInt() ?: 0)
            } else {
                itemBinding.imageMainLayout.setBackgroundColor(0)
            }
            // Dimensions are parsed from the thumbnail only once. The model keeps them, so later
            // binds skip parsing unless both are still 0.
            if (model.height == 0 && model.width == 0) {
                val imageInfo = WallpaperFragment.parse(model.imageThumb)
                model.width = imageInfo.width ?: 0
                model.height = imageInfo.height ?: 0
                model.size = imageInfo.size ?: 0
            }
            // Listeners are set on every bind because recycled views still carry those of a
            // previous item.
            itemBinding.actionLayout.setOnClickListener(HideActionLayoutClickListener(itemBinding))
            itemBinding.imageView.setOnClickListener(OpenFullScreenClickListener(this, model))
            itemBinding.imageView.setOnLongClickListener(ItemLongClickListener(this, itemBinding, model, holder))

            // Large images are only loaded after a tap unless the app setting allows it
            if (!App.getInstance().helper.autoLoad && model.size > 2048 && !model.displayImage && TextUtils.isEmpty(
                    model.localImage
                )
            ) {
                // With size 3072 and autoLoad off, the overlay reads "3.00MB" (3072 / 1024). A
                // size of 2048 or less, an item already tapped, or one with a local file skips the
                // overlay.
                itemBinding.playLayout.visibility = View.VISIBLE
                if (model.imageThumb.endsWith(".gif")) {
                    itemBinding.playIcon.setImageResource(R.drawable.ic_gif_icon)
                    itemBinding.imageSize.text = "GIF size is " + String.format(
                        "%.2f",
                        model.size.toFloat() / 1024.0f
                    ) + "MB"
                } else {
                    itemBinding.playIcon.setImageResource(R.drawable.ic_image_icon)
                    itemBinding.imageSize.text = "Image size is " + String.format(
                        "%.2f",
                        model.size.toFloat() / 1024.0f
                    ) + "MB"
                }
                // Clears any image left from a recycled item, so only the overlay shows.
                itemBinding.imageView.setImageResource(0)
                itemBinding.progress.visibility = View.GONE
                itemBinding.playLayout.setOnClickListener(PlayImageClickListener(model, itemBinding))
            } else {
                itemBinding.playLayout.visibility = View.GONE
            }



            // The thumbnail loads only when the play overlay is not shown.
            if (itemBinding.playLayout.visibility != View.VISIBLE) {
                ImageLoader.loadFirstChildImage(
                    itemBinding.imageMainLayout,
                    model.imageThumb
                )
            }

            // Only the height changes. computeCardImageSize scales it from width and height, which
            // stay 0 when parsing found none.
            val params = itemBinding.imageMainLayout.layoutParams as RelativeLayout.LayoutParams
            params.height = AppHelper.computeCardImageSize(
                fragment.activity!!,
                model.width,
                model.height
            ).height.toInt()
            itemBinding.imageMainLayout.layoutParams = params

            // The action menu starts hidden on every bind; a long press opens it through
            // showItemActions.
            itemBinding.actionLayout.visibility = View.GONE

            // At 95 percent or more the bar and number are hidden and the label reads Processing:
            // 97 shows Processing, while 60 shows Uploading and "60 %".
            if (model.uploading) {
                // Clears a retry listener left from a recycled card.
                itemBinding.action.setOnClickListener(null)
                if (model.progress >= 95) {
                    itemBinding.progressBar.visibility = View.GONE
                    itemBinding.progressText.visibility = View.INVISIBLE
                    itemBinding.action.text = "Processing"
                } else {
                    itemBinding.action.text = "Uploading"
                    itemBinding.progressText.visibility = View.VISIBLE
                    itemBinding.progressBar.visibility = View.VISIBLE
                }
                itemBinding.progressView.visibility = View.VISIBLE
                itemBinding.progressText.text = model.progress.toString() + " %"
                itemBinding.progressBar.progress = model.progress

                // Not uploading in this session: offer a retry if the file is still there, else drop the entry
                if (!fragment.uploadingTempIds.contains(model.tempId)) {
                    // File existence is checked on disk, so a file deleted after the upload began
                    // leads to removal instead of a retry.
                    if (!TextUtils.isEmpty(model.localImage) && File(model.localImage ?: "").exists()) {
                        itemBinding.progressBar.visibility = View.GONE
                        itemBinding.progressText.visibility = View.INVISIBLE
                        itemBinding.action.text = "Retry"
                        itemBinding.action.setOnClickListener(RetryUploadClickListener(this, model))
                    } else {
                        // Rows stored under this tempId are deleted in the fragment's
                        // lifecycleScope.
                        fragment.lifecycleScope.launch {
                            MarkTempIdCoroutine(model).run()
                        }
                        // The removal is posted rather than done here, because RecyclerView does
                        // not allow changing its items while it binds. position is the one being
                        // bound now.
                        fragment.getBinding()?.recyclerView?.post(NotifyItemRemovedRunnable(position))
                    }
                }
            } else {
                // Resets the progress widgets so a card recycled from an upload shows no stale
                // value.
                itemBinding.progressView.visibility = View.GONE
                itemBinding.progressBar.progress = 0
                itemBinding.progressText.text = "0 %"
            }

            if (!TextUtils.isEmpty(model.localImage)) {
                // A local file is shown in place of the thumbnail, with the spinner hidden.
                itemBinding.progress.visibility = View.GONE
                AppHelper.loadImageWithHttpFallback(itemBinding.imageView, model.localImage, null)
                AppHelper.loadImage(model.imageThumb)
            }
        }
    }

    /**
     * Called when the fragment goes away: the items are dropped before the shared adapter is.
     */
    fun release() {
        clearItems()
    }

}

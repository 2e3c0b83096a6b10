/*
 * Binds GIF results into rows whose width follows each GIF's preview width, and creates a loading
 * row for view type 1. onBindViewHolder lets the base class bind first. Then, only for
 * GifiLayoutBinding holders, it reads the model at the same position from the activity's
 * gifAdapter. It resizes the row's main view from that preview width.
 */
package com.norrovex.app.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norrovex.app.R
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.GiphyBaseModel
import kotlin.math.roundToInt
import unnamed.GifiLayoutBinding

/** Gif List Adapter */
class GifListAdapter internal constructor(
    private val activity: CommentsActivity,
    layoutId: Int,
    variableId: Int
) : ItemListAdapter<GiphyBaseModel?>(layoutId, variableId) {
    override fun onBindViewHolder(holder: ItemListAdapter.BindingViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder.binding is GifiLayoutBinding) {
            val gifAdapter: GiphyAdapter<GiphyBaseModel>? = activity.gifAdapter
            // The item is looked up in activity.gifAdapter by this adapter's position, so widths
            // match rows only when both lists share the same order.
            val model: GiphyBaseModel? = gifAdapter?.getItem(position)
            val thisBinding: GifiLayoutBinding = holder.binding as GifiLayoutBinding
            val layoutParams: ViewGroup.LayoutParams = thisBinding.main.getLayoutParams()
            // This cast throws ClassCastException unless the main view's parent supplies
            // LinearLayout.LayoutParams.
            layoutParams as LinearLayout.LayoutParams
            // A missing adapter, item, preview or width falls back to "50"; a non-numeric width
            // string makes toFloat throw NumberFormatException.
            layoutParams.width =
                AppHelper.dpToPx(
                        (model?.giphyModel?.preview?.width ?: "50").toFloat(), activity)
                    .roundToInt()
            thisBinding.main.setLayoutParams(layoutParams)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemListAdapter.BindingViewHolder {
        // View type 1 inflates the horizontal loading item and wraps it directly; every other type
        // is created by the base class.
        return if (viewType == 1) {
            val view: View =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_loading_horizontal_item, parent, false)
            ItemListAdapter.BindingViewHolder(view)
        } else super.onCreateViewHolder(parent, viewType)
    }
}

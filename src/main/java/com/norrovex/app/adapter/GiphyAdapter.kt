/*
 * Extends ItemListAdapter with its own ViewHolder type, typed click and long-press listeners, and
 * alias methods that forward to the base list operations. Both click-style listeners reach the
 * base adapter through one dispatcher: setting either installs the same OnItemClickListener, and
 * each tap goes to whichever of the two is non-null. Long presses are wired per row at bind time,
 * only while an ActionListener is set.
 */
package com.norrovex.app.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.model.GiphyBaseModel

/**
 * ItemListAdapter under the name its GIF, wallpaper, menu and member lists use. It adds a
 * ViewHolder type that subclasses can bind against, and the listener kinds those lists set.
 */
open class GiphyAdapter<T : AdapterBaseModel>(layoutResId: Int, variableId: Int) :
    ItemListAdapter<T>(layoutResId, variableId) {

    open class ViewHolder(view: View) : ItemListAdapter.BindingViewHolder(view)

    interface GifItemClickListener<T> {
        fun onItemClick(view: View, item: T, position: Int)
    }

    interface ActionListener<T> {
        fun onItemAction(view: View, item: T, position: Int)
    }

    interface GifSelectListener {
        fun onGifGetSelected(gif: GiphyBaseModel?)
    }

    private var gifItemClickListener: GifItemClickListener<T>? = null
    private var actionListener: ActionListener<T>? = null
    private var gifSelectListener: GifSelectListener? = null

    // One click listener on the base adapter hands each tap to whichever listener is set.
    private val clickDispatcher = ItemListAdapter.OnItemClickListener<T> { view, item, position ->
        gifItemClickListener?.onItemClick(view, item, position)
        // The select listener gets null when the item is not a GiphyBaseModel, so lists of other
        // item types still reach it.
        gifSelectListener?.onGifGetSelected(item as? GiphyBaseModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The holder built by the base class is used only for its view, which is wrapped in this
        // class's ViewHolder so subclasses bind against one type.
        return ViewHolder(super.onCreateViewHolder(parent, viewType).itemView)
    }

    final override fun onBindViewHolder(holder: ItemListAdapter.BindingViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder returning this class's ViewHolder for every row.
        onBindViewHolder(holder as ViewHolder, position)
    }

    open fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = items.getOrNull(position) ?: return
        // A listener set after a row is bound only takes effect once that row is bound again.
        if (actionListener != null) {
            holder.itemView.setOnLongClickListener { v ->
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && pos < items.size) {
                    // If the entry at the tap-time position is null, the item captured at bind
                    // time is passed instead.
                    actionListener?.onItemAction(v, items[pos] ?: item, pos)
                }
                true
            }
        }
    }

    fun getItem(position: Int): T? = items.getOrNull(position)

    fun setItemClickListener(listener: GifItemClickListener<T>?) {
        gifItemClickListener = listener
        setOnItemClickListener(clickDispatcher)
    }

    fun setOnItemClickListener(listener: GifItemClickListener<T>?) = setItemClickListener(listener)

    fun setGifSelectListener(listener: GifSelectListener?) {
        gifSelectListener = listener
        setOnItemClickListener(clickDispatcher)
    }

    fun setActionListener(listener: ActionListener<T>?) {
        actionListener = listener
    }

    fun setItems(list: List<T>?) = updateItems(list)

    fun appendItems(list: List<T>?) = addItems(list)

    fun insertItem(position: Int, item: T) = addItemAt(position, item)

    fun removeAt(position: Int) = removeItem(position)

    fun removeById(id: Int) = removeWallpaperById(id)

    fun removeItemById(id: Int) = removeWallpaperById(id)

    fun clear() = clearItems()

    fun refresh() = notifyDataSetChanged()

    fun showLoading() = addLoadingItem()

    fun removeLoadingItem() = removeLoadingItemIfNeeded()

    fun removeLoadingFooter() = removeLoadingItemIfNeeded()
}

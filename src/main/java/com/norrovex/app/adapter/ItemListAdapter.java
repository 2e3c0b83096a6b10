/*
 * Generic RecyclerView adapter that fills rows through data binding. A normal row inflates the
 * layout given to the constructor and gets its item set as the binding variable; a null entry
 * shows a loading row, and types 2 and 3 inflate fixed native-container and header layouts. Each
 * add, update and remove method changes the list and then sends the matching notify call, several
 * of them inside a try that only logs. Click listeners are optional and attach at bind time to
 * normal rows, where they look up the item by the holder's current adapter position.
 */
package com.norrovex.app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.R;
import com.norrovex.app.model.WallpapersModel;
import com.norrovex.app.model.youtube.YoutubeItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.FbNativeContainerBinding;
import unnamed.HeaderItemBinding;

// View types: 0 = normal item, 1 = loading item (null entry), 2 = native container, 3 = header.
public class ItemListAdapter<T extends AdapterBaseModel> extends RecyclerView.Adapter<ItemListAdapter.BindingViewHolder> {
    private List<T> items = new ArrayList<>();
    private int layoutResId;
    private int variableId;
    private String tag = ItemListAdapter.class.getSimpleName();
    private OnItemClickListener<T> itemClickListener;
    private OnItemLongClickListener<T> itemLongClickListener;
    /**
     * Keeps the loading row to at most one. Set and cleared by addLoadingItem,
     * removeLoadingItemIfNeeded, updateItems and clearItems.
     */
    private boolean loadingShown = false;
    /**
     * layoutResId is inflated for type-0 rows; variableId is the binding variable each normal
     * row's item is assigned to.
     */
    public ItemListAdapter(int layoutResId, int variableId) {
        this.layoutResId = layoutResId;
        this.variableId = variableId;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int itemPosition);
    }

    public interface OnItemLongClickListener<T2> {
        void onItemClick(View view, T2 data, int itemPosition);
    }

    public static class BindingViewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;

        public BindingViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }
    }

    /**
     * The holder's position can be stale after list changes: with 3 items, a click reporting
     * position 5 or NO_POSITION triggers a full refresh and no callback.
     */
    private void onItemClick(BindingViewHolder holder, View v) {
        int clickPosition = holder.getAdapterPosition();
        if (clickPosition >= items.size() || clickPosition == RecyclerView.NO_POSITION) {
            notifyDataSetChanged();
            return;
        }
        itemClickListener.onItemClick(holder.itemView, items.get(clickPosition), clickPosition);
    }

    /**
     * Returns true in both branches, so the long press is always consumed.
     */
    private boolean onItemLongClick(BindingViewHolder holder, View v) {
        int clickPosition = holder.getAdapterPosition();
        if (clickPosition >= items.size() || clickPosition == RecyclerView.NO_POSITION) {
            notifyDataSetChanged();
            return true;
        }
        itemLongClickListener.onItemClick(holder.itemView, items.get(clickPosition), clickPosition);
        return true;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder result;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            result = new BindingViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            result = new BindingViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fb_native_container, parent, false);
            result = new BindingViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_item, parent, false);
            result = new BindingViewHolder(v);
        } else return null;
        return result;
    }

    private void bindModel(BindingViewHolder myViewHolder, T data) {
        myViewHolder.binding.setVariable(variableId, data);
    }

    @Override
    public void onBindViewHolder(final BindingViewHolder holder, int position) {
        T mData = items.get(position);
        // A null entry is the loading row, which has nothing to bind.
        if (mData == null) return;
        if (mData.getItemType() == 0) {
            bindModel(holder, mData);
            // Applies the new variable at once rather than on the next frame, so the row never
            // briefly shows a recycled item's data.
            holder.binding.executePendingBindings();
            if (itemClickListener != null)
                holder.itemView.setOnClickListener(v -> onItemClick(holder, v));

            if (itemLongClickListener != null)
                holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));

        } else if (mData.getItemType() == 2) {
            if (items.get(position) instanceof YoutubeItem) {
                FbNativeContainerBinding binding = ((FbNativeContainerBinding) holder.binding);
            }
        } else if (mData.getItemType() == 3) {
            // The cast holds because type-3 holders are inflated from the header layout in
            // onCreateViewHolder.
            HeaderItemBinding binding = ((HeaderItemBinding) holder.binding);
            binding.headerText.setText(mData.getHeader());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to type 1; every other entry reports its own type, which must be one
        // onCreateViewHolder knows.
        return items.get(position) == null ? 1 : items.get(position).getItemType();
    }

    public void addItem(T item) {
        // Null is ignored, so this method never adds a loading entry.
        if (item == null) return;
        items.add(item);
        try {
            notifyItemInserted(items.size() - 1);
        } catch (Exception e) {
            Log.d(tag, "add: " + e.getMessage());
        }
    }

    public void addItemAt(int position, T item) {
        if (item == null) return;
        // position must lie between 0 and the list size; otherwise List.add throws before the try
        // is reached.
        items.add(position, item);
        try {
            notifyItemInserted(position);
        } catch (Exception e) {
            Log.d(tag, "add: " + e.getMessage());
        }
    }

    public void addItems(List<T> data) {
        if (data == null) return;
        // Each element gets its own insert notification at the new end of the list.
        for (int i = 0; i < data.size(); i++) {
            items.add(data.get(i));
            try {
                notifyItemInserted(items.size() - 1);
            } catch (Exception e) {
                Log.d(tag, "add: " + e.getMessage());
            }
        }
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    public void prependItems(List<T> data) {
        // With 3 items, prepending 2 notifies positions 0 and 1 as inserted and shifts the old
        // items to 2 through 4; data must not be null.
        items.addAll(0, data);
        notifyItemRangeInserted(0, data.size());
    }

    public void updateItems(List<T> items) {
        if (items == null) return;
        this.items = new ArrayList<>(items);
        // Recomputes the loading flag from the new list, so a list that already contains a null
        // entry blocks a second loading row.
        loadingShown = this.items.contains(null);
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.d(tag, "update: " + e.getMessage());
        }
    }

    public void updateItem(int position, T item) {
        // Positions at or beyond the end are ignored.
        if (items != null && items.size() > position) {
            items.set(position, item);
            try {
                notifyItemChanged(position);
            } catch (Exception e) {
                Log.d(tag, "update: " + e.getMessage());
            }
        }
    }

    public void removeWallpaperById(int wallpaperId){
        if (items == null) return;
        for(int i = 0;i < items.size(); i++) {
            // Each entry is cast to WallpapersModel, so this applies to lists of that type; null
            // loading entries are skipped.
            WallpapersModel w = (WallpapersModel)items.get(i);
            if(w != null && w.getWallpaperId() == wallpaperId) {
                items.remove(i);
                try {
                    notifyItemRemoved(i);
                } catch (Exception e) {

                }
                // Only the first matching wallpaper is removed.
                break;
            }
        }
    }

    public void clearItems() {
        items.clear();
        loadingShown = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    public void addLoadingItem() {
        if (loadingShown) return;
        loadingShown = true;
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingItemIfNeeded() {
        if (!loadingShown) return;
        // An empty list leaves the flag unchanged.
        int lastItemIndex = items.size() - 1;
        if (lastItemIndex == -1) return;
        T item = items.get(lastItemIndex);
        // Only a trailing null is removed; if the last entry is a real item, the flag stays set.
        if (item == null) {
            items.remove(lastItemIndex);
            // After the removal the size equals the old last index, so a list of 6 whose index 5
            // is null notifies removal at 5.
            notifyItemRemoved(items.size());
            loadingShown = false;
        }
    }

    public void removeItem(int position) {
        try {
            // Positions at or beyond the end are ignored, and exceptions are logged.
            if (items.size() > position) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        } catch (Exception e) {
            Log.d(tag, "remove: " + e.getMessage());
        }
    }

    public List<T> getItems() {
        // Returns the live list, so changes made through it send no notification.
        return items;
    }

}

/*
 * A generic RecyclerView adapter that binds each item of a list to a data-binding layout by
 * setting one binding variable, and that shows null entries as loading rows. getItemViewType marks
 * each null as type 1. onCreateViewHolder then inflates either the item layout or the loading
 * layout for that type. onBindViewHolder writes the item into the row's binding and attaches click
 * handlers. The handlers look up the row's current position when a click happens. The add, remove
 * and update methods change the backing list and then send the matching notify call, so the
 * RecyclerView stays in step with it.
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

import java.util.ArrayList;
import java.util.List;

public class BindingListAdapter<T> extends RecyclerView.Adapter<BindingListAdapter.BindingViewHolder> {
    /**
     * The backing list that every position refers to. A null entry is a loading placeholder, not a
     * missing item.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Layout inflated for view type 0; variableId is the data-binding variable id that bindItem
     * sets to each item.
     */
    private int layoutResId;
    private int variableId;
    private OnItemClickListener<T> itemClickListener;
    private String tag;
    private OnItemLongClickListener<T> itemLongClickListener;
    public BindingListAdapter(int layoutResId, int variableId) {
        this.tag = (BindingListAdapter.class).getSimpleName();
        this.layoutResId = layoutResId;
        this.variableId = variableId;
    }

    public static class BindingViewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;

        public BindingViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }
    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }

    @Override
    public BindingListAdapter.BindingViewHolder onCreateViewHolder(ViewGroup parent,
                                                  final int viewType) {
        // The viewType comes from getItemViewType: 0 for a real item, 1 for a null placeholder,
        // which gets the loading layout.
        if (viewType == 0) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(
                    layoutResId, parent, false);
            return new BindingViewHolder(v);
        } else if (viewType == 1) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_loading_item, parent, false);
            return new BindingViewHolder(v);
        }
        return null;
    }

    private void dispatchItemClick(BindingViewHolder holder, View view) {
        if (itemClickListener != null) {
            // The position is read when the click happens, not captured at bind time, so the
            // listener gets the row's current index even after inserts or removals.
            final int position = holder.getAdapterPosition();

            // A stale or detached holder does not dispatch; it forces a full rebind instead.
            if (position < items.size() && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(holder.itemView,
                        items.get(position), position);
            }else{
                notifyDataSetChanged();
            }
        }
    }

    private boolean dispatchItemLongClick(BindingViewHolder holder, View view) {
        if (itemLongClickListener != null) {
            final int position = holder.getAdapterPosition();

            if (position < items.size() && position != RecyclerView.NO_POSITION) {
                itemLongClickListener.onItemLongClick(holder.itemView,
                        items.get(position), position);
            }
            else{
                notifyDataSetChanged();
            }
        }
        // Returns true even when no long-click listener is set, so the long press is always
        // consumed.
        return true;
    }

    private void bindItem(BindingViewHolder holder, T item) {
        holder.binding.setVariable(variableId, item);
    }

    // define method addItem(T item)
    public void addItem(T item) {
        if (item != null) {
            items.add(item);
            try {
                // After the add, the new item sits at index size - 1; for example, adding to 3
                // items notifies index 3.
                notifyItemInserted(items.size() - 1);
            } catch (Exception e){
                Log.d(tag, "add: " + e.getMessage());
            }
        }
    }

    // define method addItems(List<T> items) where T is generic
    public void addItems(List<T> items) {
        if (items != null) {
            // Each element gets its own insert notification, and null elements are appended as
            // loading rows.
            for (int x = 0; x < items.size(); x++) {
                this.items.add(items.get(x));
                try {
                    notifyItemInserted(this.items.size() - 1);
                } catch (Exception e){
                    Log.d(tag, "add: " + e.getMessage());
                }
            }
        }
    }


    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    public List<T> getItems() {
        return this.items;
    }

    public T getItemAt(int position) {
        if (this.items != null) {
            // A position at or past the end gives null, just as a loading row does.
            if (this.items.size() > position) {
                return this.items.get(position);
            }
        }
        return null;
    }

    public List<T> getItemList() {
        return items;
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        T data = items.get(position);
        bindItem(holder, data);

        // Applies the new item to the views right away, rather than on the next frame, so a
        // recycled row does not briefly show its previous item.
        holder.binding.executePendingBindings();

        // The listeners are replaced on every bind and capture the holder, not the position, for
        // the reason given in dispatchItemClick.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(holder, view));
        holder.itemView.setOnLongClickListener(view -> dispatchItemLongClick(holder, view));
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null)
            return 1;
        return 0;
    }

    public void removeItem(int position) {
        try {
            // A position past the end is ignored, and any exception from the removal is only
            // logged.
            if (items.size() > position) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        } catch (Exception e) {
            Log.d(tag, "remove: " + e.getMessage());
        }
    }
    public void removeLoadingItem() {
        // Removes the last element, whether or not it is the null placeholder; pos is -1 only when
        // the list is empty.
        int pos = items.size() - 1;
        if (pos != -1) {
            items.remove(pos);
            // After the removal, the size equals the removed index; for example, with 5 entries
            // pos is 4, and the size becomes 4.
            notifyItemRemoved(items.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void addLoadingItem() {
        // The null entry is shown through the loading layout by view type 1. removeLoadingItem
        // takes it off the end again.
        this.items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void updateItems(List<T> items){
        if (items != null) {
            // Copies the caller's list so that later changes to it do not reach the adapter; a
            // null argument keeps the current items.
            this.items = new ArrayList<>(items);
            try {
                notifyDataSetChanged();
            } catch (Exception e){
                Log.d(tag, "update: " + e.getMessage());
            }
        }
    }

}

/*
 * RecyclerView that shows a separate empty view in its place while its adapter has no items.
 * setAdapter moves one observer from the old adapter to the new one and runs it at once, which
 * keeps visibility in step with adapter changes. It also reports upward scrolling as possible
 * while the first child is cut off at the top.
 */
package com.norrovex.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;

    /**
     * Only onChanged is overridden, so item range notifications leave visibility as it is. It does
     * nothing until both an adapter and an empty view are set.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    RecyclerViewEmptySupport.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    RecyclerViewEmptySupport.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Negative directions and 0 take this branch; a first child whose top is at -12 makes it
        // return true even when super returns false.
        if(direction < 1) {
            // Upward scrolling is also possible while the first child is cut off at the top
            boolean original = super.canScrollVertically(direction);
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;
        }

        return super.canScrollVertically(direction);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the old adapter from toggling visibility after it is replaced.
        Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }

        // Syncs visibility for the new adapter right away; if setEmptyView is called later,
        // visibility waits for the next onChanged.
        emptyObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}

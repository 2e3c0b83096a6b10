package com.norrovex.app.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A custom ItemDecoration to add spacing between items in a RecyclerView.
 *
 * @property spacing Amount of spacing to add around each item (in pixels)
 */
public final class SpacingItemDecoration
        extends RecyclerView.ItemDecoration {

    // Spacing value in pixels
    private final int spacing;

    /**
     * Constructor
     * @param spacing Int: spacing amount in pixels
     */
    public SpacingItemDecoration(int spacing) {
        // Stored once and applied unchanged to all four sides of every item.
        this.spacing = spacing;
    }

    /**
     * Override method to set item offsets
     * @param rect Rect: the rectangle to set item offsets on
     * @param view View: the item view
     * @param recyclerView RecyclerView: parent RecyclerView
     * @param state RecyclerView.State: current state
     */
    @Override
    public void getItemOffsets(Rect rect,
                       View view,
                       RecyclerView recyclerView,
                       RecyclerView.State state) {
        // The offsets written by the superclass are overwritten just below, so every item gets the
        // same spacing whatever its position. Neighbouring items end up twice the spacing apart;
        // 8px gives a 16px gap.
        super.getItemOffsets(rect,
                 view,
                 recyclerView,
                 state);

        // Set equal spacing on all sides (left, top, right, bottom)
        rect.set(this.spacing,
                 this.spacing,
                 this.spacing,
                 this.spacing);
    }
}

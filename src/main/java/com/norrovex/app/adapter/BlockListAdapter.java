/*
 * Shows a list of BlockModel rows in a RecyclerView, each with an unescaped name, a grey circular
 * image and a relative time of when the user was blocked. The adapter reads its list by position
 * on each bind. updateBlocks swaps in a copy and redraws every row. A row click reports the bound
 * position and model to the optional listener.
 */
package com.norrovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.R;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.BlockModel;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.BlockViewHolder> {
    /**
     * May be null; handleBlockClick checks it before each call, so rows are still clickable
     * without a listener.
     */
    BlockListAdapter.OnBlockClickListener listener;
    private List<BlockModel> blocks;
    /**
     * The caller's list is stored by reference here, unlike updateBlocks, which copies it.
     */
    public BlockListAdapter(List<BlockModel> blocks, Context context,
                            BlockListAdapter.OnBlockClickListener listener) {
        this.blocks = blocks;
        this.listener = listener;
    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_block_list, parent, false);
        return new BlockListAdapter.BlockViewHolder(itemView);
    }

    private void handleBlockClick(int position, BlockModel model, View view) {
        if (listener != null) listener.onBlockClick(position, model);
    }

    @Override
    public void onBindViewHolder(final BlockListAdapter.BlockViewHolder holder,
                                 int position) {
        final BlockModel block = blocks.get(position);
        holder.nameView.setText(AppHelper.INSTANCE.unescapeJavaString(block.getName()));
        ImageLoader.loadGreyCircleImage(holder.imageLayout, block.getImage());
        long timestamp;
        // If parsing fails, the timestamp view is hidden, so a recycled row does not show the
        // time of the block it showed before.
        try {
            // The block time string is parsed to a date, its milliseconds pass through
            // clampToCurrentTime, and the result becomes the reference time the view counts from.
            timestamp =
                    AppHelper.INSTANCE.clampToCurrentTime(AppHelper.INSTANCE.parseDateTime(block.getUserBlockedTimestamp()).getTime());
            holder.timestampView.setReferenceTime(timestamp);
            holder.timestampView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
            holder.timestampView.setVisibility(View.INVISIBLE);
        }
        // The lambda captures the position and model from this bind; the next bind of the same
        // holder replaces it.
        holder.itemView.setOnClickListener(view -> handleBlockClick(position, block, view));
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }

    public void updateBlocks(List<BlockModel> newBlocks) {
        // Copying means later edits to the caller's list do not change the rows until the next
        // update, and the full refresh redraws every row.
        this.blocks = new ArrayList<>(newBlocks);
        notifyDataSetChanged();
    }

    public interface OnBlockClickListener {
        void onBlockClick(int position, BlockModel block);
    }

    public class BlockViewHolder extends RecyclerView.ViewHolder {

        public EmojiTextView nameView;
        public RelativeLayout imageLayout;
        public RelativeTimeTextView timestampView;

        public BlockViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            imageLayout = view.findViewById(R.id.userImageLayout);
            timestampView = view.findViewById(R.id.timestamp);
        }
    }
}

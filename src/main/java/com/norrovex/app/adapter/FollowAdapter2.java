/*
 * Shows follow entries as rows inflated from list_item_search_user. Admins (user type 3) get a
 * dark red name, the admin border and the admin label, and the follow button is shown only when
 * followBack is 1. The adapter starts with an empty list that setItems replaces with a copy, and
 * row taps go to the FollowClickListener with the position and model.
 */
package com.norrovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.R;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.FollowModel;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter2 extends RecyclerView.Adapter<FollowAdapter2.FollowViewHolder> {

    private final Context context;
    FollowClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 before setItems is first called.
     */
    private List<FollowModel> items = new ArrayList<>();


    public FollowAdapter2(Context context, FollowClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onItemClick(final int position, final FollowModel item, View view) {
        if (listener != null) {
            listener.onItemClick(position, item);
        }
    }


    /**
     * Removes every entry through a sublist view and reports the range as removed, so RecyclerView
     * can animate the rows out instead of redrawing the whole list. On an empty list nothing is
     * notified; with 4 items the call is notifyItemRangeRemoved(0, 4).
     */
    public void clear2() {

        int size = items.size();
        if (size > 0) {
            items.subList(0, size).clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public void onBindViewHolder(FollowViewHolder viewHolder, int position) {
        final FollowModel item = items.get(position);

        // Both branches set visibility, name colour and background, so a recycled row never keeps
        // admin styling; resource 0 clears the background.
        if (item.getUserType() == 3) {
            viewHolder.adminLayout.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.colorThemeDarkRed));
            viewHolder.userImageLayout.setBackgroundResource(R.drawable.circle_border_shape_admin);
        } else {
            viewHolder.adminLayout.setVisibility(View.GONE);
            viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            viewHolder.userImageLayout.setBackgroundResource(0);
        }

        viewHolder.nameText.setText(AppHelper.INSTANCE.unescapeJavaString(item.getName()));
        ImageLoader.loadGreyCircleImage(viewHolder.userImageLayout, item.getImage());

        if (item.getFollowBack() == 1) {
            viewHolder.followButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.followButton.setVisibility(View.GONE);
        }

        // The position is captured at bind time and passed unchanged to the listener.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(position, item, v));


    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int pViewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_search_user, parent, false);
        return new FollowViewHolder(v);
    }


    public void setItems(List<FollowModel> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface FollowClickListener {
        void onItemClick(int position, FollowModel item);
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public RelativeLayout userImageLayout;
        TextView followButton;
        LinearLayout adminLayout;

        public FollowViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.follow_name);
            userImageLayout = (RelativeLayout) v.findViewById(R.id.userImageLayout);
            followButton = (TextView) v.findViewById(R.id.follow_button);
            adminLayout = (LinearLayout) v.findViewById(R.id.admin_layout);
        }

    }

}

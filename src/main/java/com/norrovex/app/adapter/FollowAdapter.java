/*
 * Shows a list of follow relations, each with a name, an avatar, an admin badge and a
 * Follow/Following button, with null entries standing for a loading row. getItemViewType maps null
 * to 1 and any model to 7, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * styles the row and wires the button to the follow or unfollow callback on FollowListener. The
 * button's visibility is decided in several passes during bind, with later passes overriding
 * earlier ones. followersOnly, the logged-in user read once in the constructor, and the
 * buttonsDisabled flag all feed those passes.
 */
package com.norrovex.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.FollowModel;
import com.norrovex.app.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {

    private static final String TAG = "c0";
    private final Context context;
    /**
     * When true, the button is hidden on rows where the logged-in user is either the follower or
     * the one followed.
     */
    private final boolean followersOnly;
    /**
     * Read from App's helper once at construction, so this adapter does not see a later change of
     * user.
     */
    private final UserModel currentUser;
    private List<FollowModel> items = new ArrayList<>();
    private FollowListener listener;
    /**
     * Set by disableButtons and never cleared here. It only stops the not-loading pass in bind
     * from showing the button again.
     */
    private boolean buttonsDisabled;

    public FollowAdapter(final Context context, FollowListener listener, final boolean followersOnly) {
        this.context = context;
        this.listener = listener;
        this.followersOnly = followersOnly;

        currentUser = App.instance.getHelper().getUser();
    }

    private void notifyItemClick(int position, FollowModel item, View view) {
        if (listener != null) {
            listener.onItemClick(position, item);
        }
    }

    private void notifyFollowClick(int position, FollowModel item, View view) {
        if (listener != null) {
            listener.onFollowClick2(position, item);
        }
    }

    private void notifyUnfollowClick(int position, FollowModel item, View view) {
        if (listener != null) {
            listener.onUnfollowClick(position, item);
        }
    }

    /**
     * Each bind replaces the button's click handler, so a row that flips between Follow and
     * Following calls the callback that matches its label.
     */
    private void bindFollowClick(FollowViewHolder holder, int position, FollowModel item) {
        holder.followButton.setOnClickListener(view -> notifyFollowClick(position, item, view));
    }

    private void bindUnfollowClick(FollowViewHolder holder, int position, FollowModel item) {
        holder.followButton.setOnClickListener(view -> notifyUnfollowClick(position, item, view));
    }

    /**
     * Appends each entry with its own insertion notice. Null is ignored, and notify exceptions are
     * logged under TAG.
     */
    public void addItems(List<FollowModel> itemList) {
        if (itemList == null) return;

        for (int i = 0; i < itemList.size(); i++) {
            items.add(itemList.get(i));
            try {
                this.notifyItemInserted(items.size() - 1);
            } catch (Exception e) {
                Log.d(TAG, "add: " + e.getMessage());
            }
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public FollowModel getItem(int position) {
        return items.get(position);
    }

    /**
     * Only rows bound after this call are affected, since nothing is notified.
     */
    public void disableButtons() {
        buttonsDisabled = true;
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, final int position) {
        final FollowModel item = items.get(position);

        // Null is the loading placeholder, so bind stops before touching views that the loading
        // layout may not have.
        if (item == null) {
            return;
        }

        // Later passes set the visibility again, so the final state is decided further down.
        if (item.getPostId() == 0) {
            holder.followButton.setVisibility(View.VISIBLE);
        } else {
            holder.followButton.setVisibility(View.GONE);
        }

        // User type 3 gets the admin badge, a red name and an admin border. Every other type
        // resets all three, so a recycled holder doesn't keep admin styling.
        if (item.getUserType() == 3) {
            holder.adminLayout.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorThemeDarkRed));
            holder.imageLayout.setBackgroundResource(R.drawable.circle_border_shape_admin);
        } else {
            holder.imageLayout.setBackgroundResource(android.R.color.transparent);
            holder.adminLayout.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }

        holder.nameView.setText(AppHelper.INSTANCE.unescapeJavaString(item.getName()));

        // When the logged-in user is the follower, followBack 3 means Follow and anything else
        // means Following. For other rows, 0 means Follow, and 3 or any other value means
        // Following. The click handler is bound to match the label.
        if (item.getFollowerUserId() == currentUser.getUserId()) {
            if (item.getFollowBack() == 3) {
                holder.followButton.setText("Follow");
                holder.followButton.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.followButton.setBackgroundResource(R.drawable.update_button_shape);
                bindFollowClick(holder, position, item);
            } else {
                holder.followButton.setText("Following");
                holder.followButton.setTextColor(context.getResources().getColor(R.color.colorIcon));
                holder.followButton.setBackgroundResource(R.drawable.button3);
                bindUnfollowClick(holder, position, item);
            }
            // Hidden here, but the not-loading pass below shows the button again unless buttons
            // are disabled.
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            if (item.getFollowBack() == 3) {
                holder.followButton.setText("Following");
                holder.followButton.setTextColor(context.getResources().getColor(R.color.colorIcon));
                holder.followButton.setBackgroundResource(R.drawable.button3);
                bindUnfollowClick(holder, position, item);
            } else if (item.getFollowBack() == 0) {
                holder.followButton.setText("Follow");
                holder.followButton.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.followButton.setBackgroundResource(R.drawable.update_button_shape);
                bindFollowClick(holder, position, item);
            } else {
                holder.followButton.setText("Following");
                holder.followButton.setTextColor(context.getResources().getColor(R.color.colorIcon));
                holder.followButton.setBackgroundResource(R.drawable.button3);
                bindUnfollowClick(holder, position, item);
            }
        }

        // Loading rows swap the button for a progress bar. For example, take a row where the
        // follower is the logged-in user, it is not loading, buttons are enabled, followersOnly is
        // false and both ids are non-zero: the button ends up visible, even though it was hidden
        // above.
        if (item.isLoading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            if (!buttonsDisabled) {
                holder.followButton.setVisibility(View.VISIBLE);
            }
        }

        // This final pass can only hide the button. With followersOnly, it hides it on rows
        // involving the logged-in user; otherwise, it hides it on rows whose follower or following
        // id is 0.
        if (followersOnly && (item.getFollowerUserId() == currentUser.getUserId() || item.getFollowingUserId() == currentUser.getUserId())) {
            holder.followButton.setVisibility(View.GONE);
        } else if (item.getFollowerUserId() == 0 || item.getFollowingUserId() == 0) {
            holder.followButton.setVisibility(View.GONE);
        }

        ImageLoader.loadGreyCircleImage(holder.imageLayout, item.getImage());

        // Like the button handlers, this captures the position from this bind.
        holder.itemView.setOnClickListener(view -> notifyItemClick(position, item, view));
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType only yields 7 or 1, so the null return is not reached by codes this
        // adapter produces.
        if (viewType == 7) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_follow, viewGroup, false);
            return new FollowViewHolder(view);
        } else if (viewType == AdapterBaseModel.VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_loading_item, viewGroup, false);
            return new FollowViewHolder(view);
        }

        return null;
    }

    public void removeLoadingItem() {
        int index = items.size() - 1;
        // The loading row is a trailing null. For example, with 4 rows, index 3 is removed, and
        // notifyItemRemoved(3) names the slot just freed; an empty list gives -1 and is skipped.
        if (index != -1 && items.get(index) == null) {
            items.remove(index);
            notifyItemRemoved(items.size());
        }
    }

    public void addLoadingItem() {
        // getItemViewType reads the null entry as the loading type, and onBindViewHolder returns
        // early for it.
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void setItems(List<FollowModel> itemList) {
        // Stores a copy of the list. Unlike addItems there is no null check, and the ArrayList
        // copy constructor throws NullPointerException on null.
        items = new ArrayList<>(itemList);
        notifyDataSetChanged();
    }

    public void updateItem(FollowModel item, int listPosition) {
        // Replaces the entry in place and redraws only that row. -1 and positions at or past the
        // end are ignored, and notify exceptions are swallowed.
        if (listPosition != -1) {
            if (getItemCount() > listPosition) {
                items.set(listPosition, item);
                try {
                    notifyItemChanged(listPosition);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? AdapterBaseModel.VIEW_TYPE_LOADING : 7;
    }

    /**
     * onFollowClick2 fires from a button labelled Follow, onUnfollowClick from one labelled
     * Following, and onItemClick from a tap anywhere on the row.
     */
    public interface FollowListener {

        void onItemClick(int position, FollowModel item);

        void onFollowClick2(int position, FollowModel item);

        void onUnfollowClick(int position, FollowModel item);
    }

    public class FollowViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView followButton;
        public RelativeLayout imageLayout;
        public ProgressBar progressBar;
        public LinearLayout adminLayout;

        /**
         * Fields are public so bind reads them directly; findViewById yields null for ids missing
         * from the inflated layout.
         */
        public FollowViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.follow_name);
            imageLayout = itemView.findViewById(R.id.userImageLayout);
            followButton = itemView.findViewById(R.id.follow_button);
            adminLayout = itemView.findViewById(R.id.admin_layout);
            progressBar = itemView.findViewById(R.id.progress);
        }
    }
}

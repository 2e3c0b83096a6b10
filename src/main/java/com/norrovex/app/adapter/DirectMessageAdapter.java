/*
 * Shows a list of FollowModel rows for direct messages, each with a name, an avatar and a colored
 * presence status, plus an optional trailing loading row. getItemViewType turns each model's view
 * type into 7 for a normal row or 1 for any other. onCreateViewHolder inflates the message or
 * loading layout from that code, and onBindViewHolder fills only rows whose model type is
 * VIEW_TYPE_ITEM. addItems, setItems, clear and the loading-item pair each notify RecyclerView
 * themselves, while updateUserStatus changes a row's status without notifying. A tap on a bound
 * row reports its bind-time position and model to the OnItemClickListener given to the
 * constructor.
 */
package com.norrovex.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.FollowModel;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

public final class DirectMessageAdapter
        extends RecyclerView.Adapter<DirectMessageAdapter.DirectMessageViewHolder> {

    private static final String TAG =
            DirectMessageAdapter.class.getSimpleName();
    /**
     * Receives row taps; it may be null, which the click handler installed in onBindViewHolder
     * checks at click time.
     */
    private DirectMessageAdapter.OnItemClickListener listener;
    /**
     * The backing list; setItems replaces it with a copy, and the other mutators edit it in place.
     */
    private List<FollowModel> items;

    public DirectMessageAdapter(DirectMessageAdapter.OnItemClickListener listener) {
        this.items = new ArrayList<FollowModel>();
        this.listener = listener;
    }

    /**
     * Delegates to updateUserStatus, but when bit 2 of the mask i3 is set, the status i2 is
     * replaced with 4, which onBindViewHolder shows as Online. For example, i3 = 2 or 3 forces 4,
     * while i3 = 1 keeps i2. Returns the index updateUserStatus finds, or -1.
     */
    public static int updateUserStatusDefault(
            DirectMessageAdapter directMessageAdapter, int i, int i2, int i3, Object obj) {
        if ((i3 & 2) != 0) {
            i2 = 4;
        }
        return directMessageAdapter.updateUserStatus(i, i2);
    }

    /**
     * Appends each entry and announces it with its own insertion at the new last index, so rows
     * arrive one by one. A null list changes nothing, and an exception from the notify call is
     * logged while the loop goes on to the next entry.
     */
    public final void addItems(List<FollowModel> list) {
        if (list == null) return;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            items.add((list.get(i)));
            try {
                this.notifyItemInserted(items.size() - 1);
            } catch (Exception e) {
                Log.d(TAG, "add: " + e.getMessage());
            }
        }
    }

    /**
     * Empties the list and asks RecyclerView to rebind every row.
     */
    public final void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public final FollowModel getItem(int position) {
        return this.items.get(position);
    }

    public final DirectMessageAdapter.OnItemClickListener getListener() {
        return this.listener;
    }

    /**
     * Binds only rows whose model type is VIEW_TYPE_ITEM, so loading rows keep their inflated
     * layout untouched. Every view lookup is null-checked because findViewById returns null for
     * ids missing from the inflated layout. Each status branch sets the background, the visibility
     * and the text of both status views, so a recycled holder does not keep another user's status.
     */
    @Override
    public void onBindViewHolder(
            DirectMessageAdapter.DirectMessageViewHolder holder, final int position) {
        if (this.items.get(position).getViewType() == AdapterBaseModel.VIEW_TYPE_ITEM) {
            Typeface customTypeface = null;
            final FollowModel followModel = this.items.get(position);
            if (followModel != null) {
                // For example, status 2 gives the disturb shape with the dot visible and the text
                // hidden, even though the text is set to "Do not Disturb". Status 7 reaches the
                // else-if branch and hides both views.
                int userProfilStatus = followModel.getUserProfilStatus();
                // 1 and 3 show as offline, 2 as do not disturb, 4 as online, anything else hides the status
                if (userProfilStatus != 1 && userProfilStatus != 3) {
                    if (userProfilStatus == 2) {
                        View status_color_view6 = holder.getStatusColorView();
                        if (status_color_view6 != null) {
                            View itemView1 = holder.itemView;
                            Context context1 = itemView1.getContext();
                            Resources resources1 = context1.getResources();
                            Drawable drawable_disturb =
                                    resources1.getDrawable(R.drawable.disturb_shape);
                            status_color_view6.setBackground(drawable_disturb);
                        }
                        View status_color_view7 = holder.getStatusColorView();
                        if (status_color_view7 != null) status_color_view7.setVisibility(View.VISIBLE);
                        TextView status_textview7 = holder.getStatusView();
                        if (status_textview7 != null) {
                            status_textview7.setVisibility(View.GONE);
                        }
                        TextView status_textview8 = holder.getStatusView();
                        if (status_textview8 != null) {
                            status_textview8.setText("Do not Disturb");
                        }
                    } else if (userProfilStatus != 4) {
                        View status_color_view = holder.getStatusColorView();
                        if (status_color_view != null) {
                            View itemView2 = holder.itemView;
                            Context context2 = itemView2.getContext();
                            Resources resources2 = context2.getResources();
                            Drawable drawable_invisible =
                                    resources2.getDrawable(R.drawable.invisible_shape);
                            status_color_view.setBackground(drawable_invisible);
                        }
                        View status_color_view2 = holder.getStatusColorView();
                        if (status_color_view2 != null) status_color_view2.setVisibility(View.GONE);
                        TextView status_textview = holder.getStatusView();
                        if (status_textview != null) {
                            status_textview.setVisibility(View.GONE);
                        }
                        TextView status_textview2 = holder.getStatusView();
                        if (status_textview2 != null) {
                            status_textview2.setText("");
                        }
                    } else {
                        View status_color_view3 = holder.getStatusColorView();
                        if (status_color_view3 != null) {
                            RelativeLayout userImageLayout2 =
                                    holder.getUserImageLayout();
                            Context context3;
                            // Falls back to App.instance as the context for the
                            // drawable lookup when the image layout or its context is null.
                            if (userImageLayout2 == null
                                    || (context3 = userImageLayout2.getContext()) == null) {
                                context3 = App.instance;
                            }
                            Drawable drawable_online = ContextCompat.getDrawable(context3, R.drawable.online_shape);
                            status_color_view3.setBackground(drawable_online);
                        }

                        View status_color_view45 = holder.getStatusColorView();
                        if (status_color_view45 != null) status_color_view45.setVisibility(View.VISIBLE);
                        TextView status_textview3 = holder.getStatusView();
                        if (status_textview3 != null) {
                            status_textview3.setVisibility(View.VISIBLE);
                        }
                        TextView status_textview4 = holder.getStatusView();
                        if (status_textview4 != null) {
                            status_textview4.setText("Online");
                        }
                    }
                } else {
                    // Statuses 1 and 3 share this branch: the dot takes the invisible shape but
                    // stays visible, and the text reads "Offline". The fallback branch above, by
                    // contrast, hides both views.
                    View status_color_view4 = holder.getStatusColorView();
                    if (status_color_view4 != null) {
                        View itemView2 = holder.itemView;
                        Context context2 = itemView2.getContext();
                        Resources resources2 = context2.getResources();
                        Drawable drawable_invisible = resources2.getDrawable(R.drawable.invisible_shape);
                        status_color_view4.setBackground(drawable_invisible);
                    }
                    View status_color_view5 = holder.getStatusColorView();
                    if (status_color_view5 != null) status_color_view5.setVisibility(View.VISIBLE);
                    TextView status_textview5 = holder.getStatusView();
                    if (status_textview5 != null) {
                        status_textview5.setVisibility(View.VISIBLE);
                    }
                    TextView status_textview6 = holder.getStatusView();
                    if (status_textview6 != null) {
                        status_textview6.setText("Offline");
                    }
                }
                // Font lookup failures are swallowed. customTypeface then stays null, and the name
                // view keeps whatever typeface it already had, including one set on an earlier
                // bind of this recycled holder.
                try {
                    customTypeface = ResourcesCompat.getFont(holder.itemView.getContext(), R.font.helvetica_bold);
                } catch (Exception e) {
                }
                if (customTypeface != null) {
                    EmojiTextView name_emoji_textview = holder.getNameView();
                    if (name_emoji_textview != null) {
                        name_emoji_textview.setTypeface(customTypeface);
                    }
                }
                EmojiTextView name_emoji_textview = holder.getNameView();
                if (name_emoji_textview != null) {
                    name_emoji_textview.setText(AppHelper.INSTANCE.unescapeJavaString(followModel.getName()));
                }
                EmojiTextView name_emoji_textview2 = holder.getNameView();
                if (name_emoji_textview2 != null) {
                    View itemView2 = holder.itemView;
                    name_emoji_textview2.setTextColor(ContextCompat.getColor(itemView2.getContext(), R.color.colorIcon));
                }
                RelativeLayout layout2 = holder.getUserImageLayout();
                if (layout2 != null) {
                    // Passing 0 removes any background from the avatar container before
                    // ImageLoader is handed the image for it.
                    layout2.setBackgroundResource(0);
                }

                ImageLoader.loadGreyCircleImage(holder.getUserImageLayout(), followModel.getImage());
                // A new listener is installed on every bind, replacing the previous one. It
                // captures the position and model from this bind and checks for a null listener
                // only when tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (DirectMessageAdapter.this.getListener() != null) {
                            DirectMessageAdapter.OnItemClickListener listener = DirectMessageAdapter.this.getListener();
                            listener.onItemClick(position, followModel);
                        }
                    }
                });
            }
        }
    }

    @Override
    public DirectMessageAdapter.DirectMessageViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        DirectMessageAdapter.DirectMessageViewHolder directMessageViewHolder;
        // 7 is what getItemViewType returns for a normal row. Every other code, in practice 1,
        // gets the loading layout, yet both layouts use the same holder class, whose lookups
        // return null for ids that layout lacks.
        if (viewType == 7) {
            View inflatedView =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_direct_message, viewGroup, false);
            directMessageViewHolder =
                    new DirectMessageAdapter.DirectMessageViewHolder(inflatedView);
        } else {
            View inflatedViewLoading =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_loading_item, viewGroup, false);
            directMessageViewHolder =
                    new DirectMessageAdapter.DirectMessageViewHolder(inflatedViewLoading);
        }
        return directMessageViewHolder;
    }

    /**
     * Removes the last row only when it is a loading placeholder. For example, with 5 rows and a
     * loading row last, index 4 is removed; the size is then 4, so notifyItemRemoved(4) names the
     * removed slot. An empty list gives index -1, and nothing happens.
     */
    public final void removeLoadingItem() {
        int index = this.items.size() - 1;
        if (index != -1 && this.items.get(index).getViewType() == AdapterBaseModel.VIEW_TYPE_LOADING) {
            this.items.remove(index);
            this.notifyItemRemoved(this.items.size());
        }
    }

    /**
     * Scans from the start for the first row whose follower id equals userId, sets its status and
     * returns that index, or -1 if none matches. It does not notify, so the row redraws only when
     * the caller notifies with the returned index or the list is rebound.
     */
    public final int updateUserStatus(int userId, int userProfileStatus) {
        int numOfItems = this.items.size();

        for (int i = 0; i < numOfItems; i++) {
            if (this.items.get(i).getFollowerId() == userId) {
                this.items.get(i).setUserProfilStatus(userProfileStatus);
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a fresh FollowModel marked VIEW_TYPE_LOADING. getItemViewType maps it to code 1, so
     * the loading layout is inflated, and removeLoadingItem takes it off again.
     */
    public final void addLoadingItem() {
        FollowModel followModel = new FollowModel();
        followModel.setViewType(AdapterBaseModel.VIEW_TYPE_LOADING);
        this.items.add(followModel);
        this.notifyItemInserted(this.items.size() - 1);
    }

    /**
     * Replaces the list with a copy, so later changes to itemList don't reach the adapter. A null
     * argument is ignored, and the current rows stay.
     */
    public final void setItems(List<FollowModel> itemList) {
        if (itemList != null) {
            this.items = new ArrayList<>(itemList);
            this.notifyDataSetChanged();
            return;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Model type 0 (VIEW_TYPE_ITEM) becomes 7, and every other type, header and ad codes
        // included, becomes VIEW_TYPE_LOADING, so only two layouts are ever inflated.
        return this.items.get(position).getViewType() == 0
                ? 7 : AdapterBaseModel.VIEW_TYPE_LOADING;
    }

    public interface OnItemClickListener {
        /**
         * i is the row position captured when the row was last bound.
         */
        void onItemClick(int i, FollowModel direct_message);
    }

    /**
     * Looks up the avatar container, the name, the status text and the status dot once per
     * inflation; the getters return these stored references.
     */
    public final class DirectMessageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private EmojiTextView nameView;
        private TextView statusView;
        private View statusColorView;

        public DirectMessageViewHolder(View itemView) {
            super(itemView);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.userImageLayout);
            this.nameView = (EmojiTextView) itemView.findViewById(R.id.direct_message_name);
            this.statusView = (TextView) itemView.findViewById(R.id.direct_message_status);
            this.statusColorView = itemView.findViewById(R.id.status_color);
        }

        public final RelativeLayout getUserImageLayout() {
            return this.layout;
        }

        public final EmojiTextView getNameView() {
            return this.nameView;
        }

        public final TextView getStatusView() {
            return this.statusView;
        }

        public final View getStatusColorView() {
            return this.statusColorView;
        }
    }
}

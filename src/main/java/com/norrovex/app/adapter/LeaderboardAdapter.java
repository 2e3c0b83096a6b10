/*
 * Shows a ranked list of LeaderboardModel entries, each with a name, an avatar, hours and a rank
 * badge. The first three positions get medal badges and special backgrounds, and later ones get a
 * numeric rank. Tapping a row opens ProfileActivity for that user when someone is logged in, and
 * otherwise shows a toast. The context given to the constructor starts activities and is cast to
 * Activity to load avatars, so it must be an Activity.
 */
package com.norrovex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.activities.ProfileActivity;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.LeaderboardModel;
import com.norrovex.app.model.UserModel;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    private final Context context;
    /**
     * The constructor keeps the caller's list itself, while setItems stores a copy.
     */
    private List<LeaderboardModel> leaderboard;

    public LeaderboardAdapter(List<LeaderboardModel> leaderboard, final Context context) {
        this.leaderboard = leaderboard;
        this.context = context;
    }

    /**
     * Builds the profile intent from the model's id, name, images, type and timestamp, with -1 as
     * the sixth argument. Without a logged-in user, it shows the login toast instead.
     */
    private void openProfile(LeaderboardModel model, View view) {
        UserModel currentUser = App.instance.getHelper().getUser();
        if (currentUser != null) {
            context.startActivity(ProfileActivity.Companion.createIntent(context, model.getUserId(), model.getName(), model.getImage(), model.getCoverImage(), model.getUserType(), -1, model.getUserTimestamp()));
        } else {
            AppHelper.INSTANCE.showShortToast(context.getString(R.string.login_to_view_profile));
        }
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        final LeaderboardModel item = leaderboard.get(position);
        // The listener on the main layout is replaced on every bind and captures this row's model.
        holder.mainLayout.setOnClickListener(view -> openProfile(item, view));

        holder.nameView.setText(AppHelper.INSTANCE.unescapeJavaString(item.getName()));

        // Total seconds arrive as text and are shown as whole hours by integer division; for
        // example, "7199" shows 1. A non-numeric value clears the view's text.
        try {
            int seconds = Integer.parseInt(item.getTotalSeconds());
            int hours = seconds / 3600;
            holder.secondsView.setText(String.valueOf(hours));
        } catch (NumberFormatException ignored) {
            holder.secondsView.setText("");
        }

        // Rank styling comes from the adapter position, not from a model field, and no sorting
        // happens here, so the list must already be in rank order. Each branch sets the badge, the
        // rank text's visibility and the background, so a recycled top-three holder is fully
        // restyled. For example, position 3 shows "4" with badge_four.
        switch (position) {
            case 0:
                holder.badgeView.setImageResource(R.drawable.badge_first);
                holder.positionView.setVisibility(View.GONE);
                holder.mainLayout.setBackgroundResource(R.drawable.leaderboard_back_first_shape);
                break;
            case 1:
                holder.positionView.setVisibility(View.GONE);
                holder.badgeView.setImageResource(R.drawable.badge_second);
                holder.mainLayout.setBackgroundResource(R.drawable.leaderboard_back_second_shape);
                break;
            case 2:
                holder.positionView.setVisibility(View.GONE);
                holder.badgeView.setImageResource(R.drawable.badge_third);
                holder.mainLayout.setBackgroundResource(R.drawable.leaderboard_back_third_shape);
                break;
            default:
                holder.positionView.setVisibility(View.VISIBLE);
                holder.positionView.setText(String.valueOf(position + 1));
                holder.badgeView.setImageResource(R.drawable.badge_four);
                holder.mainLayout.setBackgroundResource(R.drawable.leaderboard_back_shape);
                break;
        }

        // The cast throws ClassCastException unless the constructor received an Activity.
        ImageLoader.loadImageInActivityAt(holder.imageLayout, item.getImage(), (Activity) context, 10);
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LeaderboardViewHolder holder;
        // There is only one row layout, so viewType is not consulted.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_leaderboard, viewGroup, false);
        holder = new LeaderboardViewHolder(v);
        return holder;
    }

    public void setItems(List<LeaderboardModel> leaderboard) {
        // Stores a copy, so later changes to the caller's list don't reach the adapter until
        // setItems is called again.
        this.leaderboard = new ArrayList<>(leaderboard);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return leaderboard.size();
    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        public EmojiTextView nameView;
        public RelativeLayout imageLayout;
        public RelativeLayout mainLayout;
        public TextView secondsView;
        public TextView positionView;
        private ImageView badgeView;

        /**
         * Looks up each row view once per inflation; bind then sets them through these fields.
         */
        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.leader_board_user_name);
            imageLayout = itemView.findViewById(R.id.userImageLayout);
            mainLayout = itemView.findViewById(R.id.main_layout);
            secondsView = itemView.findViewById(R.id.leader_board_total_seconds);
            positionView = itemView.findViewById(R.id.textPosition);
            badgeView = itemView.findViewById(R.id.badge);
        }
    }
}

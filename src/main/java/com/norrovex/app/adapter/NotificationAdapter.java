/*
 * Shows notifications as rows, plus an optional loading row stored as a null entry at the end of
 * the list. getItemViewType maps null to type 1 and any other entry to type 5, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder skips null entries. A bound row gets a border
 * from its read state and user type, body text from bindText with the action label styled apart
 * from the name, and a time from bindTimestamp. It also gets click handlers that open the other
 * user's profile or call the NotificationClickListener. addLoading and removeLoading keep the
 * isLoading flag in step with the trailing null, so at most one loading row is present.
 */
package com.norrovex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.activities.ProfileActivity;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.NotificationListModel;
import com.norrovex.app.model.NotificationModel;
import com.norrovex.app.utils.TypefaceSpan;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.vanniktech.emoji.EmojiTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private static final String TAG = "h0";
    private final Context context;
    private List<NotificationListModel> items;
    private NotificationClickListener listener;
    /**
     * True only while a trailing null loading row is in the list.
     */
    private boolean isLoading = false;


    public NotificationAdapter(List<NotificationListModel> items, Context context, NotificationClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts ProfileActivity with the other user's id, name, images, type, status and timestamp
     * taken from the item.
     */
    private void openProfile(final NotificationListModel item, View view) {
        context.startActivity(ProfileActivity.Companion.newIntent(context, item.getPotentialUserId(), item.getPotentialUserName(), item.getPotentialUserImage(), item.getPotentialUserCoverImage(), item.getPotentialUserType(), item.getPotentialUserStatus(), item.getPotentialUserTimestamp()));
    }

    private void onItemClick(final int position, final NotificationListModel item, View view) {
        if (listener != null) {
            listener.onItemClick(position, item);
        }
    }

    /**
     * Builds "name label [body]" for like, comment and follow notifications; other types leave the
     * body text as it was. The label range after the name gets 0.9 size, the regular font and
     * white, while setTypeface makes the name and any trailing body bold. For example, name "Ann"
     * with label "liked your post." gives spaceLength 4 and mainTextLength 20, so the spans cover
     * characters 4 to 20.
     */
    private void bindText(NotificationViewHolder viewHolder, NotificationListModel item) {
        if (item != null) {
            String userName = AppHelper.INSTANCE.unescapeJavaString(item.getPotentialUserName());
            String body = AppHelper.INSTANCE.unescapeJavaString(item.getContent());
            String combinationText = "";
            int currentLabel = 0;
            // For likes, an empty body uses labels[1] alone; post types 2 to 5 use labels[0]
            // followed by the body, and any other type uses labels[1] and the body.
            if (item.getNotificationType() == NotificationModel.Companion.getTYPE_LIKE_POST()) {
                int spaceLength = userName.length() + 1;
                if (TextUtils.isEmpty(body)) {
                    currentLabel = 1;
                    combinationText = userName + " " + labels[1];
                } else if (item.getPostType() == 2 || item.getPostType() == 3 || item.getPostType() == 4 || item.getPostType() == 5) {
                    combinationText = userName + " " + labels[0] + " " + body;
                    currentLabel = 0;
                } else {
                    combinationText = userName + " " + labels[1] + " " + body;
                    currentLabel = 1;
                }

                int mainTextLength = (userName + " " + labels[currentLabel]).length();

                SpannableStringBuilder mainText = new SpannableStringBuilder(combinationText);
                // Both fonts are loaded from the assets each time a row is bound.
                Typeface robotoCondensedRegular = Typeface.createFromAsset(App.requireInstance().getAssets(),
                        "helvetica.ttf");
                Typeface robotoCondensedBold = Typeface.createFromAsset(App.requireInstance().getAssets(),
                        "helvetica_bold.ttf");

                mainText.setSpan(new RelativeSizeSpan(0.9f), spaceLength, mainTextLength, 0);
                mainText.setSpan(new TypefaceSpan(robotoCondensedRegular), spaceLength, mainTextLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mainText.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), spaceLength, mainTextLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                viewHolder.body.setText(mainText);
                viewHolder.body.setTypeface(robotoCondensedBold);
            } else if (item.getNotificationType() == NotificationModel.Companion.getTYPE_COMMENT_POST()) {
                int spaceLength = userName.length() + 1;
                if (TextUtils.isEmpty(body)) {
                    currentLabel = 3;
                    combinationText = userName + " " + labels[3];
                } else if (item.getPostType() == 2 || item.getPostType() == 3 || item.getPostType() == 4 || item.getPostType() == 5) {
                    combinationText = userName + " " + labels[2] + " " + body;
                    currentLabel = 2;
                } else {
                    combinationText = userName + " " + labels[3] + " " + body;
                    currentLabel = 3;
                }

                int mainTextLength = (userName + " " + labels[currentLabel]).length();

                SpannableStringBuilder mainText = new SpannableStringBuilder(combinationText);
                Typeface robotoCondensedRegular = Typeface.createFromAsset(App.requireInstance().getAssets(),
                        "helvetica.ttf");
                Typeface robotoCondensedBold = Typeface.createFromAsset(App.requireInstance().getAssets(),
                        "helvetica_bold.ttf");

                mainText.setSpan(new RelativeSizeSpan(0.9f), spaceLength, mainTextLength, 0);
                mainText.setSpan(new TypefaceSpan(robotoCondensedRegular), spaceLength, mainTextLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mainText.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), spaceLength, mainTextLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                viewHolder.body.setText(mainText);
                viewHolder.body.setTypeface(robotoCondensedBold);
            } else if (item.getNotificationType() == NotificationModel.Companion.getTYPE_FOLLOWING()) {
                int spaceLength = userName.length() + 1;
                combinationText = userName + " " + labels[4];
                currentLabel = 4;

                int mainTextLength = (userName + " " + labels[currentLabel]).length();

                SpannableStringBuilder mainText = new SpannableStringBuilder(combinationText);
                Typeface robotoCondensedRegular = Typeface.createFromAsset(App.requireInstance().getAssets(),
                        "helvetica.ttf");
                Typeface robotoCondensedBold = Typeface.createFromAsset(App.requireInstance().getAssets(),
                        "helvetica_bold.ttf");

                mainText.setSpan(new RelativeSizeSpan(0.9f), spaceLength, mainTextLength, 0);
                mainText.setSpan(new TypefaceSpan(robotoCondensedRegular), spaceLength, mainTextLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mainText.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), spaceLength, mainTextLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                viewHolder.body.setText(mainText);
                viewHolder.body.setTypeface(robotoCondensedBold);
            }

        }
    }

    /**
     * Indices used by bindText: 0 and 1 for likes, 2 and 3 for comments, 4 for follows.
     */
    private String[] labels = {"liked your photo", "liked your post.", "commented on your photo", "commented on your post.", "started following you."};

    /**
     * Shows a live relative time when the notification's day-of-month equals today's, and
     * otherwise fixed text such as "Mon, 05 <month> at 03:12 PM" built from the weekday, day,
     * month name and 12-hour time. An empty or unparseable timestamp returns before either time
     * view is changed.
     */
    private void bindTimestamp(NotificationViewHolder viewHolder, NotificationListModel item) {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat currentDateDayFormat = new SimpleDateFormat("dd");
        String currentDateDayInString = currentDateDayFormat.format(currentDate);

        if (TextUtils.isEmpty(item.getNotificationTimestamp()))
            return;
        Date date = null;
        try {
            date = AppHelper.INSTANCE.parseDateTime(item.getNotificationTimestamp());
        } catch (Exception e) {
        }
        if (date == null)
            return;

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        String timestampForTimeAgo = outputFormat.format(date);
        SimpleDateFormat format4 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("MM");
        SimpleDateFormat format3 = new SimpleDateFormat("dd");
        String mmString = format3.format(date);
        format = new SimpleDateFormat("EE");
        String dayString = format.format(date);
        SimpleDateFormat format5 = new SimpleDateFormat("dd");
        String dateString = format5.format(date);
        // The month name comes from AppHelper's list: month "03" parses to 3 and selects index 2.
        String timestampForOtherDates = dayString + ", " + dateString + " " + AppHelper.INSTANCE.getMonthNames()[Integer.parseInt(format2.format(date)) - 1] + " at " + timestampForTimeAgo;
        // Only the two-digit day-of-month strings are compared, not the month or the year.
        if (mmString.equals(currentDateDayInString)) {
            try {
                viewHolder.timeAgoText.setVisibility(View.VISIBLE);
                viewHolder.timestampText.setVisibility(View.GONE);
                // The timestamp is parsed again here and clamped before it is set as the reference
                // time.
                Date date2 = AppHelper.INSTANCE.parseDateTime(item.getNotificationTimestamp());
                long time2 = date2.getTime();
                viewHolder.timeAgoText.setReferenceTime(AppHelper.INSTANCE.clampToCurrentTime(time2));
            } catch (Exception e) {
            }

        } else {
            viewHolder.timeAgoText.setVisibility(View.GONE);
            viewHolder.timestampText.setVisibility(View.VISIBLE);
            viewHolder.timestampText.setText(timestampForOtherDates);
        }
    }

    /**
     * Appends each item and reports each insert at the new end, one at a time; a null list does
     * nothing. Exceptions from the notify call are logged and the loop continues.
     */
    public void addItems(List<NotificationListModel> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
                try {
                    notifyItemInserted(this.items.size() - 1);
                } catch (Exception e) {
                    Log.d(TAG, "add: " + e.getMessage());
                }

            }
        }
    }

    /**
     * Empties the held list in place; before setItems is first called, that is the list passed to
     * the constructor.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }


    public NotificationListModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder viewHolder, int position) {
        final NotificationListModel item = items.get(position);

        // A null item is the loading row and gets no binding.
        if (item != null) {
            // Read notifications show the admin border for user type 3 and none otherwise, while
            // unread ones always show the unread border regardless of user type.
            if (item.getRead() == 1) {
                if (item.getPotentialUserType() == 3) {
                    viewHolder.userImageLayout.setBackgroundResource(R.drawable.circle_border_shape_admin);
                } else {
                    viewHolder.userImageLayout.setBackgroundResource(android.R.color.transparent);
                }
            } else {
                viewHolder.userImageLayout.setBackgroundResource(R.drawable.circle_border_shape_unread);
            }

            viewHolder.userImageLayout.setOnClickListener(v -> openProfile(item, v));
            bindText(viewHolder, item);
            bindTimestamp(viewHolder, item);
            ImageLoader.loadGreyCircleImage(viewHolder.userImageLayout, item.getPotentalUserModel().getImage());
            viewHolder.itemView.setOnClickListener(v -> onItemClick(position, item, v));

        }

    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int pViewType) {
        if (pViewType == 5) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_notificaiton, parent, false);
            return new NotificationViewHolder(v);

        } else if (pViewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new NotificationViewHolder(v);
        }
        return null;

    }

    /**
     * Removes the trailing null only when isLoading is set and the last entry is null, and the
     * flag is cleared only on that removal. After items.remove, items.size() equals the removed
     * index: with 6 entries and the null at 5, the size becomes 5, so notifyItemRemoved(5) names
     * that row.
     */
    public void removeLoading() {
        if (isLoading) {
            int position = items.size() - 1;
            if (position != -1 && items.get(position) == null) {
                isLoading = false;

                items.remove(position);
                notifyItemRemoved(items.size());
            }
        }
    }

    /**
     * Appends a single null as the loading row and sets isLoading, so repeated calls add no second
     * one.
     */
    public void addLoading() {
        if (!isLoading) {
            isLoading = true;
            items.add(null);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Copies the given list and redraws all rows; isLoading is left unchanged.
     */
    public void setItems(List<NotificationListModel> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // A null entry is the loading row (type 1); every other row is a notification (type 5).
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 1 : 5;
    }

    public interface NotificationClickListener {
        void onItemClick(int position, NotificationListModel item);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public EmojiTextView body;
        public RelativeLayout userImageLayout;
        public TextView timestampText;
        public RelativeTimeTextView timeAgoText;

        public NotificationViewHolder(View v) {
            super(v);
            body = (EmojiTextView) v.findViewById(R.id.notification_body);
            userImageLayout = (RelativeLayout) v.findViewById(R.id.userImageLayout);
            timestampText = (TextView) v.findViewById(R.id.notification_timestamp);
            timeAgoText = (RelativeTimeTextView) v.findViewById(R.id.notification_timeAgo);
        }

    }

}

/*
 * Binds chat-inbox entries to RecyclerView rows inflated from list_item_message_list, with one
 * ChatInboxViewHolder per row. For each row, onBindViewHolder picks the preview text from the
 * delete status and chat type. It picks the sent/seen indicator from who sent the last message and
 * whether it was seen, and the relative time from the timestamp. Colours come from the selection
 * flag, the user type and the helper's theme flag. Taps and long presses go to the
 * ChatInboxListener with the row's position and model, and the list can be swapped with setItems,
 * emptied with clearItems or read live through getItems.
 */
package com.norrovex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.ChatInboxListModel;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatInboxAdapter extends RecyclerView.Adapter<ChatInboxAdapter.ChatInboxViewHolder> {
    private final Context context;
    /**
     * This is the list passed to the constructor until setItems replaces it with a copy, so
     * clearItems and edits made through getItems reach the caller's list until then.
     */
    private List<ChatInboxListModel> items;
    /**
     * May be null; both click paths check it before calling.
     */
    private ChatInboxListener listener;

    public ChatInboxAdapter(List<ChatInboxListModel> items, Context context, ChatInboxListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    private void onItemClick(final int position, final ChatInboxListModel item, View view) {
        if (listener != null) {
            listener.onItemClick(position, item);
        }
    }

    /**
     * Returns true whether or not a listener is set, which tells Android the long press was
     * consumed, so a normal click is not also delivered for the same gesture.
     */
    private boolean onItemLongClick(final ChatInboxListModel item, final int position, View view) {
        if (listener != null) {
            listener.onItemLongClick(item, position);
        }
        return true;
    }

    /**
     * Clears the held list in place and redraws every row; any exception thrown by either call is
     * caught and ignored.
     */
    public void clearItems() {
        try {
            items.clear();
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it must call a notify method
     * itself for the rows to update.
     */
    public List<ChatInboxListModel> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ChatInboxViewHolder viewHolder, int position) {
        final ChatInboxListModel item = items.get(position);

        // Rows are bound only when the item is non-null and the helper has a user, since the
        // sender checks below compare against that user's id.
        if (item != null) {

            if (App.requireInstance().getHelper().getUser() != null) {

                // Delete status is checked before chat type. Status 1 shows the block icon in
                // italics, with wording that depends on whether the current user sent the message.
                // Status 2 always shows the "you deleted" wording, and only a message with neither
                // status reaches the chat-type branches.
                if (item.getChatDeleteStatus() == 1) {
                    viewHolder.extraImage.setVisibility(View.VISIBLE);
                    viewHolder.extraImage.setImageResource(R.drawable.ic_block_small);
                    viewHolder.messageBody.setTypeface(viewHolder.messageBody.getTypeface(), Typeface.ITALIC);
                    if (item.getSenderId() == App.requireInstance().getHelper().getUser().getUserId()) {
                        viewHolder.messageBody.setText(context.getResources().getString(R.string.you_deleted_this_message));
                    } else {

                        viewHolder.messageBody.setText(context.getResources().getString(R.string.this_message_was_deleted));
                    }
                } else if (item.getChatDeleteStatus() == 2) {
                    viewHolder.extraImage.setVisibility(View.VISIBLE);
                    viewHolder.extraImage.setImageResource(R.drawable.ic_block_small);
                    viewHolder.messageBody.setText(context.getResources().getString(R.string.you_deleted_this_message));
                    viewHolder.messageBody.setTypeface(viewHolder.messageBody.getTypeface(), Typeface.ITALIC);
                } else if (item.getChatType() == 3) {
                    // Both non-deleted branches reset the typeface to NORMAL because a recycled
                    // row may still carry the italic style set for a deleted message.
                    viewHolder.messageBody.setTypeface(viewHolder.messageBody.getTypeface(), Typeface.NORMAL);
                    viewHolder.extraImage.setVisibility(View.VISIBLE);
                    viewHolder.extraImage.setImageResource(R.drawable.ic_gif_icon);
                    AppHelper.INSTANCE.applyCustomFont(viewHolder.messageBody);
                    viewHolder.messageBody.setText(context.getResources().getString(R.string.photo));
                } else {
                    viewHolder.messageBody.setTypeface(viewHolder.messageBody.getTypeface(), Typeface.NORMAL);
                    viewHolder.extraImage.setVisibility(View.GONE);
                    AppHelper.INSTANCE.applyCustomFont(viewHolder.messageBody);
                    // Stored message text is unescaped before display.
                    viewHolder.messageBody.setText(AppHelper.INSTANCE.unescapeJavaString(item.getMessage()));
                }


                // For the user's own last message the icon is always shown: the sent icon when
                // chatSeen is 0 and the seen icon otherwise. The time is white when isTheme is
                // true and uses the time colour otherwise.
                if (item.getSenderId() == App.requireInstance().getHelper().getUser().getUserId()) {
                    viewHolder.seenIcon.setVisibility(View.VISIBLE);
                    if (App.requireInstance().getHelper().isTheme()) {
                        viewHolder.timeAgoText.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    } else {
                        viewHolder.timeAgoText.setTextColor(context.getResources().getColor(R.color.colorTimeText));
                    }
                    if (item.getChatSeen() == 0) {
                        viewHolder.seenIcon.setImageResource(R.drawable.ic_sent_icon);
                    } else {
                        viewHolder.seenIcon.setImageResource(R.drawable.ic_seen_icon);
                    }
                } else {
                    // For an incoming message, chatSeen 0 marks it unread with the unseen shape
                    // and an orange time. Once it is seen, the icon is hidden and the time uses
                    // the same theme-dependent colour as own messages.
                    if (item.getChatSeen() == 0) {
                        viewHolder.seenIcon.setVisibility(View.VISIBLE);
                        viewHolder.timeAgoText.setTextColor(context.getResources().getColor(R.color.colorOrange));
                        viewHolder.seenIcon.setImageResource(R.drawable.unseen_message_shape);
                    } else {
                        if (App.requireInstance().getHelper().isTheme()) {
                            viewHolder.timeAgoText.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        } else {
                            viewHolder.timeAgoText.setTextColor(context.getResources().getColor(R.color.colorTimeText));
                        }
                        viewHolder.seenIcon.setVisibility(View.GONE);
                    }
                }
                ImageLoader.loadGreyCircleImage(viewHolder.userImageLayout, item.getRecipientImage());
                // The recipient name goes through unescapeJavaString twice, undoing two levels of
                // escaping.
                viewHolder.nameText.setText(AppHelper.INSTANCE.unescapeJavaString(AppHelper.INSTANCE.unescapeJavaString(item.getRecipientName())));
                // If parsing fails, the time view is hidden, so a recycled row does not show the
                // time of the previous row it showed. The parsed time is passed through
                // clampToCurrentTime before use.
                try {
                    Date date = AppHelper.INSTANCE.parseDateTime(item.getTimestamp());
                    long time = date.getTime();
                    viewHolder.timeAgoText.setReferenceTime(AppHelper.INSTANCE.clampToCurrentTime(time));
                    viewHolder.timeAgoText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    viewHolder.timeAgoText.setVisibility(View.INVISIBLE);
                }

                // The lambdas capture the position at bind time, so if rows move without a rebind
                // the listener receives that earlier position.
                viewHolder.itemView.setOnClickListener(v -> onItemClick(position, item, v));
                viewHolder.itemView.setOnLongClickListener(v -> onItemLongClick(item, position, v));

                // A selected row gets the transparent red background with a white name and time,
                // and its extra view loses its background. The admin border and admin label are
                // kept only for user type 3.
                if (item.isSelected()) {
                    viewHolder.extraView.setBackground(null);
                    viewHolder.userImageLayout.setBackgroundResource(item.getUserType() == 3 ? R.drawable.circle_border_shape_admin : android.R.color.transparent);
                    viewHolder.adminLayout.setVisibility(item.getUserType() == 3 ? View.VISIBLE : View.GONE);
                    viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    viewHolder.timeAgoText.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    viewHolder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparentRed2));
                } else {
                    // The name colours set by these first two checks are replaced by the user-type
                    // block below, which sets the final name colour. From the theme check, only
                    // the extraView background set when isTheme is false lasts.
                    if (item.getUserType() == 3) {
                        viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorThemeDarkRed));
                    }
                    if (App.requireInstance().getHelper().isTheme()) {
                        viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    } else {
                        viewHolder.extraView.setBackgroundResource(R.drawable.hack_shape);
                        viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.inbox_name_color));
                    }
                    if (item.getUserType() == 3) {
                        viewHolder.userImageLayout.setBackgroundResource(R.drawable.circle_border_shape_admin);
                        viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorThemeDarkRed));
                        viewHolder.adminLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.userImageLayout.setBackgroundResource(android.R.color.transparent);
                        viewHolder.adminLayout.setVisibility(View.GONE);
                        if (App.requireInstance().getHelper().isTheme()) {
                            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        } else {
                            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.inbox_name_color));
                        }
                    }
                    // Resetting to transparent undoes the selection background a recycled row may
                    // still have.
                    viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
                }

            }

        }
    }

    @Override
    public ChatInboxViewHolder onCreateViewHolder(ViewGroup parent, int pViewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_message_list, parent, false);
        return new ChatInboxViewHolder(v);
    }

    /**
     * Copies the given list, so later changes to the caller's list do not affect the adapter, then
     * redraws all rows.
     */
    public void setItems(List<ChatInboxListModel> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ChatInboxListener {
        void onItemClick(int position, ChatInboxListModel item);

        void onItemLongClick(ChatInboxListModel item, int position);
    }

    /**
     * Static, so it holds no reference to the adapter; the view lookups run once per inflated row
     * and are reused on every bind.
     */
    public static class ChatInboxViewHolder extends RecyclerView.ViewHolder {
        public EmojiTextView messageBody;
        public RelativeLayout userImageLayout;
        public EmojiTextView nameText;
        public View extraView;
        RelativeTimeTextView timeAgoText;
        public LinearLayout adminLayout;
        ImageView seenIcon;
        private ImageView extraImage;
        public RelativeLayout mainLayout;

        public ChatInboxViewHolder(View v) {
            super(v);
            extraImage = (ImageView) v.findViewById(R.id.extraImage);
            messageBody = (EmojiTextView) v.findViewById(R.id.message_body);
            userImageLayout = (RelativeLayout) v.findViewById(R.id.userImageLayout);
            mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
            nameText = (EmojiTextView) v.findViewById(R.id.message_name);
            extraView = v.findViewById(R.id.extra);
            timeAgoText = (RelativeTimeTextView) v.findViewById(R.id.message_timeAgo);
            seenIcon = (ImageView) v.findViewById(R.id.seen_icon);
            adminLayout = (LinearLayout) v.findViewById(R.id.admin_layout);
        }

    }

}

/*
 * Looks up the chat screen's views once in the constructor and exposes them under many field
 * names, several of which point at the same view so that each part of the screen can use its own
 * name. The root itself fills three fields. No variables or observables are declared, so the
 * data-binding callbacks are all no-ops and nothing is ever pending.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.norrovex.app.R;
import com.norrovex.app.helper.richView.RichLinkView;
import com.vanniktech.emoji.EmojiEditText;

/**
 * Views of activity_chat. Several names stand for one view (the pieces of ChatActivity name them differently).
 */
public abstract class ChatBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;
    public final RelativeLayout mainLayout;
    public final RelativeLayout contentLayout;
    public final View bottomBar;
    public final View hintText;
    public final ImageView backButton;
    public final ImageView avatarImage;
    public final ImageView avatarView;
    public final View onlineIndicator;
    public final TextView nameText;
    public final TextView nameView;
    public final TextView titleText;
    public final TextView userNameView;
    public final TextView subtitleText;
    public final RelativeTimeTextView lastSeenText;
    public final ImageView menuButton;
    public final View headerView;
    public final View audioButton;
    public final ImageView copyButton;
    public final ImageView attachView;
    public final ImageView deleteButton;
    public final ImageView emojiView;
    public final ImageView galleryButton;
    public final TextView errorText;
    public final TextView noInternetText;
    public final TextView reconnectText;
    public final TextView emptyText;
    public final View loadingLayout;
    public final View emptyLayout;
    public final View noMessagesText;
    public final RecyclerView recyclerView;
    public final RecyclerView messageList;
    public final RecyclerView chatRecyclerView;
    public final View scrollDownContainer;
    public final View focusView;
    public final View loadMoreButton;
    public final View pinnedMessageButton;
    public final View inputBar;
    public final View attachmentIcon;
    public final View attachmentLayout;
    public final View replyLayout;
    public final View replyContainer;
    public final TextView replyName;
    public final TextView replyText;
    public final ImageView closeReplyButton;
    public final RichLinkView richLinkView;
    public final View giphyLayout;
    public final View gifLayout;
    public final EditText searchEditText;
    public final ImageView closeGiphyButton;
    public final RecyclerView giphyRecyclerView;
    public final ProgressBar giphyProgress;
    public final ProgressBar giphyProgressBar;
    public final ImageView emojiButton;
    public final EmojiEditText messageInput;
    public final EmojiEditText messageEditText;
    public final EmojiEditText emojiconEditText;
    public final ImageView toggleInputButton;
    public final ImageView gifButton;
    public final ImageView stickerButton;
    public final ImageView attachButton;
    public final ImageView cameraButton;
    public final ImageView micButton;
    public final ImageView sendButton;
    public final ImageView actionIcon;
    public final View overlayLayout;

    /**
     * Every lookup runs once here. findViewById returns null for any id missing from the layout,
     * and a view whose class differs from its field's type throws ClassCastException at that line.
     */
    protected ChatBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        // rootLayout, mainLayout and contentLayout are all the root, so the root must be a
        // RelativeLayout, and changing the layout's top view breaks all three.
        rootLayout = (RelativeLayout) root;
        mainLayout = (RelativeLayout) root;
        contentLayout = (RelativeLayout) root;
        // bottomBar and hintText both hold the view with id toolbar.
        bottomBar = root.findViewById(R.id.toolbar);
        hintText = root.findViewById(R.id.toolbar);
        backButton = root.findViewById(R.id.backButton);
        avatarImage = root.findViewById(R.id.avatarImage);
        // avatarImage and avatarView are one ImageView.
        avatarView = root.findViewById(R.id.avatarImage);
        onlineIndicator = root.findViewById(R.id.onlineIndicator);
        nameText = root.findViewById(R.id.nameText);
        // nameText, nameView, titleText and userNameView all hold the nameText view, so setting
        // text through any of them changes the same widget.
        nameView = root.findViewById(R.id.nameText);
        titleText = root.findViewById(R.id.nameText);
        userNameView = root.findViewById(R.id.nameText);
        subtitleText = root.findViewById(R.id.subtitleText);
        lastSeenText = root.findViewById(R.id.lastSeenText);
        menuButton = root.findViewById(R.id.menuButton);
        // headerView and audioButton both hold the selection bar.
        headerView = root.findViewById(R.id.selectionBar);
        audioButton = root.findViewById(R.id.selectionBar);
        copyButton = root.findViewById(R.id.copyButton);
        attachView = root.findViewById(R.id.copyButton);
        // deleteButton, emojiView and galleryButton are all the deleteButton view, so a click
        // listener set through one replaces a listener set through another.
        deleteButton = root.findViewById(R.id.deleteButton);
        emojiView = root.findViewById(R.id.deleteButton);
        galleryButton = root.findViewById(R.id.deleteButton);
        errorText = root.findViewById(R.id.errorText);
        // errorText and noInternetText share one view.
        noInternetText = root.findViewById(R.id.errorText);
        reconnectText = root.findViewById(R.id.reconnectText);
        emptyText = root.findViewById(R.id.emptyText);
        // loadingLayout, emptyLayout and noMessagesText are one view, so showing the empty state
        // and showing the loading state toggle the same widget.
        loadingLayout = root.findViewById(R.id.loadingLayout);
        emptyLayout = root.findViewById(R.id.loadingLayout);
        noMessagesText = root.findViewById(R.id.loadingLayout);
        // recyclerView, messageList and chatRecyclerView are the same list, so setting an adapter
        // through any of them replaces the adapter for all three.
        recyclerView = root.findViewById(R.id.recyclerView);
        messageList = root.findViewById(R.id.recyclerView);
        chatRecyclerView = root.findViewById(R.id.recyclerView);
        scrollDownContainer = root.findViewById(R.id.scrollDownContainer);
        focusView = root.findViewById(R.id.focusView);
        loadMoreButton = root.findViewById(R.id.loadMoreButton);
        pinnedMessageButton = root.findViewById(R.id.pinnedMessageButton);
        // inputBar and attachmentIcon both hold the inputArea view.
        inputBar = root.findViewById(R.id.inputArea);
        attachmentIcon = root.findViewById(R.id.inputArea);
        attachmentLayout = root.findViewById(R.id.attachmentLayout);
        // replyLayout and replyContainer are one view.
        replyLayout = root.findViewById(R.id.replyLayout);
        replyContainer = root.findViewById(R.id.replyLayout);
        replyName = root.findViewById(R.id.replyName);
        replyText = root.findViewById(R.id.replyText);
        closeReplyButton = root.findViewById(R.id.closeReplyButton);
        richLinkView = root.findViewById(R.id.richLinkView);
        // giphyLayout and gifLayout share the giphyLayout view; further down, giphyProgress and
        // giphyProgressBar likewise share one progress bar.
        giphyLayout = root.findViewById(R.id.giphyLayout);
        gifLayout = root.findViewById(R.id.giphyLayout);
        searchEditText = root.findViewById(R.id.searchEditText);
        closeGiphyButton = root.findViewById(R.id.closeGiphyButton);
        giphyRecyclerView = root.findViewById(R.id.giphyRecyclerView);
        giphyProgress = root.findViewById(R.id.giphyProgress);
        giphyProgressBar = root.findViewById(R.id.giphyProgress);
        emojiButton = root.findViewById(R.id.emojiButton);
        // messageInput, messageEditText and emojiconEditText are one EmojiEditText, so text,
        // listeners and focus set through any of these names affect the same input.
        messageInput = root.findViewById(R.id.messageInput);
        messageEditText = root.findViewById(R.id.messageInput);
        emojiconEditText = root.findViewById(R.id.messageInput);
        toggleInputButton = root.findViewById(R.id.toggleInputButton);
        gifButton = root.findViewById(R.id.gifButton);
        stickerButton = root.findViewById(R.id.stickerButton);
        attachButton = root.findViewById(R.id.attachButton);
        cameraButton = root.findViewById(R.id.cameraButton);
        micButton = root.findViewById(R.id.micButton);
        sendButton = root.findViewById(R.id.sendButton);
        actionIcon = root.findViewById(R.id.actionIcon);
        overlayLayout = root.findViewById(R.id.overlayLayout);
    }

    /**
     * Empty because nothing is bound from data; the fields are set once and the binding never
     * refreshes them.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings finds nothing to run.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for every id, meaning no variable is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

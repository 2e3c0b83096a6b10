/*
 * Gathers the views of a post header, namely action and menu icons, an admin badge, a profile
 * image with its progress bar, three relative-time texts and the user name, each by id from the
 * header subtree. The post bindings here create it as HeaderLayoutBinding, a subtype, when their
 * layout contains R.id.header. It stays abstract, so that subtype supplies the ViewDataBinding
 * callbacks.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of header_layout: views found by id in the inflated layout. */
public abstract class PostHeaderBinding extends ViewDataBinding {
    public final android.widget.ImageView action;
    public final android.widget.ImageView actionNew;
    public final android.widget.ImageView adminBadge;
    public final android.widget.LinearLayout adminLayout;
    public final android.widget.ImageView extraIcon;
    public final android.widget.RelativeLayout frame;
    public final android.widget.ProgressBar headerProfileProgress;
    /** The header's profile image (the same view as userImage). */
    public final android.widget.ImageView headerProfileImage;
    public final android.widget.ImageView menuIcon;
    /**
     * postTime, relativeTime and timeAgo are three separate RelativeTimeTextView lookups; each is
     * null when its id is absent.
     */
    public final com.github.curioustechizen.ago.RelativeTimeTextView postTime;
    public final com.github.curioustechizen.ago.RelativeTimeTextView relativeTime;
    public final com.github.curioustechizen.ago.RelativeTimeTextView timeAgo;
    /**
     * progress and headerProfileProgress are separate ProgressBar lookups under different ids.
     */
    public final android.widget.ProgressBar progress;
    public final android.widget.ImageView postTypeIcon;
    public final android.widget.RelativeLayout profileLayout;
    public final android.widget.ImageView reportIcon;
    public final android.widget.ImageView userImage;
    public final com.vanniktech.emoji.EmojiTextView userName;

    protected PostHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are registered.
        super(bindingComponent, root, 0);
        action = (android.widget.ImageView) root.findViewById(R.id.action);
        actionNew = (android.widget.ImageView) root.findViewById(R.id.actionNew);
        adminBadge = (android.widget.ImageView) root.findViewById(R.id.adminBadge);
        adminLayout = (android.widget.LinearLayout) root.findViewById(R.id.adminLayout);
        extraIcon = (android.widget.ImageView) root.findViewById(R.id.extraIcon);
        frame = (android.widget.RelativeLayout) root.findViewById(R.id.frame);
        headerProfileProgress = (android.widget.ProgressBar) root.findViewById(R.id.headerProfileProgress);
        menuIcon = (android.widget.ImageView) root.findViewById(R.id.menuIcon);
        postTime = (com.github.curioustechizen.ago.RelativeTimeTextView) root.findViewById(R.id.postTime);
        relativeTime = (com.github.curioustechizen.ago.RelativeTimeTextView) root.findViewById(R.id.relativeTime);
        timeAgo = (com.github.curioustechizen.ago.RelativeTimeTextView) root.findViewById(R.id.timeAgo);
        progress = (android.widget.ProgressBar) root.findViewById(R.id.progress);
        postTypeIcon = (android.widget.ImageView) root.findViewById(R.id.postTypeIcon);
        profileLayout = (android.widget.RelativeLayout) root.findViewById(R.id.profileLayout);
        reportIcon = (android.widget.ImageView) root.findViewById(R.id.reportIcon);
        userImage = (android.widget.ImageView) root.findViewById(R.id.userImage);
        // Must follow the userImage lookup, since a final field cannot be read before it is
        // assigned; both names then hold the same ImageView or both are null.
        headerProfileImage = userImage;
        userName = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.userName);
    }
}

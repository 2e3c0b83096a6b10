/*
 * Collects the views of a post footer, with ids for like, view and comment counters and for like,
 * comment and share buttons, as twenty-eight final fields, each set by one findViewById call on
 * the root passed in. The class is abstract and does not tag the root; PostFooterBindingImpl
 * supplies the callbacks and the tagging. The post bindings in this package build it from the
 * subtree under R.id.footer and expose it as their footer field.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of layout_post_footer: views found by id in the inflated layout. */
public abstract class PostFooterBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout footerLayout;
    public final android.widget.RelativeLayout contentLayout;
    public final android.widget.LinearLayout likeParentLayout;
    public final android.widget.ImageView likeReactionIcon;
    public final android.widget.ImageView likeCountIcon;
    public final android.widget.ImageView reactionIcon;
    public final android.widget.TextView postCounter;
    public final android.view.View dotView;
    /**
     * views is its own TextView lookup, separate from viewsLayout and viewsCount below.
     */
    public final android.widget.TextView views;
    public final android.widget.TextView totalComments;
    public final android.widget.LinearLayout likesCountLayout;
    public final android.widget.LinearLayout viewsLayout;
    public final android.widget.TextView viewsCount;
    public final android.widget.TextView likeCount;
    public final android.widget.TextView commentCount;
    public final android.widget.LinearLayout bottomButtons;
    public final android.widget.RelativeLayout likeLayout;
    public final android.widget.ImageView likeImage;
    public final android.widget.ImageView likeIcon;
    public final android.widget.TextView likeText;
    public final android.widget.RelativeLayout commentLayout;
    public final android.widget.ImageView comments;
    public final android.widget.ImageView commentIcon;
    public final android.widget.TextView commentText;
    /**
     * Found beneath the footer root, separate from the shareLayout field that several post
     * bindings look up from their own root.
     */
    public final android.widget.RelativeLayout shareLayout;
    public final android.widget.ImageView share;
    public final android.widget.ImageView shareIcon;
    public final android.widget.TextView shareText;

    /**
     * root should be the footer's own subtree: findViewById returns the first match under root, so
     * passing a whole post view could match same-named ids elsewhere, such as shareLayout or
     * contentText.
     */
    protected PostFooterBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are registered.
        super(bindingComponent, root, 0);
        // Each lookup returns null when the id is absent under root, and a cast fails with
        // ClassCastException if the view found is of another type; casting null always succeeds.
        footerLayout = (android.widget.RelativeLayout) root.findViewById(R.id.footerLayout);
        contentLayout = (android.widget.RelativeLayout) root.findViewById(R.id.contentLayout);
        likeParentLayout = (android.widget.LinearLayout) root.findViewById(R.id.likeParentLayout);
        likeReactionIcon = (android.widget.ImageView) root.findViewById(R.id.likeReactionIcon);
        likeCountIcon = (android.widget.ImageView) root.findViewById(R.id.likeCountIcon);
        reactionIcon = (android.widget.ImageView) root.findViewById(R.id.reactionIcon);
        postCounter = (android.widget.TextView) root.findViewById(R.id.postCounter);
        dotView = (android.view.View) root.findViewById(R.id.dotView);
        views = (android.widget.TextView) root.findViewById(R.id.views);
        totalComments = (android.widget.TextView) root.findViewById(R.id.totalComments);
        likesCountLayout = (android.widget.LinearLayout) root.findViewById(R.id.likesCountLayout);
        viewsLayout = (android.widget.LinearLayout) root.findViewById(R.id.viewsLayout);
        viewsCount = (android.widget.TextView) root.findViewById(R.id.viewsCount);
        likeCount = (android.widget.TextView) root.findViewById(R.id.likeCount);
        commentCount = (android.widget.TextView) root.findViewById(R.id.commentCount);
        bottomButtons = (android.widget.LinearLayout) root.findViewById(R.id.bottomButtons);
        likeLayout = (android.widget.RelativeLayout) root.findViewById(R.id.likeLayout);
        likeImage = (android.widget.ImageView) root.findViewById(R.id.likeImage);
        likeIcon = (android.widget.ImageView) root.findViewById(R.id.likeIcon);
        likeText = (android.widget.TextView) root.findViewById(R.id.likeText);
        commentLayout = (android.widget.RelativeLayout) root.findViewById(R.id.commentLayout);
        comments = (android.widget.ImageView) root.findViewById(R.id.comments);
        commentIcon = (android.widget.ImageView) root.findViewById(R.id.commentIcon);
        commentText = (android.widget.TextView) root.findViewById(R.id.commentText);
        shareLayout = (android.widget.RelativeLayout) root.findViewById(R.id.shareLayout);
        share = (android.widget.ImageView) root.findViewById(R.id.share);
        shareIcon = (android.widget.ImageView) root.findViewById(R.id.shareIcon);
        shareText = (android.widget.TextView) root.findViewById(R.id.shareText);
    }
}

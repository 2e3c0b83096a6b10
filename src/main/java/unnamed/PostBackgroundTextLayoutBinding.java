/*
 * Holds direct references to the views of a post whose text sits on a background layout, each
 * looked up by id once when the binding is built. The header and footer subtrees are wrapped in
 * their own bindings, HeaderLayoutBinding and PostFooterBindingImpl, so callers reach their inner
 * views through header and footer. The class is abstract, so a subclass must supply the
 * ViewDataBinding callbacks and tag the root.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of layout_background_text: views found by id in the inflated layout. */
public abstract class PostBackgroundTextLayoutBinding extends ViewDataBinding {
    public final PostHeaderBinding header;
    public final PostFooterBinding footer;
    public final android.widget.RelativeLayout shareLayout;
    public final android.widget.RelativeLayout backgroundLayout;
    public final com.vanniktech.emoji.EmojiTextView question;
    public final android.widget.TextView contentText;
    public final android.view.View clickableView;
    public final com.github.kshitij_jain.instalike.InstaLikeView instaLikeView;
    public final android.widget.RelativeLayout hideContent;

    protected PostBackgroundTextLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Passes zero observable local fields, so nothing here is tracked for change
        // notifications.
        super(bindingComponent, root, 0);
        View headerView = root.findViewById(R.id.header);
        // A missing header id leaves header null rather than wrapping a null view; the footer
        // lookup below follows the same rule, so callers must check both before use.
        header = headerView == null ? null : new HeaderLayoutBinding(bindingComponent, headerView);
        View footerView = root.findViewById(R.id.footer);
        footer = footerView == null ? null : new PostFooterBindingImpl(bindingComponent, footerView);
        shareLayout = (android.widget.RelativeLayout) root.findViewById(R.id.shareLayout);
        backgroundLayout = (android.widget.RelativeLayout) root.findViewById(R.id.backgroundLayout);
        question = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.question);
        contentText = (android.widget.TextView) root.findViewById(R.id.contentText);
        // Typed as plain View, so any widget class behind clickableView is accepted without a cast
        // failure.
        clickableView = (android.view.View) root.findViewById(R.id.clickableView);
        instaLikeView = (com.github.kshitij_jain.instalike.InstaLikeView) root.findViewById(R.id.instaLikeView);
        hideContent = (android.widget.RelativeLayout) root.findViewById(R.id.hideContent);
    }
}

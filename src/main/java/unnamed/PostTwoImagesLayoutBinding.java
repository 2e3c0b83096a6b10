/*
 * Abstract view holder for the two-image post layout. Its constructor looks up each view by id
 * once and keeps it in a final field, wrapping the header and footer views in child bindings. Some
 * views are kept under two names, so either name reaches the same object. Subclasses such as
 * PostTwoImageLayoutBinding supply the binding hooks and tag the root; this class binds no data.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of post_two_image_layout: views found by id in the inflated layout. */
public abstract class PostTwoImagesLayoutBinding extends ViewDataBinding {
    public final PostHeaderBinding header;
    public final PostFooterBinding footer;
    public final PostHeaderBinding postHeader;
    public final PostFooterBinding postFooter;
    public final android.widget.RelativeLayout videoLayout;
    public final com.vanniktech.emoji.EmojiTextView question;
    public final android.widget.TextView contentText;
    public final android.widget.TextView message;
    public final android.widget.TextView loadTextContent;
    public final android.widget.RelativeLayout more;
    public final android.widget.ImageView image1;
    public final android.widget.ProgressBar progress1;
    public final android.widget.ImageView image2;
    public final android.widget.ProgressBar progress2;
    /** Same views as progress1 / progress2. */
    public final android.widget.ProgressBar image1Progress;
    public final android.widget.ProgressBar image2Progress;
    public final android.widget.ImageView postImage;
    public final com.github.kshitij_jain.instalike.InstaLikeView iliLikeAnimation;
    public final android.widget.RelativeLayout hideContent;

    protected PostTwoImagesLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields: this binding registers no observables.
        super(bindingComponent, root, 0);
        // findViewById returns null for an id absent from the layout, so header and footer stay
        // null there instead of wrapping nothing.
        View headerView = root.findViewById(R.id.header);
        header = headerView == null ? null : new HeaderLayoutBinding(bindingComponent, headerView);
        View footerView = root.findViewById(R.id.footer);
        footer = footerView == null ? null : new PostFooterBindingImpl(bindingComponent, footerView);
        // postHeader and postFooter alias header and footer, so both names refer to the same child
        // binding or are both null.
        postHeader = header;
        postFooter = footer;
        // Each cast accepts null, so an id missing from the layout leaves its field null. An id on
        // a view of another type throws ClassCastException during construction.
        videoLayout = (android.widget.RelativeLayout) root.findViewById(R.id.videoLayout);
        question = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.question);
        contentText = (android.widget.TextView) root.findViewById(R.id.contentText);
        message = (android.widget.TextView) root.findViewById(R.id.message);
        loadTextContent = (android.widget.TextView) root.findViewById(R.id.loadTextContent);
        more = (android.widget.RelativeLayout) root.findViewById(R.id.more);
        image1 = (android.widget.ImageView) root.findViewById(R.id.image1);
        progress1 = (android.widget.ProgressBar) root.findViewById(R.id.progress1);
        image2 = (android.widget.ImageView) root.findViewById(R.id.image2);
        progress2 = (android.widget.ProgressBar) root.findViewById(R.id.progress2);
        image1Progress = progress1;
        image2Progress = progress2;
        postImage = (android.widget.ImageView) root.findViewById(R.id.postImage);
        iliLikeAnimation = (com.github.kshitij_jain.instalike.InstaLikeView) root.findViewById(R.id.iliLikeAnimation);
        hideContent = (android.widget.RelativeLayout) root.findViewById(R.id.hideContent);
    }
}

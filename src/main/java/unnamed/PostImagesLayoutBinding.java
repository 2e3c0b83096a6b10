/*
 * Resolves the views of a single-image post: header and footer sub-bindings, two EmojiTextViews,
 * question and questionOnImage, content text with a see-more button, image1 with its ProgressBar,
 * an InstaLikeView and a hideContent container. Each lookup runs once at construction. The
 * subclass PostImagesLayoutBinding2 supplies the callbacks and tags the root.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of post_images_layout: views found by id in the inflated layout. */
public abstract class PostImagesLayoutBinding extends ViewDataBinding {
    public final PostHeaderBinding header;
    public final PostFooterBinding footer;
    public final android.widget.RelativeLayout shareLayout;
    public final com.vanniktech.emoji.EmojiTextView question;
    public final com.vanniktech.emoji.EmojiTextView questionOnImage;
    public final android.widget.TextView contentText;
    public final android.widget.TextView seeMoreButton;
    public final android.widget.ImageView image1;
    public final android.widget.ProgressBar imageLaodIndicator;
    public final com.github.kshitij_jain.instalike.InstaLikeView instaLikeView;
    public final android.widget.RelativeLayout hideContent;

    protected PostImagesLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are registered.
        super(bindingComponent, root, 0);
        View headerView = root.findViewById(R.id.header);
        // Wrapped only when R.id.header exists; otherwise header stays null, and footer follows
        // the same rule below.
        header = headerView == null ? null : new HeaderLayoutBinding(bindingComponent, headerView);
        View footerView = root.findViewById(R.id.footer);
        footer = footerView == null ? null : new PostFooterBindingImpl(bindingComponent, footerView);
        shareLayout = (android.widget.RelativeLayout) root.findViewById(R.id.shareLayout);
        question = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.question);
        questionOnImage = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.questionOnImage);
        contentText = (android.widget.TextView) root.findViewById(R.id.contentText);
        seeMoreButton = (android.widget.TextView) root.findViewById(R.id.seeMoreButton);
        image1 = (android.widget.ImageView) root.findViewById(R.id.image1);
        // Found under the id imageLaodIndicator, the same name the field carries.
        imageLaodIndicator = (android.widget.ProgressBar) root.findViewById(R.id.imageLaodIndicator);
        instaLikeView = (com.github.kshitij_jain.instalike.InstaLikeView) root.findViewById(R.id.instaLikeView);
        hideContent = (android.widget.RelativeLayout) root.findViewById(R.id.hideContent);
    }
}

/*
 * Wraps a multi-image post layout: header and footer sub-bindings, four image slots each with a
 * container and an AVLoadingIndicatorView, an InstaLikeView, text and see-more controls and a
 * hideContent container. The public constructor looks up most views by id and forwards them all to
 * the protected constructor, which stores them and also resolves three more views itself from
 * root. Two field pairs hold the same objects, footer with postComments and header with
 * postHeader, so either name may be used. No data binding takes place, since every callback is
 * empty or returns false.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kshitij_jain.instalike.InstaLikeView;
import com.norrovex.app.R;
import com.vanniktech.emoji.EmojiTextView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binding of post_four_images_layout (a post with four images). The mapper builds it from the
 * inflated view; PostItemBinding hands its views in through the second constructor.
 */
public class PostFiveImagesLayoutBinding extends ViewDataBinding {
    /**
     * Same object as footer: the PostFooterBindingImpl built from the R.id.footer subtree, or null
     * when that id is absent.
     */
    public final PostFooterBinding postComments;
    /**
     * Same object as header: the HeaderLayoutBinding built from the R.id.header subtree, or null
     * when that id is absent.
     */
    public final PostHeaderBinding postHeader;
    public final PostFooterBinding footer;
    public final PostHeaderBinding header;
    public final RelativeLayout hideContent;
    /**
     * Typed as plain View, so any widget class with the holder id is accepted.
     */
    public final View holder;
    public final ImageView icon;
    public final ImageView image1;
    public final RelativeLayout image1Layout;
    public final AVLoadingIndicatorView image1Progress;
    public final ImageView image2;
    public final RelativeLayout image2Layout;
    public final AVLoadingIndicatorView image2Progress;
    public final ImageView image3;
    public final RelativeLayout image3Layout;
    public final AVLoadingIndicatorView image3Progress;
    public final ImageView image4;
    public final RelativeLayout image4Layout;
    public final AVLoadingIndicatorView image4Progress;
    public final InstaLikeView instaLikeView;
    public final ImageView logo;
    public final LinearLayout postLayout;
    public final TextView message;
    public final RelativeLayout parentLayout;
    public final AVLoadingIndicatorView progress;
    public final EmojiTextView question;
    public final TextView seeMoreButton;
    public final RelativeLayout headerContainer;
    public final LinearLayout top;
    public final TextView contentText;
    public final RelativeLayout seeMoreContainer;
    public final RelativeLayout shareLayout;

    /**
     * Builds every view reference from root and delegates to the protected constructor, then tags
     * the root.
     */
    public PostFiveImagesLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // R.id.footer and R.id.header are each looked up twice, once for the null test and once to
        // wrap; both calls find the same view, and a missing id yields a null sub-binding instead
        // of a wrapper around null. Arguments must keep the order of the protected signature,
        // because many neighbours share a type, such as the four ImageView and RelativeLayout
        // slots, and a swap would compile but wire the wrong view.
        this(bindingComponent, root, 0,
                root.findViewById(R.id.footer) == null ? null : new PostFooterBindingImpl(bindingComponent, root.findViewById(R.id.footer)),
                root.findViewById(R.id.header) == null ? null : new HeaderLayoutBinding(bindingComponent, root.findViewById(R.id.header)),
                (RelativeLayout) root.findViewById(R.id.hideContent),
                root.findViewById(R.id.holder),
                (ImageView) root.findViewById(R.id.icon),
                (ImageView) root.findViewById(R.id.image1),
                (RelativeLayout) root.findViewById(R.id.image1Layout),
                (AVLoadingIndicatorView) root.findViewById(R.id.image1Progress),
                (ImageView) root.findViewById(R.id.image2),
                (RelativeLayout) root.findViewById(R.id.image2Layout),
                (AVLoadingIndicatorView) root.findViewById(R.id.image2Progress),
                (ImageView) root.findViewById(R.id.image3),
                (RelativeLayout) root.findViewById(R.id.image3Layout),
                (AVLoadingIndicatorView) root.findViewById(R.id.image3Progress),
                (ImageView) root.findViewById(R.id.image4),
                (RelativeLayout) root.findViewById(R.id.image4Layout),
                (AVLoadingIndicatorView) root.findViewById(R.id.image4Progress),
                (InstaLikeView) root.findViewById(R.id.instaLikeView),
                (ImageView) root.findViewById(R.id.logo),
                (LinearLayout) root.findViewById(R.id.postLayout),
                (TextView) root.findViewById(R.id.message),
                (RelativeLayout) root.findViewById(R.id.parentLayout),
                (AVLoadingIndicatorView) root.findViewById(R.id.progress),
                (EmojiTextView) root.findViewById(R.id.question),
                (TextView) root.findViewById(R.id.seeMoreButton),
                (RelativeLayout) root.findViewById(R.id.headerContainer),
                (LinearLayout) root.findViewById(R.id.top));
        // Runs only after the protected constructor has assigned every field, so the tagged
        // binding is complete.
        setRootTag(root);
    }

    /**
     * bindingComponent is typed Object and handed straight to the ViewDataBinding constructor that
     * takes an Object; any view argument may be null when the layout lacks that id.
     */
    protected PostFiveImagesLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            PostFooterBinding postComments, PostHeaderBinding postHeader, RelativeLayout hideContent,
            View holder, ImageView icon, ImageView image1, RelativeLayout image1Layout,
            AVLoadingIndicatorView image1Progress, ImageView image2, RelativeLayout image2Layout,
            AVLoadingIndicatorView image2Progress, ImageView image3, RelativeLayout image3Layout,
            AVLoadingIndicatorView image3Progress, ImageView image4, RelativeLayout image4Layout,
            AVLoadingIndicatorView image4Progress, InstaLikeView instaLikeView, ImageView logo,
            LinearLayout postLayout, TextView message, RelativeLayout parentLayout,
            AVLoadingIndicatorView progress, EmojiTextView question, TextView seeMoreButton,
            RelativeLayout headerContainer, LinearLayout top) {
        // localFieldCount is passed through unchanged; the public constructor gives zero.
        super(bindingComponent, root, localFieldCount);
        this.postComments = postComments;
        this.postHeader = postHeader;
        // footer and header copy the references passed as postComments and postHeader rather than
        // building new bindings, so each pair always refers to one object.
        this.footer = postComments;
        this.header = postHeader;
        this.hideContent = hideContent;
        this.holder = holder;
        this.icon = icon;
        this.image1 = image1;
        this.image1Layout = image1Layout;
        this.image1Progress = image1Progress;
        this.image2 = image2;
        this.image2Layout = image2Layout;
        this.image2Progress = image2Progress;
        this.image3 = image3;
        this.image3Layout = image3Layout;
        this.image3Progress = image3Progress;
        this.image4 = image4;
        this.image4Layout = image4Layout;
        this.image4Progress = image4Progress;
        this.instaLikeView = instaLikeView;
        this.logo = logo;
        this.postLayout = postLayout;
        this.message = message;
        this.parentLayout = parentLayout;
        this.progress = progress;
        this.question = question;
        this.seeMoreButton = seeMoreButton;
        this.headerContainer = headerContainer;
        this.top = top;
        // These three views are not parameters: they are looked up from root here, so every caller
        // of this constructor gets them by id, and each is null if root lacks the id.
        this.contentText = (TextView) root.findViewById(R.id.contentText);
        this.seeMoreContainer = (RelativeLayout) root.findViewById(R.id.seeMoreContainer);
        this.shareLayout = (RelativeLayout) root.findViewById(R.id.shareLayout);
    }

    /**
     * Empty, since the binding has no variables or expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Rejects every variable id by returning false.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // No bindings are ever pending, so executePendingBindings has nothing to run.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

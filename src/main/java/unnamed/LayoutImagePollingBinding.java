/*
 * Abstract binding for a two-choice image poll post: the constructor finds each view by id once,
 * and a subclass supplies the data binding hooks. The included header and footer become nested
 * bindings of their own over the included root views. The remaining fields are plain views for the
 * question, the text, two images with their progress bars and two tappable options, each with a
 * label, progress text and check mark.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of layout_image_polling: views found by id in the inflated layout. */
public abstract class LayoutImagePollingBinding extends ViewDataBinding {
    public final PostHeaderBinding header;
    public final PostFooterBinding footer;
    public final android.widget.RelativeLayout shareLayout;
    public final com.vanniktech.emoji.EmojiTextView question;
    public final android.widget.TextView contentText;
    public final android.widget.TextView seeMoreButton;
    public final android.widget.RelativeLayout images;
    public final android.widget.ImageView image1;
    public final android.widget.ProgressBar image1Progress;
    public final android.widget.ImageView image2;
    public final android.widget.ProgressBar image2Progress;
    public final android.widget.RelativeLayout option1Click;
    public final android.widget.TextView option1Text;
    public final android.widget.TextView option1Progress;
    public final android.widget.ImageView check1;
    public final android.widget.RelativeLayout option2Click;
    public final android.widget.TextView option2Text;
    public final android.widget.TextView option2Progress;
    public final android.widget.ImageView check2;
    public final android.widget.RelativeLayout hideContent;

    protected LayoutImagePollingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The header is wrapped only if found, and the field stays null otherwise;
        // HeaderLayoutBinding's constructor tags that header view with the nested binding.
        View headerView = root.findViewById(R.id.header);
        header = headerView == null ? null : new HeaderLayoutBinding(bindingComponent, headerView);
        View footerView = root.findViewById(R.id.footer);
        // The footer follows the same rule, built as PostFooterBindingImpl.
        footer = footerView == null ? null : new PostFooterBindingImpl(bindingComponent, footerView);
        // Each plain lookup casts explicitly: a missing id yields null, and a view of another
        // widget type throws ClassCastException when the binding is built.
        shareLayout = (android.widget.RelativeLayout) root.findViewById(R.id.shareLayout);
        question = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.question);
        contentText = (android.widget.TextView) root.findViewById(R.id.contentText);
        seeMoreButton = (android.widget.TextView) root.findViewById(R.id.seeMoreButton);
        images = (android.widget.RelativeLayout) root.findViewById(R.id.images);
        image1 = (android.widget.ImageView) root.findViewById(R.id.image1);
        image1Progress = (android.widget.ProgressBar) root.findViewById(R.id.image1Progress);
        image2 = (android.widget.ImageView) root.findViewById(R.id.image2);
        image2Progress = (android.widget.ProgressBar) root.findViewById(R.id.image2Progress);
        option1Click = (android.widget.RelativeLayout) root.findViewById(R.id.option1Click);
        option1Text = (android.widget.TextView) root.findViewById(R.id.option1Text);
        // Here the option progress views are TextViews, whereas layout_polling uses ProgressBars
        // for the same roles.
        option1Progress = (android.widget.TextView) root.findViewById(R.id.option1Progress);
        check1 = (android.widget.ImageView) root.findViewById(R.id.check1);
        option2Click = (android.widget.RelativeLayout) root.findViewById(R.id.option2Click);
        option2Text = (android.widget.TextView) root.findViewById(R.id.option2Text);
        option2Progress = (android.widget.TextView) root.findViewById(R.id.option2Progress);
        check2 = (android.widget.ImageView) root.findViewById(R.id.check2);
        hideContent = (android.widget.RelativeLayout) root.findViewById(R.id.hideContent);
    }
}

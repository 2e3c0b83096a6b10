/*
 * Abstract binding for a poll post with up to four options: the constructor resolves each view
 * once by id and stores it in a final field, and the data binding hooks are left to a subclass.
 * The header and footer are built as nested bindings over their included views. Each option has a
 * tappable container, a label, a progress bar, a text view and a check mark, and options three and
 * four also each have an enclosing layout of their own.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of layout_polling: views found by id in the inflated layout. */
public abstract class LayoutPollingBinding extends ViewDataBinding {
    /**
     * Nested binding for the included header, or null when the layout lacks R.id.header.
     */
    public final PostHeaderBinding header;
    /**
     * Nested footer binding, or null when R.id.footer is absent.
     */
    public final PostFooterBinding footer;
    public final android.widget.RelativeLayout shareLayout;
    public final com.vanniktech.emoji.EmojiTextView question;
    public final android.widget.TextView contentText;
    /**
     * Four poll images, each paired by number with a ProgressBar.
     */
    public final android.widget.ImageView image1;
    public final android.widget.ProgressBar image1Progress;
    public final android.widget.ImageView image2;
    public final android.widget.ProgressBar image2Progress;
    public final android.widget.ImageView image3;
    public final android.widget.ProgressBar image3Progress;
    public final android.widget.ImageView image4;
    public final android.widget.ProgressBar image4Progress;
    /**
     * option1 and option1Text are separate TextViews with separate ids.
     */
    public final android.widget.TextView option1;
    public final android.widget.RelativeLayout option1Click;
    public final android.widget.ProgressBar option1Progress;
    public final android.widget.TextView option1Text;
    public final android.widget.ImageView check1;
    public final android.widget.TextView option2;
    public final android.widget.RelativeLayout option2Click;
    public final android.widget.ProgressBar option2Progress;
    public final android.widget.TextView option2Text;
    public final android.widget.ImageView check2;
    /**
     * Only options three and four carry an enclosing layout field.
     */
    public final android.widget.RelativeLayout option3layout;
    public final android.widget.TextView option3;
    public final android.widget.RelativeLayout option3Click;
    public final android.widget.ProgressBar option3Progress;
    public final android.widget.TextView option3Text;
    public final android.widget.ImageView check3;
    public final android.widget.RelativeLayout option4layout;
    public final android.widget.TextView option4;
    public final android.widget.RelativeLayout option4Click;
    public final android.widget.ProgressBar option4Progress;
    public final android.widget.TextView option4Text;
    public final android.widget.ImageView check4;
    public final android.widget.RelativeLayout hideContent;

    protected LayoutPollingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The header is wrapped only when its view is found; HeaderLayoutBinding's constructor
        // tags the header view with the nested binding, so that view maps to its own binding,
        // while this binding's root is a different view.
        View headerView = root.findViewById(R.id.header);
        header = headerView == null ? null : new HeaderLayoutBinding(bindingComponent, headerView);
        // The same rule applies to the footer, built as PostFooterBindingImpl.
        View footerView = root.findViewById(R.id.footer);
        footer = footerView == null ? null : new PostFooterBindingImpl(bindingComponent, footerView);
        // Each remaining lookup casts explicitly: an absent id gives null, and a view of another
        // widget type at that id throws ClassCastException while the binding is constructed.
        shareLayout = (android.widget.RelativeLayout) root.findViewById(R.id.shareLayout);
        question = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.question);
        contentText = (android.widget.TextView) root.findViewById(R.id.contentText);
        image1 = (android.widget.ImageView) root.findViewById(R.id.image1);
        image1Progress = (android.widget.ProgressBar) root.findViewById(R.id.image1Progress);
        image2 = (android.widget.ImageView) root.findViewById(R.id.image2);
        image2Progress = (android.widget.ProgressBar) root.findViewById(R.id.image2Progress);
        image3 = (android.widget.ImageView) root.findViewById(R.id.image3);
        image3Progress = (android.widget.ProgressBar) root.findViewById(R.id.image3Progress);
        image4 = (android.widget.ImageView) root.findViewById(R.id.image4);
        image4Progress = (android.widget.ProgressBar) root.findViewById(R.id.image4Progress);
        option1 = (android.widget.TextView) root.findViewById(R.id.option1);
        option1Click = (android.widget.RelativeLayout) root.findViewById(R.id.option1Click);
        // Unlike layout_image_polling, where it is a TextView, the option progress here is a
        // ProgressBar.
        option1Progress = (android.widget.ProgressBar) root.findViewById(R.id.option1Progress);
        option1Text = (android.widget.TextView) root.findViewById(R.id.option1Text);
        check1 = (android.widget.ImageView) root.findViewById(R.id.check1);
        option2 = (android.widget.TextView) root.findViewById(R.id.option2);
        option2Click = (android.widget.RelativeLayout) root.findViewById(R.id.option2Click);
        option2Progress = (android.widget.ProgressBar) root.findViewById(R.id.option2Progress);
        option2Text = (android.widget.TextView) root.findViewById(R.id.option2Text);
        check2 = (android.widget.ImageView) root.findViewById(R.id.check2);
        // Options three and four are resolved with their enclosing layouts first, then the same
        // five views as options one and two.
        option3layout = (android.widget.RelativeLayout) root.findViewById(R.id.option3layout);
        option3 = (android.widget.TextView) root.findViewById(R.id.option3);
        option3Click = (android.widget.RelativeLayout) root.findViewById(R.id.option3Click);
        option3Progress = (android.widget.ProgressBar) root.findViewById(R.id.option3Progress);
        option3Text = (android.widget.TextView) root.findViewById(R.id.option3Text);
        check3 = (android.widget.ImageView) root.findViewById(R.id.check3);
        option4layout = (android.widget.RelativeLayout) root.findViewById(R.id.option4layout);
        option4 = (android.widget.TextView) root.findViewById(R.id.option4);
        option4Click = (android.widget.RelativeLayout) root.findViewById(R.id.option4Click);
        option4Progress = (android.widget.ProgressBar) root.findViewById(R.id.option4Progress);
        option4Text = (android.widget.TextView) root.findViewById(R.id.option4Text);
        check4 = (android.widget.ImageView) root.findViewById(R.id.check4);
        // hideContent is resolved last; like every field it is final, so it cannot be reassigned
        // after construction.
        hideContent = (android.widget.RelativeLayout) root.findViewById(R.id.hideContent);
    }
}

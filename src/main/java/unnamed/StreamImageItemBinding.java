/*
 * Concrete binding for one image post in a stream list. The constructor finds each view by id
 * once, wrapping the header and footer views in child bindings. Every hook is a no-op, so nothing
 * here fills the views.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of stream_image_item: views found by id in the inflated layout. */
public class StreamImageItemBinding extends ViewDataBinding {
    public final PostHeaderBinding header;
    public final PostFooterBinding footer;
    public final android.widget.RelativeLayout postCard;
    public final com.vanniktech.emoji.EmojiTextView postContent;
    public final android.widget.RelativeLayout imageLayout;
    public final android.widget.ImageView postImage;
    public final android.widget.ProgressBar imageProgress;
    public final android.widget.RelativeLayout hiddenOverlay;

    public StreamImageItemBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields: no observable is registered, and onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // When the id is absent, the null header or footer view gives a null child binding instead
        // of an exception.
        View headerView = root.findViewById(R.id.header);
        header = headerView == null ? null : new HeaderLayoutBinding(bindingComponent, headerView);
        View footerView = root.findViewById(R.id.footer);
        footer = footerView == null ? null : new PostFooterBindingImpl(bindingComponent, footerView);
        // A missing id leaves its field null, since the cast accepts null; a different view type
        // throws ClassCastException.
        postCard = (android.widget.RelativeLayout) root.findViewById(R.id.postCard);
        postContent = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.postContent);
        imageLayout = (android.widget.RelativeLayout) root.findViewById(R.id.imageLayout);
        postImage = (android.widget.ImageView) root.findViewById(R.id.postImage);
        imageProgress = (android.widget.ProgressBar) root.findViewById(R.id.imageProgress);
        hiddenOverlay = (android.widget.RelativeLayout) root.findViewById(R.id.hiddenOverlay);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /**
     * Nothing is ever pending, so executePendingBindings skips executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

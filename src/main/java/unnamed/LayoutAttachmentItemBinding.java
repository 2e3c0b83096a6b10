/*
 * Resolves the views of an image message row once, in the constructor, and exposes them as final
 * fields, binding no data. Every binding hook does nothing: no variable is accepted, nothing is
 * ever pending and field changes are ignored, so callers set the views directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;

/**
 * Views of layout_attachment_item, an image message.
 */
public class LayoutAttachmentItemBinding extends ViewDataBinding {
    public final RelativeLayout parentLayout;
    public final RelativeLayout frame;
    public final TextView userName;
    public final RelativeLayout layoutPosition;
    public final TextView question;
    public final ImageView image;
    public final ImageView giphyLogo;
    public final ProgressBar progressBar;
    public final ImageView retry;
    public final TextView text;
    public final RelativeLayout timeLayout;
    public final TextView imageTimestamp;
    public final View view;

    public LayoutAttachmentItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // An id absent from the layout leaves its field null; a view of another type at that id
        // makes the inferred cast throw ClassCastException during construction.
        parentLayout = root.findViewById(R.id.parent_layout);
        frame = root.findViewById(R.id.frame);
        userName = root.findViewById(R.id.userName);
        layoutPosition = root.findViewById(R.id.layoutPosition);
        question = root.findViewById(R.id.question);
        image = root.findViewById(R.id.image);
        giphyLogo = root.findViewById(R.id.giphyLogo);
        progressBar = root.findViewById(R.id.progressBar);
        retry = root.findViewById(R.id.retry);
        text = root.findViewById(R.id.text);
        timeLayout = root.findViewById(R.id.timeLayout);
        imageTimestamp = root.findViewById(R.id.imageTimestamp);
        view = root.findViewById(R.id.view);
        // setRootTag ties root to this binding, so the binding can be looked up from the view
        // later.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Returning false tells the caller the id is not a variable of this layout.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

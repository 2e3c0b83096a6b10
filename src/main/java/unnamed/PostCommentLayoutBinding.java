/*
 * Gives a comment row's userImage, name, commentText, timestamp and giphyImage as fields, each
 * found by id when the binding is built. Every ViewDataBinding callback is empty or returns false,
 * so no variables are bound and callers fill each view themselves.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/**
 * Binding of post_comment_layout, one comment row.
 * Views are found by id in the inflated layout.
 */
public class PostCommentLayoutBinding extends ViewDataBinding {
    public final android.widget.ImageView userImage;
    public final android.widget.TextView name;
    public final android.widget.TextView commentText;
    public final android.widget.TextView timestamp;
    public final android.widget.ImageView giphyImage;

    public PostCommentLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        userImage = (android.widget.ImageView) root.findViewById(R.id.userImage);
        name = (android.widget.TextView) root.findViewById(R.id.name);
        commentText = (android.widget.TextView) root.findViewById(R.id.commentText);
        timestamp = (android.widget.TextView) root.findViewById(R.id.timestamp);
        giphyImage = (android.widget.ImageView) root.findViewById(R.id.giphyImage);
        // Tags the root with this binding only after all fields are set, so a binding recovered
        // from the view is complete.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false rejects every variable id, since this binding holds no variables.
        return false;
    }
}

/*
 * Holds the frame, text and timestamp of a chat notice row, found by id when the binding is
 * created; callers set them directly. With no variables or observed fields, the binding never
 * reports pending work, and its execute and invalidate hooks do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;

/**
 * Views of list_item_message, a centred notice in the group chat (joined, left, ...).
 */
public class ListItemMessageBinding extends ViewDataBinding {
    public final RelativeLayout frame;
    public final TextView message;
    public final TextView timestamp;

    public ListItemMessageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        frame = root.findViewById(R.id.frame);
        message = root.findViewById(R.id.message);
        timestamp = root.findViewById(R.id.timestamp);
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

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Every variable id is refused, so setting a layout variable on this row has no effect.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Holds the single text view of a date header row, found by the id timer_text when the binding is
 * built. Callers set its text themselves; with no variables or observed fields, the data-binding
 * hooks do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;

/**
 * Views of list_item_timer, a date header.
 */
public class ListItemTimerBinding extends ViewDataBinding {
    public final TextView timerText;

    public ListItemTimerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Null if the inflated row has no timer_text.
        timerText = root.findViewById(R.id.timer_text);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

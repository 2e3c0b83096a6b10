package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/**
 * Binding of names_layout, one name in the @mention hint list.
 * Views are found by id in the inflated layout.
 */
public class NamesLayoutBinding extends ViewDataBinding {
    public final android.widget.TextView nameText;

    public NamesLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        nameText = (android.widget.TextView) root.findViewById(R.id.nameText);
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

    /**
     * Variable 3 is the name shown in the row.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 3) {
            return false;
        }
        nameText.setText(variable == null ? "" : variable.toString());
        return true;
    }
}

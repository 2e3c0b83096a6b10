package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Views of placeholder_text (one text row) under the names TextItemBinding uses.
 */
public abstract class TextItemBindingBase extends ViewDataBinding {
    public final TextView text;

    protected TextItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                  TextView text) {
        super(bindingComponent, root, localFieldCount);
        this.text = text;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}

/*
 * Base for the toast binding: it stores the text and layout views that a subclass has already
 * found and passes in, and it ignores observable changes.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Views of layout_load_more (a row with one text) under the names CustomToastBinding uses.
 */
public abstract class BaseCustomToastBinding extends ViewDataBinding {
    public final TextView customToastText;
    public final LinearLayout customToastLayout;

    /**
     * localFieldCount goes straight to ViewDataBinding, which sizes its table of observed fields
     * by it.
     */
    protected BaseCustomToastBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     TextView customToastText, LinearLayout customToastLayout) {
        super(bindingComponent, root, localFieldCount);
        this.customToastText = customToastText;
        this.customToastLayout = customToastLayout;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}

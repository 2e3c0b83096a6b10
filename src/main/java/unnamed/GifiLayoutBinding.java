package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of gifi_layout as the GIF lists see it: main is the cell whose width follows the GIF.
 */
public abstract class GifiLayoutBinding extends ViewDataBinding {
    public final View main;

    protected GifiLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View main) {
        super(bindingComponent, root, localFieldCount);
        this.main = main;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

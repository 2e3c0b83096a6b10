/*
 * Binding with no views and no data for the horizontal loading cell: the constructor only tags the
 * root, and the hooks report no variables, no field changes and no pending work, so the binding
 * carries just its root view.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_loading_horizontal_item, the loading cell of horizontal lists.
 */
public class LayoutLoadingHorizontalItemBinding extends ViewDataBinding {
    public LayoutLoadingHorizontalItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Tags the root so the binding can be found from it.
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
        return false;
    }
}

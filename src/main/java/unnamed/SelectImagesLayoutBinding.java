/*
 * Concrete binding with no view fields: the constructor tags the root, and every hook is empty or
 * returns false, so the object only marks the view as bound.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The binding the mapper builds for select_images_layout; the code reads no views of it. */
public class SelectImagesLayoutBinding extends ViewDataBinding {
    public SelectImagesLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields, so no observable is ever registered.
        super(bindingComponent, root, 0);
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
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

/*
 * Wraps the root of wallpaper_top_item without keeping any child view. With no variables and no
 * observable fields, every binding override does nothing or answers false.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of wallpaper_top_item; no view of it is read through the binding. */
public class WallpaperTopItemBinding extends ViewDataBinding {

    public WallpaperTopItemBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local fields, so nothing on this root is observed.
        super(bindingComponent, root, 0);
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

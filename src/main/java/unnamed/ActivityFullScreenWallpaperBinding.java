/*
 * Wraps the activity_full_screen_wallpaper root view in a binding that exposes no views and
 * declares no variables. Every data-binding hook below is therefore a no-op: nothing is ever
 * pending and no variable is accepted.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of activity_full_screen_wallpaper; no view of it is read through the binding. */
public class ActivityFullScreenWallpaperBinding extends ViewDataBinding {

    public ActivityFullScreenWallpaperBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, so no change listeners are created for this binding.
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

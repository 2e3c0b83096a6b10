/*
 * Gives the mapper a concrete binding for activity_fullscreen_image on top of
 * FullScreenImageBinding. It adds no views of its own and overrides each data-binding hook as a
 * no-op, so no variable is accepted, nothing is pending and no field change is handled.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** The binding the mapper builds for activity_fullscreen_image. */
public class ActivityFullscreenImageBinding extends com.norrovex.app.activities.FullScreenImageBinding {
    public ActivityFullscreenImageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Tags the root with this binding only after the superclass constructor has run, so the
        // binding can later be fetched back from the view.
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

package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the hand-written bindings whose layouts declare no expressions: the views are found by
 * id from the root, and a bind pass has nothing to set beyond what onVariable does.
 */
public abstract class SimpleViewBinding extends ViewDataBinding {
    private boolean dirty = true;

    protected SimpleViewBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }

    /** Called with a layout variable; the default layout has none. */
    protected boolean onVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return onVariable(variableId, value);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }
}

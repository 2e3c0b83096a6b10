/*
 * Data binding for a toast layout made of a LinearLayout root and one text view; it binds no
 * variables, so a rebind only clears the dirty flag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

public class CustomToastBinding extends BaseCustomToastBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The text view found by this ID goes to slot 1 of the bindings array, and the tagged root
        // takes slot 0, hence the 2 passed to mapBindings.
        sViewsWithIds.put(R.id.customToastText, 1);
    }
    /**
     * Starts with all bits set, so the binding reports pending work until executeBindings first
     * runs.
     */
    private long mDirtyFlags = -1L;

    public CustomToastBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CustomToastBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (LinearLayout) bindings[0]
            );
        // Clears the tag that mapBindings read from customToastLayout.
        this.customToastLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id without storing it, since nothing here reads variables.
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}

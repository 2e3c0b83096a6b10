/*
 * Data binding for a one-text list item with no variables, so it only maps views and keeps a dirty
 * flag. mapBindings fills two slots, the root LinearLayout and the TextView. invalidateAll marks
 * the binding dirty and requests a rebind, and executeBindings just clears the flag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

public class TextItemBinding extends TextItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 1 is the text view that the constructor passes to the base class.
        sViewsWithIds.put(R.id.text, 1);
    }


    /**
     * −1 keeps hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;

    public TextItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 for the root and 1 for the text view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                );
        // The root must be a LinearLayout; the cast fails otherwise.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Marks all bindings dirty and schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // This layout declares no variables.
        boolean isSuccess = true;
        return isSuccess;
    }
}

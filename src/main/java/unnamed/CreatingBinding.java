/*
 * Data-binding class for a layout whose root is a LinearLayout and which has five id-tagged child
 * views. The public constructor has mapBindings collect the view tree into a six-slot array, and
 * the private one passes slots 1–5 to CardItemBinding and keeps slot 0 as the root. No variable
 * values are bound, so executeBindings only clears the dirty flag that invalidateAll sets.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

public class CreatingBinding extends CardItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each view id maps to its slot in the bindings array; slot 0 is the root, which is why
        // mapBindings is given a size of 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.creating, 1);
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.created, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.text, 5);
    }

    @NonNull
    private final LinearLayout root;
    /**
     * Starts at -1 (all bits set), so hasPendingBindings reports true until the first
     * executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public CreatingBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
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
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any variableId and stores nothing.
     */
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    private CreatingBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not the slot order:
        // slot 3 (created) comes first, then 1 (creating), 4 (image), 2 (progress) and 5 (text).
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ProgressBar) bindings[2]
                , (android.widget.TextView) bindings[5]
        );
        this.root = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root carried while mapBindings scanned it; setRootTag then associates
        // the root view with this binding.
        this.root.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first scheduled rebind sees a
        // fully built binding.
        invalidateAll();
    }
}

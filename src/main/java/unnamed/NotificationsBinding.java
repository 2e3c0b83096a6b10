/*
 * Data-binding class for a layout whose root is a RelativeLayout and which has six id-tagged
 * children. The public constructor maps the tree into seven slots, and the private one casts slots
 * 1–6 into NotificationsBindingBase's parameters and keeps slot 0 as the root. No variable values
 * are bound, so executeBindings only resets the dirty flag that invalidateAll sets, and
 * hasPendingBindings reports whether that flag is still set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

public class NotificationsBinding extends NotificationsBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each child id to a slot from 1 to 6; slot 0 is left for the root, which gives the
        // array size of 7 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.notification_background_image, 1);
        sViewsWithIds.put(R.id.backgroundView, 2);
        sViewsWithIds.put(R.id.swipeLayout, 3);
        sViewsWithIds.put(R.id.notification_recycler_view, 4);
        sViewsWithIds.put(R.id.placeHolder, 5);
        sViewsWithIds.put(R.id.holderText, 6);
    }

    @NonNull
    private final RelativeLayout root;
    /**
     * Starts at -1, so a binding pass counts as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public NotificationsBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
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
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Every variableId is reported as accepted, although the value is ignored.
        boolean variableSet = true;
        return variableSet;
    }

    private NotificationsBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // The order follows the superclass parameters, not slot numbers: backgroundView (2),
        // holderText (6), background image (1), recycler (4), placeHolder (5), swipeLayout (3).
        super(bindingComponent, root, 0
                , (android.view.View) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[1]
                , (com.norrovex.app.utils.RecyclerViewEmptySupport) bindings[4]
                , (android.widget.LinearLayout) bindings[5]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
        );
        this.root = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag left from mapping; setRootTag then ties the root view to
        // this binding.
        this.root.setTag(null);
        setRootTag(root);
        // Called last so the initial rebind runs after all view fields are set.
        invalidateAll();
    }
}

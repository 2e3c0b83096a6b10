/*
 * Data binding for an intro-screen layout that declares no variables, so it only maps views and
 * keeps a dirty flag. mapBindings fills ten slots: slot 0 is the root RelativeLayout and slots 1
 * to 9 come from sViewsWithIds. The private constructor casts each slot and passes it to the base
 * class in that class's parameter order. invalidateAll sets the flag and requests a rebind,
 * executeBindings resets it to 0, and hasPendingBindings tests it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.R;

public class IntroFragmentBinding extends IntroFragmentBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These numbers are array slots; changing one requires the matching cast in the private
        // constructor to change too.
        sViewsWithIds.put(R.id.skip, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.headerText, 3);
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.fistIntroLayout, 5);
        sViewsWithIds.put(R.id.rules, 6);
        sViewsWithIds.put(R.id.recycleView, 7);
        sViewsWithIds.put(R.id.actionLayout, 8);
        sViewsWithIds.put(R.id.action, 9);
    }


    /**
     * −1 is nonzero, so hasPendingBindings is true until executeBindings first runs.
     */
    private long mDirtyFlags = -1;

    public IntroFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 10 slots cover the root plus the nine ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private IntroFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[9]
                , (FrameLayout) bindings[8]
                , (RelativeLayout) bindings[2]
                , (View) bindings[4]
                , (RelativeLayout) bindings[5]
                , (TextView) bindings[3]
                , (RelativeLayout) bindings[0]
                , (RecyclerView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[1]
                );
        // The root's tag is cleared, and setRootTag then associates this binding with the root
        // view.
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
        // Accepts every id and returns true, but stores nothing.
        return isSuccess;
    }
}

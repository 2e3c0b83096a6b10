/*
 * Data binding for a privacy bottom-sheet layout that declares no variables, so it only maps views
 * and keeps a dirty flag. mapBindings fills fourteen slots: slot 0 is the root and slots 1 to 13
 * follow sViewsWithIds. The private constructor passes thirteen of them to the base class in its
 * parameter order. It keeps the root LinearLayout in its own field. invalidateAll sets the flag
 * and requests a rebind, and executeBindings clears it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

public class PrivacySheetBinding extends PrivacySheetBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each value is the view's slot in the bindings array; the casts in the constructor depend
        // on these exact numbers.
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.message_relative_layout, 2);
        sViewsWithIds.put(R.id.back_button_bottom_sheet, 3);
        sViewsWithIds.put(R.id.actionBarName, 4);
        sViewsWithIds.put(R.id.public_parent, 5);
        sViewsWithIds.put(R.id.public_checkbox, 6);
        sViewsWithIds.put(R.id.iv, 7);
        sViewsWithIds.put(R.id.friends_parent, 8);
        sViewsWithIds.put(R.id.requestCheckBox, 9);
        sViewsWithIds.put(R.id.iv2, 10);
        sViewsWithIds.put(R.id.only_me_parent, 11);
        sViewsWithIds.put(R.id.privateCheckBox, 12);
        sViewsWithIds.put(R.id.iv3, 13);
    }


    /**
     * −1 counts as dirty, so the binding reports pending work until executeBindings runs.
     */
    private long mDirtyFlags = -1;
    /**
     * Holds slot 0; the base-class call does not receive the root, so this class stores it itself.
     */
    private final LinearLayout rootLayout;

    public PrivacySheetBinding(DataBindingComponent bindingComponent, View root) {
        // 14 is the slot count: the root plus the thirteen ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PrivacySheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (Toolbar) bindings[1]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[8]
                , (ImageView) bindings[7]
                , (ImageView) bindings[10]
                , (ImageView) bindings[13]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[11]
                , (CheckBox) bindings[12]
                , (CheckBox) bindings[6]
                , (RelativeLayout) bindings[5]
                , (CheckBox) bindings[9]
                );
        // The root view is cast to LinearLayout, so the layout's top element must be one.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll runs last, after every view is assigned, so the first requested rebind
        // sees a fully built binding.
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
        // Returns true for any id, even though there is nothing to set.
        return isSuccess;
    }
}

/*
 * Data-binding class for the search screen that hands its views to the base class and binds no
 * variables. mapBindings fills a 13-slot array from the id table, with slot 0 being the root
 * RelativeLayout. The constructor casts each slot and passes them up in the base constructor's
 * parameter order. executeBindings only clears the dirty flag and never touches a view.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrovex.app.R;

public class SearchBinding extends BaseSearchBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids take slots 1 to 12, so the size 13 given to mapBindings exceeds the highest slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.back_btn, 2);
        sViewsWithIds.put(R.id.search_edit_text, 3);
        sViewsWithIds.put(R.id.clear_search_button, 4);
        sViewsWithIds.put(R.id.swipeLayout, 5);
        sViewsWithIds.put(R.id.search_user_recyclerView, 6);
        sViewsWithIds.put(R.id.searchLayout, 7);
        sViewsWithIds.put(R.id.searchText, 8);
        sViewsWithIds.put(R.id.recent_searched_layout, 9);
        sViewsWithIds.put(R.id.tv, 10);
        sViewsWithIds.put(R.id.recent_searched_user, 11);
        sViewsWithIds.put(R.id.adContainer, 12);
    }
    private final RelativeLayout mboundView0;
    /**
     * -1 makes hasPendingBindings report true until the first pass.
     */
    private long mDirtyFlags = -1L;

    public SearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor's parameters: slot 12 first, slot 1 second, and so
        // on. Adding a view means editing both the id table and this list.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[12]
            , (Toolbar) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[11]
            , (EditText) bindings[3]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (RecyclerView) bindings[6]
            , (SwipeRefreshLayout) bindings[5]
            , (TextView) bindings[10]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Requests the first pass, which only clears the flag.
        this.invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            // Only zero versus nonzero is tested, so 1 is enough.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is reported as set, though nothing is stored.
        return true;
    }
}

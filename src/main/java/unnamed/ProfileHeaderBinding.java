/*
 * Data binding for a profile header with a RelativeLayout root and eleven ID'd views such as
 * images, progress bars and text; it binds no variables, so a rebind only clears a dirty flag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;
import com.vanniktech.emoji.EmojiTextView;

public class ProfileHeaderBinding extends BaseProfileHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each ID maps to a slot from 1 to 11 of the bindings array, and slot 0 holds the tagged
        // root, hence the 12 passed to mapBindings.
        sViewsWithIds.put(R.id.backgroundImage, 1);
        sViewsWithIds.put(R.id.userImageLayout, 2);
        sViewsWithIds.put(R.id.userImage, 3);
        sViewsWithIds.put(R.id.header_profile_progress, 4);
        sViewsWithIds.put(R.id.progressCover, 5);
        sViewsWithIds.put(R.id.groupName, 6);
        sViewsWithIds.put(R.id.group_members, 7);
        sViewsWithIds.put(R.id.menu, 8);
        sViewsWithIds.put(R.id.requests, 9);
        sViewsWithIds.put(R.id.requestText, 10);
        sViewsWithIds.put(R.id.muted, 11);
    }
    /**
     * Starts with all bits set, so the binding reports pending work until executeBindings runs
     * once.
     */
    private long mDirtyFlags = -1L;

    public ProfileHeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ProfileHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[7]
            , (EmojiTextView) bindings[6]
            , (ProgressBar) bindings[4]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[8]
            , (ImageView) bindings[11]
            , (ProgressBar) bindings[5]
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[9]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[2]
            );
        // Clears mainHeader's tag once mapBindings has read it.
        this.mainHeader.setTag(null);
        setRootTag(root);
        invalidateAll();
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
        // Any variable id is accepted and ignored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty and schedules a rebind, which executeBindings answers by
            // clearing the flag.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}

/*
 * Data-binding class that maps the group profile layout's views into its base class and binds no
 * variables. mapBindings fills a 15-slot array from the id table. The constructor casts each slot
 * to its view type and hands it up. The dirty flag only records whether a rebind was requested,
 * and executeBindings clears it without touching any view.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;
import com.vanniktech.emoji.EmojiTextView;

public class GroupProfileBinding extends BaseGroupProfileBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id gets a fixed slot from 1 to 14. Slot 0 is the root LinearLayout, so the array passed
     * to mapBindings holds 15 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mainLayout, 1);
        sViewsWithIds.put(R.id.backgroundImage, 2);
        sViewsWithIds.put(R.id.userImageLayout, 3);
        sViewsWithIds.put(R.id.userImage, 4);
        sViewsWithIds.put(R.id.header_profile_progress, 5);
        sViewsWithIds.put(R.id.progressCover, 6);
        sViewsWithIds.put(R.id.groupName, 7);
        sViewsWithIds.put(R.id.group_members, 8);
        sViewsWithIds.put(R.id.comment_disable_layout, 9);
        sViewsWithIds.put(R.id.comment_disable_image, 10);
        sViewsWithIds.put(R.id.comment_disable_text, 11);
        sViewsWithIds.put(R.id.extraText, 12);
        sViewsWithIds.put(R.id.join, 13);
        sViewsWithIds.put(R.id.close, 14);
    }
    private final LinearLayout mboundView0;
    /**
     * -1 sets every bit, so hasPendingBindings stays true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public GroupProfileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private GroupProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: slot 2 goes
        // first and slot 14 second. Adding a view therefore means editing both the id table and
        // this list.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (Button) bindings[14]
            , (ImageView) bindings[10]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[8]
            , (EmojiTextView) bindings[7]
            , (ProgressBar) bindings[5]
            , (Button) bindings[13]
            , (RelativeLayout) bindings[1]
            , (ProgressBar) bindings[6]
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // There are no expressions to evaluate, so a pass just clears the flag.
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
            // Any nonzero value works here, because flags are only ever tested for zero versus
            // nonzero.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing anything, so callers see each variable as
        // accepted.
        return true;
    }
}

/*
 * Data binding for an image-editor layout that declares no variables, so it only maps views and
 * tracks a dirty flag. The public constructor has mapBindings fill a ten-slot array: slot 0 is the
 * root and slots 1 to 9 follow sViewsWithIds. The private constructor then passes those views to
 * the base class in its own parameter order. invalidateAll sets the flag and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;
import com.vanniktech.emoji.EmojiEditText;

import uk.co.senab.photoview.PhotoView;

public class ImageEditorBinding extends ImageEditorBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each number is a slot in the bindings array; the casts in the private constructor must
        // read the same slots.
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.backButton, 3);
        sViewsWithIds.put(R.id.crop, 4);
        sViewsWithIds.put(R.id.senderContainer, 5);
        sViewsWithIds.put(R.id.emoji_btn, 6);
        sViewsWithIds.put(R.id.emojicon_edit_text, 7);
        sViewsWithIds.put(R.id.submit_btn, 8);
        sViewsWithIds.put(R.id.actionImage, 9);
    }


    /**
     * Starting at −1 makes the binding report pending work before its first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ImageEditorBinding(DataBindingComponent bindingComponent, View root) {
        // 10 is the array size: the root plus the nine ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ImageEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[9]
                , (ImageView) bindings[3]
                , (ImageView) bindings[4]
                , (ImageView) bindings[6]
                , (EmojiEditText) bindings[7]
                , (PhotoView) bindings[1]
                , (RelativeLayout) bindings[0]
                , (LinearLayout) bindings[5]
                , (FrameLayout) bindings[8]
                , (Toolbar) bindings[2]
                );
        // The root view's tag is cleared before setRootTag attaches this binding to root.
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
        // Returns true for any id, although no value is stored.
        return isSuccess;
    }
}

/*
 * Keeps the three views of the video preview and tracks one dirty flag, so data binding's rebind
 * cycle runs once after construction. The constructor marks the binding dirty and requests a
 * rebind, executeBindings clears the flag, and hasPendingBindings reports the flag in between.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of layout_video_preview; views are looked up by id from the inflated root. */
public class LayoutVideoPreviewBinding extends ViewDataBinding {

    public final View editButton;
    public final ImageView previewImage;
    public final ProgressBar progress;

    /**
     * Holds -1 only until the constructor's invalidateAll sets it to 1; 0 means clean.
     */
    private long mDirtyFlags = -1;

    public LayoutVideoPreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        editButton = root.findViewById(R.id.editButton);
        previewImage = root.findViewById(R.id.previewImage);
        progress = root.findViewById(R.id.progress);
        setRootTag(root);
        // Marks the new binding dirty and schedules a rebind: right after bind(view),
        // hasPendingBindings returns true, and once the pending bindings execute it returns false.
        invalidateAll();
    }

    @NonNull
    public static LayoutVideoPreviewBinding bind(@NonNull View view) {
        return new LayoutVideoPreviewBinding(null, view);
    }

    @Override
    protected void executeBindings() {
        // The flag is read and written under the binding's own lock, so an invalidateAll from
        // another thread cannot interleave with this reset.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

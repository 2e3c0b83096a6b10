/*
 * Binds the single-image post cell, holding its image and load indicator, and tracks in one flag
 * field whether a rebind is still due.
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

/** Binding of create_one_image_post; views are looked up by id from the inflated root. */
public class CreateOneImagePostBinding extends ViewDataBinding {

    public final ImageView image1;
    public final ProgressBar imageLaodIndicator;

    /**
     * Starts at -1, with every bit set; the constructor moves it to 1 and executeBindings clears
     * it to 0, so hasPendingBindings is true from construction until the first scheduled rebind
     * has run.
     */
    private long mDirtyFlags = -1;

    public CreateOneImagePostBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        image1 = root.findViewById(R.id.image1);
        imageLaodIndicator = root.findViewById(R.id.imageLaodIndicator);
        // Stores this binding on the root view before invalidateAll schedules the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static CreateOneImagePostBinding bind(@NonNull View view) {
        return new CreateOneImagePostBinding(null, view);
    }

    @Override
    protected void executeBindings() {
        // Reads and writes of the flag share this object's lock, because invalidateAll,
        // hasPendingBindings and the scheduled executeBindings can run at different times.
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

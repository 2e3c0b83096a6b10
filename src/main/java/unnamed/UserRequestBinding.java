/*
 * Data-binding class for a user request row with one variable, user. setVariable sends id 3 to
 * setUser, which stores the model, marks bit 0x1 dirty, fires the property change and requests a
 * rebind. executeBindings takes and clears the flags under the lock, then passes the user's name
 * and image URL to ImageLoader. invalidateAll sets bit 0x2 so a full pass runs even before any
 * user is set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.UserModel;

public class UserRequestBinding extends UserRequestBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.userImage, 3);
        sViewsWithIds.put(R.id.header_profile_progress, 4);
        sViewsWithIds.put(R.id.selected, 5);
        sViewsWithIds.put(R.id.reject, 6);
        sViewsWithIds.put(R.id.accept, 7);
    }

    /**
     * Starts at -1, so every dirty bit is set until the first pass.
     */
    private long mDirtyFlags = -1L;

    public UserRequestBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // Eight slots: 3–7 come from the id list, while slots 0–2 are absent from it and are
        // filled by mapBindings from view tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Any other id returns false, telling the caller this layout has no such variable.
        boolean variableSet = true;
        // 3 is the binding id of the user variable
        if (3 == variableId) {
            setUser((com.norrovex.app.model.UserModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUser(@Nullable final UserModel user) {
        // The field is assigned before the flag is set, so the pass that the flag triggers reads
        // the new model.
        this.user = user;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setUser arriving during this
            // pass sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final UserModel user = this.user;

        String userUserImage = null;
        String userUserName = null;

        // The mask 0x3 covers both the user bit 0x1 and the invalidateAll bit 0x2. With a null
        // user, both strings stay null and are still passed to ImageLoader below.
        if ((dirtyFlags & 0x3L) != 0) {
                if (user != null) {
                    userUserImage = user.getImage();
                    userUserName = user.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageLoader.setPlainText(this.nameText, userUserName);
            // The image URL is passed to loadGreyCircleImage together with rootLayout.
            ImageLoader.loadGreyCircleImage(this.rootLayout, userUserImage);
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
            // Assigns rather than ORs, but the 0x3 mask in executeBindings still runs the full
            // pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private UserRequestBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // The order follows the superclass parameters: slot 7 (accept) first, down to slot 3
        // (userImage) last.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[7]
                , (com.vanniktech.emoji.EmojiTextView) bindings[2]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.ProgressBar) bindings[4]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[3]
        );
        // Clears the tags on the three views that mapBindings found by tag, before setRootTag ties
        // the root to this binding and invalidateAll schedules the first pass.
        this.nameText.setTag(null);
        this.avatarImage.setTag(null);
        this.selectedImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}

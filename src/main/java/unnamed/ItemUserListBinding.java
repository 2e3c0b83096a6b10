/*
 * Binds one friend row of a pick list: setVariable with id 3 stores a FollowModel and requests a
 * rebind, and executeBindings, run later by data binding, takes the model under the lock and
 * writes the name and picture. The dirty flag and the model, both guarded by synchronized(this),
 * are the state the setter and the binding pass share.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.FollowModel;

/**
 * Binding of item_user_list: one friend (variable 3, a FollowModel) in a pick list.
 */
public class ItemUserListBinding extends ViewDataBinding {
    /** The row; coloured when selected. */
    public final RelativeLayout itemLayout;
    public final RelativeLayout imageLayout;
    public final TextView name;
    /** Check shown when selected. */
    public final ImageView selected;

    /** The bound row, set through variable 3. */
    private FollowModel model;
    /**
     * A rebind is pending while this is non-zero; setVariable ORs in 1 and executeBindings resets
     * it to 0.
     */
    private long dirtyFlags = -1L;

    public ItemUserListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root is the row itself, so the layout's top view has to be a RelativeLayout.
        itemLayout = (RelativeLayout) root;
        imageLayout = root.findViewById(R.id.imageLayout);
        name = root.findViewById(R.id.name);
        selected = root.findViewById(R.id.selected);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        FollowModel bound;
        synchronized (this) {
            dirtyFlags = 0L;
            // The model is copied to a local inside the lock, so this pass uses one consistent
            // value even if setVariable runs meanwhile.
            bound = model;
        }
        if (bound != null) {
            // The name goes through ImageLoader.setPlainText rather than a direct setText.
            ImageLoader.setPlainText(name, bound.getName());
            ImageLoader.loadGreyCircleImage(imageLayout, bound.getImage());
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (variableId != 3) {
            return false;
        }
        synchronized (this) {
            // A null value is accepted and clears the model; the next pass then skips writing, so
            // the views keep their last content.
            model = (FollowModel) value;
            dirtyFlags |= 1L;
        }
        requestRebind();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

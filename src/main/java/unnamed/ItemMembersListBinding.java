/*
 * Binds one member row with the data binding cycle: setVariable stores the model and marks the
 * binding dirty, requestRebind schedules executeBindings, and executeBindings clears the flag and
 * copies the name and picture into the views. dirtyFlags and the model, guarded by
 * synchronized(this), are the state shared between the setter and the binding pass.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.MembersModel;

/**
 * Binding of item_members_list: one group member (variable 3, a MembersModel).
 */
public class ItemMembersListBinding extends ViewDataBinding {
    public final RelativeLayout rowLayout;
    public final RelativeLayout imageLayout;
    public final TextView name;
    /** Admin badge. */
    public final TextView admin;

    /** The bound row, set through variable 3. */
    private MembersModel model;
    /**
     * Non-zero means a rebind is pending; it starts at -1 and the constructor's invalidateAll sets
     * it to 1.
     */
    private long dirtyFlags = -1L;

    public ItemMembersListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root itself is the row, so the layout's top view must be a RelativeLayout or this
        // cast throws.
        rowLayout = (RelativeLayout) root;
        imageLayout = root.findViewById(R.id.imageLayout);
        name = root.findViewById(R.id.name);
        admin = root.findViewById(R.id.admin);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        MembersModel bound;
        // Flag and model are read together under the lock, so a concurrent setVariable either
        // lands before this snapshot or marks the binding dirty again.
        synchronized (this) {
            dirtyFlags = 0L;
            bound = model;
        }
        if (bound != null) {
            name.setText(bound.getName());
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
        // Any other id is refused; the value is cast without a type check, so a non-MembersModel
        // passed under id 3 throws ClassCastException.
        if (variableId != 3) {
            return false;
        }
        synchronized (this) {
            model = (MembersModel) value;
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

/*
 * Wraps the add-members dialog layout: the constructor finds the close and add buttons, the list,
 * its progress bar and its empty text by id, and bind recovers or creates the binding for an
 * already inflated view. With no variables or observables, the data-binding overrides are inert.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.norrovex.app.R;

/**
 * Binding of add_members_dialog (friends the admin can add to a group).
 */
public class AddMembersDialogBinding extends ViewDataBinding {
    public final RelativeLayout dialogRoot;
    public final ImageView closeButton;
    public final TextView addButton;
    public final RelativeLayout container;
    public final RecyclerView recyclerView;
    public final ProgressBar progress;
    public final TextView emptyText;

    public AddMembersDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root itself is taken as dialogRoot, so the layout's top view must be a
        // RelativeLayout or this cast throws ClassCastException.
        dialogRoot = (RelativeLayout) root;
        closeButton = root.findViewById(R.id.closeButton);
        addButton = root.findViewById(R.id.addButton);
        container = root.findViewById(R.id.container);
        recyclerView = root.findViewById(R.id.recyclerView);
        progress = root.findViewById(R.id.progress);
        emptyText = root.findViewById(R.id.emptyText);
        // Tagging the root lets DataBindingUtil.getBinding or bind find this instance from the
        // view later.
        setRootTag(root);
    }

    public static AddMembersDialogBinding bind(View view) {
        // DataBindingUtil.bind returns the binding already tagged on the view, or else asks the
        // registered mapper to build one; the cast assumes the mapper builds this class.
        return (AddMembersDialogBinding) androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Holds the join-request sheet's close button, content area, divider and list, found by id in the
 * constructor. The rebinding hooks do nothing and setVariable accepts no variable, so these fields
 * are all the binding offers.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.norrovex.app.R;

/**
 * Views of dialog_requests, the sheet listing join requests.
 */
public class DialogRequestsBinding extends ViewDataBinding {
    public final ImageView closeButton;
    public final LinearLayout contentLayout;
    public final View divider;
    public final RecyclerView recycleView;

    public DialogRequestsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById is generic, so each assignment compiles for the field's type but throws
        // ClassCastException at runtime if the layout uses another widget class for that id.
        closeButton = root.findViewById(R.id.closeButton);
        contentLayout = root.findViewById(R.id.contentLayout);
        divider = root.findViewById(R.id.divider);
        recycleView = root.findViewById(R.id.recycleView);
        setRootTag(root);
    }

    public static DialogRequestsBinding bind(View view) {
        // Constructs the binding directly, with a null component, without using the mapper.
        return new DialogRequestsBinding(null, view);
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
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

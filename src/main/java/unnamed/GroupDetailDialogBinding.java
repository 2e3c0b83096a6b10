/*
 * Holds the group detail dialog's cover image, group image area and two buttons, found by id in
 * the constructor. The hooks are all no-ops, so the binding only offers these views and accepts no
 * variable.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;

/**
 * Binding of group_detail_dialog (group cover with buttons to info or chat).
 */
public class GroupDetailDialogBinding extends ViewDataBinding {
    public final ImageView groupCoverImage;
    /** Group image and its spinner. */
    public final RelativeLayout userImageLayout;
    public final Button groupInfoButton;
    public final Button groupChatButton;

    public GroupDetailDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        groupCoverImage = root.findViewById(R.id.groupCoverImage);
        userImageLayout = root.findViewById(R.id.userImageLayout);
        groupInfoButton = root.findViewById(R.id.groupInfoButton);
        groupChatButton = root.findViewById(R.id.groupChatButton);
        // Tagging the root lets DataBindingUtil return this same binding when the view's binding
        // is requested later.
        setRootTag(root);
    }

    public static GroupDetailDialogBinding bind(View view) {
        // DataBindingUtil.bind reads the layout from the view's tag and asks the mapper for the
        // binding; the cast throws ClassCastException if the result is not this class.
        return (GroupDetailDialogBinding) androidx.databinding.DataBindingUtil.bind(view);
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

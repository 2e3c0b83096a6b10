/*
 * Completes GroupChatBinding into a concrete class for activity_group_chat by overriding each
 * data-binding hook as a no-op, so no variable is accepted, nothing is pending and no field change
 * is handled.
 */
package unnamed;

import android.view.View;
import androidx.databinding.DataBindingComponent;

/**
 * Binding made for activity_group_chat; its views are found in GroupChatBinding.
 */
public class ActivityGroupChatBinding extends GroupChatBinding {

    public ActivityGroupChatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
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
        // Returning false tells the caller that this variable id was not consumed.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

package unnamed;

import android.view.View;

/** Binding of group_info_dialog for the mapper; no view of it is read through the binding. */
public class GroupInfoDialogBinding extends SimpleViewBinding {
    public GroupInfoDialogBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

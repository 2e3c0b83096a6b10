package unnamed;

import android.view.View;

/** Binding of change_name_dialog for the mapper; no view of it is read through the binding. */
public class ChangeNameDialogBinding extends SimpleViewBinding {
    public ChangeNameDialogBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

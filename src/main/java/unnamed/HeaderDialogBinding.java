package unnamed;

import android.view.View;

/** Binding of ranks_dialog for the mapper; no view of it is read through the binding. */
public class HeaderDialogBinding extends SimpleViewBinding {
    public HeaderDialogBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

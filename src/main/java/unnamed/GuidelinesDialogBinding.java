package unnamed;

import android.view.View;

/** Binding of guidelines_dialog for the mapper; no view of it is read through the binding. */
public class GuidelinesDialogBinding extends SimpleViewBinding {
    public GuidelinesDialogBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

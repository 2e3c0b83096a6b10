package unnamed;

import android.view.View;

/** Binding of enter_email_layout for the mapper; no view of it is read through the binding. */
public class EnterEmailLayoutBinding extends SimpleViewBinding {
    public EnterEmailLayoutBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package unnamed;

import android.view.View;

/** Binding of layout_container for the mapper; no view of it is read through the binding. */
public class LayoutContainerBinding extends SimpleViewBinding {
    public LayoutContainerBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package unnamed;

import android.view.View;

/** Binding of layout_retry for the mapper; no view of it is read through the binding. */
public class LayoutRetryBinding extends SimpleViewBinding {
    public LayoutRetryBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package unnamed;

import android.view.View;

/** Binding of layout_native_add_item for the mapper; no view of it is read through the binding. */
public class LayoutNativeAddItemBinding extends SimpleViewBinding {
    public LayoutNativeAddItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

package unnamed;

import android.view.View;

/** Binding of fragment_more for the mapper; no view of it is read through the binding. */
public class FragmentMoreBinding extends SimpleViewBinding {
    public FragmentMoreBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

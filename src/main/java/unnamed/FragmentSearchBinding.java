package unnamed;

import android.view.View;

/** Binding of fragment_search for the mapper; no view of it is read through the binding. */
public class FragmentSearchBinding extends SimpleViewBinding {
    public FragmentSearchBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

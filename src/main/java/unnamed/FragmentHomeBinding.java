package unnamed;

import android.view.View;

/** Binding of fragment_home for the mapper; no view of it is read through the binding. */
public class FragmentHomeBinding extends SimpleViewBinding {
    public FragmentHomeBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

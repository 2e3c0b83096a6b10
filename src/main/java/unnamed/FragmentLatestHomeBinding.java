package unnamed;

import android.view.View;

/** Binding of fragment_latest_home for the mapper; no view of it is read through the binding. */
public class FragmentLatestHomeBinding extends SimpleViewBinding {
    public FragmentLatestHomeBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

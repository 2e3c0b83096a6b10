package unnamed;

import android.view.View;

/** Binding of activity_intro_slider for the mapper; no view of it is read through the binding. */
public class ActivityIntroSliderBinding extends SimpleViewBinding {
    public ActivityIntroSliderBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

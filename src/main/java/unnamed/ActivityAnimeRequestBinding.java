package unnamed;

import android.view.View;

/** Binding of activity_anime_request for the mapper; no view of it is read through the binding. */
public class ActivityAnimeRequestBinding extends SimpleViewBinding {
    public ActivityAnimeRequestBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

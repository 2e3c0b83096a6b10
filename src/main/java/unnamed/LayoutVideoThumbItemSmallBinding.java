package unnamed;

import android.view.View;

/** Binding of layout_video_thumb_item_small for the mapper; no view of it is read through the binding. */
public class LayoutVideoThumbItemSmallBinding extends SimpleViewBinding {
    public LayoutVideoThumbItemSmallBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

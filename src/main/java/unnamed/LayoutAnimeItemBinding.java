package unnamed;

import android.view.View;

/** Binding of layout_anime_item for the mapper; no view of it is read through the binding. */
public class LayoutAnimeItemBinding extends SimpleViewBinding {
    public LayoutAnimeItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

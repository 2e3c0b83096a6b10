package unnamed;

import android.view.View;

/** Binding of layout_genre_item for the mapper; no view of it is read through the binding. */
public class LayoutGenreItemBinding extends SimpleViewBinding {
    public LayoutGenreItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

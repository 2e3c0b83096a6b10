package unnamed;

import android.view.View;

/** Binding of news_home_item for the mapper; no view of it is read through the binding. */
public class NewsHomeItemBinding extends SimpleViewBinding {
    public NewsHomeItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

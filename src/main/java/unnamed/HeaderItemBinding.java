package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of layout_header_item: views found by id in the inflated layout. */
public abstract class HeaderItemBinding extends ViewDataBinding {
    public final android.widget.TextView headerText;

    protected HeaderItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        headerText = (android.widget.TextView) root.findViewById(R.id.headerText);
    }
}

package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of layout_fb_native_container: views found by id in the inflated layout. */
public abstract class FbNativeContainerBinding extends ViewDataBinding {
    public final android.widget.FrameLayout container;

    protected FbNativeContainerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        container = (android.widget.FrameLayout) root.findViewById(R.id.container);
    }
}

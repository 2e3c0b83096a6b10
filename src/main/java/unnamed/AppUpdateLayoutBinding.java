/*
 * Builds nested header and footer bindings from the included header and footer views, and leaves
 * each one null when its view is absent.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of app_update_layout: views found by id in the inflated layout. */
public abstract class AppUpdateLayoutBinding extends ViewDataBinding {
    public final PostHeaderBinding header;
    public final PostFooterBinding footer;

    protected AppUpdateLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        View headerView = root.findViewById(R.id.header);
        // The field is typed PostHeaderBinding but filled with a HeaderLayoutBinding, so only
        // PostHeaderBinding members are reachable through it.
        header = headerView == null ? null : new HeaderLayoutBinding(bindingComponent, headerView);
        View footerView = root.findViewById(R.id.footer);
        footer = footerView == null ? null : new PostFooterBindingImpl(bindingComponent, footerView);
    }
}

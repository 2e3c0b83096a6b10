package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding the mapper makes for layout_group_privacey; PrivacySheetBinding does the work.
 */
public class LayoutGroupPrivacyBinding extends PrivacySheetBinding {

    public LayoutGroupPrivacyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}

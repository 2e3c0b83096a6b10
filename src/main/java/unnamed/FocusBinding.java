package unnamed;

import android.view.View;

/**
 * A binding with an input field that takes focus once an animation ends.
 */
public abstract class FocusBinding extends SimpleViewBinding {
    public final View inputField;

    protected FocusBinding(Object bindingComponent, View root, View inputField) {
        super(bindingComponent, root);
        this.inputField = inputField;
    }
}

/*
 * Binds one tab of a tab row. The constructor finds the title view, and setVariable fills it from
 * a MenuModel, showing its title and choosing the selected or normal background shape. Every other
 * hook is inert, so there is never pending work.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of menu_item: views found by id in the inflated layout. */
public class MenuItemBinding extends ViewDataBinding {
    public final android.widget.TextView title;

    public MenuItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        title = (android.widget.TextView) root.findViewById(R.id.title);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The wall's tab row binds a MenuModel: its title, and the selected tab highlighted.
        if (value instanceof com.norrovex.app.model.MenuModel) {
            com.norrovex.app.model.MenuModel model = (com.norrovex.app.model.MenuModel) value;
            title.setText(model.getTitle());
            // A model whose getSelected() is true gets menu_item_selected_shape, and false gets
            // menu_item_shape; the variable id is not checked, so any id carrying a MenuModel
            // binds.
            title.setBackgroundResource(model.getSelected() ? R.drawable.menu_item_selected_shape : R.drawable.menu_item_shape);
            return true;
        }
        // Anything that is not a MenuModel, null included, is refused.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}

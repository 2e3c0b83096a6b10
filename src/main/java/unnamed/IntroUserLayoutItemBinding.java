/*
 * Shows one member in an intro list row: the views are found once in the constructor, and
 * onVariable fills the name and the grey circular picture from a MembersModel.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.MembersModel;

/**
 * Binding of intro_user_layout_item: a member's picture and name; variable 3 is the member.
 */
public class IntroUserLayoutItemBinding extends SimpleViewBinding {
    public final View selectionBackground;
    public final RelativeLayout userImageLayout;
    public final TextView nameText;

    public IntroUserLayoutItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        selectionBackground = find(root, R.id.selectionBackground);
        userImageLayout = find(root, R.id.userImageLayout);
        nameText = find(root, R.id.nameText);
    }

    @Override
    protected boolean onVariable(int variableId, Object value) {
        // Only the value's type decides, not variableId; null or any other type returns false and
        // changes nothing.
        if (!(value instanceof MembersModel)) return false;
        MembersModel model = (MembersModel) value;
        // The stored name is run through AppHelper's unescapeJavaString before it is shown,
        // whereas the group row sets its name unchanged.
        nameText.setText(AppHelper.INSTANCE.unescapeJavaString(model.getName()));
        ImageLoader.loadGreyCircleImage(userImageLayout, model.getImage());
        return true;
    }
}

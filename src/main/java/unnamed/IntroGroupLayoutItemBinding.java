/*
 * Shows one group in an intro list row: the constructor finds the row's views, and onVariable,
 * when given a GroupListModel, writes its name and loads its picture into the image layout.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.GroupListModel;

/**
 * Binding of intro_group_layout_item: a group's picture and name; variable 3 is the group.
 */
public class IntroGroupLayoutItemBinding extends SimpleViewBinding {
    public final View itemContainer;
    public final RelativeLayout groupImageLayout;
    public final TextView nameText;

    public IntroGroupLayoutItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        itemContainer = find(root, R.id.itemContainer);
        groupImageLayout = find(root, R.id.groupImageLayout);
        nameText = find(root, R.id.nameText);
    }

    @Override
    protected boolean onVariable(int variableId, Object value) {
        // variableId is not compared; any value that is not a GroupListModel, null included, is
        // refused with false and leaves the row as it was.
        if (!(value instanceof GroupListModel)) return false;
        GroupListModel model = (GroupListModel) value;
        nameText.setText(model.getGroupName());
        ImageLoader.loadGreyCircleImage(groupImageLayout, model.getGroupImage());
        return true;
    }
}

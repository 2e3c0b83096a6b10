/*
 * Fills one drawer row, a name text and a round grey image, from a GroupListModel handed in as a
 * variable; the views are fetched once with find.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.GroupListModel;

/**
 * Binding of group_drawer_item, one group in the drawer; variable 3 is the group.
 */
public class GroupDrawerItemBinding extends SimpleViewBinding {
    public final RelativeLayout groupImageLayout;
    public final TextView groupName;

    public GroupDrawerItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        groupImageLayout = find(root, R.id.groupImageLayout);
        groupName = find(root, R.id.groupName);
    }

    @Override
    protected boolean onVariable(int variableId, Object value) {
        // variableId is not checked, so any id carrying a GroupListModel fills the row; any other
        // value, null included, returns false and leaves the views as they were.
        if (!(value instanceof GroupListModel)) return false;
        GroupListModel model = (GroupListModel) value;
        groupName.setText(model.getGroupName());
        ImageLoader.loadGreyCircleImage(groupImageLayout, model.getGroupImage());
        return true;
    }
}

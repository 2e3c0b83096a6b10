/*
 * Fetches the six card views once with find and exposes them as final fields. onVariable is the
 * only place in this binding that writes to them: it accepts a GroupListModel under any variable
 * id and fills three of them, leaving the other three to callers.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.GroupListModel;

/**
 * Views of group_item, one group in the group search results. The item model fills the name,
 * members and icon; the adapter sets the cover and privacy row.
 */
public class GroupItemBinding extends SimpleViewBinding {
    public final ImageView coverImage;
    public final RelativeLayout groupImageLayout;
    public final TextView groupName;
    public final TextView groupMembers;
    public final ImageView typeIcon;
    public final TextView commentDisableText;

    public GroupItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        coverImage = find(root, R.id.coverImage);
        groupImageLayout = find(root, R.id.groupImageLayout);
        groupName = find(root, R.id.groupName);
        groupMembers = find(root, R.id.groupMembers);
        typeIcon = find(root, R.id.typeIcon);
        commentDisableText = find(root, R.id.commentDisableText);
    }

    @Override
    protected boolean onVariable(int variableId, Object value) {
        // A value that is not a GroupListModel, null included, returns false and leaves the views
        // unchanged.
        if (!(value instanceof GroupListModel)) return false;
        GroupListModel model = (GroupListModel) value;
        groupName.setText(model.getGroupName());
        // The count is turned into text by string concatenation, so a count of 12 shows "12
        // members".
        groupMembers.setText(model.getMembersCount() + " members");
        ImageLoader.loadImageWithSpinner(groupImageLayout, model.getGroupImage());
        return true;
    }
}

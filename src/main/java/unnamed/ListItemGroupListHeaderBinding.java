package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovex.app.R;

/**
 * Views of list_item_group_list_header: the title, the create-group action and the list-type
 * toggle above the group list.
 */
public class ListItemGroupListHeaderBinding extends SimpleViewBinding {
    public final TextView headerTitle;
    public final View headerAction;
    public final ImageView listType;

    public ListItemGroupListHeaderBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        headerTitle = find(root, R.id.headerTitle);
        headerAction = find(root, R.id.headerAction);
        listType = find(root, R.id.listType);
    }
}

/*
 * Exposes the join-group dialog's views under names of its own. Each is fetched once with find
 * from an id whose name differs, for example closeButton from R.id.close and unavailableText from
 * R.id.extraText.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norrovex.app.R;

/**
 * Binding of dialog_group (the join-group dialog) under the home screen names of its views.
 */
public class GroupJoinBinding extends SimpleViewBinding {
    public final Button closeButton;
    public final ImageView coverImage;
    public final ProgressBar coverProgress;
    public final View detailsLayout;
    public final RelativeLayout groupImageLayout;
    public final TextView groupNameText;
    public final Button joinButton;
    public final TextView membersText;
    public final ImageView privacyIcon;
    public final TextView privacyText;
    public final TextView unavailableText;

    public GroupJoinBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        // If an id changes in the layout, only its lookup line here needs editing, because callers
        // use the field names.
        closeButton = find(root, R.id.close);
        coverImage = find(root, R.id.backgroundImage);
        coverProgress = find(root, R.id.progressCover);
        detailsLayout = find(root, R.id.mainLayout);
        groupImageLayout = find(root, R.id.userImageLayout);
        groupNameText = find(root, R.id.groupName);
        joinButton = find(root, R.id.join);
        membersText = find(root, R.id.group_members);
        privacyIcon = find(root, R.id.comment_disable_image);
        privacyText = find(root, R.id.comment_disable_text);
        unavailableText = find(root, R.id.extraText);
    }

    public static GroupJoinBinding bind(View view) {
        // Wraps an already inflated view directly, with no binding component and no mapper.
        return new GroupJoinBinding(null, view);
    }
}

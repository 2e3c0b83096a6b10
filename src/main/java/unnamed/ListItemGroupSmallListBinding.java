/*
 * Looks up the seven views of a group row once in the constructor, through the superclass's find
 * helper: image container, name, info and admin areas, extra image, last message and its relative
 * time. It exposes them for callers to fill.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.norrovex.app.R;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Views of list_item_group_small_list: a group row with its last message and time.
 */
public class ListItemGroupSmallListBinding extends SimpleViewBinding {
    public final RelativeLayout groupImageLayout;
    public final TextView groupName;
    /**
     * groupInfo and adminLayout are typed as plain View, so anything beyond View methods needs a
     * cast.
     */
    public final View groupInfo;
    public final View adminLayout;
    public final ImageView extraImage;
    public final EmojiTextView message;
    public final RelativeTimeTextView timeAgo;

    public ListItemGroupSmallListBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        groupImageLayout = find(root, R.id.groupImageLayout);
        groupName = find(root, R.id.groupName);
        groupInfo = find(root, R.id.groupInfo);
        adminLayout = find(root, R.id.adminLayout);
        extraImage = find(root, R.id.extraImage);
        message = find(root, R.id.message);
        timeAgo = find(root, R.id.timeAgo);
    }
}

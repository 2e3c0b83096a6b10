/*
 * Base binding for a group row: a subclass finds the views and passes them in, and the constructor
 * stores them under the names the adapter reads. It renames some of them and does not keep two of
 * them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

/**
 * Views of list_item_group_list (a group row in the big list) under the names GroupListAdapter
 * uses; ProfileHeaderBinding finds them. The whole row opens the chat, the menu icon the options.
 */
public abstract class BaseProfileHeaderBinding extends ViewDataBinding {
    public final ImageView coverImage;
    public final TextView groupMembers;
    public final EmojiTextView groupName;
    public final RelativeLayout mainHeader;
    public final RelativeLayout groupInfo;
    public final ImageView groupOptions;
    public final ImageView muted;
    public final ProgressBar progressCover;
    public final TextView requestText;
    public final RelativeLayout requests;
    public final RelativeLayout userImageLayout;

    /**
     * headerProfileProgress and userImage are accepted but not stored, so this binding has no
     * field for either view. The parameter names also differ from the field names, so a call site
     * is matched by position, not by name.
     */
    protected BaseProfileHeaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                       ImageView backgroundImage, TextView groupMembers,
                                       EmojiTextView groupName, ProgressBar headerProfileProgress,
                                       RelativeLayout mainHeader, ImageView menu, ImageView muted,
                                       ProgressBar progressCover, TextView requestText,
                                       RelativeLayout requests, ImageView userImage,
                                       RelativeLayout userImageLayout) {
        super(bindingComponent, root, localFieldCount);
        // backgroundImage is exposed as coverImage, and further down menu is exposed as
        // groupOptions.
        this.coverImage = backgroundImage;
        this.groupMembers = groupMembers;
        this.groupName = groupName;
        this.mainHeader = mainHeader;
        // groupInfo and mainHeader are the same view, so a listener or visibility set through one
        // applies to the other.
        this.groupInfo = mainHeader;
        this.groupOptions = menu;
        this.muted = muted;
        this.progressCover = progressCover;
        this.requestText = requestText;
        this.requests = requests;
        this.userImageLayout = userImageLayout;
    }

    /**
     * Returns false for every field id, so no change triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}

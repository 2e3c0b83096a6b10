/*
 * Carries the group creation screen's views as public final fields for the activity to use. It
 * does no lookup of its own: a subclass finds each view and passes it in, and the constructor
 * stores every argument unchanged in the field of the same name. The privacy sheet arrives as a
 * nested binding rather than as separate views. No binding hook is overridden, so a concrete
 * subclass has to supply them.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vanniktech.emoji.EmojiEditText;

/**
 * Views of activity_create_group under the names CreateGroupActivity uses; CreateGroupBinding
 * finds them.
 */
public abstract class CreateGroupBindingBase extends ViewDataBinding {
    public final TextView titleText;
    public final Toolbar appbar;
    public final ImageView backButton;
    /** The privacy sheet (layout_group_privacey). */
    public final LayoutGroupPrivacyBinding group;
    public final ImageView privacyIcon;
    public final LinearLayout commentDisableLayout;
    public final TextView privacyText;
    public final ImageView coverImage;
    public final RelativeLayout coverLayout;
    public final TextView createButton;
    public final TextView addFriendsText;
    public final TextView extraText;
    /** Starts the group image pick. */
    public final FrameLayout groupImageParent;
    public final EmojiEditText groupNameInput;
    public final ImageView groupImage;
    /** The root; the loader is shown in it. */
    public final RelativeLayout mainLayout;
    public final RelativeLayout messageRelativeLayout;
    public final LinearLayout nameLayout;
    public final TextView noFriendsText;
    /** The bottom sheet holding the privacy sheet. */
    public final RelativeLayout groupLayout;
    public final ProgressBar progressBar;
    public final RecyclerView friendsList;
    public final TextView uploadImageText;
    public final View divider;

    /**
     * Arguments are stored in the order given, and many share a type: seven are TextViews, and
     * four each are ImageViews and RelativeLayouts. Swapping two of the same type still compiles
     * but binds the wrong view, so the subclass call must follow this parameter list exactly.
     */
    protected CreateGroupBindingBase(Object bindingComponent, View root, int localFieldCount,
                                     TextView titleText, Toolbar appbar, ImageView backButton,
                                     LayoutGroupPrivacyBinding group, ImageView privacyIcon,
                                     LinearLayout commentDisableLayout, TextView privacyText,
                                     ImageView coverImage, RelativeLayout coverLayout,
                                     TextView createButton, TextView addFriendsText,
                                     TextView extraText, FrameLayout groupImageParent,
                                     EmojiEditText groupNameInput, ImageView groupImage,
                                     RelativeLayout mainLayout, RelativeLayout messageRelativeLayout,
                                     LinearLayout nameLayout, TextView noFriendsText,
                                     RelativeLayout groupLayout, ProgressBar progressBar,
                                     RecyclerView friendsList, TextView uploadImageText,
                                     View divider) {
        // localFieldCount goes to ViewDataBinding, which sizes its table of observed fields by it.
        super(bindingComponent, root, localFieldCount);
        // No null check is made, so a view the subclass could not find is stored as null here and
        // only fails when the activity touches it.
        this.titleText = titleText;
        this.appbar = appbar;
        this.backButton = backButton;
        // Kept as a binding, so the sheet's own views are reached through group's fields.
        this.group = group;
        this.privacyIcon = privacyIcon;
        this.commentDisableLayout = commentDisableLayout;
        this.privacyText = privacyText;
        this.coverImage = coverImage;
        this.coverLayout = coverLayout;
        this.createButton = createButton;
        this.addFriendsText = addFriendsText;
        this.extraText = extraText;
        this.groupImageParent = groupImageParent;
        this.groupNameInput = groupNameInput;
        this.groupImage = groupImage;
        this.mainLayout = mainLayout;
        this.messageRelativeLayout = messageRelativeLayout;
        this.nameLayout = nameLayout;
        this.noFriendsText = noFriendsText;
        this.groupLayout = groupLayout;
        this.progressBar = progressBar;
        this.friendsList = friendsList;
        this.uploadImageText = uploadImageText;
        this.divider = divider;
    }
}

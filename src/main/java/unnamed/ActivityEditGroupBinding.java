package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;


/**
 * Binding of activity_edit_group. Each field is named after its view's id.
 */
public class ActivityEditGroupBinding extends ViewDataBinding {
    /** Root. */
    public final CoordinatorLayout editRoot;
    /** Back button. */
    public final ImageView backButton;
    /** The privacy sheet. */
    public final LayoutGroupPrivacyBinding privacySheet;
    /** Privacy icon. */
    public final ImageView privacyIcon;
    /** Privacy text. */
    public final TextView privacyText;
    /** Cover layout (cover image and its spinner). */
    public final RelativeLayout coverLayout;
    /** Starts the cover pick. */
    public final TextView changeCoverText;
    /** Cover image. */
    public final ImageView coverImage;
    /** Description. */
    public final EditText description;
    /** Dividers. */
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public final View divider4;
    public final View divider5;
    /** Group name. */
    public final TextView groupName;
    /** Group image layout (image and spinner). */
    public final RelativeLayout groupImageLayout;
    /** Content below the sheet. */
    public final LinearLayout editContent;
    /** Loader container. */
    public final RelativeLayout loaderLayout;
    /** Privacy row; opens the sheet. */
    public final LinearLayout privacyLayout;
    /** Bottom sheet holding the privacy sheet. */
    public final RelativeLayout bottomSheet;
    /** Save button; visible once something changed. */
    public final TextView saveButton;
    /** Title, then the name, privacy, description and image labels. */
    public final TextView titleText;
    public final TextView nameLabel;
    public final TextView privacyLabel;
    public final TextView descriptionLabel;
    public final TextView groupImageLabel;
    /** Group image. */
    public final ImageView groupImage;
    /** Starts the group image pick. */
    public final TextView changeImageText;
    /** Name row; opens the name dialog. */
    public final LinearLayout nameLayout;

    public ActivityEditGroupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        editRoot = root.findViewById(R.id.editRoot);
        backButton = root.findViewById(R.id.backButton);
        privacySheet = new LayoutGroupPrivacyBinding(bindingComponent, root.findViewById(R.id.privacySheet));
        privacyIcon = root.findViewById(R.id.privacyIcon);
        privacyText = root.findViewById(R.id.privacyText);
        coverLayout = root.findViewById(R.id.coverLayout);
        changeCoverText = root.findViewById(R.id.changeCoverText);
        coverImage = root.findViewById(R.id.coverImage);
        description = root.findViewById(R.id.description);
        divider1 = root.findViewById(R.id.divider1);
        divider2 = root.findViewById(R.id.divider2);
        divider3 = root.findViewById(R.id.divider3);
        divider4 = root.findViewById(R.id.divider4);
        divider5 = root.findViewById(R.id.divider5);
        groupName = root.findViewById(R.id.groupName);
        groupImageLayout = root.findViewById(R.id.groupImageLayout);
        editContent = root.findViewById(R.id.editContent);
        loaderLayout = root.findViewById(R.id.loaderLayout);
        privacyLayout = root.findViewById(R.id.privacyLayout);
        bottomSheet = root.findViewById(R.id.bottomSheet);
        saveButton = root.findViewById(R.id.saveButton);
        titleText = root.findViewById(R.id.titleText);
        nameLabel = root.findViewById(R.id.nameLabel);
        privacyLabel = root.findViewById(R.id.privacyLabel);
        descriptionLabel = root.findViewById(R.id.descriptionLabel);
        groupImageLabel = root.findViewById(R.id.groupImageLabel);
        groupImage = root.findViewById(R.id.groupImage);
        changeImageText = root.findViewById(R.id.changeImageText);
        nameLayout = root.findViewById(R.id.nameLayout);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

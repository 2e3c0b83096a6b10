/*
 * Binds the profile edit screen by looking up, once in the constructor, its toolbar, cover and
 * profile image areas, name row, labelled sections with their dividers, and privacy row. The
 * fields are final and set in declaration order. The activity reads them directly, because the
 * binding declares no variables and observes nothing, so every overridden hook is empty or returns
 * false.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Views of layout/activity_profile_edit.xml, found by id. */
public class ActivityProfileEditBinding extends ViewDataBinding {
    public final RelativeLayout toolbar;
    public final ImageView back;
    public final TextView heading;
    public final RelativeLayout cover;
    public final ImageView coverPlaceholder;
    public final ProgressBar coverProgress;
    public final ImageView changeCover;
    public final RelativeLayout profileImage;
    public final ProgressBar progress;
    public final ImageView changeImage;
    public final TextView label1;
    public final TextView userName;
    public final ImageView editName;
    public final View divider1;
    public final TextView label2;
    public final View divider2;
    public final TextView label3;
    public final View divider3;
    public final TextView label4;
    public final View divider4;
    public final LinearLayout privacyLayout;
    public final TextView privacyType;
    public final LinearLayout mainLayout;

    public ActivityProfileEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed fields are registered, which is why onFieldChange never has anything to
        // handle.
        super(bindingComponent, root, 0);
        // A lookup yields null when the layout has no view with that id; the failure appears only
        // when the field is used later.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.back = root.findViewById(R.id.back);
        this.heading = root.findViewById(R.id.heading);
        this.cover = root.findViewById(R.id.cover);
        this.coverPlaceholder = root.findViewById(R.id.coverPlaceholder);
        this.coverProgress = root.findViewById(R.id.coverProgress);
        this.changeCover = root.findViewById(R.id.changeCover);
        this.profileImage = root.findViewById(R.id.profileImage);
        this.progress = root.findViewById(R.id.progress);
        this.changeImage = root.findViewById(R.id.changeImage);
        // label1 to label4 and divider1 to divider4 are each looked up under their own id, so the
        // numbers in the field names simply follow the ids.
        this.label1 = root.findViewById(R.id.label1);
        this.userName = root.findViewById(R.id.userName);
        this.editName = root.findViewById(R.id.editName);
        this.divider1 = root.findViewById(R.id.divider1);
        this.label2 = root.findViewById(R.id.label2);
        this.divider2 = root.findViewById(R.id.divider2);
        this.label3 = root.findViewById(R.id.label3);
        this.divider3 = root.findViewById(R.id.divider3);
        this.label4 = root.findViewById(R.id.label4);
        this.divider4 = root.findViewById(R.id.divider4);
        this.privacyLayout = root.findViewById(R.id.privacyLayout);
        this.privacyType = root.findViewById(R.id.privacyType);
        this.mainLayout = root.findViewById(R.id.mainLayout);
        // The root is tagged after all lookups, so retrieving this binding from the view never
        // sees unassigned fields.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    /**
     * Always false, because no variable or expression can go stale.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Accepts no variable id; a false result tells the caller the value was ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

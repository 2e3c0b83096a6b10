/*
 * Binding for the user detail screen. The constructor looks up six views by id and tags the root,
 * and bind builds a fresh instance directly rather than through the data binding mapper. No hook
 * binds data, so nothing here fills these views.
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

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** Views of layout/user_detail_fragment.xml, found by id. */
public class UserDetailFragmentBinding extends ViewDataBinding {
    public final RelativeLayout headerLayout;
    public final ImageView headerIcon;
    public final TextView titleText;
    public final ProgressBar progress;
    public final LinearLayout emptyLayout;
    public final RecyclerView recyclerView;

    public UserDetailFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each result is cast to the field's type: a missing id gives null, and a view of another
        // type throws ClassCastException.
        this.headerLayout = root.findViewById(R.id.headerLayout);
        this.headerIcon = root.findViewById(R.id.headerIcon);
        this.titleText = root.findViewById(R.id.titleText);
        this.progress = root.findViewById(R.id.progress);
        this.emptyLayout = root.findViewById(R.id.emptyLayout);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        // Tags the root last, after every field is set, so DataBindingUtil.getBinding on the root
        // returns this object.
        setRootTag(root);
    }

    public static UserDetailFragmentBinding bind(@NonNull View view) {
        // Each call makes a new binding with no component and re-tags the view, replacing any
        // binding tagged there before.
        return new UserDetailFragmentBinding(null, view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Binds three views of the blocked-users screen by id and declares no variables, so each
 * data-binding hook does nothing or answers false.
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

import android.widget.ProgressBar;
import android.widget.TextView;


/** Views of layout/activity_blocked_user.xml, found by id. */
public class ActivityBlockedUserBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final TextView emptyView;
    public final EmptyRecyclerView blockesUserRecyclerview;

    public ActivityBlockedUserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are tracked, which is why onFieldChange never reports a
        // change.
        super(bindingComponent, root, 0);
        // findViewById returns null when the layout lacks the id, so each field is present only if
        // the layout has that view.
        this.progressBar = root.findViewById(R.id.progressBar);
        this.emptyView = root.findViewById(R.id.emptyView);
        this.blockesUserRecyclerview = root.findViewById(R.id.blockesUserRecyclerview);
        setRootTag(root);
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

    /**
     * Returning false tells data binding that no variable with that id exists here.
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

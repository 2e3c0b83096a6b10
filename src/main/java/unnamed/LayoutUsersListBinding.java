/*
 * Holds the six views of the users list layout (title, close icon, progress bar, empty state with
 * its text, and the list), found by id once when the binding is built; callers drive them
 * directly. There are no variables or observed fields, so the binding never has pending work and
 * executeBindings changes nothing.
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
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** Views of layout/layout_users_list.xml, found by id. */
public class LayoutUsersListBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ImageView closeIcon;
    public final ProgressBar progressBar;
    public final LinearLayout emptyView;
    public final TextView emptyViewText;
    public final RecyclerView usersList;

    public LayoutUsersListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, so onFieldChange is never invoked with an id to handle.
        super(bindingComponent, root, 0);
        this.titleText = root.findViewById(R.id.titleText);
        this.closeIcon = root.findViewById(R.id.closeIcon);
        this.progressBar = root.findViewById(R.id.progressBar);
        this.emptyView = root.findViewById(R.id.emptyView);
        this.emptyViewText = root.findViewById(R.id.emptyViewText);
        // A missing id leaves its field null rather than failing here, so the null only shows up
        // at the caller's first use.
        this.usersList = root.findViewById(R.id.usersList);
        setRootTag(root);
    }

    /**
     * Wraps a view already inflated from layout_users_list; null means no binding component is
     * supplied.
     */
    public static LayoutUsersListBinding bind(@NonNull View view) {
        return new LayoutUsersListBinding(null, view);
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

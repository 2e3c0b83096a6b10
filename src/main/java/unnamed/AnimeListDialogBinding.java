/*
 * Exposes the anime list dialog's title, search field, search toggle, list and save button as
 * fields found by id at construction. bind wraps an inflated view directly, and the data-binding
 * callbacks are empty because no variables are declared.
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

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** Views of layout/anime_list_dialog.xml, found by id. */
public class AnimeListDialogBinding extends ViewDataBinding {
    public final TextView titleBar;
    public final EditText searchText;
    public final ImageView searchToggle;
    public final RecyclerView recyclerView;
    public final TextView saveChanges;

    public AnimeListDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.titleBar);
        this.searchText = root.findViewById(R.id.searchText);
        this.searchToggle = root.findViewById(R.id.searchToggle);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.saveChanges = root.findViewById(R.id.saveChanges);
        // setRootTag records this binding on the root, so a later DataBindingUtil.getBinding(root)
        // returns it.
        setRootTag(root);
    }

    public static AnimeListDialogBinding bind(@NonNull View view) {
        // Every call builds a new binding with no component and re-tags the view, which replaces
        // any binding tagged on it before.
        return new AnimeListDialogBinding(null, view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // With nothing pending, executePendingBindings has no work to do.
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

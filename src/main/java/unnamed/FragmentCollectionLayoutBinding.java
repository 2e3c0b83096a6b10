/*
 * Looks up the collection screen's message text, progress bar, list and bottom sheet once, in the
 * constructor, and holds them as final fields. The binding never has pending work and takes no
 * variable, so anything shown must be set directly on the fields.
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

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** Views of layout/fragment_collection_layout.xml, found by id. */
public class FragmentCollectionLayoutBinding extends ViewDataBinding {
    public final TextView message;
    public final ProgressBar progress;
    public final RecyclerView recyclerView;
    public final LinearLayout bottomSheet;

    public FragmentCollectionLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields. Each lookup returns null for an id absent from the inflated view, and
        // a different widget class under that id throws ClassCastException at the assignment.
        super(bindingComponent, root, 0);
        this.message = root.findViewById(R.id.message);
        this.progress = root.findViewById(R.id.progress);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.bottomSheet = root.findViewById(R.id.bottomSheet);
        setRootTag(root);
    }

    public static FragmentCollectionLayoutBinding bind(@NonNull View view) {
        // Builds the binding directly with a null component, without the mapper.
        return new FragmentCollectionLayoutBinding(null, view);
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

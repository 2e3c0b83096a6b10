/*
 * Binding for the user sub-screen list. The constructor finds a header, a recycler view and a
 * footer with an add-more text by id, then tags the root; bind makes a new instance without the
 * data binding mapper. Each hook is empty or returns false, so no data is bound here.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** Views of layout/user_sub_fragment.xml, found by id. */
public class UserSubFragmentBinding extends ViewDataBinding {
    public final RelativeLayout headerLayout;
    public final ImageView iconImage;
    public final TextView titleText;
    public final RecyclerView recyclerView;
    public final LinearLayout footerLayout;
    public final TextView addMore;

    public UserSubFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each lookup is cast to its field's type: an absent id gives null, and a view of another
        // type throws ClassCastException.
        this.headerLayout = root.findViewById(R.id.headerLayout);
        this.iconImage = root.findViewById(R.id.iconImage);
        this.titleText = root.findViewById(R.id.titleText);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.footerLayout = root.findViewById(R.id.footerLayout);
        this.addMore = root.findViewById(R.id.addMore);
        setRootTag(root);
    }

    public static UserSubFragmentBinding bind(@NonNull View view) {
        // Passes a null component; a second call on the same view builds another binding and
        // replaces the root's tag.
        return new UserSubFragmentBinding(null, view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Returning false keeps executePendingBindings from running executeBindings.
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

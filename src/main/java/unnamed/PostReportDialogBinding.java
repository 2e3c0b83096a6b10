/*
 * Holds the controls of a post report dialog: four AppCompatCheckBox categories and two TextViews,
 * closeButton and reportButton. bind wraps an already inflated view without a binding component.
 * Every callback is a no-op, so reading the checkboxes and handling clicks is left to the caller.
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

import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;

/** Views of layout/post_report_dialog.xml, found by id. */
public class PostReportDialogBinding extends ViewDataBinding {
    public final AppCompatCheckBox typeAdult;
    public final AppCompatCheckBox typeHate;
    public final AppCompatCheckBox typeViolent;
    public final AppCompatCheckBox typeother;
    public final TextView closeButton;
    public final TextView reportButton;

    public PostReportDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The generic findViewById infers each field's type, so no cast is written; a view of
        // another type still fails here with ClassCastException.
        this.typeAdult = root.findViewById(R.id.typeAdult);
        this.typeHate = root.findViewById(R.id.typeHate);
        this.typeViolent = root.findViewById(R.id.typeViolent);
        this.typeother = root.findViewById(R.id.typeother);
        this.closeButton = root.findViewById(R.id.closeButton);
        this.reportButton = root.findViewById(R.id.reportButton);
        // Tags the root only after all six fields are set.
        setRootTag(root);
    }

    /**
     * Passes a null DataBindingComponent; view must be the dialog root or a view containing these
     * ids, or the fields come out null.
     */
    public static PostReportDialogBinding bind(@NonNull View view) {
        return new PostReportDialogBinding(null, view);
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

/*
 * Binding for the user report dialog. The constructor finds five reason check boxes and two text
 * buttons by id and tags the root, and bind creates a new instance without the data binding
 * mapper. Every hook is empty or returns false, so no check state is bound here.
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

/** Views of layout/user_report_dialog.xml, found by id. */
public class UserReportDialogBinding extends ViewDataBinding {
    public final AppCompatCheckBox other;
    public final AppCompatCheckBox typeImage;
    public final AppCompatCheckBox typeSexual;
    public final AppCompatCheckBox spam;
    public final AppCompatCheckBox violation;
    public final TextView cancelButton;
    public final TextView submitButton;

    public UserReportDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A missing id leaves its field null; a view that is not an AppCompatCheckBox throws
        // ClassCastException here.
        this.other = root.findViewById(R.id.other);
        this.typeImage = root.findViewById(R.id.typeImage);
        this.typeSexual = root.findViewById(R.id.typeSexual);
        this.spam = root.findViewById(R.id.spam);
        this.violation = root.findViewById(R.id.violation);
        this.cancelButton = root.findViewById(R.id.cancelButton);
        this.submitButton = root.findViewById(R.id.submitButton);
        setRootTag(root);
    }

    public static UserReportDialogBinding bind(@NonNull View view) {
        // Passes a null binding component; each call wraps the view again and re-tags its root.
        return new UserReportDialogBinding(null, view);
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
        // Returns false for every id, telling callers this layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Exposes the agreement dialog's buttons, button row and header as plain View fields, each fetched
 * once with find when the binding is built.
 */
package unnamed;

import android.view.View;
import com.norrovex.app.R;

/**
 * Binding of dialog_agreement.
 */
public class DialogAgreementBinding extends SimpleViewBinding {
    public final View agreeButton;
    public final View bottomButtons;
    public final View cancelButton;
    public final View closeButton;
    public final View header;

    public DialogAgreementBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        agreeButton = find(root, R.id.agreeButton);
        bottomButtons = find(root, R.id.bottomButtons);
        cancelButton = find(root, R.id.cancelButton);
        closeButton = find(root, R.id.closeButton);
        header = find(root, R.id.header);
    }

    public static DialogAgreementBinding bind(View view) {
        // Builds the binding directly, with no binding component, instead of going through the
        // mapper.
        return new DialogAgreementBinding(null, view);
    }
}

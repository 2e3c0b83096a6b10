/*
 * Finds the rating dialog's cancel and primary buttons, message, container and feedback field;
 * bind wraps an inflated view with no component.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.norrovex.app.R;

/**
 * Binding of app_rating_dialog; its feedback field is the one FocusBinding focuses.
 */
public class AppRatingDialogBinding extends FocusBinding {
    public final TextView cancelButton;
    public final View container;
    public final EditText feedBack;
    public final TextView messageText;
    public final TextView primaryButton;

    public AppRatingDialogBinding(Object bindingComponent, View root) {
        // The feedback field is found here as well as below because Java requires the super call
        // first, before any field of this class can be assigned.
        super(bindingComponent, root, find(root, R.id.feedBack));
        cancelButton = find(root, R.id.cancelButton);
        container = find(root, R.id.container);
        feedBack = find(root, R.id.feedBack);
        messageText = find(root, R.id.messageText);
        primaryButton = find(root, R.id.primaryButton);
    }

    public static AppRatingDialogBinding bind(View view) {
        return new AppRatingDialogBinding(null, view);
    }
}

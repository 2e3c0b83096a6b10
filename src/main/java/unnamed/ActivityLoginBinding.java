/*
 * Holds the login screen's root layout and its sign-in views. Each is looked up once by id through
 * the inherited find helper and kept in a final field for the activity to wire up.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import com.norrovex.app.R;

/**
 * Binding of activity_login.
 */
public class ActivityLoginBinding extends SimpleViewBinding {
    public final RelativeLayout rootLayout;
    public final View emailLayout;
    public final View facebookLayout;
    public final View googleLayout;
    public final View googleSignInButton;
    public final View messengerButton;

    public ActivityLoginBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        rootLayout = find(root, R.id.rootLayout);
        emailLayout = find(root, R.id.emailLayout);
        facebookLayout = find(root, R.id.facebookLayout);
        googleLayout = find(root, R.id.googleLayout);
        // Typed as plain View, so a caller that needs button-specific methods must cast.
        googleSignInButton = find(root, R.id.googleSignInButton);
        messengerButton = find(root, R.id.messengerButton);
    }
}

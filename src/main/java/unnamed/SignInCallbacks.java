package unnamed;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Callbacks for Google Sign In
 */
public interface SignInCallbacks extends IInterface {
    /**
     * As an IInterface, every implementation also has to provide asBinder() alongside these five
     * callbacks.
     */
    void onSignOut(Status status);

    void onRevoke(Status status);

    void onSignInResult(Status status, GoogleSignInAccount account);

    void signIn(com.google.android.gms.common.b account, SignInResultData result);

    void onResult(SignInResponse result);
}

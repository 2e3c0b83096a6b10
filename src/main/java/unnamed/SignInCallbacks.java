/*
 * Declares a callback interface that extends IInterface for Google sign-in outcomes. Sign-out and
 * revoke each report a Status, sign-in reports a Status with the account, and two further methods
 * deliver other results.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zak;

/**
 * Callbacks for Google Sign In
 */
public interface SignInCallbacks extends IInterface {
    void onSignOut(Status status);

    void onRevoke(Status status);

    void onSignInResult(Status status, GoogleSignInAccount account);

    void signIn(ConnectionResult account, zaa result);

    void onResult(zak result);
}

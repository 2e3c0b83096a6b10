package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Final, empty overrides of the four SignInCallbackBase callbacks, so result, sign-in, sign-out
 * and revoke events are dropped and subclasses cannot change that.
 */
public class GoogleSignInCallbacks extends SignInCallbackBase {
  @Override
  public final void onResult(final com.google.android.gms.common.b connectionResult, final SignInResultData result) {
  }

  @Override
  public final void onSignOut(Status status) {
  }

  @Override
  public final void onRevoke(Status status) {
  }

  @Override
  public final void onSignIn(Status status, GoogleSignInAccount googleSignInAccount) {
  }
}

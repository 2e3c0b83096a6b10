/*
 * Builds a call from ClearDataCallback and the clearFeatures set, and hands the built call to e,
 * returning its Void task.
 */
package unnamed;

import android.content.Context;

public final class CredentialsClient extends GoogleApiWrapper {

  public CredentialsClient(Context context) {
    super(context);
  }

  @Override
  public final com.google.android.gms.tasks.g<Void> clearCredentials() {
    com.google.android.gms.common.api.internal.p.a builder = com.google.android.gms.common.api.internal.p.a();
    builder.b(new ClearDataCallback(this));
    builder.c(ClientFeatures.clearFeatures);
    return e(builder.a());
  }
}

/*
 * Immutable holder for an update type and an asset-pack-deletion flag, read through the
 * AppUpdateOptions accessors; equality, hashing and the text form all come from these two fields
 * only.
 */
package unnamed;

import com.google.android.play.core.appupdate.AppUpdateOptions;

final class AutoValue_AppUpdateOptions
    extends AppUpdateOptions {

  private final int appUpdateType;
  private final boolean allowAssetPackDeletion;

  AutoValue_AppUpdateOptions(int appUpdateType, boolean allowAssetPackDeletion) {
    this.appUpdateType = appUpdateType;
    this.allowAssetPackDeletion = allowAssetPackDeletion;
  }

  @Override
  public final boolean allowAssetPackDeletion() {
    return allowAssetPackDeletion;
  }

  @Override
  public final int appUpdateType() {
    return appUpdateType;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so any AppUpdateOptions subclass holding the same two values
    // counts as equal, not just this class.
    if (o instanceof AppUpdateOptions) {
      AppUpdateOptions that = (AppUpdateOptions) o;
      return (this.appUpdateType == that.appUpdateType())
           && (this.allowAssetPackDeletion == that.allowAssetPackDeletion());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= appUpdateType;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false; int overflow in the
    // multiplications simply wraps.
    h$ ^= allowAssetPackDeletion ? 1231 : 1237;
    return h$;
  }

  @Override
  public final String toString() {
    return "AppUpdateOptions{"
        + "appUpdateType=" + appUpdateType + ", "
        + "allowAssetPackDeletion=" + allowAssetPackDeletion
        + "}";
  }

}

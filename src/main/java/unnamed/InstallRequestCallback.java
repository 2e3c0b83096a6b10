package unnamed;

import android.os.Bundle;

import com.google.android.play.core.install.InstallException;

final class InstallRequestCallback extends BaseInstallCallback<UpdateInfo> {
    final UpdateService owner;
    private final String requestPackage;

    InstallRequestCallback(UpdateService installService, com.google.android.play.core.tasks.m taskCompletionSource, String requestPackage) {
        super(installService, new com.google.android.play.core.internal.a("OnRequestInstallCallback"), taskCompletionSource);
        this.owner = installService;
        this.requestPackage = requestPackage;
    }

    @Override
    public final void onRequestInstall(Bundle bundle) {
        super.onRequestInstall(bundle);
        // A nonzero value read from the bundle is wrapped in an InstallException and passed to d.
        // Zero passes e the value built from the bundle and the requested package.
        if (UpdateService.access$7600(bundle) != 0) {
            taskSource.d(new InstallException(UpdateService.access$7600(bundle)));
        } else {
            taskSource.e(UpdateService.access$7700(this.owner, bundle, this.requestPackage));
        }
    }
}

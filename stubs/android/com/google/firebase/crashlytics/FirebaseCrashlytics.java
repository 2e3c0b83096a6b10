// Stands in for com.google.firebase.crashlytics.FirebaseCrashlytics: messages go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", String.valueOf(message));
    }

    /**
     * Logs only; no crash report is uploaded.
     */
    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}

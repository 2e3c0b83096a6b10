/*
 * Forwards a message to the Firebase Crashlytics log and swallows any exception from that call, so
 * logging cannot interrupt the caller.
 */
package com.norrovex.app.helper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CrashlyticsLogger {
    public static final CrashlyticsLogger INSTANCE = new CrashlyticsLogger();

    private CrashlyticsLogger() {}

    public static void logMessage(String log) {
        try {
            FirebaseCrashlytics.getInstance().log(log);
        } catch (Exception e) {

        }
    }
}

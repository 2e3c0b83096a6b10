/*
 * Holds settings and up to four PendingIntents for a notification, built through create.
 * resolveIntent picks an intent for a request of type 0 or 1. It prefers the direct intent for
 * that type. Failing that, it uses the matching window intent when the request allows fallback and
 * the window start is not after its end. The hasIntent methods only test whether that choice is
 * non-null.
 */
package unnamed;

import android.app.PendingIntent;

public abstract class NotificationConfig {
    /**
     * Every value is forwarded to NotificationConfigImpl in the same order. interval is the only
     * boxed argument, so it alone can be null.
     */
    public static NotificationConfig create(String tag, int notificationId, int category, int retryCount, Integer interval, int maxRetries, long windowStart, long intervalMillis, long windowEnd, long timestamp, PendingIntent primaryIntent, PendingIntent secondaryIntent, PendingIntent primaryWindowIntent, PendingIntent secondaryWindowIntent) {
        return new NotificationConfigImpl(tag, notificationId, category, retryCount, interval, maxRetries, windowStart, intervalMillis, windowEnd, timestamp, primaryIntent, secondaryIntent, primaryWindowIntent, secondaryWindowIntent);
    }

    public abstract Integer getInterval();

    public abstract int getCategory();

    public abstract int getIconId();

    public abstract long getIntervalMillis();

    public abstract int getMaxRetries();

    public abstract int getRetryCount();

    public abstract long getTimestamp();

    public abstract String getTag();

    abstract PendingIntent getPrimaryIntent();

    abstract PendingIntent getPrimaryWindowIntent();

    abstract PendingIntent getSecondaryIntent();

    abstract PendingIntent getSecondaryWindowIntent();

    abstract long getWindowEnd();

    abstract long getWindowStart();

    public boolean hasIntentFor(IntentRequest cue) {
        return resolveIntent(cue) != null;
    }

    public boolean hasIntentForType(int windowType) {
        // The request is built from the type alone, so whether fallback is allowed depends on
        // IntentRequest.forType.
        return resolveIntent(IntentRequest.forType(windowType)) != null;
    }

    private final boolean isTimeValid(IntentRequest cue) {
        // Example: start 100 and end 200 with fallback allowed gives true. Start 300 and end 200
        // gives false, as does any request without fallback.
        return cue.allowsFallback() && getWindowStart() <= getWindowEnd();
    }

    final PendingIntent resolveIntent(IntentRequest cue) {
        // Type 0 uses the secondary pair, type 1 the primary pair, and any other type yields null.
        if (cue.getType() == 0) {
            if (getSecondaryIntent() != null) {
                return getSecondaryIntent();
            }
            if (isTimeValid(cue)) {
                // The window intent can itself be null, so a passing window check can still return
                // null.
                return getSecondaryWindowIntent();
            }
            return null;
        } else if (cue.getType() != 1) {
            return null;
        } else {
            if (getPrimaryIntent() != null) {
                return getPrimaryIntent();
            }
            if (isTimeValid(cue)) {
                return getPrimaryWindowIntent();
            }
            return null;
        }
    }
}

package com.norrovex.app.helper;

/**
 * Process-wide switch that screens read to tell whether app-level work is enabled.
 */
public final class AppState {
    private static AppState instance;
    private boolean enabled = true;

    private AppState() {
    }

    public static synchronized AppState getInstance() {
        if (instance == null) instance = new AppState();
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

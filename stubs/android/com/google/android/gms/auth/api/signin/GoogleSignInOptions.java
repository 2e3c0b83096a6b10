// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (sign-in stand-in).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Carries no scopes; the real default requests the user ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public boolean isEmailRequested() {
        return requestEmail;
    }

    public static class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            this.requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}

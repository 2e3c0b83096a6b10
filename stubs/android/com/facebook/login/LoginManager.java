// Stands in for com.facebook.login.LoginManager (sign-in stand-in): the stand-in keeps no session.
package com.facebook.login;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}

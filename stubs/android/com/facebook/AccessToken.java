// Stands in for com.facebook.AccessToken (sign-in stand-in). It also carries the account the
// sign-in handed back, which GraphRequest's me-request answers with.
package com.facebook;

public final class AccessToken {
    private final String token;
    final String userId, name, email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }
}

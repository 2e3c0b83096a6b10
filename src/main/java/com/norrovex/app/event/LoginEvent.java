package com.norrovex.app.event;

/** Carries a sign-in email link to an open LoginActivity. */
public final class LoginEvent {
    private final String link;

    public LoginEvent(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}

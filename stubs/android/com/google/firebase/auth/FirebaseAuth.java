// Stands in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served). Email-link
// sign-in only: sendSignInLinkToEmail records the link it would mail (lastSentLink, for tests);
// a link counts as a sign-in link when it carries a "token=" or "oobCode=" parameter, and signing
// in with it gives a user whose uid is derived from the email.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;
    private String lastSentEmail;
    private String lastSentLink;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public boolean isSignInWithEmailLink(String link) {
        return link != null && (link.contains("token=") || link.contains("oobCode="));
    }

    public Task<Void> sendSignInLinkToEmail(String email, ActionCodeSettings settings) {
        if (email == null || !email.contains("@")) {
            return Tasks.forException(new IllegalArgumentException("Invalid email"));
        }
        lastSentEmail = email;
        lastSentLink = settings == null ? null : settings.getUrl();
        return Tasks.forResult(null);
    }

    public Task<AuthResult> signInWithEmailLink(String email, String link) {
        if (!isSignInWithEmailLink(link) || email == null || email.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Invalid email link"));
        }
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes()).toString(), email);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }

    public String getLastSentEmail() {
        return lastSentEmail;
    }

    public String getLastSentLink() {
        return lastSentLink;
    }
}

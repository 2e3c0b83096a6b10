// Stands in for com.google.firebase.database.OnDisconnect (Firebase Realtime Database):
// the queued writes run when FirebaseDatabase.goOffline() is called.
package com.google.firebase.database;

public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public void removeValue() {
        ref.database.onDisconnect(() -> ref.removeValue());
    }

    public void setValue(Object value) {
        ref.database.onDisconnect(() -> ref.setValue(value));
    }
}

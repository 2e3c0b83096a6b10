// Stands in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database):
// a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public String getKey() {
        if (path.isEmpty()) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String child) {
        String c = child.startsWith("/") ? child.substring(1) : child;
        return new DatabaseReference(database, path.isEmpty() ? c : path + "/" + c);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    @Override
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    @Override
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Called at once on the caller's thread, unlike the real client, which delivers later on
        // the main thread.
        listener.onDataChange(database.snapshot(path));
    }

    @Override
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}

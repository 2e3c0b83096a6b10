// Stands in for com.google.firebase.database.Query (Firebase Realtime Database).
package com.google.firebase.database;

public abstract class Query {
    public abstract ValueEventListener addValueEventListener(ValueEventListener listener);

    public abstract void addListenerForSingleValueEvent(ValueEventListener listener);

    public abstract void removeEventListener(ValueEventListener listener);
}

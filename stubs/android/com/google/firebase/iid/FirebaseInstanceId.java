// Stands in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): the instance id is a
// random id kept for the process; deleting it makes the next getId() return a new one.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String id;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getId() {
        if (id == null) id = UUID.randomUUID().toString();
        return id;
    }

    public synchronized void deleteInstanceId() throws IOException {
        id = null;
    }
}

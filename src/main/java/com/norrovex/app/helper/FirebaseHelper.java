/*
 * Tracks the signed-in user's online presence and per-conversation typing flags in Firebase
 * Realtime Database. listenConnection attaches a listener to the ".info/connected" node. Each time
 * that node reports connected, the listener registers the user's "user_status" entry for removal
 * on disconnect and then writes it as online. goOffline detaches that listener and registers the
 * disconnect removal again. Typing flags live under "chat_status/<conversationId>/user_<id>":
 * setTyping sets or deletes them, and cancelTyping arranges their removal on disconnect. All
 * fields are static, and every user lookup goes through App's helper.
 */
package com.norrovex.app.helper;

import android.util.Log;

import com.norrovex.app.App;
import com.norrovex.app.model.UserStatusModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public final class FirebaseHelper {
    /**
     * Null until listenConnection runs, which is why goOffline checks it before detaching the
     * listener.
     */
    private static DatabaseReference connectedRef;
    public static final FirebaseHelper INSTANCE = new FirebaseHelper();
    private static final String TAG = FirebaseHelper.class.getSimpleName();

    public static DatabaseReference userStatusRef =
            FirebaseDatabase.getInstance().getReference("user_status");

    private static DatabaseReference chatStatusRef = FirebaseDatabase.getInstance().getReference("chat_status");

    private static ValueEventListener connectionListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.d(TAG, "DatabaseError:" + databaseError);
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Log.d(TAG, "DataSnapshot:" + dataSnapshot);
            // A missing snapshot is ignored. A false value (disconnected) also does nothing here,
            // because the server-side removal registered earlier handles that case.
            if (dataSnapshot.exists()) {
                Boolean connected = dataSnapshot.getValue(boolean.class);
                if (connected) {
                    // The disconnect removal is registered before the status is written. This
                    // listener stays attached to connectedRef so later reconnects do the same.
                    if (App.requireInstance().getHelper().getUser() != null) {
                        String uid = String.valueOf(App.requireInstance().getHelper().getUser().getUserId());
                        userStatusRef.child(uid).onDisconnect().removeValue();
                    }
                    goOnline();
                }
            }
        }
    };

    private FirebaseHelper() {}

    private static void goOnline() {
        if (App.requireInstance().getHelper().getUser() != null) {
            setUserStatus(true);
        }
    }

    public static DatabaseReference getChatStatusRef() {
        return chatStatusRef;
    }

    public static void listenConnection() {
        connectedRef = FirebaseDatabase.getInstance().getReference().child(".info/connected");
        if (connectedRef != null) {
            // Removing before adding keeps a single registration of the shared listener even when
            // listenConnection is called several times.
            connectedRef.removeEventListener(connectionListener);
            connectedRef.addValueEventListener(connectionListener);
        }
    }

    public static void goOffline() {
        Query ref = connectedRef;
        if (ref != null) {
            ref.removeEventListener(connectionListener);
        }
        if (App.requireInstance().getHelper().getUser() == null) {
            return;
        }
        String uid = String.valueOf(App.requireInstance().getHelper().getUser().getUserId());
        if (App.requireInstance().getHelper().getUser() != null) {
            userStatusRef.child(uid).onDisconnect().removeValue();
        }
    }

    /**
     * getUser() is dereferenced without a check, so a signed-in user is required; goOnline checks
     * for one before calling.
     */
    public static void setUserStatus(boolean status) {
        String uid = String.valueOf(App.requireInstance().getHelper().getUser().getUserId());
        userStatusRef.child(uid).setValue(new UserStatusModel(status));
    }

    /**
     * Only registers a server-side removal for when this client disconnects; the flag itself stays
     * until then or until setTyping(false).
     */
    public static void cancelTyping(String conversationId, int userId) {
        chatStatusRef.child(conversationId).child("user_" + userId).onDisconnect().removeValue();
        Log.e(TAG, "disconnect typing: ");
    }

    public static void setTyping(String conversationId, int userId, boolean isTyping) {
        // A true value is written while typing, and the node is deleted otherwise, so an absent
        // node means the user is not typing.
        if (isTyping) {
            chatStatusRef.child(conversationId).child("user_" + userId).setValue(Boolean.TRUE);
            Log.e(TAG, "typing");
        } else {
            chatStatusRef.child(conversationId).child("user_" + userId).removeValue();
            Log.e(TAG, "stop typing: ");
        }
    }
}

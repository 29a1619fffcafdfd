/*
 * Stand-in for Firebase Cloud Messaging's instance id, which needs Google's servers and a
 * registered Firebase project that this app doesn't have. It makes a device token on this device
 * and keeps it until deleteInstanceId().
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}

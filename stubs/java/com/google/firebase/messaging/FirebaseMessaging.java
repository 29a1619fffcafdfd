/*
 * Stand-in for Firebase Cloud Messaging, which needs Google's servers and a registered Firebase
 * project that this app doesn't have. It only remembers the topics the app subscribes to.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}

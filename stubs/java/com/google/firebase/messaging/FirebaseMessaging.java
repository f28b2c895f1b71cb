// Stand-in for Firebase Messaging: keeps the topics subscribed to, so a caller can see them.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final List<String> topics = new ArrayList<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /**
     * Firebase Messaging has no getTopics; this list exists only here.
     */
    public synchronized List<String> getTopics() {
        return new ArrayList<>(topics);
    }
}

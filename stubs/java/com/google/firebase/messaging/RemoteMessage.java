// Stand-in for Firebase Cloud Messaging's push message, which can't be had here: a run or a test
// builds one from the data map of a push (and, if it likes, a sender and a notification part).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One push message: its sender, its data key/value pairs and its optional notification part.
 */
public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A data-only push, the kind the app's server sends.
     */
    public RemoteMessage(Map<String, String> data) {
        this(null, data, null);
    }

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The data pairs; empty, never null, when there are none.
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification part, or null for a data-only push.
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification part of a push: a title and a body.
     */
    public static final class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + "}";
        }
    }
}

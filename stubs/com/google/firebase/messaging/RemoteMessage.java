// Stand-in for Firebase Cloud Messaging (firebase-messaging, not served): a push as FCM hands it over, built from the
// push's extras: "gcm.notification.title"/"gcm.notification.body" (or "gcm.n.title"/"gcm.n.body") make the
// notification part, and every key outside the "gcm."/"google." namespaces is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null && !key.startsWith("gcm.") && !key.startsWith("google.") && !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type"))
                data.put(key, String.valueOf(value));
        }
        String title = bundle.containsKey("gcm.notification.title") ? bundle.getString("gcm.notification.title") : bundle.getString("gcm.n.title");
        String body = bundle.containsKey("gcm.notification.body") ? bundle.getString("gcm.notification.body") : bundle.getString("gcm.n.body");
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

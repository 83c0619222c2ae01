// Stand-in for Firebase Cloud Messaging (firebase-messaging, not served): the push service base class. Nothing
// delivers pushes here; a run hands a RemoteMessage to onMessageReceived and a token to onNewToken itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}

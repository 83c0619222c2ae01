/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications and passes token
 * changes on to the backend. onMessageReceived acts only on messages that carry a notification
 * payload. It posts a notification through showNotification and, when the message also has data,
 * builds an Intent from that data and broadcasts it inside the app with the posted notification's
 * id. showNotification picks the activity to open from the SessionManager login and driver state.
 * onNewToken hands each refreshed token to FirebaseRegistrationService rather than contacting the
 * server itself.
 */
package com.garsator.gogo.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.activity.SplashActivity;

import app.gogo.notification.NotificationIntent;
import app.session.SessionManager;

import java.util.Map;

public class FirebaseMessagingServices extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages, which have no notification payload, fall through here and are
        // neither shown nor broadcast.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String text = remoteMessage.getNotification().getBody();
            // With no data there is nothing to route, so the notification opens the default
            // activity and no broadcast is sent.
            if (remoteMessage.getData() == null || remoteMessage.getData().isEmpty()) {
                showNotification(title, text, null);
                return;
            }
            Map<String, String> data = remoteMessage.getData();
            // showNotification retargets whatever Intent buildIntent returns to an activity class,
            // or creates a fresh one if it gets null.
            int id = showNotification(title, text, NotificationIntent.buildIntent(data));
            // A separate buildIntent call supplies the broadcast, which is sent only when it is
            // non-null and carries the id of the notification just posted under "_id".
            Intent intent = NotificationIntent.buildIntent(data);
            if (intent != null)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent.putExtra("_id", id));
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        // startService can throw when the platform does not let the app start a service at that
        // moment; the exception is printed and the token is not forwarded.
        try {
            Intent intent = new Intent(this, FirebaseRegistrationService.class);
            intent.putExtra("token", refreshedToken);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int showNotification(String title, String text, Intent intent) {
        if (intent == null) {
            // A logged-in driver gets MainActivityDriver, any other logged-in user gets
            // MainActivityCustomer, and anyone not logged in gets SplashActivity.
            intent = new Intent(this, SessionManager.instance.isLoggedIn() ? SessionManager.instance.driver ? MainActivityDriver.class : MainActivityCustomer.class : SplashActivity.class);
        } else
            intent.setClass(this, SessionManager.instance.isLoggedIn() ? SessionManager.instance.driver ? MainActivityDriver.class : MainActivityCustomer.class : SplashActivity.class);

        // setFlags replaces any flags the incoming Intent had. With CLEAR_TOP plus SINGLE_TOP, an
        // existing instance of the target activity is brought forward and receives the Intent
        // through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Recreating "my_channel" on every call keeps an existing
        // channel's settings apart from its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("my_channel", "gogo", importance);
            mChannel.setDescription("gogo");
            mChannel.enableVibration(false);
            mChannel.setShowBadge(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        // Using the millisecond clock as the request code keeps this PendingIntent from matching
        // one made in an earlier millisecond. Below API 31 it is one-shot; from 31, which requires
        // a mutability flag, it is immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, Build.VERSION.SDK_INT < 31 ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(FirebaseMessagingServices.this, "my_channel");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(soundUri);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setColor(Color.WHITE);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        // Two posts in the same millisecond share an id, and the second replaces the first.
        int id = (int) System.currentTimeMillis();
        mNotificationManager.notify(id, mBuilder.build());
        return id;
    }
}

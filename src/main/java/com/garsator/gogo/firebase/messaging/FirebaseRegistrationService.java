/*
 * Records a Firebase messaging token in the app's session and on the backend, on an IntentService
 * worker thread. onHandleIntent stores the token in SessionManager and compares it with the copy
 * kept in preferences under "FCMToken". A changed token forces a server upload; otherwise the
 * upload happens only if the last recorded success is more than 12 hours old. updateFcmToken posts
 * the token to "auth/fcm" and, only on a successful response, writes the time to "lastFcmUpdate",
 * which the next run checks.
 */
package com.garsator.gogo.firebase.messaging;

import android.app.IntentService;
import android.content.Intent;

import app.gogo.api2.VoidResponseCallback2;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.garsator.android.bean.Response;
import com.garsator.gogo.request.RequestFcm;


public class FirebaseRegistrationService extends IntentService {

    public FirebaseRegistrationService() {
        super("Firebase");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            String token = intent.getStringExtra("token");
            String oldToken = null;
            // A missing "token" extra ends the run with no change to the session, the preferences
            // or the topics.
            if (token == null) {
                return;
            }
            SessionManager.instance.setFcmToken(token);
            // oldToken is set only when the token differs from the stored one, so it acts as a
            // change flag; it then holds the new token.
            if (!token.equals(SessionManager.instance.getPreferences().getString("FCMToken", null))) {
                SessionManager.instance.getPreferences().edit().putString("FCMToken", token).commit();
                oldToken = token;
            }
            if (oldToken != null) {
                // Writing -1 makes the check below treat the token as never uploaded, so a changed
                // token is sent at once, whatever the last upload time.
                SessionManager.instance.getPreferences().edit().putLong("lastFcmUpdate", -1).commit();
            }
            long lastUpdate = SessionManager.instance.getPreferences().getLong("lastFcmUpdate", -1);
            // the server copy of the token is refreshed after 12 hours
            boolean updateServer = lastUpdate == -1 || System.currentTimeMillis() - lastUpdate > 43200000L;
            if (updateServer) {
                updateFcmToken(token);
            }
            // Runs whether or not an upload was started; if getPackageInfo fails, the catch below
            // is reached and no topics are subscribed.
            subscribeToTopics(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void subscribeToTopics(int versionCode) {

        // Example: versionCode 57 gives the third topic "/topics/a57", so each app version has its
        // own topic next to the global and android ones.
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/global");
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/android");
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/a" + versionCode);
    }

    /**
     * Returns once the task is started. A failed or unsuccessful request leaves "lastFcmUpdate"
     * unchanged, so a later onHandleIntent run tries again.
     */
    public static void updateFcmToken(String token) {
        HttpTask<Void> httpTask = new HttpTask<>(GoGoApi.BASE_URL + "auth/fcm", true);
        RequestFcm requestFcm = new RequestFcm();
        requestFcm.setFcmToken(token);
        httpTask.data = requestFcm;
        httpTask.converter = new VoidResponseCallback2();
        SessionManager.instance.addDeviceInfo(httpTask);
        httpTask.callback = new HttpTask.Callback<Void>() {
            @Override
            public void onStart(HttpTask task) {
            }

            @Override
            public void onError(HttpTask task, Exception e) {
            }

            @Override
            public void onResponse(HttpTask task, Response<Void> response) {

            }

            @Override
            public void onSuccess(HttpTask task, okhttp3.Response request, Response<Void> response) {
                // Both the in-memory field and the preference are updated, so the running process
                // and later runs agree on the last upload time.
                if (response.isSuccessful()) {
                    SessionManager sessionManager = SessionManager.instance;
                    sessionManager.lastFcmUpdate = System.currentTimeMillis();
                    sessionManager.getPreferences().edit().putLong("lastFcmUpdate", sessionManager.lastFcmUpdate).commit();
                }
            }
        };
        httpTask.execute();
    }
}

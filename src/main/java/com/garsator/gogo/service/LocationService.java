/*
 * A started, unbound foreground service. onCreate posts the ongoing notification, creating its
 * channel on Android 8 and later, then subscribes the callback to high-accuracy fused location
 * updates delivered on the main thread. onDestroy unsubscribes that same callback and then leaves
 * the foreground. The callback field is the one piece of state that links these two steps.
 */
package com.garsator.gogo.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.justimaginethat.gogodriver.R;

/**
 * Runs in the foreground while the driver is available: each fused location fix is sent as the
 * local broadcast "location_update" with the Location in "new_location" (MainActivityDriver moves
 * the driver marker). Started and stopped by the availability switch, stopped by logout.
 */
public class LocationService extends Service {

    /**
     * The same id both creates the channel and builds the notification; on Android 8 and later
     * they must match or the notification has no valid channel.
     */
    public static final String CHANNEL_ID = "location";

    public FusedLocationProviderClient locationClient;

    /**
     * A single final instance, so onDestroy removes exactly the callback that onCreate registered.
     * A fresh object there would not match and would leave the updates running.
     */
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Intent update = new Intent("location_update");
            // Only the latest fix in a batch is forwarded; earlier locations in the same result
            // are dropped.
            update.putExtra("new_location", result.getLastLocation());
            LocalBroadcastManager.getInstance(LocationService.this).sendBroadcast(update);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationChannel exists only from API 26; older devices skip this step, and
        // NotificationCompat ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.location_service_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Notification id 1 marks the ongoing notification, and stopForeground(true) in onDestroy
        // removes it.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_location_service)
                .setContentTitle(getString(R.string.location_service_title))
                .setContentText(getString(R.string.location_service_text))
                .setOngoing(true)
                .build());
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Requests a fix about every 10 s (10000 ms) but accepts them as often as every 5 s when
        // fixes become available sooner.
        LocationRequest request = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(5000);
        // Passing the main Looper runs onLocationResult, and so the broadcast, on the main thread.
        locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // registers updates again, and a redelivered null intent does no harm because the intent
        // is unused.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this call the fused client would keep delivering fixes to the callback after the
        // service is gone.
        locationClient.removeLocationUpdates(locationCallback);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only through start and stop.
        return null;
    }
}

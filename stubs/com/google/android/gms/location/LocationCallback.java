// Stand-in for fused location (play-services-location, not usable without play-services-base): LocationCallback.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}

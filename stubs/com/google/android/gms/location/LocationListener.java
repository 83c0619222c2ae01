// Stand-in for fused location (play-services-location, not usable without play-services-base): the gms LocationListener.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

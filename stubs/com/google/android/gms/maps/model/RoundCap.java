// Stand-in for the Google Maps SDK (play-services-maps, not served): RoundCap.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}

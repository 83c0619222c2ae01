// Stand-in for the Google Maps SDK (play-services-maps, not served): Cap, the end shape of a polyline.
package com.google.android.gms.maps.model;

public class Cap {
}

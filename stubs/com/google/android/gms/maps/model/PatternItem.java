// Stand-in for the Google Maps SDK (play-services-maps, not served): PatternItem, one piece of a line pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}

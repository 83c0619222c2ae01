// Stand-in for the Google Maps SDK (play-services-maps, not served): Polyline, an entry in the in-memory GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters only record the new values; nothing is redrawn, unlike the library's polyline.
 */
public final class Polyline {
    private List<LatLng> points;
    private Object tag;
    float width;
    int color;
    float zIndex;
    boolean clickable;
    List<PatternItem> pattern;
    Cap startCap;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.zIndex = options.zIndex;
        this.clickable = options.clickable;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public void setStartCap(Cap cap) {
        this.startCap = cap;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}

/*
 * Sends a single latitude and longitude pair (the field is named longtitude) as primitive doubles,
 * so an unset coordinate is 0.0, not null.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestAllNearbyDeliveries implements Serializable {
    public double latitude;
    public double longtitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
}

/*
 * Describes a place by optional coordinates and a place id string.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestPlaceInfo implements Serializable {
    /**
     * Boxed Doubles, so latitude and longitude can be null, unlike the primitive coordinates in
     * RequestAllNearbyDeliveries and RequestLocation. Nothing here requires either the coordinates
     * or the place id to be set.
     */
    public Double latitude;
    public Double longitude;
    public String placeId;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}

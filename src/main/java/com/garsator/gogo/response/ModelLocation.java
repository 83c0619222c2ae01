/*
 * Serializable response bean pairing a formatted address string with a latitude and longitude.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ModelLocation implements Serializable {

    public String formattedAddress;
    /**
     * Primitive doubles, so a missing coordinate reads as 0.0, indistinguishable from a real point
     * at zero, unlike the nullable Double coordinates in ResponseDeliveryPerson.
     */
    public double latitude;
    public double longitude;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

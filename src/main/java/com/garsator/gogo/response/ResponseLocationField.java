/*
 * A ResponseField subtype describing a place: a service id, its coordinates and two flags about
 * where the place came from.
 */
package com.garsator.gogo.response;


public class ResponseLocationField extends ResponseField {

    public String serviceId;
    /**
     * Boxed Double, so a missing coordinate is null rather than 0.0, and unboxing it without a
     * check throws.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Both flags default to false, and nothing here stops both from being true at once.
     */
    public boolean fromServer;
    public boolean fromSavedPlaces;

    public boolean isFromSavedPlaces() {
        return fromSavedPlaces;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setFromSavedPlaces(boolean fromSavedPlaces) {
        this.fromSavedPlaces = fromSavedPlaces;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}

/*
 * Serializable request bean pairing a coordinate with a phrase, a type string and a service id;
 * each member is a public field with a plain getter and setter.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestRecommendedLocation implements Serializable {

    /**
     * Boxed Double coordinates can be null, so a caller unboxing them into double must check first
     * or get a NullPointerException.
     */
    public Double latitude;
    public Double longitude;
    public String phrase;
    public String type;
    public String serviceId;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getType() {
        return type;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setType(String type) {
        this.type = type;
    }
}

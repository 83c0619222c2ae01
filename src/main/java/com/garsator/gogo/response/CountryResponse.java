/*
 * Serializable response bean describing a country by code, name and a coordinate pair, with an
 * empty constructor and a four-argument one that sets every field.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class CountryResponse implements Serializable {

    public String code;
    public String name;
    public double latitude;
    public double longitude;

    public CountryResponse() {
    }

    /**
     * Takes longitude before latitude, the reverse of the field order, so new
     * CountryResponse(code, name, 35.2, 31.8) stores longitude 35.2 and latitude 31.8.
     */
    public CountryResponse(String code, String name, double longitude, double latitude) {
        this.code = code;
        this.name = name;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCode() {
        return code;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }
}

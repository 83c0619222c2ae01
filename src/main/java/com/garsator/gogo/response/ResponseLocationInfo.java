/*
 * Serializable record of a place: an id, its coordinates and the parts of its address. Equality
 * and hashing use only id, latitude, longitude and addressName. Two instances that differ only in
 * street, buildingName or details therefore count as equal and share a hash, for example in a set.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.Objects;

public class ResponseLocationInfo implements Serializable {

    /**
     * Boxed Long that may be null; equals and hashCode go through Objects, so a null id compares
     * and hashes without throwing.
     */
    public Long id;
    public double latitude;
    public double longitude;
    public String addressName;
    public String street;
    public String buildingName;
    public String details;

    public String getAddressName() {
        return addressName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getDetails() {
        return details;
    }

    public Long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStreet() {
        return street;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals a plain ResponseLocationInfo.
        if (o == null || getClass() != o.getClass()) return false;
        ResponseLocationInfo that = (ResponseLocationInfo) o;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which matches
        // how the boxed Doubles hash in Objects.hash. Equal objects therefore get equal hashes.
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0
                && Objects.equals(id, that.id) && Objects.equals(addressName, that.addressName);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; a field added to one must be added to
        // the other.
        return Objects.hash(id, latitude, longitude, addressName);
    }
}

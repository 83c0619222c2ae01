/*
 * Describes one location as primitive coordinates plus optional identifiers and labels. The empty
 * constructor leaves every reference field null and both coordinates at 0.0, while the second
 * constructor sets eight fields at once. It is nested inside RequestAddUserAddress and
 * RequestGoGoAction, so its fields are serialized along with those requests.
 */
package com.garsator.gogo.request;

import java.io.Serializable;
import java.util.HashMap;

public class RequestLocation implements Serializable {
    /**
     * Primitive, so an unset coordinate reads as 0.0 and cannot be told apart from a real zero.
     * deliveryId and userAddressId are boxed Longs and can be null.
     */
    public double latitude;
    public double longitude;
    public Long deliveryId;
    public String placeId;
    public String locationName;
    public Long userAddressId;
    public String locationGeoCode;
    public String id;
    public String locationUserId;
    /**
     * Maps string keys to Long ids; it is stored by reference and stays null unless
     * setRelatedLocationId is called.
     */
    public HashMap<String, Long> relatedLocationId;

    public RequestLocation() {
    }

    public Long getDeliveryId() {
        return deliveryId;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationGeoCode() {
        return locationGeoCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationUserId() {
        return locationUserId;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public HashMap<String, Long> getRelatedLocationId() {
        return relatedLocationId;
    }

    public Long getUserAddressId() {
        return userAddressId;
    }

    public void setDeliveryId(Long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationGeoCode(String locationGeoCode) {
        this.locationGeoCode = locationGeoCode;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationUserId(String locationUserId) {
        this.locationUserId = locationUserId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setRelatedLocationId(HashMap<String, Long> relatedLocationId) {
        this.relatedLocationId = relatedLocationId;
    }

    public void setUserAddressId(Long userAddressId) {
        this.userAddressId = userAddressId;
    }

    @Override
    public String toString() {
        return "RequestLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", deliveryId=" + deliveryId +
                ", placeId='" + placeId + '\'' +
                ", locationName='" + locationName + '\'' +
                ", userAddressId=" + userAddressId +
                ", locationGeoCode='" + locationGeoCode + '\'' +
                ", id='" + id + '\'' +
                ", locationUserId='" + locationUserId + '\'' +
                ", relatedLocationId=" + relatedLocationId +
                '}';
    }

    /**
     * Sets every field except locationUserId and relatedLocationId, which stay null until their
     * setters are called.
     */
    public RequestLocation(double latitude, double longitude, Long deliveryId, String placeId, String locationName, Long userAddressId, String locationGeoCode, String id) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.deliveryId = deliveryId;
        this.placeId = placeId;
        this.locationName = locationName;
        this.userAddressId = userAddressId;
        this.locationGeoCode = locationGeoCode;
        this.id = id;
    }
}

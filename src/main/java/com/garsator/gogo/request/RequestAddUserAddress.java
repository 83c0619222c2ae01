/*
 * Carries a user address: free-text fields, an image string and a nested RequestLocation, all null
 * until set. Because RequestLocation is Serializable too, the nested location is serialized along
 * with the address.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestAddUserAddress implements Serializable {
    public String address;
    public String buildingName;
    public String details;
    /**
     * image is the only field that toString leaves out.
     */
    public String image;
    /**
     * Stored by reference, so later changes to the passed RequestLocation also show up in this
     * request.
     */
    public RequestLocation location;
    public String street;

    public String getAddress() {
        return address;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getDetails() {
        return details;
    }

    public String getImage() {
        return image;
    }

    public RequestLocation getLocation() {
        return location;
    }

    public String getStreet() {
        return street;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation(RequestLocation location) {
        this.location = location;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public String toString() {
        return "RequestAddUserAddress{" +
                "location=" + location +
                ", address='" + address + '\'' +
                ", street='" + street + '\'' +
                ", buildingName='" + buildingName + '\'' +
                ", details='" + details + '\'' +
                '}';
    }
}

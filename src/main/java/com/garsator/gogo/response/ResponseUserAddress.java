/*
 * Serializable saved address of a user, with its own text parts and an image string. It also nests
 * a ResponseLocationInfo and a UserResponseCorporate color holder. Getters and setters only read
 * and assign fields.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseUserAddress implements Serializable {

    /**
     * Primitive long, so an unset id reads 0, unlike the boxed Long id of ResponseLocationInfo,
     * which can be null.
     */
    public long id;
    public String address;
    public String buildingName;
    public String street;
    public String details;
    public String image;
    /**
     * The nested location has its own street, buildingName and details, and nothing keeps those in
     * step with the copies here.
     */
    public ResponseLocationInfo location;
    /**
     * Stays null until set; when present it holds only a color string.
     */
    public UserResponseCorporate corporate;

    public String getAddress() {
        return address;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public UserResponseCorporate getCorporate() {
        return corporate;
    }

    public String getDetails() {
        return details;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public ResponseLocationInfo getLocation() {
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

    public void setCorporate(UserResponseCorporate corporate) {
        this.corporate = corporate;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation(ResponseLocationInfo location) {
        this.location = location;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}

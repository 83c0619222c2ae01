/*
 * Holds the data of a profile save as plain Serializable fields, each with a getter and a setter.
 * It carries the first and last name, the driver flag, an optional type, and six byte arrays for
 * the profile picture and the vehicle and identity documents. Setters store the given array
 * reference and getters return it, so a change to the array after setting shows in the request.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestProfileSave implements Serializable {

    public String firstName;
    public String lastName;
    public boolean driver;
    /**
     * Integer, so the type can be left null, unlike driver, which defaults to false.
     */
    public Integer type;
    public byte[] profilePicture;
    public byte[] vehicleRegistrationBook;
    /**
     * The front and back sides of the ID and of the driving licence are separate arrays, each null
     * until set.
     */
    public byte[] frontId;
    public byte[] backId;
    public byte[] frontDrivingLicense;
    public byte[] backDrivingLicense;

    public byte[] getBackDrivingLicense() {
        return backDrivingLicense;
    }

    public byte[] getBackId() {
        return backId;
    }

    public boolean isDriver() {
        return driver;
    }

    public String getFirstName() {
        return firstName;
    }

    public byte[] getFrontDrivingLicense() {
        return frontDrivingLicense;
    }

    public byte[] getFrontId() {
        return frontId;
    }

    public String getLastName() {
        return lastName;
    }

    public byte[] getProfilePicture() {
        return profilePicture;
    }

    public Integer getType() {
        return type;
    }

    public byte[] getVehicleRegistrationBook() {
        return vehicleRegistrationBook;
    }

    public void setBackDrivingLicense(byte[] backDrivingLicense) {
        this.backDrivingLicense = backDrivingLicense;
    }

    public void setBackId(byte[] backId) {
        this.backId = backId;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFrontDrivingLicense(byte[] frontDrivingLicense) {
        this.frontDrivingLicense = frontDrivingLicense;
    }

    public void setFrontId(byte[] frontId) {
        this.frontId = frontId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfilePicture(byte[] profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setVehicleRegistrationBook(byte[] vehicleRegistrationBook) {
        this.vehicleRegistrationBook = vehicleRegistrationBook;
    }
}

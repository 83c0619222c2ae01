/*
 * Profile data for a user: names, picture, rating, balance, an address object, a driver flag and
 * an optional delivery id. Getters and setters only read and write the public fields, with no
 * checks or conversion.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

/**
 * Data model for Profile Response
 */
public class ResponseProfile implements Serializable {

    public boolean driver;
    /**
     * Boxed Long, unlike userId, so "no delivery" can be null. Unboxing getDeliveryId() into a
     * long throws NullPointerException when it is null.
     */
    public Long deliveryId;
    public String firstName;
    public String lastName;
    public String profilePicture;
    /**
     * rating and balance are primitive doubles, so absent values read as 0.0 and cannot be told
     * apart from a real zero.
     */
    public double rating;
    public double balance;
    public long userId;
    public ResponseUserAddress address;

    public ResponseUserAddress getAddress() {
        return address;
    }

    public double getBalance() {
        return balance;
    }

    public Long getDeliveryId() {
        return deliveryId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public double getRating() {
        return rating;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isDriver() {
        return driver;
    }

    public void setAddress(ResponseUserAddress address) {
        this.address = address;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setDeliveryId(Long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

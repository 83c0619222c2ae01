/*
 * Serializable response bean for one party of a delivery, used for both driver and user in
 * ResponseDeliveryInfo: id, name, image string, phone number, an optional coordinate and a
 * last-read message index.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseDeliveryPerson implements Serializable {

    public long id;
    public String name;
    public String image;
    public String phoneNumber;
    /**
     * Boxed Double, so the position can be null; callers must check before unboxing.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Reads 0 when absent, so 0 cannot be told apart from a missing value.
     */
    public long lastReadMessageIndex;

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public long getLastReadMessageIndex() {
        return lastReadMessageIndex;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastReadMessageIndex(long lastReadMessageIndex) {
        this.lastReadMessageIndex = lastReadMessageIndex;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

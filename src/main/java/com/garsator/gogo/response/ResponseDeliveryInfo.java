/*
 * Serializable response bean gathering one delivery's data: delivery and chat ids, estimated cost
 * and time as strings, start and end ResponseLocationInfo, driver and user as
 * ResponseDeliveryPerson, the last ResponseMessage, delivery and transportation type objects and a
 * corporate record. It holds no logic; ResponseGetStatus nests it as deliveryInfo.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseDeliveryInfo implements Serializable {

    /**
     * Both ids are primitive longs, so an absent id reads as 0 rather than null.
     */
    public long deliveryId;
    public long chatId;
    /**
     * Cost and time are strings, not numbers, so arithmetic needs parsing and must cope with null.
     */
    public String estimateCost;
    public String estimatedTime;
    public ResponseLocationInfo fromLocation;
    public ResponseLocationInfo toLocation;
    /**
     * Driver and user share the ResponseDeliveryPerson type; either may be null, as may each other
     * object field here.
     */
    public ResponseDeliveryPerson driver;
    public ResponseDeliveryPerson user;
    public ResponseMessage lastMsg;
    /**
     * type is a ResponseDeliveryType, which carries only a name, while transportationType is a
     * separate ResponseTransportationType.
     */
    public ResponseDeliveryType type;
    public ResponseTransportationType transportationType;
    public UserResponseCorporate corporate;

    public long getChatId() {
        return chatId;
    }

    public UserResponseCorporate getCorporate() {
        return corporate;
    }

    public long getDeliveryId() {
        return deliveryId;
    }

    public ResponseDeliveryPerson getDriver() {
        return driver;
    }

    public String getEstimateCost() {
        return estimateCost;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public ResponseLocationInfo getFromLocation() {
        return fromLocation;
    }

    public ResponseMessage getLastMsg() {
        return lastMsg;
    }

    public ResponseLocationInfo getToLocation() {
        return toLocation;
    }

    public ResponseTransportationType getTransportationType() {
        return transportationType;
    }

    public ResponseDeliveryType getType() {
        return type;
    }

    public ResponseDeliveryPerson getUser() {
        return user;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setCorporate(UserResponseCorporate corporate) {
        this.corporate = corporate;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setDriver(ResponseDeliveryPerson driver) {
        this.driver = driver;
    }

    public void setEstimateCost(String estimateCost) {
        this.estimateCost = estimateCost;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public void setFromLocation(ResponseLocationInfo fromLocation) {
        this.fromLocation = fromLocation;
    }

    public void setLastMsg(ResponseMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setToLocation(ResponseLocationInfo toLocation) {
        this.toLocation = toLocation;
    }

    public void setTransportationType(ResponseTransportationType transportationType) {
        this.transportationType = transportationType;
    }

    public void setType(ResponseDeliveryType type) {
        this.type = type;
    }

    public void setUser(ResponseDeliveryPerson user) {
        this.user = user;
    }
}

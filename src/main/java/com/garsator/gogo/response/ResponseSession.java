/*
 * Groups what a login session carries: a token and ids, the user's profile and connections,
 * country and currency, and role and capability flags such as driver, customer support and
 * multiple deliveries. Boxed, nullable ids sit beside primitive ones, and only
 * getTransportationType substitutes a default for null.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

/**
 * Data model for Session Response
 */
public class ResponseSession implements Serializable {

    public ResponseProfile profile;
    public String token;
    public long sessionId;
    /**
     * counter and deviceId are boxed Longs and can be null. sessionId is a primitive and reads 0
     * when absent.
     */
    public Long counter;
    public Long deviceId;
    public boolean newUser;
    public ResponseUserConnections connections;
    public String currency;
    public boolean driver;
    public int maxPoolDelivery;
    /**
     * Stored boxed so the field can hold null; the getter hides that null from callers.
     */
    public Integer transportationType;
    public boolean multiDeliveries;
    public CountryResponse country;
    public boolean customerSupport;

    public ResponseUserConnections getConnections() {
        return connections;
    }

    public Long getCounter() {
        return counter;
    }

    public CountryResponse getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public int getMaxPoolDelivery() {
        return maxPoolDelivery;
    }

    public ResponseProfile getProfile() {
        return profile;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public Integer getTransportationType() {
        // Null becomes 0 here, so callers reading through the getter always get a number; for
        // example, a missing transportationType reads as 0. The public field itself may still be
        // null.
        return transportationType == null
            ? 0
            : transportationType;
    }

    public boolean isCustomerSupport() {
        return customerSupport;
    }

    public boolean isDriver() {
        return driver;
    }

    public boolean isMultiDeliveries() {
        return multiDeliveries;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setConnections(ResponseUserConnections connections) {
        this.connections = connections;
    }

    public void setCounter(Long counter) {
        this.counter = counter;
    }

    public void setCountry(CountryResponse country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerSupport(boolean customerSupport) {
        this.customerSupport = customerSupport;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public void setMaxPoolDelivery(int maxPoolDelivery) {
        this.maxPoolDelivery = maxPoolDelivery;
    }

    public void setMultiDeliveries(boolean multiDeliveries) {
        this.multiDeliveries = multiDeliveries;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setProfile(ResponseProfile profile) {
        this.profile = profile;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTransportationType(Integer transportationType) {
        this.transportationType = transportationType;
    }

    /**
     * Static and tied to no field; it just returns the constant 1.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }
}

/*
 * Holds a country code, a name and a phone number as three separate strings for an invitation
 * request; nothing here combines or checks them.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestAddInvitation implements Serializable {
    public String countryCode;
    public String name;
    public String phone;

    public String getCountryCode() {
        return countryCode;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

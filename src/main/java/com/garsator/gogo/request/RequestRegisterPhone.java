/*
 * Serializable request bean holding a country code and a phone number as two separate strings,
 * with plain getters and setters.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestRegisterPhone implements Serializable {

    public String countryCode;
    public String phone;

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

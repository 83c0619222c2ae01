/*
 * Carries a phone number string, an id token and an int registration id for a verification
 * request. registrationId is 0 when never set, while the two strings stay null.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class FireBaseVerificationRequest implements Serializable {
    public String msisdn;
    public String idToken;
    public int registrationId;

    public String getIdToken() {
        return idToken;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getRegistrationId() {
        return registrationId;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setRegistrationId(int registrationId) {
        this.registrationId = registrationId;
    }
}

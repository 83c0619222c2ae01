/*
 * Serializable request bean carrying a verification id, a code and an msisdn string, with plain
 * getters and setters over public fields.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestVerificationPhone implements Serializable {

    /**
     * Primitive long, so an unset id reads as 0 rather than null.
     */
    public long verificationId;
    public String code;
    public String msisdn;

    public String getCode() {
        return code;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public long getVerificationId() {
        return verificationId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setVerificationId(long verificationId) {
        this.verificationId = verificationId;
    }
}

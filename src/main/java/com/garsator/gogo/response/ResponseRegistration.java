/*
 * Registration reply carrying an msisdn string, a numeric verification id and a message type, with
 * plain accessors.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseRegistration implements Serializable {

    public String msisdn;

    /**
     * A primitive int, so it reads 0 when the response does not set it.
     */
    public int verificationId;

    public int msgType;

//------------------------------------------GETTER SETTER METHODS----------------------------------------------------------------

    public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public int getVerificationId() {
        return verificationId;
    }

    public void setVerificationId(int verificationId) {
        this.verificationId = verificationId;
    }

    @Override
    public String toString() {
        // Prints only verificationId and msisdn; msgType does not appear, so log lines do not show
        // the message type.
        final StringBuilder sb = new StringBuilder("ResponseRegistration{");
        sb.append("verificationId=").append(verificationId);
        sb.append(", msisdn='").append(msisdn).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

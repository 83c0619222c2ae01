/*
 * Pairs a connection id with a phone number string. The public fields are also reachable through
 * plain getters and setters, with no validation of the number.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponsePhoneConnection implements Serializable {

    public long connectionId;
    public String phone;

    public long getConnectionId() {
        return connectionId;
    }

    public String getPhone() {
        return phone;
    }

    public void setConnectionId(long connectionId) {
        this.connectionId = connectionId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

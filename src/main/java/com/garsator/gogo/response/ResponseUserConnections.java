/*
 * Serializable wrapper whose only member is a list of ResponsePhoneConnection entries; the list is
 * null until setPhoneConnections is called.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseUserConnections implements Serializable {

    public List<ResponsePhoneConnection> phoneConnections;

    public List<ResponsePhoneConnection> getPhoneConnections() {
        return phoneConnections;
    }

    public void setPhoneConnections(List<ResponsePhoneConnection> phoneConnections) {
        this.phoneConnections = phoneConnections;
    }
}

/*
 * Holds one boxed Integer type code, so an absent value stays null instead of 0.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseTransportationType implements Serializable {

    public Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}

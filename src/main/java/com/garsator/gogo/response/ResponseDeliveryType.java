/*
 * Serializable bean holding only a name string; ResponseDeliveryInfo stores it as its type.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseDeliveryType implements Serializable {

    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Serializable holder of a single unparsed color string, nested in ResponseUserAddress.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class UserResponseCorporate implements Serializable {

    public String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

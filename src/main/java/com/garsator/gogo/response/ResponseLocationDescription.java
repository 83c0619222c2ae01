/*
 * Serializable pair of a description text and a color string, kept exactly as given with no
 * parsing here. It is the map value type of ResponseLocationExtraInfo.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseLocationDescription implements Serializable {

    public String description;
    public String color;

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

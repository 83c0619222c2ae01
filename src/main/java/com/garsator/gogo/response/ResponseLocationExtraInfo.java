/*
 * Wraps a HashMap from string keys to ResponseLocationDescription entries. The map is null until
 * set, and the setter stores the given instance itself.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.HashMap;

public class ResponseLocationExtraInfo implements Serializable {

    public HashMap<String,ResponseLocationDescription> info;

    public HashMap<String,ResponseLocationDescription> getInfo() {
        return info;
    }

    public void setInfo(HashMap<String,ResponseLocationDescription> info) {
        this.info = info;
    }
}

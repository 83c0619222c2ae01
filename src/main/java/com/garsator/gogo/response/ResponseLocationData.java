/*
 * Serializable payload of ResponseLocation that holds a single string id.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseLocationData implements Serializable {

    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

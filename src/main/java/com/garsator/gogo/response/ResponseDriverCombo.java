/*
 * Serializable bean for a driver choice: a string id, a name and a working flag.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseDriverCombo implements Serializable {

    public String id;
    public String name;
    public boolean working;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isWorking() {
        return working;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }

    /**
     * Returns the name, so any widget or log that calls toString shows it; a null name returns
     * null.
     */
    @Override
    public String toString() {
        return name;
    }
}

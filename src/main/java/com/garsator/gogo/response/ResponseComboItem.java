package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseComboItem implements Serializable {

    public String id;
    public String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

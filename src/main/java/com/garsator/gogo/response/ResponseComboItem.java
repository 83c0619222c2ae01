package com.garsator.gogo.response;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/** A combo's option: the search dialog keeps its id as the value and shows its label. */
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class ResponseComboItem extends ResponseBaseField {

    public String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}

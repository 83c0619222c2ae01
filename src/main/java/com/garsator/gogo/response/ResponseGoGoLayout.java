/*
 * Serializable layout description made of one top-level field plus four lists of
 * ResponseBaseField: input, label, options and locations. No member is initialized here, so any
 * list that is never set stays null rather than empty.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseGoGoLayout implements Serializable {

    /**
     * A single field, kept apart from the four lists.
     */
    public ResponseBaseField gogo;
    /**
     * The declared element type admits subclasses such as ResponseToggle, which extends
     * ResponseBaseField.
     */
    public List<ResponseBaseField> input;
    public List<ResponseBaseField> label;
    public List<ResponseBaseField> options;
    public List<ResponseBaseField> locations;

    public ResponseBaseField getGogo() {
        return gogo;
    }

    public List<ResponseBaseField> getInput() {
        return input;
    }

    public List<ResponseBaseField> getLabel() {
        return label;
    }

    public List<ResponseBaseField> getLocations() {
        return locations;
    }

    public List<ResponseBaseField> getOptions() {
        return options;
    }

    public void setGogo(ResponseBaseField gogo) {
        this.gogo = gogo;
    }

    public void setInput(List<ResponseBaseField> input) {
        this.input = input;
    }

    public void setLabel(List<ResponseBaseField> label) {
        this.label = label;
    }

    public void setLocations(List<ResponseBaseField> locations) {
        this.locations = locations;
    }

    public void setOptions(List<ResponseBaseField> options) {
        this.options = options;
    }
}

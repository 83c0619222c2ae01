/*
 * Single choice entry with label, hint and value strings. Because it extends ResponseBaseField, it
 * also carries whatever properties that base class defines.
 */
package com.garsator.gogo.response;

public class ResponseRadioItem extends ResponseBaseField {

    public String label;
    public String hint;
    public String value;

    public String getHint() {
        return hint;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

/*
 * Serializable label and text pair; ResponseDeliveryHistory holds a list of these as its details.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class HistoryPair implements Serializable {

    public String label;
    public String text;

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setText(String text) {
        this.text = text;
    }
}

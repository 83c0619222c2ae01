/*
 * A ResponseField subtype that adds a text label and two int bounds, max and min.
 */
package com.garsator.gogo.response;


public class ResponseImageField extends ResponseField {

    /**
     * Primitive ints read 0 when unset, and nothing here compares min with max.
     */
    public int max;
    public int min;
    public String label;

    public String getLabel() {
        return label;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }
}

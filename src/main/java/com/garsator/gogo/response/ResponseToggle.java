/*
 * A ResponseBaseField describing a two-state toggle. For each of the on and off states it carries
 * a label, a hint and a value, and it also holds a default label and hint plus a nested list of
 * fields. Nothing here tracks or switches the current state; every member is a public field with a
 * plain getter and setter.
 */
package com.garsator.gogo.response;

import java.util.List;

public class ResponseToggle extends ResponseBaseField {

    /**
     * Nested fields share the base type, so a toggle's list may itself contain toggles; the list
     * is null until set.
     */
    public List<ResponseBaseField> fields;
    public String onLabel;
    public String offLabel;
    public String onHint;
    public String offHint;
    /**
     * Both values are plain strings, and nothing here checks that they differ or maps them to a
     * boolean.
     */
    public String onValue;
    public String offValue;
    /**
     * The default label and hint are stored apart from the on and off pairs, and this class does
     * not choose which of them is shown.
     */
    public String defaultLabel;
    public String defaultHint;

    public String getDefaultHint() {
        return defaultHint;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public List<ResponseBaseField> getFields() {
        return fields;
    }

    public String getOffHint() {
        return offHint;
    }

    public String getOffLabel() {
        return offLabel;
    }

    public String getOffValue() {
        return offValue;
    }

    public String getOnHint() {
        return onHint;
    }

    public String getOnLabel() {
        return onLabel;
    }

    public String getOnValue() {
        return onValue;
    }

    public void setDefaultHint(String defaultHint) {
        this.defaultHint = defaultHint;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public void setFields(List<ResponseBaseField> fields) {
        this.fields = fields;
    }

    public void setOffHint(String offHint) {
        this.offHint = offHint;
    }

    public void setOffLabel(String offLabel) {
        this.offLabel = offLabel;
    }

    public void setOffValue(String offValue) {
        this.offValue = offValue;
    }

    public void setOnHint(String onHint) {
        this.onHint = onHint;
    }

    public void setOnLabel(String onLabel) {
        this.onLabel = onLabel;
    }

    public void setOnValue(String onValue) {
        this.onValue = onValue;
    }
}

/*
 * Concrete field type, and Jackson's fallback when a field's JSON has no type name, adding display
 * members to ResponseBaseField: color, hint and default hint, number format, an on-value string,
 * an underline flag, a dialog and a defaultLabel. ResponseDropDown and ResponseEquation extend it.
 */
package com.garsator.gogo.response;


public class ResponseField extends ResponseBaseField {

    public String color;
    public String hint;
    public String defaultHint;
    public String numberFormat;
    public String onValue;
    /**
     * Typed as ResponseField itself, so a default label can carry its own nested label and dialog;
     * it inherits ResponseBaseField's type info, so its JSON may name a subclass.
     */
    public ResponseField defaultLabel;
    public ResponseDialog dialog;
    public boolean underLined;

    public String getColor() {
        return color;
    }

    public String getDefaultHint() {
        return defaultHint;
    }

    public ResponseField getDefaultLabel() {
        return defaultLabel;
    }

    public ResponseDialog getDialog() {
        return dialog;
    }

    public String getHint() {
        return hint;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public String getOnValue() {
        return onValue;
    }

    public boolean isUnderLined() {
        return underLined;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDefaultHint(String defaultHint) {
        this.defaultHint = defaultHint;
    }

    public void setDefaultLabel(ResponseField defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public void setDialog(ResponseDialog dialog) {
        this.dialog = dialog;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    public void setOnValue(String onValue) {
        this.onValue = onValue;
    }

    public void setUnderLined(boolean underLined) {
        this.underLined = underLined;
    }
}

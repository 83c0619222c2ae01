/*
 * Tip text made of a label and a hint; both are public strings with plain getters and setters and
 * no defaults.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseTip implements Serializable {

    public String hint;
    public String label;

    public String getHint() {
        return hint;
    }

    public String getLabel() {
        return label;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

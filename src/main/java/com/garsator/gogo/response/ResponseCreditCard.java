/*
 * Serializable response bean describing one stored card by a long id, a display label and a
 * primary flag, with plain getters and setters.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseCreditCard implements Serializable {

    public long creditCardId;
    public String labelName;
    /**
     * Primitive boolean, so an absent value reads as false.
     */
    public boolean primary;

    public long getCreditCardId() {
        return creditCardId;
    }

    public String getLabelName() {
        return labelName;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setCreditCardId(long creditCardId) {
        this.creditCardId = creditCardId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}

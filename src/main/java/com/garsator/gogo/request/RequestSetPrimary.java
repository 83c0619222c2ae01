/*
 * Serializable request bean carrying a single credit card id, which reads 0 when never set.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestSetPrimary implements Serializable {

    public long creditCardId;

    public long getCreditCardId() {
        return creditCardId;
    }

    public void setCreditCardId(long creditCardId) {
        this.creditCardId = creditCardId;
    }
}

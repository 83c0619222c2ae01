/*
 * Carries one vacancy flag; a new instance reports false until setVacant is called.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestChangeVacantStatus implements Serializable {
    public boolean vacant;

    public boolean isVacant() {
        return vacant;
    }

    public void setVacant(boolean vacant) {
        this.vacant = vacant;
    }
}

/*
 * Wraps one address id for an edit request; the id is 0 until set.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestEditAddress implements Serializable {
    public long addressId;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }
}

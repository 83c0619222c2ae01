/*
 * Extends RequestAddUserAddress with an address id, the one field this class adds to the inherited
 * members.
 */
package com.garsator.gogo.response;

import com.garsator.gogo.request.RequestAddUserAddress;


public class RequestEditUserAddress extends RequestAddUserAddress {

    public long addressId;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }
}

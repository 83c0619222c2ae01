/*
 * Wraps one delivery id in a serializable request object; the id is 0 until set.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestCancelDelivery implements Serializable {
    public long deliveryId;

    public long getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }
}

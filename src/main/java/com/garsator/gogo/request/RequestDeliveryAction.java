/*
 * Describes an action on one delivery: an action string, the delivery id and an optional list of
 * amounts.
 */
package com.garsator.gogo.request;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestDeliveryAction implements Serializable {

    public String action;

    public long deliveryId;

    /**
     * Stored by reference and null until set, so later changes to the list passed to setAmounts
     * show up in the request.
     */
    public ArrayList<RequestAmount> amounts;

    public String getAction() {
        return action;
    }

    public ArrayList<RequestAmount> getAmounts() {
        return amounts;
    }

    public long getDeliveryId() {
        return deliveryId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAmounts(ArrayList<RequestAmount> amounts) {
        this.amounts = amounts;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }
}
